/*
 * Tracks whether any activity of the app is visible by counting starts minus stops in
 * CyApplication's shared activeCount. When the count rises from 0 to 1, it clears inBackground and
 * posts BooleanEvent(true) on the default EventBus; when it falls back to 0, it sets inBackground
 * and posts BooleanEvent(false). The other callbacks do nothing.
 */
package com.alroza.weather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alroza.weather.event.BooleanEvent;

import org.greenrobot.eventbus.EventBus;

class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final CyApplication app;

    ActivityLifecycleListener(CyApplication application) {
        app = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving between two activities raises the count from 1 to 2 before the old one stops, so
        // no event fires.
        if (app.activeCount.incrementAndGet() == 1) {
            app.inBackground.set(false);
            EventBus.getDefault().post(new BooleanEvent(true));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (app.activeCount.decrementAndGet() == 0) {
            app.inBackground.set(true);
            EventBus.getDefault().post(new BooleanEvent(false));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
