/*
 * Extends the chat screen with two fixed buttons and macro widgets built from the EvneRio config.
 * At the end of init it registers a callback that writes text into the chat input, adds the add
 * and manage buttons, and builds the widgets through rebuildEvneRioButtons, which the add dialog's
 * callback reruns. Scroll events go first to the macro widgets so resizing beats chat scrolling,
 * and the config is saved whenever the screen is removed.
 */
package com.evnerio.mixin;

import com.evnerio.EvneRioClient;
import com.evnerio.config.ChatMacro;
import com.evnerio.config.EvneRioConfig;
import com.evnerio.gui.MacroEditDialog;
import com.evnerio.gui.MacroEditorScreen;
import com.evnerio.gui.MacroWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into ChatScreen that adds the "+ Add Message" and "Manage" buttons
 * at the top left and injects the custom EvneRio macro buttons.
 */
@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin extends Screen {

    /**
     * The target screen's chat input, reached through Shadow so the registered setter can fill and
     * focus it.
     */
    @Shadow
    protected EditBox input;

    /**
     * Holds only the macro widgets this mixin added, so a rebuild removes them without touching
     * the screen's other widgets.
     */
    @Unique
    private final List<MacroWidget> evneRioMacroWidgets = new ArrayList<>();

    @Unique
    private Button addMessageButton;

    @Unique
    private Button manageButton;

    protected ChatScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        // Register setter for non-mixin modules to programmatically set chat text
        EvneRioClient.registerChatFieldSetter(text -> {
            if (this.input != null) {
                this.input.setValue(text);
                this.setFocused(this.input);
            }
        });

        int topX = 6;
        int btnW = 90;
        int btnH = 16;

        // Top button: + Add Message
        this.addMessageButton = Button.builder(Component.literal("+ Add Message"), button -> {
            if (this.minecraft != null && this.minecraft.gui != null) {
                // A new macro starts from fixed defaults; on confirm it is appended to the config,
                // saved, and the widgets are rebuilt so it shows at once.
                this.minecraft.gui.setScreen(new MacroEditDialog(this, new ChatMacro("New", "/say Hello", true, 0x3B82F6), true, newMacro -> {
                    EvneRioConfig.getInstance().getMacros().add(newMacro);
                    EvneRioConfig.getInstance().save();
                    rebuildEvneRioButtons();
                }));
            }
        }).bounds(topX, 6, btnW, btnH).build();
        this.addRenderableWidget(this.addMessageButton);

        // Lower button: Manage
        this.manageButton = Button.builder(Component.literal("Manage"), button -> {
            if (this.minecraft != null && this.minecraft.gui != null) {
                this.minecraft.gui.setScreen(new MacroEditorScreen(this));
            }
        }).bounds(topX, 24, btnW, btnH).build();
        this.addRenderableWidget(this.manageButton);

        rebuildEvneRioButtons();
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void onMouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount, CallbackInfoReturnable<Boolean> cir) {
        // Only a widget under the pointer that handles the scroll cancels the chat screen's own
        // handler; otherwise ChatScreen scrolls as usual.
        for (MacroWidget widget : evneRioMacroWidgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                if (widget.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                    cir.setReturnValue(true);
                    return;
                }
            }
        }
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void onRemoved(CallbackInfo ci) {
        // Saving here persists scale and position changes that MacroWidget writes into macros
        // without saving.
        EvneRioConfig.getInstance().save();
    }

    @Unique
    private void rebuildEvneRioButtons() {
        // Clean old widgets
        for (MacroWidget widget : evneRioMacroWidgets) {
            this.removeWidget(widget);
        }
        // Clearing after removal keeps repeated rebuilds from leaving duplicate widgets; when the
        // feature is disabled, old widgets are still removed and none are added.
        evneRioMacroWidgets.clear();

        EvneRioConfig config = EvneRioConfig.getInstance();
        if (!config.isEnabled()) {
            return;
        }

        List<ChatMacro> macros = config.getMacros();
        // Default floating row at the very bottom-left
        int defaultStartY = this.height - 34;
        int defaultStartX = 6;
        int spacing = 3;

        int currentDefaultX = defaultStartX;

        for (ChatMacro macro : macros) {
            float scale = macro.getScale();
            int textWidth = this.font.width(macro.getLabel());

            // Dynamically adjusts button dimensions according to current scale & shape property
            int btnHeight = Math.max(14, Math.round(20 * scale));
            int btnWidth;
            if ("CIRCLE".equalsIgnoreCase(macro.getShape())) {
                btnWidth = btnHeight; // Perfect circle
            } else {
                btnWidth = Math.max(Math.round(40 * scale), Math.round((textWidth + 14) * Math.min(1.2f, scale) + 12.0f));
            }

            int btnX, btnY;
            // A negative X or Y means no saved position; such macros are laid out left to right in
            // the default row, each taking its width plus 3 pixels.
            if (macro.getPosX() >= 0 && macro.getPosY() >= 0) {
                btnX = Math.min(this.width - btnWidth, Math.max(0, macro.getPosX()));
                btnY = Math.min(this.height - btnHeight, Math.max(0, macro.getPosY()));
            } else {
                btnX = currentDefaultX;
                // Subtracting the extra height keeps every default button's bottom edge at height
                // - 14. Example: on a 240-high screen a scale-1.5 button is 30 high and placed at
                // y 196.
                btnY = defaultStartY - (btnHeight - 20);
                currentDefaultX += btnWidth + spacing;
            }

            // Casting through Object lets the mixin pass itself as its target ChatScreen.
            MacroWidget widget = new MacroWidget(btnX, btnY, btnWidth, btnHeight, macro, (ChatScreen) (Object) this);
            this.addRenderableWidget(widget);
            evneRioMacroWidgets.add(widget);
        }
    }
}
