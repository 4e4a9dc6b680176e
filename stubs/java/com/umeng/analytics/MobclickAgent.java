/*
 * Plain stand-in for Umeng analytics (com.umeng.sdk:analytics 7.5.3 with common 1.5.3). The real jars
 * are on Maven Central, but their bytecode fails the JVM's verifier ("Expecting a stackmap frame"), so
 * they can't run under Robolectric or any JVM. An analytics service is not rebuilt: these calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
