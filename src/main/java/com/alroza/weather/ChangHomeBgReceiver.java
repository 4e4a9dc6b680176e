/*
 * Relays every broadcast it receives, whatever its action, as a new LongEvent on the default
 * EventBus after logging the action; the intent's extras are not read.
 */
package com.alroza.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alroza.weather.event.LongEvent;
import com.alroza.weather.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class ChangHomeBgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ChangHomeBgReceiver", "接收到切换背景通知 action=" + intent.getAction());
        EventBus.getDefault().post(new LongEvent());
    }
}
