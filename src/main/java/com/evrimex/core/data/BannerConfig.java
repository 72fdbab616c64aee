/*
 * A value holder. Container, size and position are fixed at construction, while the four margins
 * start at 0 and are set together by setMargins.
 */
package com.evrimex.core.data;

import android.view.ViewGroup;

/**
 * Where the game wants its banner: the container it is added to, its size in px, the position in
 * the container and the margins.
 */
public final class BannerConfig {
    public enum Position {
        TOP, CENTER, BOTTOM
    }

    /**
     * Held by reference, so the config keeps the container, and through it its context, alive as
     * long as the config itself lives.
     */
    private final ViewGroup container;
    private final int width;
    private final int height;
    private final Position position;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public BannerConfig(ViewGroup container, int width, int height, Position position) {
        this.container = container;
        this.width = width;
        this.height = height;
        this.position = position;
    }

    /**
     * All four margins are replaced at once and there is no single-side setter, so pass the
     * current values for the sides that should stay.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Position getPosition() {
        return position;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}
