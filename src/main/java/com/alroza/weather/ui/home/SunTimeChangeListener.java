/*
 * Posts a LongEvent when the sun view's time is set by hand, skipping small moves.
 */
package com.alroza.weather.ui.home;

import com.alroza.weather.event.LongEvent;
import com.alroza.weather.widget.SunView;

import org.greenrobot.eventbus.EventBus;

class SunTimeChangeListener implements SunView.ManualSettingListener {
    long lastTime = 0;
    final HomeFragment fragment;

    SunTimeChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onManualSetting(long timeMillis) {
        // only post when the time moved by more than five minutes
        if (Math.abs(timeMillis - lastTime) > 300000L) {
            // lastTime moves only when an event is posted. With 12:00 posted, 12:04 is skipped and
            // 12:06 posts, because it is six minutes from 12:00.
            lastTime = timeMillis;
            EventBus.getDefault().post(new LongEvent(timeMillis));
        }
    }
}
