/*
 * Stand-in for the Tencent XG push SDK (not served on Maven Central): the configuration setters the app
 * calls. The stand-in connects to no push service and no vendor channel (Huawei, Xiaomi, Meizu), so
 * there is nothing to configure and these calls do nothing.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean enable) {
    }

    public static void setHuaweiDebug(boolean enable) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }

    public static void setMzPushAppId(Context context, String appId) {
    }

    public static void setMzPushAppKey(Context context, String appKey) {
    }
}
