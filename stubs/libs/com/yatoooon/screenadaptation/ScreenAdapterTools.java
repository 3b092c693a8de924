package com.yatoooon.screenadaptation;

import android.content.res.Resources;
import android.view.View;

/**
 * Stand-in for the AndroidScreenAdaptation library's ScreenAdapterTools (not served by any registry).
 * The app's layouts are written in dp, so {@link #loadView(View)} leaves a view's sizes as they are.
 * {@link #loadCustomAttrValue(int)} turns a value from the 750 px wide design into pixels for this
 * screen: value * screen width in pixels / {@link #DESIGN_WIDTH}.
 */
public class ScreenAdapterTools {
    /** Width of the design drawings, in design pixels. */
    public static final int DESIGN_WIDTH = 750;

    private static final ScreenAdapterTools INSTANCE = new ScreenAdapterTools();

    public static ScreenAdapterTools getInstance() {
        return INSTANCE;
    }

    /** The layouts are in dp already; nothing to rescale. */
    public void loadView(View view) {
    }

    public int loadCustomAttrValue(int designValue) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return Math.round(designValue * (float) screenWidth / DESIGN_WIDTH);
    }
}
