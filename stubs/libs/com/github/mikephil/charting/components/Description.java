package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): the chart's description. Only its on/off switch is used (the app turns it off), so it
 * carries no text and draws nothing.
 */
public class Description extends ComponentBase {
}
