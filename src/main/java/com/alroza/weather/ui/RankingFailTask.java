/*
 * After a failed ranking request, hides loading on the UI thread and shows the request-failure
 * string resource as a toast.
 */
package com.alroza.weather.ui;

import com.alroza.weather.R;
import com.alroza.weather.widgets.ToastUtil;

class RankingFailTask implements Runnable {
    final RankingCallback owner;

    RankingFailTask(RankingCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        this.owner.activity.cancelLoading();
        ToastUtil.show(this.owner.activity, R.string.tips_request_data_fail);
    }
}
