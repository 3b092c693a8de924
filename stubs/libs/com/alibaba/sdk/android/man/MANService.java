package com.alibaba.sdk.android.man;

/**
 * Stand-in for the Alibaba Mobile Analytics (MAN) SDK's MANService (not served by any registry).
 * Analytics is not rebuilt: it only hands out the no-op {@link MANAnalytics}.
 */
public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
