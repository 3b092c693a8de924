/*
 * Shows short centered toasts, or reuses one static toast so repeated messages update it rather
 * than creating new ones.
 */
package com.yongchun.library.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class PhotoToastUtil {
    private static Toast mToast;

    public static void show(Context mContext, String msg) {
        Toast toast = Toast.makeText(mContext.getApplicationContext(),
                msg.trim(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastNoRepeat(Context mContext, String msg) {
        // The first call creates the shared toast from the application context with trimmed text;
        // later calls only change its text and duration.
        if (mToast == null) {
            mToast = Toast.makeText(mContext.getApplicationContext(),
                    msg.trim(), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
