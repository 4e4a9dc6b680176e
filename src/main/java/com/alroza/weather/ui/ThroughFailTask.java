/*
 * On the UI thread after a failed through request, hides loading and shows a toast through the
 * application context, suggesting another city.
 */
package com.alroza.weather.ui;

import com.alroza.weather.widgets.ToastUtil;

class ThroughFailTask implements Runnable {
    final ThroughResultCallback owner;

    ThroughFailTask(ThroughResultCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        ToastUtil.show(this.owner.activity.getApplication(), "穿越失败了，请换个城市再试试");
    }
}
