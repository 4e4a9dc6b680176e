/*
 * Activity base that removes the title bar and offers status-bar styling through StatusBarUtils.
 * On API 21 and above it makes the bar transparent, then optionally tries dark text or falls back
 * to a background color.
 */
package com.alroza.weather.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.view.Window;

import com.alroza.weather.util.StatusBarUtils;

public class StatusBarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除ACTION BAR样式
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The requestFeature call above must come before super.onCreate and any setContentView,
        // since window features cannot be requested once content is set.
        super.onCreate(savedInstanceState);
    }

    /**
     * 应用状态栏风格，不设置状态栏之下的颜色
     */
    public boolean applyDefaultStatusBarStyle() {
        // colorId 0 is never read because needSetColor is false.
        return applyStatusBarStyle(false, 0);
    }

    // ---------------------------状态栏处理------------------------------

    /**
     * 白色背景状态栏风格
     *
     * @param needSetColor 是否需要启动状态栏之下颜色
     */
    public boolean applyStatusBarStyle(boolean needSetColor, @ColorRes int colorId) {
        if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
            StatusBarUtils barUtils = StatusBarUtils.getInstance();
            // 透明状态栏
            barUtils.setTransparentStatus(getWindow());

            // 状态栏颜色透明
            barUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);

            if (needSetColor) {
                setStatusBarColor(colorId);
            }
            return true;
        }
        // Below API 21 nothing is changed, and false tells the caller that the style was not
        // applied.
        return false;
    }

    /**
     * 优先将状态栏字体变黑，不支持时设置状态栏颜色
     */
    public void setStatusBarColor(@ColorRes int colorId) {
        // Dark status-bar text is tried first. Only when setStatusBarDarkMode returns false is the
        // bar painted with colorId instead.
        StatusBarUtils barUtils = StatusBarUtils.getInstance();
        // 某些手机，直接通过接口设置状态栏颜色
        if (!barUtils.setStatusBarDarkMode(getWindow(), true)) {
            // 修改底部颜色
            barUtils.setStatusBarColor(getWindow(), getResources().getColor(colorId));
        }
    }

    /**
     * 代码强制设置颜色（针对不兼容机型）
     */
    public void forceStatusBarColor(@ColorRes int colorId) {
        StatusBarUtils barUtils = StatusBarUtils.getInstance();
        // 修改底部颜色
        barUtils.setStatusBarColor(getWindow(),
                getResources().getColor(colorId));
    }
}
