// Stand-in for the ad SDK's entry point: it only keeps what it is given; the real SDK can't be had.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {

    public static boolean enableUpdate = true;
    public static String appId;
    public static String appKey;
    public static String appToken;

    public static void setEnableUpdate(boolean enable) {
        enableUpdate = enable;
    }

    public static void init(Context context, String id, String key, String token) {
        appId = id;
        appKey = key;
        appToken = token;
    }
}
