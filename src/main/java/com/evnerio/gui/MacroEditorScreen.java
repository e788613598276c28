/*
 * Screen for managing the macro list kept in EvneRioConfig. The two toggles at the top change a
 * global setting, save the config and relabel themselves at once. The scrolling list rebuilds one
 * row per macro from the config each time refreshList runs, and each row carries lock, edit and
 * delete buttons that change the list by row index. Adding and editing go through MacroEditDialog
 * with this screen as parent: the dialog's callback puts the result into the config list, saves
 * and rebuilds the rows. Done and onClose save again and show the parent screen.
 */
package com.evnerio.gui;

import com.evnerio.config.ChatMacro;
import com.evnerio.config.EvneRioConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Editor screen to add, edit, delete and lock macro buttons and reset their positions.
 */
public class MacroEditorScreen extends Screen {
    /**
     * Screen shown again by onClose; it may be null.
     */
    private final Screen parent;
    private MacroListWidget listWidget;
    private Button lockButton;
    private Button keepChatOpenButton;

    public MacroEditorScreen(Screen parent) {
        super(Component.literal("QuickMessage - Manage"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // Fetched once per init and captured by the button lambdas below.
        EvneRioConfig config = EvneRioConfig.getInstance();

        // Row 1 Controls: Lock All & Toggle Keep Chat Open
        // Two 175-wide buttons with a 10 gap, centered (total width 360).
        this.lockButton = Button.builder(getLockText(), button -> {
            // Each toggle flips the setting, saves it, then reads it back for the new label.
            config.setLocked(!config.isLocked());
            config.save();
            button.setMessage(getLockText());
        }).bounds(centerX - 180, 24, 175, 20).build();
        this.addRenderableWidget(this.lockButton);

        this.keepChatOpenButton = Button.builder(getKeepChatOpenText(), button -> {
            config.setKeepChatOpen(!config.isKeepChatOpen());
            config.save();
            button.setMessage(getKeepChatOpenText());
        }).bounds(centerX + 5, 24, 175, 20).build();
        this.addRenderableWidget(this.keepChatOpenButton);

        // Reset Positions Button
        this.addRenderableWidget(Button.builder(Component.literal("Reset Positions"), button -> {
            config.resetPositions();
        }).bounds(centerX - 180, 48, 360, 18).build());

        // Macro list
        this.listWidget = new MacroListWidget(this.minecraft, this.width, this.height - 105, 70, 28);
        this.addRenderableWidget(this.listWidget);

        // Bottom Controls Panel
        int bottomY = this.height - 30;
        this.addRenderableWidget(Button.builder(Component.literal("+ Add Message"), button -> {
            if (this.minecraft != null && this.minecraft.gui != null) {
                // The dialog receives a copy of this starter macro; only a valid Save runs the
                // callback, which appends the result, saves and rebuilds the rows.
                this.minecraft.gui.setScreen(new MacroEditDialog(this, new ChatMacro("New", "/say Hello", true, 0x3B82F6), true, newMacro -> {
                    EvneRioConfig.getInstance().getMacros().add(newMacro);
                    EvneRioConfig.getInstance().save();
                    this.refreshList();
                }));
            }
        }).bounds(centerX - 155, bottomY, 150, 20).build());

        // onClose also saves and then shows the parent.
        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> {
            EvneRioConfig.getInstance().save();
            this.onClose();
        }).bounds(centerX + 5, bottomY, 150, 20).build());

        // The list widget was just created, so it is filled here; because init runs again when the
        // screen is shown again, the rows are rebuilt then too.
        this.refreshList();
    }

    private Component getLockText() {
        return EvneRioConfig.getInstance().isLocked() ? Component.literal("All Positions: Locked") : Component.literal("All Positions: Movable");
    }

    private Component getKeepChatOpenText() {
        return EvneRioConfig.getInstance().isKeepChatOpen() ? Component.literal("Chat: Keep Open") : Component.literal("Chat: Close");
    }

    public void refreshList() {
        // Guards calls made before init has created the list.
        if (this.listWidget != null) {
            this.listWidget.refresh();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        EvneRioConfig.getInstance().save();
        if (this.minecraft != null && this.minecraft.gui != null) {
            this.minecraft.gui.setScreen(parent);
        }
    }

    /**
     * Scrolling list of the configured macros.
     */
    public class MacroListWidget extends ContainerObjectSelectionList<MacroListWidget.MacroEntry> {
        public MacroListWidget(Minecraft minecraft, int width, int height, int y, int itemHeight) {
            super(minecraft, width, height, y, itemHeight);
        }

        /**
         * Drops every row and adds one per macro with its current index; the edit and delete
         * buttons act by that index, so a rebuild after each change keeps the indexes matching the
         * list.
         */
        public void refresh() {
            this.clearEntries();
            List<ChatMacro> macros = EvneRioConfig.getInstance().getMacros();
            for (int i = 0; i < macros.size(); i++) {
                this.addEntry(new MacroEntry(macros.get(i), i));
            }
        }

        @Override
        public int getRowWidth() {
            // Row width capped at 360, with padding on narrow screens
            return Math.min(360, this.width - 20); 
        }

        /**
         * One macro entry in the list.
         */
        public class MacroEntry extends ContainerObjectSelectionList.Entry<MacroEntry> {
            private final ChatMacro macro;
            private final int index;
            /**
             * Both lists hold the three buttons, so the container forwards clicks and narration to
             * them.
             */
            private final List<GuiEventListener> children = new ArrayList<>();
            private final List<NarratableEntry> narratables = new ArrayList<>();
            private final Button lockToggleBtn;
            private final Button editButton;
            private final Button deleteButton;

            public MacroEntry(ChatMacro macro, int index) {
                this.macro = macro;
                this.index = index;

                // Taken once when the row is built and used by the edit and delete lambdas with
                // this row's index.
                List<ChatMacro> allMacros = EvneRioConfig.getInstance().getMacros();

                // Per-entry Lock toggle button
                this.lockToggleBtn = Button.builder(Component.literal(macro.isLocked() ? "Lock" : "Free"), b -> {
                    // Changes the macro object held in the list itself and saves at once; the
                    // label reads Lock when locked and Free otherwise.
                    macro.setLocked(!macro.isLocked());
                    EvneRioConfig.getInstance().save();
                    b.setMessage(Component.literal(macro.isLocked() ? "Lock" : "Free"));
                }).bounds(0, 0, 36, 20).build();

                // Per-entry Edit button
                this.editButton = Button.builder(Component.literal("Edit"), b -> {
                    if (MacroListWidget.this.minecraft != null && MacroListWidget.this.minecraft.gui != null) {
                        // The dialog edits a copy; on Save the updated copy replaces the list
                        // element at this row's index.
                        MacroListWidget.this.minecraft.gui.setScreen(new MacroEditDialog(MacroEditorScreen.this, macro, false, updated -> {
                            allMacros.set(index, updated);
                            EvneRioConfig.getInstance().save();
                            MacroEditorScreen.this.refreshList();
                        }));
                    }
                }).bounds(0, 0, 34, 20).build();

                // Per-entry Delete button
                this.deleteButton = Button.builder(Component.literal("Del"), b -> {
                    // Removes by index, saves, then rebuilds all rows so the rows after this one
                    // get indexes one lower.
                    allMacros.remove(index);
                    EvneRioConfig.getInstance().save();
                    MacroEditorScreen.this.refreshList();
                }).bounds(0, 0, 30, 20).build();

                children.add(lockToggleBtn);
                children.add(editButton);
                children.add(deleteButton);

                narratables.add(lockToggleBtn);
                narratables.add(editButton);
                narratables.add(deleteButton);
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean isHovered, float partialTick) {
                // The buttons were built at 0,0 and are placed again each frame from the row's
                // current position, which changes as the list scrolls.
                int x = this.getContentX();
                int y = this.getContentY();
                int entryWidth = this.getContentWidth();
                int entryHeight = this.getContentHeight();

                // Row background, lighter when hovered
                int bg = isHovered ? 0x66444444 : 0x44222222;
                graphics.fill(x, y, x + entryWidth, y + entryHeight - 2, bg);

                // Label & Message text
                graphics.text(MacroEditorScreen.this.font, Component.literal(macro.getLabel()), x + 8, y + 4, 0xFFFFFFFF, true);
                
                String msgPreview = macro.getMessage();
                // Shortens the preview so it stays left of the buttons: with a row 360 wide, a
                // message wider than 230 pixels is cut to 220 pixels and followed by "...".
                if (MacroEditorScreen.this.font.width(msgPreview) > entryWidth - 130) {
                    msgPreview = MacroEditorScreen.this.font.plainSubstrByWidth(msgPreview, entryWidth - 140) + "...";
                }
                graphics.text(MacroEditorScreen.this.font, Component.literal(msgPreview), x + 8, y + 14, 0xFFAAAAAA, true);

                // Right-side action buttons
                int btnY = y + 3;
                // Right to left with 4-pixel gaps: delete at width - 32 (30 wide), edit at width -
                // 70 (34 wide), lock at width - 110 (36 wide), ending 2 pixels inside the row.
                int rightX = x + entryWidth - 32;
                deleteButton.setX(rightX);
                deleteButton.setY(btnY);
                deleteButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

                editButton.setX(rightX - 38);
                editButton.setY(btnY);
                editButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

                lockToggleBtn.setX(rightX - 78);
                lockToggleBtn.setY(btnY);
                lockToggleBtn.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }

            @Override
            public List<? extends GuiEventListener> children() {
                // Returning the three buttons here lets the container send mouse events to them.
                return children;
            }

            @Override
            public List<? extends NarratableEntry> narratables() {
                return narratables;
            }
        }
    }
}
