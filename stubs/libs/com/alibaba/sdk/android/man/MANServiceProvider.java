package com.alibaba.sdk.android.man;

/**
 * Stand-in for the Alibaba Mobile Analytics (MAN) SDK's MANServiceProvider (not served by any registry).
 * Analytics is not rebuilt: the service it hands out accepts the calls and does nothing with them.
 */
public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
