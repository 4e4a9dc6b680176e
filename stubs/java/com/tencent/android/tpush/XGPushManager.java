/*
 * Stand-in for the Tencent XG push SDK (not served on Maven Central): the push calls the app makes.
 * There is no push server. Registration answers its callback, on the main looper, with a token made on the
 * device (a random UUID) and kept in SharedPreferences; tags and accounts are kept in the same
 * SharedPreferences, under the public names below, so a test can read them. A notification click reaches
 * an activity as an intent carrying XGPushBaseReceiver.EXTRA_TYPE = TYPE_NOTIFICATION_CLICKED and the
 * message extras (see XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    /** SharedPreferences file that holds the token, the tags and the accounts. */
    public static final String PREFS_NAME = "com.tencent.android.tpush.standin";
    /** String: the device token made at the first registration. */
    public static final String KEY_TOKEN = "token";
    /** String set: the tags from the last setTags call. */
    public static final String KEY_TAGS = "tags";
    /** String set: the accounts added with appendAccount and not removed with delAccount. */
    public static final String KEY_ACCOUNTS = "accounts";

    /**
     * Answers callback.onSuccess(token, 0) on the main looper. The token is made once per install and
     * kept.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences preferences = preferences(context);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new RegisterAnswer(callback, token));
        }
    }

    /**
     * The stand-in posts no notifications, so it has no use for the builder.
     */
    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
    }

    /**
     * @return the click result when the activity was started from a notification click, else null
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || intent.getIntExtra(XGPushBaseReceiver.EXTRA_TYPE, 0)
                != XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED) {
            return null;
        }
        return new XGPushClickedResult(intent);
    }

    /**
     * Replaces the device's tags with the given ones. operateName only labels the operation.
     */
    public static void setTags(Context context, String operateName, Set<String> tags) {
        preferences(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    public static void appendAccount(Context context, String account) {
        SharedPreferences preferences = preferences(context);
        Set<String> accounts = new HashSet<>(preferences.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.add(account);
        preferences.edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
    }

    public static void delAccount(Context context, String account) {
        SharedPreferences preferences = preferences(context);
        Set<String> accounts = new HashSet<>(preferences.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.remove(account);
        preferences.edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static class RegisterAnswer implements Runnable {
        private final XGIOperateCallback callback;
        private final String token;

        RegisterAnswer(XGIOperateCallback callback, String token) {
            this.callback = callback;
            this.token = token;
        }

        @Override
        public void run() {
            callback.onSuccess(token, 0);
        }
    }
}
