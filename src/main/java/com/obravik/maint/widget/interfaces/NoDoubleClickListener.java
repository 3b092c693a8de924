/*
 * Click listener base that forwards a click to onNoDoubleClick only when more than 500 ms have
 * passed since the last forwarded click.
 */
package com.obravik.maint.widget.interfaces;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // Ignored clicks leave lastClickTime unchanged, so the window counts from the last
        // accepted click.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
