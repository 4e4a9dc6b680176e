/*
 * Drives the splash activity under Robolectric and checks the consent flow. It covers the protocol
 * dialog the splash shows after a short delay, and what agreeing, declining and following the
 * protocol link each do to the stored "show_protocol1" flag and to the next started activity. It
 * also covers the timed hop to the home screen once consent is stored. setUp resets the shared
 * singletons first, because the flag lives in the PreferenceStore singleton and would otherwise
 * carry over between tests. Each test advances the main looper by hand, since the dialog and the
 * navigation only appear after looper time passes.
 */
package com.alroza.weather.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.helper.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash and consent, and reading the user protocol. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Advances the main looper by 500 ms so the splash's delayed work runs. It then requires the
     * latest dialog to be a ProtocolDialog that is showing, and returns it for clicking.
     */
    private Dialog protocolDialogOf(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingStoresConsentAndOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = protocolDialogOf(splash);

        // Confirming must dismiss the dialog, clear the flag, start HomeProActivity and finish the
        // splash. The flag is read with default true, so an unwritten flag fails the check just
        // like a flag left true.
        dialog.findViewById(R.id.dialog_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(PreferenceStore.getInstance().getBoolean("show_protocol1", true));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeProActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashFirstShowsNoDialog() {
        // The activity runs all the way to destroy before any looper time passes, so the pending
        // dialog must never appear. Idling the same 500 ms that shows it in the other tests then
        // finds no dialog at all.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        protocolDialogOf(splash).findViewById(R.id.dialog_cancel).performClick();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Declining finishes the splash without starting anything. The flag must still read true
        // (or be absent), so the next start shows the dialog again.
        assertTrue(PreferenceStore.getInstance().getBoolean("show_protocol1", true));
    }

    @Test
    public void laterStartsGoHomeAfterTheSplash() {
        // Storing false before the activity is built takes the path where no consent is asked.
        PreferenceStore.getInstance().setBoolean("show_protocol1", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Nothing starts right after setup. Only after 1200 ms of looper time does HomeProActivity
        // start, so the hop is delayed, not immediate.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(HomeProActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void protocolLinkOpensTheUserProtocol() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = protocolDialogOf(splash);
        dialog.findViewById(R.id.dialog_protocol).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), next.getComponent().getClassName());
        // The link opens UserProtocolActivity while the dialog stays up, so the user comes back to
        // the same prompt.
        assertTrue(dialog.isShowing());

        // Builds the protocol screen from the very intent the splash fired, so its extras are the
        // real ones. The toolbar title id belongs to the base UI module, hence that module's R
        // class.
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, next).setup().get();
        TextView title = protocol.findViewById(com.alroza.weather.baseui.R.id.toolbar_title);
        assertEquals(protocol.getString(R.string.title_activity_user_protocol), title.getText().toString());
    }
}
