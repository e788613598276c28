package com.evnerio;

import com.evnerio.config.ChatMacro;
import com.evnerio.config.EvneRioConfig;
import com.evnerio.gui.MacroEditorScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import org.lwjgl.glfw.GLFW;

public class EvneRioClient implements ClientModInitializer {
	public static final String MOD_ID = "evnerio";

	private static KeyMapping openEditorKey;
	
	// Callback to centralize chat edit box modification
	private static Consumer<String> chatFieldSetter;

	@Override
	public void onInitializeClient() {
		// Load configurations
		EvneRioConfig.load();

		// Register keybinds
		openEditorKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.evnerio.open_editor",
				InputConstants.Type.KEYSYM,
				GLFW.GLFW_KEY_M,
				KeyMapping.Category.MISC
		));

		// Subscribe to client tick events
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Handle key presses
			while (openEditorKey.consumeClick()) {
				// Opens the editor only when no other screen is shown. The loop drains every
				// queued press, and once the first one opens the editor the rest are dropped.
				if (client.gui != null && client.gui.screen() == null) {
					client.gui.setScreen(new MacroEditorScreen(null));
				}
			}
		});
	}

	/**
	 * The last setter registered wins. While none is set, paste mode opens a new chat screen
	 * instead.
	 */
	public static void registerChatFieldSetter(Consumer<String> setter) {
		chatFieldSetter = setter;
	}

	/**
	 * Handles executing a ChatMacro button click.
	 */
	public static void executeMacro(ChatMacro macro, ChatScreen chatScreen) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null) return;

		// A whitespace-only message does nothing. The trimmed text is what gets sent, while paste
		// mode uses the stored text unchanged.
		String msg = macro.getMessage().trim();
		if (msg.isEmpty()) return;

		EvneRioConfig config = EvneRioConfig.getInstance();

		// sendCommand takes the command without its leading slash, so "/help" is sent as "help".
		if (macro.isDirectSend()) {
			// Send directly
			if (msg.startsWith("/")) {
				// Command execution
				client.player.connection.sendCommand(msg.substring(1));
			} else {
				// Regular chat message
				client.player.connection.sendChat(msg);
			}

			// Close chat if the keep open setting is false
			if (!config.isKeepChatOpen() && chatScreen != null) {
				if (client.gui != null) {
					client.gui.setScreen(null);
				}
			}
		} else {
			// Paste only
			if (chatScreen != null && chatFieldSetter != null) {
				chatFieldSetter.accept(macro.getMessage());
			} else if (client.gui != null) {
				// Open the chat screen pre-filled with the message
				client.gui.setScreen(new ChatScreen(macro.getMessage(), false));
			}
		}
	}
}
