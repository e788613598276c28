/*
 * Provides a chat-screen button tied to one ChatMacro that can be clicked, dragged, resized with
 * the scroll wheel, or right-clicked to edit. A left press records the pointer and widget origin.
 * mouseDragged moves the widget only once the pointer strays more than 3 pixels, and mouseReleased
 * then either saves the move or, if nothing moved, runs the macro through EvneRioClient. Scrolling
 * rescales around the current centre, and extractContents draws a rounded, circular or default
 * body with the label fitted inside.
 */
package com.evnerio.gui;

import com.evnerio.EvneRioClient;
import com.evnerio.config.ChatMacro;
import com.evnerio.config.EvneRioConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A draggable, scroll-scalable macro button shown on the chat screen.
 */
public class MacroWidget extends Button {

    /**
     * Position and scale are written into this object in place, so any holder of the same
     * ChatMacro sees the changes.
     */
    private final ChatMacro macro;
    private final ChatScreen chatScreen;

    // Drag state
    private boolean isPressed = false;
    /**
     * Set only after the pointer passes the drag threshold during the current left press; on
     * release it decides between saving a move and running the macro.
     */
    private boolean isDragging = false;
    /**
     * Pointer position and widget origin captured at the left press; drag offsets are always
     * measured from these rather than summed from per-event deltas.
     */
    private double startMouseX = 0.0;
    private double startMouseY = 0.0;
    private int initialWidgetX = 0;
    private int initialWidgetY = 0;

    public MacroWidget(int x, int y, int width, int height, ChatMacro macro, ChatScreen chatScreen) {
        // The press action is empty because the macro runs from mouseReleased, which lets a drag
        // be told apart from a click.
        super(x, y, width, height, Component.literal(macro.getLabel()), button -> {}, DEFAULT_NARRATION);
        this.macro = macro;
        this.chatScreen = chatScreen;
        this.setTooltip(Tooltip.create(Component.literal(macro.getMessage())));
    }

    public ChatMacro getMacro() {
        return macro;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks outside the bounds, or on a hidden or inactive widget, return false so the chat
        // screen can handle them; buttons other than left and right also fall through.
        if (this.visible && this.active && this.isMouseOver(event.x(), event.y())) {
            if (event.button() == 1) { // Right-click opens settings dialog
                Minecraft mc = Minecraft.getInstance();
                if (mc != null && mc.gui != null) {
                    this.playDownSound(mc.getSoundManager());
                    // The callback replaces only the first stored macro with a matching id, then
                    // saves; if no id matches, the list is unchanged but the config is still
                    // saved.
                    mc.gui.setScreen(new MacroEditDialog(this.chatScreen, macro, false, updated -> {
                        List<ChatMacro> macros = EvneRioConfig.getInstance().getMacros();
                        for (int i = 0; i < macros.size(); i++) {
                            if (macros.get(i).getId().equals(updated.getId())) {
                                macros.set(i, updated);
                                break;
                            }
                        }
                        EvneRioConfig.getInstance().save();
                    }));
                }
                return true;
            } else if (event.button() == 0) { // Left-click starts a press or drag
                this.isPressed = true;
                this.isDragging = false;
                this.startMouseX = event.x();
                this.startMouseY = event.y();
                this.initialWidgetX = this.getX();
                this.initialWidgetY = this.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // Moves are refused while this macro or the whole config is locked, so the press becomes a
        // click on release.
        if (this.isPressed && !macro.isLocked() && !EvneRioConfig.getInstance().isLocked()) {
            double dx = event.x() - startMouseX;
            double dy = event.y() - startMouseY;
            
            // The threshold is checked against the press point on every event, so a few pixels of
            // jitter still count as a click, and if the pointer returns within 3 pixels of that
            // point the widget stays where it was last moved.
            if (Math.abs(dx) > 3.0 || Math.abs(dy) > 3.0) {
                this.isDragging = true;
                
                int screenW = chatScreen.width;
                int screenH = chatScreen.height;
                
                // Example: on a 320-wide screen a 56-wide widget may sit at x from 0 to 264, so a
                // raw target of 300 becomes 264.
                int newX = Math.max(0, Math.min(screenW - this.getWidth(), (int) (initialWidgetX + dx)));
                int newY = Math.max(0, Math.min(screenH - this.getHeight(), (int) (initialWidgetY + dy)));
                
                this.setX(newX);
                this.setY(newY);
                macro.setPosX(newX);
                macro.setPosY(newY);
                return true;
            }
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (this.isPressed && event.button() == 0) {
            this.isPressed = false;
            if (isDragging) {
                this.isDragging = false;
                EvneRioConfig.getInstance().save();
                return true;
            } else {
                // A release outside the widget without a drag cancels the click but still consumes
                // the event.
                if (this.isMouseOver(event.x(), event.y())) {
                    this.playDownSound(Minecraft.getInstance().getSoundManager());
                    EvneRioClient.executeMacro(this.macro, this.chatScreen);
                }
                return true;
            }
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.visible && this.active && this.isMouseOver(mouseX, mouseY)) {
            if (macro.isLocked() || EvneRioConfig.getInstance().isLocked()) {
                return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
            }
            
            // Each scroll unit of 1.0 changes scale by 0.1, clamped to 0.4 through 4.0; a change
            // of 0.01 or less, as at a limit, falls through unhandled.
            float oldScale = macro.getScale();
            float delta = (float) verticalAmount * 0.1f;
            float newScale = Math.max(0.4f, Math.min(4.0f, oldScale + delta));
            if (Math.abs(newScale - oldScale) > 0.01f) {
                macro.setScale(newScale);
                
                // Recompute size for the new scale
                Font font = Minecraft.getInstance().font;
                int textWidth = font.width(macro.getLabel());
                
                // This sizing must match rebuildEvneRioButtons, or the button changes size when
                // chat is reopened. Example: label width 30 at scale 1.0 gives height 20 and width
                // max(40, 44 + 12) = 56.
                int newH = Math.max(14, Math.round(20 * newScale));
                int newW;
                
                if ("CIRCLE".equalsIgnoreCase(macro.getShape())) {
                    newW = newH;
                } else {
                    newW = Math.max(Math.round(40 * newScale), Math.round((textWidth + 14) * Math.min(1.2f, newScale) + 12.0f));
                }
                
                // Resizing keeps the old centre. Example: a 56x20 widget at (100, 50) with label
                // width 30 going from scale 1.0 to 1.1 becomes 60x22 around centre (128, 60), so
                // it moves to (98, 49) before clamping.
                int centerX = this.getX() + this.getWidth() / 2;
                int centerY = this.getY() + this.getHeight() / 2;
                
                int newX = Math.max(0, Math.min(chatScreen.width - newW, centerX - newW / 2));
                int newY = Math.max(0, Math.min(chatScreen.height - newH, centerY - newH / 2));
                
                this.setX(newX);
                this.setY(newY);
                this.setWidth(newW);
                this.setHeight(newH);
                // Scale and position are not saved here; ChatScreenMixin saves the config when the
                // chat screen is removed.
                macro.setPosX(newX);
                macro.setPosY(newY);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();
        boolean isHovered = this.isMouseOver(mouseX, mouseY);

        String shape = macro.getShape();
        
        // ARGB bevel colours, brighter when hovered
        int outer = isHovered ? 0xFFFFFFFF : 0xFF000000;
        int innerTop = isHovered ? 0xFF747474 : 0xFF707070;
        int innerFill = isHovered ? 0xFF535353 : 0xFF505050;
        int innerBottom = isHovered ? 0xFF383838 : 0xFF414141;

        if ("ROUNDED".equalsIgnoreCase(shape)) {
            // Outer edges
            graphics.fill(x + 2, y, x + w - 2, y + h, outer);
            graphics.fill(x, y + 2, x + w, y + h - 2, outer);
            graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, outer);
            
            // Inner fill
            graphics.fill(x + 2, y + 1, x + w - 2, y + h - 1, innerFill);
            graphics.fill(x + 1, y + 2, x + 2, y + h - 2, innerFill);
            graphics.fill(x + w - 2, y + 2, x + w - 1, y + h - 2, innerFill);
            
            // Top and left highlight
            graphics.fill(x + 2, y + 1, x + w - 2, y + 2, innerTop);
            graphics.fill(x + 1, y + 2, x + 2, y + h - 2, innerTop);
            
            // Bottom and right shadow
            graphics.fill(x + 2, y + h - 2, x + w - 2, y + h - 1, innerBottom);
            graphics.fill(x + w - 2, y + 2, x + w - 1, y + h - 2, innerBottom);
        } else if ("CIRCLE".equalsIgnoreCase(shape)) {
            // Draw the circle row by row, filling runs of equal colour in one call
            float cx = x + w / 2.0f;
            float cy = y + h / 2.0f;
            // The smaller side sets the radius so a non-square widget still gets a whole centred
            // circle. Example: for 20x20, r is 10, so squared distances above 79.21 and up to 100
            // get the outer colour, those above 60.84 the bevel, and the rest the fill.
            float r = Math.min(w, h) / 2.0f;
            float rSq = r * r;
            float rInSq = Math.max(0.0f, (r - 1.1f) * (r - 1.1f));
            float rBevSq = Math.max(0.0f, (r - 2.2f) * (r - 2.2f));
            
            for (int py = y; py < y + h; py++) {
                float dy = (py + 0.5f) - cy;
                float dy2 = dy * dy;
                if (dy2 > rSq) continue;
                
                int spanStart = -1;
                int lastColor = 0;
                for (int px = x; px < x + w; px++) {
                    float dx = (px + 0.5f) - cx;
                    float d2 = dx * dx + dy2;
                    
                    // Zero marks pixels outside the circle; every colour used here has full alpha,
                    // so none equals 0.
                    int col = 0;
                    if (d2 <= rSq) {
                        if (d2 > rInSq) {
                            col = outer;
                        } else if (d2 > rBevSq) {
                            // The sign of dx + dy splits the bevel along the diagonal, lighting
                            // the upper-left half and shading the lower-right.
                            col = (dx + dy < 0) ? innerTop : innerBottom;
                        } else {
                            col = innerFill;
                        }
                    }
                    
                    // A run is drawn when the colour changes, so each row costs one fill per
                    // colour band instead of one per pixel; the final run is drawn after the loop
                    // up to the right edge.
                    if (col != lastColor) {
                        if (lastColor != 0 && spanStart >= 0) {
                            graphics.fill(spanStart, py, px, py + 1, lastColor);
                        }
                        spanStart = px;
                        lastColor = col;
                    }
                }
                if (lastColor != 0 && spanStart >= 0) {
                    graphics.fill(spanStart, py, x + w, py + 1, lastColor);
                }
            }
        } else {
            // Default button sprite
            this.extractDefaultSprite(graphics);
        }

        // Dynamic text auto-fitting scaling logic to fit text gracefully inside the widget dimensions
        Font font = Minecraft.getInstance().font;
        int rawTextWidth = font.width(this.getMessage());
        int rawTextHeight = 9; 
        
        // Circles allow 68% of the width for text and other shapes the width less 10 pixels; the
        // height allowance is 60% for both.
        float maxAvailW = "CIRCLE".equalsIgnoreCase(shape) ? w * 0.68f : w - 10;
        float maxAvailH = h * 0.6f;
        
        float textScale = 1.0f;
        if (rawTextWidth > 0 && maxAvailW > 0) {
            float scaleX = maxAvailW / rawTextWidth;
            float scaleY = maxAvailH / rawTextHeight;
            // For the 56x20 widget with label width 30, scaleX is about 1.53 and scaleY about
            // 1.33, but the cap of max(0.85, 0.75) lowers the result to 0.85.
            textScale = Math.min(scaleX, scaleY);
            
            // Keep text from growing beyond what the button height suits
            textScale = Math.min(textScale, Math.max(0.85f, (h / 20.0f) * 0.75f));
            textScale = Math.max(0.4f, Math.min(2.0f, textScale));
        }

        int textColor = this.active ? (isHovered ? 0xFFFFFFA0 : 0xFFFFFFFF) : 0xFFA0A0A0;
        float centerX = x + w / 2.0f;
        float centerY = y + h / 2.0f;
        
        // Scales within 0.05 of 1 are drawn unscaled at whole-pixel positions; otherwise the pose
        // is moved to the centre and scaled about it, with -4 lifting the 9-pixel line to sit
        // about centred.
        if (Math.abs(textScale - 1.0f) < 0.05f) {
            graphics.centeredText(font, this.getMessage(), (int) centerX, (int) centerY - 4, textColor);
        } else {
            graphics.pose().pushMatrix();
            graphics.pose().translate(centerX, centerY);
            graphics.pose().scale(textScale, textScale);
            graphics.centeredText(font, this.getMessage(), 0, -4, textColor);
            // Popping restores the pose so the text scale does not leak into later drawing.
            graphics.pose().popMatrix();
        }
    }
}
