package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): one bar (x position, height).
 */
public class BarEntry extends Entry {
    /**
     * No stacked-bar constructor, unlike MPAndroidChart's BarEntry.
     */
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
