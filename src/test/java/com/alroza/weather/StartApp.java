/*
 * Runs the app the way a user would, as a single Robolectric test. It starts the replacement
 * server, resolves the launcher activity from the manifest, and then builds each following
 * activity from the intent its predecessor started. Between steps it advances the main looper's
 * clock so delayed work can run. At each screen it prints the visible texts and answers the screen
 * by clicking or by granting permissions. At the end it renders the home screen into a bitmap and
 * saves it as a PNG.
 */
package com.alroza.weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): the weather server replacement on a
 * loopback port, then the app from its manifest's launcher activity under Robolectric, through the
 * splash, the protocol dialog and the first-run city choice to the home screen. It prints what each
 * screen shows and writes the home screen to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the replacement server first; the system property printed below holds the URL it
        // set.
        TestSupport.startServer();
        System.out.println("weather server replacement: " + System.getProperty("weather.api.url"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching launcher activity and fails with an exception if the manifest
        // has none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = open(launcher);

        // Moves the looper clock 500 ms ahead so that work delayed by the splash runs before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog protocol = ShadowDialog.getLatestDialog();
        print("protocol dialog", protocol.getWindow().getDecorView());
        protocol.findViewById(R.id.dialog_confirm).performClick();

        // Each screen is built from the intent its predecessor started, so the flow follows the
        // app's own navigation.
        Activity home = open(shadowOf(splash).getNextStartedActivity());
        Activity location = open(shadowOf(home).getNextStartedActivity());
        // The user allows location; without a fix on this host the manual city choice follows.
        ShadowActivity.PermissionsRequest request = shadowOf(location).getLastRequestedPermission();
        // Grants the permissions both at the application level and through the callback, so later
        // permission checks agree with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The results array has two grants, one for each requested permission it is assumed to
        // answer.
        location.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Two seconds of looper time for the location attempt to give up and show the manual
        // choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        print("first-run city choice", location.getWindow().getDecorView());
        // Picks one of the offered cities, which leads on to the home screen.
        location.findViewById(R.id.location_city3).performClick();

        home = open(shadowOf(location).getNextStartedActivity());
        // A final copy of home, so the lambda below can capture it.
        final Activity shown = home;
        // Waits for the AQI value to arrive from the server before settling the remaining UI.
        TestSupport.waitUntil(() -> ((TextView) shown.findViewById(R.id.home_fm_aqi_value)).getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View root = home.getWindow().getDecorView().getRootView();
        print("home screen", root);

        // The bitmap takes the root's laid-out size; the NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/home.png");
        // Creates target/screenshots when it is missing, so that opening the output stream does
        // not fail.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws Exception {
        System.out.println("-> " + intent.getComponent().getShortClassName());
        // visible() attaches the window, so the decor view is laid out and has a size for printing
        // and drawing.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().visible().get();
    }

    /** Prints the text of every shown TextView, in layout order. */
    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
