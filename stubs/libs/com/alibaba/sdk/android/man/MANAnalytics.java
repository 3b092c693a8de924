package com.alibaba.sdk.android.man;

/**
 * Stand-in for the Alibaba Mobile Analytics (MAN) SDK's MANAnalytics (not served by any registry).
 * Analytics is not rebuilt: its calls return without effect.
 */
public class MANAnalytics {
    /**
     * Does nothing here; the SDK records the user account.
     */
    public void updateUserAccount(String account, String userId) {
    }
}
