// Stand-in for Minecraft's chat screen: a text field at the bottom; ENTER sends its text and closes chat.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    private final String initial;
    protected EditBox input;

    public ChatScreen(String initial, boolean isDraft) {
        super(Component.literal("Chat screen"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("Chat"));
        input.setMaxLength(256);
        input.setValue(initial);
        addRenderableWidget(input);
        setFocused(input);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolls the chat history, of which the stand-in has none.
        return true;
    }

    @Override
    public void removed() {
    }

    @Override
    public boolean keyPressed(int key) {
        if (key != GLFW.GLFW_KEY_ENTER) return super.keyPressed(key);
        String text = input.getValue().trim();
        if (text.startsWith("/")) {
            minecraft.player.connection.sendCommand(text.substring(1));
        } else if (!text.isEmpty()) {
            minecraft.player.connection.sendChat(text);
        }
        minecraft.gui.setScreen(null);
        return true;
    }
}
