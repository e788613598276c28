// Stand-in Minecraft client: a player in a world, the client entrypoints of fabric.mod.json, then one
// typed command a line (see README), each followed by one client tick and one drawn frame.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.LoaderAgent;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final int PIXEL_SCALE = 2;
    private final Minecraft minecraft;
    private final PrintStream out;
    private BufferedImage frame;
    private List<String> texts = new ArrayList<>();
    private int mouseX = -1;
    private int mouseY = -1;

    public Main(Path gameDir, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        KeyMappingHelper.REGISTERED.clear();
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        FabricLoader.getInstance().setGameDir(gameDir);
        minecraft = new Minecraft(480, 270, new LocalPlayer(new ClientPacketListener(out)));
        // Each client entrypoint must be a plain class name here; Fabric also accepts an object
        // with adapter and value, and method or field references.
        for (JsonElement entrypoint : LoaderAgent.modJson().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        draw();
    }

    public static void main(String[] args) throws Exception {
        // Only --gameDir is read, and only as the first two arguments, while the game's launcher
        // parses many options.
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "");
        Main client = new Main(gameDir, System.out);
        System.out.println("Stand-in client started in " + gameDir.toAbsolutePath() + "; type commands, one a line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            client.command(line);
        }
    }

    public void command(String line) throws IOException {
        String[] parts = line.trim().split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        Screen screen = minecraft.gui.screen();
        try {
            switch (parts[0]) {
                case "key" -> key(arg.trim());
                case "type" -> {
                    // The type command replaces the focused box's whole text at once, instead of
                    // inserting characters one by one at a cursor.
                    if (screen != null && screen.getFocused() instanceof EditBox box) box.setValue(arg);
                }
                case "click", "rclick" -> {
                    int[] p = numbers(arg, 2);
                    int button = parts[0].equals("click") ? 0 : 1;
                    press(p[0], p[1], button);
                    release(p[0], p[1], button);
                }
                case "drag" -> {
                    int[] p = numbers(arg, 4);
                    press(p[0], p[1], 0);
                    move(p[2], p[3]);
                    if (minecraft.gui.screen() != null) {
                        minecraft.gui.screen().mouseDragged(new MouseButtonEvent(p[2], p[3], 0), p[2] - p[0], p[3] - p[1]);
                    }
                    release(p[2], p[3], 0);
                }
                case "scroll" -> {
                    int[] p = numbers(arg, 3);
                    move(p[0], p[1]);
                    if (screen != null) screen.mouseScrolled(p[0], p[1], 0, p[2]);
                }
                case "look" -> {
                    out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
                    texts.forEach(out::println);
                }
                case "shot" -> ImageIO.write(frame, "png", new File(arg.trim()));
                default -> out.println("unknown command: " + line);
            }
        } catch (IllegalArgumentException e) {
            out.println("bad command: " + line + " (" + e.getMessage() + ")");
        }
        // Time moves only here, one client tick per command, whereas the game ticks 20 times a
        // second whatever the input.
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(minecraft);
        }
        draw();
    }

    private static int[] numbers(String arg, int count) {
        String[] words = arg.trim().split("\\s+");
        if (words.length != count) throw new IllegalArgumentException(count + " numbers wanted");
        int[] numbers = new int[count];
        for (int i = 0; i < count; i++) numbers[i] = Integer.parseInt(words[i]);
        return numbers;
    }

    private void key(String name) {
        int key = switch (name) {
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            default -> {
                if (!name.matches("[A-Z]")) throw new IllegalArgumentException("unknown key " + name);
                yield GLFW.GLFW_KEY_A + name.charAt(0) - 'A';
            }
        };
        if (minecraft.gui.screen() != null) {
            minecraft.gui.screen().keyPressed(key);
            return;
        }
        for (KeyMapping mapping : KeyMappingHelper.REGISTERED) {
            if (mapping.getKey() == key) mapping.click();
        }
        // Chat opens on a fixed T key; in the game the chat key is a mapping the player can
        // rebind.
        if (key == GLFW.GLFW_KEY_T) minecraft.gui.setScreen(new ChatScreen("", false));
    }

    private void move(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    private void press(int x, int y, int button) {
        move(x, y);
        if (minecraft.gui.screen() != null) minecraft.gui.screen().mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    private void release(int x, int y, int button) {
        if (minecraft.gui.screen() != null) minecraft.gui.screen().mouseReleased(new MouseButtonEvent(x, y, button));
    }

    private void draw() {
        frame = new BufferedImage(minecraft.gui.width * PIXEL_SCALE, minecraft.gui.height * PIXEL_SCALE, BufferedImage.TYPE_INT_ARGB);
        texts = new ArrayList<>();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(frame, PIXEL_SCALE, texts);
        graphics.fill(0, 0, minecraft.gui.width, minecraft.gui.height, 0xFF4A6B3A);
        if (minecraft.gui.screen() != null) minecraft.gui.screen().extractRenderState(graphics, mouseX, mouseY, 0f);
    }
}
