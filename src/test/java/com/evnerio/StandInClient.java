package com.evnerio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/**
 * Starts the stand-in client in-process on a game folder, as the README's start does, and sends it
 * typed command lines.
 */
class StandInClient {
    final Path gameDir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Main main;

    StandInClient(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Writes config/evnerio.json before the client starts. */
    StandInClient config(String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/evnerio.json"), json);
        return this;
    }

    StandInClient start() throws ReflectiveOperationException {
        main = new Main(gameDir, new PrintStream(output, true, StandardCharsets.UTF_8));
        return this;
    }

    /** Sends the lines and returns what the client printed meanwhile. */
    String send(String... lines) throws IOException {
        int from = output.size();
        for (String line : lines) {
            main.command(line);
        }
        return output.toString(StandardCharsets.UTF_8).substring(from);
    }

    JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/evnerio.json"))).getAsJsonObject();
    }

    JsonObject savedMacro(int index) throws IOException {
        return savedConfig().getAsJsonArray("macros").get(index).getAsJsonObject();
    }

    /** One macro in the config file's form; x and y -1 for none. */
    static String macro(String id, String label, String message, boolean directSend, int x, int y, boolean locked) {
        return String.format("{\"id\":\"%s\",\"label\":\"%s\",\"message\":\"%s\",\"directSend\":%b,\"posX\":%d,\"posY\":%d,\"locked\":%b}",
                id, label, message, directSend, x, y, locked);
    }

    static String configOf(String flags, String... macros) {
        return "{" + flags + (flags.isEmpty() ? "" : ",") + "\"macros\":[" + String.join(",", macros) + "]}";
    }
}
