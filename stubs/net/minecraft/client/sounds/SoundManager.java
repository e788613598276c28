// Stand-in for Minecraft's sound manager: the stand-in client plays no sound.
package net.minecraft.client.sounds;

public class SoundManager {
}
