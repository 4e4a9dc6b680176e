/*
 * A TextView that serves as the pull-to-refresh header. It shows the text for its current state
 * and, after setLastRefreshTime has been given a positive time, a second line with that time as
 * hours and minutes. Both setters rebuild the whole text through updateText.
 */
package com.alroza.weather.widgets.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Refresh header: one line of state text and, once set, the last refresh time below it.
 */
public class CommonRefreshHeaderView extends TextView {
    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_SUCCESS = 3;
    static final int STATE_FAILED = 4;
    /**
     * Indexed by the STATE_ constants, so their values and the order of this array must stay in
     * step.
     */
    private static final String[] STATE_TEXTS = {"下拉刷新", "释放刷新", "正在刷新…", "刷新成功", "刷新失败"};

    private int state = STATE_PULL;
    private long lastRefreshTime;

    public CommonRefreshHeaderView(Context context) {
        this(context, null);
    }

    public CommonRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        updateText();
    }

    public void setLastRefreshTime(long time) {
        lastRefreshTime = time;
        updateText();
    }

    void setState(int state) {
        // Skips redundant rebuilds; the pull code calls this on every finger move.
        if (this.state != state) {
            this.state = state;
            updateText();
        }
    }

    private void updateText() {
        String text = STATE_TEXTS[state];
        // Zero, the initial value, means no time has been set, so the second line is left out.
        if (lastRefreshTime > 0) {
            // Only hours and minutes are shown, in the default locale; the date is dropped.
            text += "\n上次刷新 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime));
        }
        setText(text);
    }
}
