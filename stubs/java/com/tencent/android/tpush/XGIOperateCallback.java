/*
 * Stand-in for the Tencent XG push SDK (not served on Maven Central): the callback of an operation such as
 * XGPushManager.registerPush. On success, data is the operation's result (for registration, the token).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
