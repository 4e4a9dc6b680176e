package com.alroza.weather.ui;

import com.alroza.weather.widgets.ToastUtil;

/**
 * Failure handler on the UI thread for AirDetailCallback2: hides loading, shows a toast, then
 * calls onFailure if a callback is set.
 */
class AirDetailFailTask implements Runnable {
    final AirDetailCallback2 owner;

    AirDetailFailTask(AirDetailCallback2 callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        ToastUtil.show(this.owner.activity, "获取历史天气数据失败");
        if (this.owner.callback != null) {
            this.owner.callback.onFailure();
        }
    }
}
