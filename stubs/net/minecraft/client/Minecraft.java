// Stand-in for the Minecraft client: one instance with its GUI, font and a player in a world.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;
    public final Gui gui;
    public final Font font = new Font();
    public final LocalPlayer player;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(int width, int height, LocalPlayer player) {
        instance = this;
        this.gui = new Gui(width, height);
        this.player = player;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
