/*
 * Stand-in for the Tencent XG push SDK (not served on Maven Central): the receiver the app extends to get
 * push results. onReceive takes the broadcasts ACTION_PUSH_MESSAGE and ACTION_FEEDBACK, reads EXTRA_TYPE to
 * pick the callback and the other extras below for the result's fields, and calls that callback.
 * Broadcasts with another action, or with no or an unknown EXTRA_TYPE, are ignored.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    /** int: which callback the broadcast is for, one of the TYPE_ values. */
    public static final String EXTRA_TYPE = "com.tencent.android.tpush.extra.TYPE";
    public static final int TYPE_TEXT_MESSAGE = 1;
    public static final int TYPE_NOTIFICATION_SHOWED = 2;
    public static final int TYPE_NOTIFICATION_CLICKED = 3;
    public static final int TYPE_REGISTER = 4;
    public static final int TYPE_UNREGISTER = 5;
    public static final int TYPE_SET_TAG = 6;
    public static final int TYPE_DELETE_TAG = 7;

    /** int: the result of register, unregister, set tag and delete tag; 0 (the default) is success. */
    public static final String EXTRA_ERROR_CODE = "com.tencent.android.tpush.extra.ERROR_CODE";
    /** String: the device token of a register result. */
    public static final String EXTRA_TOKEN = "com.tencent.android.tpush.extra.TOKEN";
    /** String: the tag of a set tag or delete tag result. */
    public static final String EXTRA_TAG_NAME = "com.tencent.android.tpush.extra.TAG_NAME";
    /** String: the title of a text message or notification. */
    public static final String EXTRA_TITLE = "com.tencent.android.tpush.extra.TITLE";
    /** String: the content of a text message or notification. */
    public static final String EXTRA_CONTENT = "com.tencent.android.tpush.extra.CONTENT";
    /** String: the custom key-value content (JSON) of a text message or notification. */
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.extra.CUSTOM_CONTENT";
    /**
     * int: for a notification click, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE (the default) or
     * NOTIFACTION_DELETED_TYPE.
     */
    public static final String EXTRA_ACTION_TYPE = "com.tencent.android.tpush.extra.ACTION_TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ACTION_PUSH_MESSAGE.equals(action) && !ACTION_FEEDBACK.equals(action)) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            case TYPE_NOTIFICATION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                break;
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                break;
            default:
                break;
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
