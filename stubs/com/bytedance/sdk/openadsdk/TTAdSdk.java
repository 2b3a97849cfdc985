/*
 * Stand-in for the start of the Pangle ad SDK, which no registry here serves. An ad service is not
 * rebuilt: once started, it answers banner requests with one plain ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    static String appId;

    public static void init(Context context, String appId) {
        TTAdSdk.appId = appId;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
