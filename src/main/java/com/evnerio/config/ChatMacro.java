/*
 * Holds the settings of one chat macro button and hands them out through accessors that fill in
 * defaults. Null text reads as empty, a null shape as NORMAL, a zero color as 0x3B82F6 and a
 * non-positive scale as 1.0, and a missing id is made on first read. Both constructors start a
 * macro with a fresh random id, while copy() keeps the id so an edited copy can stand in for the
 * original.
 */
package com.evnerio.config;

import java.util.UUID;

public class ChatMacro {
    private String label;
    private String message;
    private boolean directSend;
    private int color; // Hex color code for the button background (e.g. 0x3B82F6)
    private int posX = -1; // Screen position (-1 by default)
    private int posY = -1;
    private boolean locked = false; // Whether this specific macro is locked from dragging
    private float scale = 1.0f; // Persisted Scale ratio
    private String shape = "NORMAL"; // Button shape (NORMAL, ROUNDED, CIRCLE)
    private String id; // Stable unique identifier

    public ChatMacro() {
        this.id = UUID.randomUUID().toString();
        this.label = "Macro";
        this.message = "/help";
        this.directSend = true;
        this.color = 0x3B82F6;
        this.posX = -1;
        this.posY = -1;
        this.locked = false;
        this.scale = 1.0f;
        this.shape = "NORMAL";
    }

    public ChatMacro(String label, String message, boolean directSend, int color) {
        this.id = UUID.randomUUID().toString();
        this.label = label;
        this.message = message;
        this.directSend = directSend;
        this.color = color;
        this.posX = -1;
        this.posY = -1;
        this.locked = false;
        this.scale = 1.0f;
        this.shape = "NORMAL";
    }

    /**
     * A null id is replaced on the first call with a new random UUID, which is stored, so every
     * later call returns that same value.
     */
    public String getId() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
        return this.id;
    }

    public String getLabel() {
        return label != null ? label : "";
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMessage() {
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isDirectSend() {
        return directSend;
    }

    public void setDirectSend(boolean directSend) {
        this.directSend = directSend;
    }

    /**
     * Zero is treated as unset, so after setColor(0) this returns 0x3B82F6.
     */
    public int getColor() {
        return color != 0 ? color : 0x3B82F6;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Only this getter guards against zero or negative values; the constructors set 1.0 directly
     * and setScale clamps.
     */
    public float getScale() {
        return scale > 0 ? scale : 1.0f;
    }

    public void setScale(float scale) {
        // Clamps to the range 0.4 to 6.0: for example 7.5 is stored as 6.0 and 0.1 as 0.4.
        this.scale = Math.max(0.4f, Math.min(6.0f, scale));
    }

    public String getShape() {
        return shape != null ? shape : "NORMAL";
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public ChatMacro copy() {
        // The four-argument constructor draws a new id, which is overwritten below; raw fields are
        // copied, so a null label or message stays null in the copy.
        ChatMacro copy = new ChatMacro(this.label, this.message, this.directSend, this.color);
        copy.id = this.id; // Keep the same identity
        copy.posX = this.posX;
        copy.posY = this.posY;
        copy.locked = this.locked;
        copy.scale = this.scale;
        copy.shape = this.shape;
        return copy;
    }
}
