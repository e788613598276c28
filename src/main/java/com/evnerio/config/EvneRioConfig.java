package com.evnerio.config;

import com.evnerio.EvneRioClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings and macros, kept in evnerio.json in the Fabric config folder. Without a file,
 * there are no macros, the buttons are enabled, nothing is locked and chat closes after a direct send.
 */
public class EvneRioConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static EvneRioConfig instance = new EvneRioConfig();

    private List<ChatMacro> macros = new ArrayList<>();
    private boolean enabled = true;
    private boolean locked = false; // All positions locked
    private boolean keepChatOpen = false;

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(EvneRioClient.MOD_ID + ".json");
    }

    /**
     * Reads the file if there is one. A file that cannot be read leaves the defaults in place.
     */
    public static void load() {
        instance = new EvneRioConfig();
        Path path = getPath();
        if (!Files.exists(path)) return;
        try (Reader reader = Files.newBufferedReader(path)) {
            EvneRioConfig loaded = GSON.fromJson(reader, EvneRioConfig.class);
            if (loaded != null) {
                instance = loaded;
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[" + EvneRioClient.MOD_ID + "] Could not read " + path + ": " + e);
        }
        if (instance.macros == null) {
            instance.macros = new ArrayList<>();
        }
    }

    public static EvneRioConfig getInstance() {
        return instance;
    }

    public void save() {
        Path path = getPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            System.err.println("[" + EvneRioClient.MOD_ID + "] Could not write " + path + ": " + e);
        }
    }

    /**
     * The live list: changes to it are saved by the next save().
     */
    public List<ChatMacro> getMacros() {
        return macros;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isKeepChatOpen() {
        return keepChatOpen;
    }

    public void setKeepChatOpen(boolean keepChatOpen) {
        this.keepChatOpen = keepChatOpen;
    }

    /**
     * Every macro goes back to no position (-1, -1), so the chat screen lays it out on the default row.
     */
    public void resetPositions() {
        for (ChatMacro macro : macros) {
            macro.setPosX(-1);
            macro.setPosY(-1);
        }
    }
}
