// Stand-in for Minecraft's tooltip: the stand-in client shows none.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    public static Tooltip create(Component text) {
        return new Tooltip();
    }
}
