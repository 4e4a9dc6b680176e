/*
 * Process entry point whose onCreate does the app's startup work. It publishes itself as the
 * singleton and through AppHolder, and points FileUtils at the external cache directory. It sets
 * the Logger, queues old-file cleanup on a background thread, registers with the XG push service
 * and installs a lifecycle listener. That listener and this class share activeCount and
 * inBackground, which track whether any activity is started. Snake.init runs last.
 */
package com.alroza.weather;

import android.app.Application;
import android.content.Context;

import com.alroza.weather.thread.BackgroundExecutor;
import com.alroza.weather.util.FileUtils;
import com.alroza.weather.util.Logger;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.youngfeng.snake.Snake;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CyApplication extends Application {
    private static CyApplication instance;

    /**
     * Number of started activities not yet stopped; in the shown code, only
     * ActivityLifecycleListener changes it.
     */
    AtomicInteger activeCount = new AtomicInteger(0);
    /**
     * Becomes true when the last started activity stops, and false again when one starts.
     */
    AtomicBoolean inBackground = new AtomicBoolean(false);

    public static CyApplication getInstance() {
        // Throws if called before onCreate has run, since instance is set there.
        if (instance == null) {
            throw new RuntimeException("AirMxApplication is not create");
        }
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for everything onCreate starts below, including the
        // background task.
        instance = this;
        AppHolder.setApplication(instance);

        // getExternalCacheDir() returns null when shared storage is unavailable; the app then runs
        // without a base dir, so without log and crash files.
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            FileUtils.setBaseDir(cacheDir.getAbsolutePath());
        }
        Logger.level = 2;
        Logger.target = 3;

        BackgroundExecutor.getInstance().execute(new ClearOldFilesTask(this));

        initModules();
        initPush();

        registerActivityCallbacks();

        Snake.init(this);
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }

    private void initPush() {
        // Turns on debug output for the push SDK and its Huawei channel, and enables other vendor
        // push channels using the ids and keys set next.
        XGPushConfig.enableDebug(this, true);
        XGPushConfig.setHuaweiDebug(true);
        XGPushConfig.enableOtherPush(this, true);
        XGPushConfig.setMiPushAppId(this, "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(this, "YOUR_MIPUSH_APP_KEY");
        XGPushConfig.setMzPushAppId(this, "YOUR_MZPUSH_APP_ID");
        XGPushConfig.setMzPushAppKey(this, "YOUR_MZPUSH_APP_KEY");

        // The registration outcome only reaches PushRegisterCallback, which logs it.
        XGPushManager.registerPush(this,
                new PushRegisterCallback(this));

        // Notifications shown by the SDK use this builder by default, with the app's small icon.
        XGCustomPushNotificationBuilder notification = new XGCustomPushNotificationBuilder();
        notification.setSmallIcon(R.mipmap.jpush_notification_icon);
        XGPushManager.setDefaultNotificationBuilder(this, notification);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initModules() {
    }
}
