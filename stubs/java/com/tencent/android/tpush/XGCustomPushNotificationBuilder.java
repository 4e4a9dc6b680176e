/*
 * Stand-in for the Tencent XG push SDK (not served on Maven Central): the notification builder the app
 * hands to XGPushManager.setDefaultNotificationBuilder. The stand-in posts no notifications itself, so
 * the icon it is given is not used.
 */
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder {

    public XGCustomPushNotificationBuilder() {
    }

    public void setSmallIcon(int resId) {
    }
}
