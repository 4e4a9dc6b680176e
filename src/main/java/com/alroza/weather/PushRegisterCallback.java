/*
 * Logs the outcome of XG push registration: the data as the device token on success, or the error
 * code and message on failure; nothing else changes.
 */
package com.alroza.weather;

import com.alroza.weather.util.Logger;
import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {
    final CyApplication app;

    PushRegisterCallback(CyApplication application) {
        app = application;
    }

    @Override
    public void onSuccess(Object data, int flag) {
        Logger.debug("CyApplication", "注册成功，设备token为：" + data);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Logger.debug("CyApplication", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
    }
}
