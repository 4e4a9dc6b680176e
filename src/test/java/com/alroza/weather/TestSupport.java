package com.alroza.weather;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.helper.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import weatherserver.WeatherServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the weather server replacement on a free loopback port, fresh app
 * singletons for each test, and waiting for work that other threads hand to the main looper.
 */
public final class TestSupport {

    /** Starts the server once per JVM and points the app's ApiHost at it. */
    public static void startServer() throws Exception {
        if (System.getProperty("weather.api.url") == null) {
            WeatherServer server = new WeatherServer();
            server.start(0);
            System.setProperty("weather.api.url", server.getBaseUrl());
        }
    }

    /**
     * Each test gets a new Application, so singletons that hold the old one (or its cache folder) are
     * dropped; screens of earlier tests are never destroyed, so a fresh bus keeps them from taking
     * this test's events.
     */
    public static void resetSingletons() throws Exception {
        drop(PreferenceStore.class, "instance");
        drop(CityManager.class, "instance");
        drop(WeatherApi.class, "client");
        drop(EventBus.class, "defaultInstance");
    }

    /** Reads a private int field of an app class, such as a chart's measured chartTop. */
    public static int intField(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(owner);
    }

    private static void drop(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper over the next ms of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The text of a TextView found under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
