package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): one data point (x, y).
 */
public class Entry {
    /**
     * No setters here; MPAndroidChart's Entry lets x and y change.
     */
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
