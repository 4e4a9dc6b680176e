/*
 * Singleton helpers that color the status bar, make it transparent over content, and switch its
 * icons between light and dark. setStatusBarDarkMode tries the platform light-status-bar flag
 * first. It then falls back to vendor window flags reached by reflection and stops at the first
 * that succeeds. Calls on windows below API 21, or on null windows, do nothing.
 */
package com.alroza.weather.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    private static final StatusBarUtils INSTANCE = new StatusBarUtils();

    public static StatusBarUtils getInstance() {
        return INSTANCE;
    }

    private StatusBarUtils() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean setStatusBarDarkMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            return false;
        }
        // Short-circuit order: on API 23 and up the decor-view path always returns true, so the
        // reflective fallbacks run only on API 21 and 22.
        return setDarkIconByDecorView(window, dark) || setDarkIconByMiuiFlags(window, dark)
                || setDarkIconByMeizuFlags(window, dark);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean setDarkIconByDecorView(Window window, boolean dark) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            View decorView = window.getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            if (dark) {
                // The light-status-bar flag asks the system for dark icons, so dark true sets it
                // and false clears it; other visibility bits are kept.
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
            return true;
        }
        return false;
    }

    private boolean setDarkIconByMeizuFlags(Window window, boolean dark) {
        boolean result = false;
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Both fields are looked up by name; when a device lacks them, the exception is caught
            // and false is returned.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag bit is a static field read with a null receiver; meizuFlags belongs to each
            // window and is read from its attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(windowParams);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(windowParams, value);
            // setAttributes makes the window apply the changed flags.
            window.setAttributes(windowParams);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private boolean setDarkIconByMiuiFlags(Window window, boolean dark) {
        boolean result = false;
        if (window == null) {
            return false;
        }
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // This is a static field, so the argument passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags(value, mask) changes only the mask bits: passing the flag as both sets
            // it, and passing 0 with the flag clears it.
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(Window window, @ColorInt int color) {
        if (Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) {
            return;
        }
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTransparentStatus(Window window) {
        if (Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) {
            return;
        }
        if (window == null) {
            return;
        }
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Replaces all system UI visibility bits, so call this before setStatusBarDarkMode or the
        // dark-icon bit is lost.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
