/*
 * Gates repeated actions process-wide: tryAcquire succeeds only when more than 800 ms have passed
 * since its last success.
 */
package com.alroza.weather.helper;

public class ClickThrottle {
    private static long lastTime;

    public static boolean tryAcquire() {
        if (System.currentTimeMillis() - lastTime > 800) {
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
