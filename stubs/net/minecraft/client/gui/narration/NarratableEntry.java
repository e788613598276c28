// Stand-in for Minecraft's narration type: the stand-in client narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
