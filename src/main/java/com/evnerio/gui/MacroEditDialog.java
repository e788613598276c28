/*
 * Lets the user edit a macro in a modal form and hands the result to a callback. The dialog works
 * on a copy of the macro and keeps the choices from its toggle buttons, shape list and slider in
 * its own fields until Save. Save needs a non-blank label and message, writes the trimmed text and
 * all choices into the copy, calls onSave, then shows the parent screen. Cancel and onClose show
 * the parent without calling onSave, so the caller's macro is never changed. The shape list is
 * three extra buttons that are added when it opens, removed when it closes, and asked first for
 * clicks.
 */
package com.evnerio.gui;

import com.evnerio.config.ChatMacro;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class MacroEditDialog extends Screen {
    private final Screen parent;
    /**
     * Copy made in the constructor; only this copy is written on Save and passed to onSave.
     */
    private final ChatMacro macro;
    private final boolean isNew;
    private final Consumer<ChatMacro> onSave;

    private EditBox labelField;
    private EditBox messageField;
    /**
     * These pending choices are read from the macro in the constructor and are not reset by init,
     * so they survive a resize.
     */
    private boolean directSend;
    private boolean locked;
    private String selectedShape;

    private float selectedScale; // Selected scale value (0.5x to 4.0x)

    private Button directSendButton;
    private Button lockButton;
    private Button shapeDropdownButton;
    private AbstractSliderButton sizeSlider;

    private boolean shapeDropdownOpen = false;
    /**
     * Exactly the item buttons currently added to the screen, so closing the list can remove those
     * and no others.
     */
    private final List<Button> dropdownItemButtons = new ArrayList<>();

    private static final String[] SHAPES = {"NORMAL", "ROUNDED", "CIRCLE"};

    public MacroEditDialog(Screen parent, ChatMacro macro, boolean isNew, Consumer<ChatMacro> onSave) {
        super(Component.literal(isNew ? "Create Message" : "Edit Message"));
        this.parent = parent;
        this.macro = macro.copy();
        this.isNew = isNew;
        this.onSave = onSave;
        this.directSend = macro.isDirectSend();
        this.locked = macro.isLocked();
        this.selectedShape = macro.getShape();
        this.selectedScale = macro.getScale();
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // Every row is placed from this anchor; with a height of 480 it is 140, putting the label
        // field at 160 and the message field at 200.
        int startY = this.height / 2 - 100;
        // A resize clears the widgets and runs init again, so the shape list starts closed.
        this.shapeDropdownOpen = false;
        this.dropdownItemButtons.clear();

        // Field 1: Label Name. A resize runs init again, and the fields keep what was typed.
        String label = this.labelField != null ? this.labelField.getValue() : macro.getLabel();
        this.labelField = new EditBox(this.font, centerX - 120, startY + 20, 240, 20, Component.literal("Button Label"));
        this.labelField.setValue(label);
        // Typing stops at 32 characters for the label and 256 for the message.
        this.labelField.setMaxLength(32);
        this.addRenderableWidget(this.labelField);

        // Field 2: Message
        String message = this.messageField != null ? this.messageField.getValue() : macro.getMessage();
        this.messageField = new EditBox(this.font, centerX - 120, startY + 60, 240, 20, Component.literal("Message or Command"));
        this.messageField.setValue(message);
        this.messageField.setMaxLength(256);
        this.addRenderableWidget(this.messageField);

        // Row 3: Switch Send Mode & Lock Position
        this.directSendButton = Button.builder(getDirectSendText(), button -> {
            // Flips the pending flag and relabels the button; nothing reaches the macro until
            // Save.
            this.directSend = !this.directSend;
            button.setMessage(getDirectSendText());
        }).bounds(centerX - 120, startY + 95, 115, 20).build();
        this.addRenderableWidget(this.directSendButton);

        this.lockButton = Button.builder(getLockText(), button -> {
            this.locked = !this.locked;
            button.setMessage(getLockText());
        }).bounds(centerX + 5, startY + 95, 115, 20).build();
        this.addRenderableWidget(this.lockButton);

        // Row 4: Shape dropdown trigger
        this.shapeDropdownButton = Button.builder(getShapeDropdownText(), button -> {
            toggleShapeDropdown();
        }).bounds(centerX - 120, startY + 125, 240, 20).build();
        this.addRenderableWidget(this.shapeDropdownButton);

        // Row 5: Size slider (0.5x -> 4.0x)
        double initialSliderVal = Math.max(0.0, Math.min(1.0, (selectedScale - 0.5) / 3.5));
        this.sizeSlider = new AbstractSliderButton(centerX - 120, startY + 155, 240, 20, Component.literal("Size: " + Math.round(selectedScale * 100) + "%"), initialSliderVal) {
            @Override
            protected void updateMessage() {
                // Inverse of the mapping above: a slider value of 0.5 gives 0.5 + 1.75 = 2.25,
                // shown as 225%.
                int percent = (int) Math.round((0.5 + this.value * 3.5) * 100);
                this.setMessage(Component.literal("Size: " + percent + "%"));
            }

            @Override
            protected void applyValue() {
                // Only the pending field changes here; setScale on Save stores it, and its clamp
                // to 0.4..6.0 leaves every slider value as it is.
                selectedScale = (float) (0.5 + this.value * 3.5);
            }
        };
        this.addRenderableWidget(this.sizeSlider);

        // Save Button
        this.addRenderableWidget(Button.builder(Component.literal("Save"), button -> {
            // With a blank label or message Save does nothing and the dialog stays open.
            if (!labelField.getValue().trim().isEmpty() && !messageField.getValue().trim().isEmpty()) {
                macro.setLabel(labelField.getValue().trim());
                macro.setMessage(messageField.getValue().trim());
                macro.setDirectSend(directSend);
                macro.setLocked(locked);
                macro.setShape(selectedShape);
                macro.setScale(selectedScale);
                
                // The callback runs before the parent is shown again, so the parent can already
                // hold the saved macro when it reappears.
                onSave.accept(macro);
                if (this.minecraft != null && this.minecraft.gui != null) {
                    this.minecraft.gui.setScreen(parent);
                }
            }
        }).bounds(centerX - 120, startY + 190, 115, 20).build());

        // Cancel Button
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> {
            if (this.minecraft != null && this.minecraft.gui != null) {
                this.minecraft.gui.setScreen(parent);
            }
        }).bounds(centerX + 5, startY + 190, 115, 20).build());
    }

    private void toggleShapeDropdown() {
        // Flips the state and always clears the old items first, so the same call both opens and
        // closes the list.
        shapeDropdownOpen = !shapeDropdownOpen;
        // Remove the previously shown dropdown item buttons
        for (Button btn : dropdownItemButtons) {
            this.removeWidget(btn);
        }
        dropdownItemButtons.clear();

        if (shapeDropdownOpen) {
            int centerX = this.width / 2;
            // 145 puts the first item right under the trigger (row at +125, 20 high). Items at
            // +145, +165 and +185 are drawn over the rows below while open and take clicks first.
            int startY = this.height / 2 - 100 + 145;
            for (int i = 0; i < SHAPES.length; i++) {
                String shape = SHAPES[i];
                // Items are stacked 20 pixels apart, one per entry in SHAPES.
                int itemY = startY + i * 20;
                // These names match those in getShapeDropdownText; any other shape string shows as
                // Normal.
                String name = switch (shape) {
                    case "ROUNDED" -> "Rounded Corners";
                    case "CIRCLE" -> "Circle";
                    default -> "Normal";
                };
                Button itemBtn = Button.builder(Component.literal(name), b -> {
                    // Each lambda captures its own shape from this iteration.
                    selectedShape = shape;
                    shapeDropdownButton.setMessage(getShapeDropdownText());
                    // Closing through toggleShapeDropdown removes all three items, including the
                    // one just clicked.
                    toggleShapeDropdown(); // Minimize dropdown
                }).bounds(centerX - 120, itemY, 240, 20).build();
                dropdownItemButtons.add(itemBtn);
                this.addRenderableWidget(itemBtn);
            }
        }
    }

    /**
     * Open shape items lie over the slider, Save and Cancel, which were added earlier, so the items
     * are asked first.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // While the list is closed this loop finds nothing and every click goes to super.
        for (Button item : dropdownItemButtons) {
            if (item.mouseClicked(event, doubleClick)) {
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    private Component getDirectSendText() {
        return directSend ? Component.literal("Send Directly") : Component.literal("Paste Only");
    }

    private Component getLockText() {
        return locked ? Component.literal("Position: Locked") : Component.literal("Position: Movable");
    }

    private Component getShapeDropdownText() {
        // selectedShape comes from getShape, which never returns null, so this switch on a string
        // does not meet a null.
        String name = switch (selectedShape) {
            case "ROUNDED" -> "Rounded Corners";
            case "CIRCLE" -> "Circle";
            default -> "Normal";
        };
        return Component.literal("Shape: " + name);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, then the title and field captions on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        int startY = this.height / 2 - 100;

        // Render title and field labels
        graphics.centeredText(this.font, this.title, centerX, startY - 10, 0xFFFFFFFF);
        // Captions sit 12 pixels above their fields, at +8 for the label field at +20 and at +48
        // for the message field at +60.
        graphics.text(this.font, "Button Label:", centerX - 120, startY + 8, 0xFFAAAAAA, true);
        graphics.text(this.font, "Message or Command:", centerX - 120, startY + 48, 0xFFAAAAAA, true);
    }

    @Override
    public void onClose() {
        // Leaves without calling onSave, so unsaved edits are dropped.
        if (this.minecraft != null && this.minecraft.gui != null) {
            this.minecraft.gui.setScreen(parent);
        }
    }
}
