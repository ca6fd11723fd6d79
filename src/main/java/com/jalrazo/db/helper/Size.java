/*
 * Mutable width and height pair; both start at 0 until set, and nothing checks for negative
 * values.
 */
package com.jalrazo.db.helper;

/**
 * A width and a height in pixels, as DynamicSizeHelper keeps them.
 */
public class Size {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
