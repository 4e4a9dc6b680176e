/*
 * Stand-in for the Tencent XG push SDK (not served on Maven Central): the notification builder the app
 * hands to XGPushManager.setDefaultNotificationBuilder. It keeps the small icon it is given; the stand-in
 * posts no notifications itself.
 */
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder {
    private int smallIcon;

    public XGCustomPushNotificationBuilder() {
    }

    public void setSmallIcon(int resId) {
        smallIcon = resId;
    }
}
