// Stand-in for Minecraft's GUI drawing: paints into a BufferedImage and logs every text it draws.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.network.chat.Component;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private static final java.awt.Font MONOSPACED = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final Graphics2D g;
    private final int pixelScale;
    private final List<String> texts;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(BufferedImage image, int pixelScale, List<String> texts) {
        this.g = image.createGraphics();
        this.pixelScale = pixelScale;
        this.texts = texts;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Vector2f point(float x, float y) {
        return pose.transformPosition(new Vector2f(x, y)).mul(pixelScale);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = point(Math.min(x1, x2), Math.min(y1, y2));
        Vector2f b = point(Math.max(x1, x2), Math.max(y1, y2));
        g.setColor(new Color(color, true));
        g.fillRect(Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y));
    }

    /**
     * The font and shadow arguments are ignored here. Text is drawn in AWT's monospaced font with
     * no shadow, while the game draws with the given font and adds a shadow when shadow is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Text with alpha 0 is skipped, as in the game.
        if ((color >>> 24) == 0 || text.isEmpty()) return;
        Vector2f at = point(x, y);
        float size = pose.m00() * pixelScale;
        g.setFont(MONOSPACED.deriveFont(10f * size));
        g.setColor(new Color(color, true));
        g.drawString(text, at.x, at.y + 8 * size);
        texts.add("\"" + text + "\" at " + Math.round(at.x / pixelScale) + "," + Math.round(at.y / pixelScale));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }
}
