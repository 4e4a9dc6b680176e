/*
 * Receives the XG push SDK's callbacks: notification shown, clicked or deleted, pass-through
 * message, register, unregister, tag set and tag delete. Each builds a status text from the result
 * or error code, with 0 meaning success, logs it through Logger and hands it to showMessage. The
 * click and pass-through callbacks also read the optional custom-content JSON and log its "key"
 * value. A click additionally cancels the app's notifications and shows a toast.
 */
package com.alroza.weather;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alroza.weather.util.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 XGPushBaseReceiver 的类
 * 用于接收来自信鸽推送的相关信息，包括连接状态、消息到达、消息点击、反注册结果、设置标签结果、删除标签结果
 */

public class AirXGReceiver extends XGPushBaseReceiver {
    private Intent updateIntent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Either argument may be null; in that case nothing is logged.
        if (context == null || notifiShowedRlt == null) {
            return;
        }

        String notiShow = "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString();
        showMessage(context, notiShow);
        Logger.debug("AirXGReceiver", "信鸽展示通知 " + notifiShowedRlt.toString());
    }

    // 反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 is the success case; any other code is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Logger.debug("AirXGReceiver", text);
        showMessage(context, text);

    }

    // 设置tag
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Logger.debug("AirXGReceiver", text);
        showMessage(context, text);
    }

    // 删除tag
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Logger.debug("AirXGReceiver", text);
        showMessage(context, text);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.e("LC", "+++++++++++++++ 通知被点击 跳转到指定页面。");

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, whether the callback is for an opened or
        // a deleted notification.
        notificationManager.cancelAll();

        if (context == null || message == null) {
            return;
        }
        // The text stays empty when the action type is neither clicked nor deleted; it is still
        // logged and passed on.
        String text = "";
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        // The toast appears for every action type and shows the full result's toString.
        Toast.makeText(context, "广播接收到通知被点击:" + message.toString(),
                Toast.LENGTH_SHORT).show();

        // 获取自定义key-value
        String customContentString = message.getCustomContent();
        // Custom content is a JSON object and only its "key" entry is read; malformed JSON prints
        // a stack trace, and the method carries on to logging.
        if (customContentString != null && customContentString.length() != 0) {
            try {
                JSONObject json = new JSONObject(customContentString);
                // isNull covers both a missing key and a JSON null value.
                if (!json.isNull("key")) {
                    String value = json.getString("key");
                    Logger.debug("AirXGReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("AirXGReceiver", text);
        showMessage(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // On success the text starts with the result's toString; the token is available from
            // message at this point.
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败" + "错误码：" + errorCode;
        }
        Logger.debug("AirXGReceiver", text);
        showMessage(context, text);
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Custom content is handled the same way as in the click callback.
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject json = new JSONObject(customContent);
                if (!json.isNull("key")) {
                    String value = json.getString("key");
                    Logger.debug("AirXGReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("AirXGReceiver", "++++++++++++++++透传消息");
        Logger.debug("AirXGReceiver", text);
        showMessage(context, text);
    }

    /**
     * Receives every text built above; its body is empty, so these calls change nothing.
     */
    private void showMessage(Context context, String text) {

    }

}
