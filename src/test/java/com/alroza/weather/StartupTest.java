/*
 * Robolectric tests of application start-up. One test waits for the push registration to store a
 * token. It then checks that the old-file sweep removes only outdated logs, and that a file log
 * gets a name without colons. Another test starts the app with an application subclass whose
 * external cache directory is null. The last registers an EventBus subscriber and checks the
 * foreground events posted as an activity starts and stops.
 */
package com.alroza.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.alroza.weather.event.BooleanEvent;
import com.alroza.weather.thread.BackgroundExecutor;
import com.alroza.weather.util.FileUtils;
import com.alroza.weather.util.Logger;
import com.tencent.android.tpush.XGPushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Application start-up and foreground tracking. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void startUpRegistersPushAndSweepsOldFiles() throws Exception {
        // Robolectric builds the application class named in the manifest, so the cast holds and
        // the singleton must be that same instance.
        final CyApplication app = (CyApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, CyApplication.getInstance());

        // The push registration answers with a device token that is kept.
        TestSupport.waitUntil(() -> app.getSharedPreferences(XGPushManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(XGPushManager.KEY_TOKEN, null) != null);

        // The cache sweep that start-up queues removes log files older than a day.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both files go in the logger's directory, which is only usable once external storage
        // reports as mounted.
        File old = new File(FileUtils.getLogDir(), "old.log");
        File fresh = new File(FileUtils.getLogDir(), "fresh.log");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // Two days old, past the one-day limit; the other file keeps its current timestamp.
        old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // Runs the sweep directly on the executor instead of waiting for the one queued at
        // start-up.
        BackgroundExecutor.getInstance().execute(new ClearOldFilesTask(app));
        TestSupport.waitUntil(() -> !old.exists());
        assertTrue(fresh.exists());

        // A file log, when chosen, gets a name that shared storage accepts: no colons.
        Logger.target = 1;
        try {
            Logger.initFileStream();
        } finally {
            Logger.target = 3;
        }
        // Only files ending in _log.txt count, so the files from the sweep check are ignored.
        String[] logs = new File(FileUtils.getLogDir()).list((dir, name) -> name.endsWith("_log.txt"));
        assertEquals(1, logs.length);
        assertFalse(logs[0], logs[0].contains(":"));
    }

    /** A device whose shared storage is unavailable. */
    public static class NoSharedStorage extends CyApplication {
        @Override
        public File getExternalCacheDir() {
            // A null external cache directory makes start-up run without shared storage.
            return null;
        }
    }

    @Test
    @Config(application = NoSharedStorage.class)
    public void startsWithoutSharedStorage() {
        // Reaching this line means the application started without throwing.
        assertTrue(CyApplication.getInstance() instanceof NoSharedStorage);
    }

    @Test
    public void foregroundChangesArePosted() {
        ForegroundSubscriber subscriber = new ForegroundSubscriber();
        List<Boolean> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the only started activity takes the app out of the foreground.
        controller.pause().stop();
        EventBus.getDefault().unregister(subscriber);

        // Exactly two events, first true then false: one when the activity starts and one when it
        // stops.
        assertEquals(2, events.size());
        assertTrue(events.get(0));
        assertFalse(events.get(1));
    }

    public static class ForegroundSubscriber {
        final List<Boolean> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BooleanEvent event) {
            events.add(event.isEnabled());
        }
    }
}
