package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): the chart's legend. Only its on/off switch is used (the app turns it off), so it draws
 * nothing.
 */
public class Legend extends ComponentBase {
}
