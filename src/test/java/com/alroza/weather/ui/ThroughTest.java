/*
 * Exercises the through screen end to end against the local test server started in setUp. The
 * first test chooses a city through the city search screen, moves the view flipper to the date
 * step, picks a month in the wheel dialog and launches the history screen with the chosen extras.
 * Another test checks the toast for each missing input and for a failed request. A third test
 * builds an OptionsPickerView on its own and feeds raw touch events to its wheels to check fling,
 * settle and submit. Screens opened for a result are built by hand from the recorded intent, and
 * their result is handed back with receiveResult. Small helpers walk a dialog's view tree to find
 * a button by its exact text.
 */
package com.alroza.weather.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alroza.lib.pickerview.OptionsPickerView;
import com.alroza.lib.pickerview.lib.WheelView;
import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.HistoryRangeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The through date query and the wheel picker it opens. */
@RunWith(RobolectricTestRunner.class)
public class ThroughTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
    }

    /** Opened from a city's weather page, with no extras. */
    private static ThroughActivity startThrough() {
        // A plain host activity starts ThroughActivity so that Robolectric records the intent.
        // Building from that recorded intent gives the screen what a real launch passes, which
        // here is no extras.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.startActivity(new Intent(home, ThroughActivity.class));
        return Robolectric.buildActivity(ThroughActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Picks the first search result for the query in the city search the screen opens. */
    private static void pickCity(ThroughActivity through, String query) throws Exception {
        through.findViewById(R.id.through_search_city).performClick();
        ShadowActivity.IntentForResult search = shadowOf(through).getNextStartedActivityForResult();
        // The search must be opened for a result with request code 4097. receiveResult below
        // replays the result for this same request.
        assertEquals(4097, search.requestCode);
        CitySearchActivity cities = Robolectric.buildActivity(CitySearchActivity.class, search.intent).setup().get();
        // Typing before the search screen's city map has loaded would leave nothing for the query
        // to match.
        TestSupport.waitUntil(() -> !cities.cityMap.isEmpty());
        cities.searchInput.setText(query);
        RecyclerView results = cities.findViewById(R.id.location_search_result_rv);
        TestSupport.waitUntil(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        // Hands the search screen's result code and intent back to the through screen as the
        // answer to that request. The test has to do this itself, because no real activity stack
        // carries the result back.
        shadowOf(through).receiveResult(search.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    /** The view and all views under it. */
    private static List<View> all(View view, List<View> found) {
        found.add(view);
        // Depth first, parent before children. The instanceof test in the loop condition makes a
        // view that is not a group stop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static View find(Dialog dialog, String text) {
        // Returns the first view in tree order whose text equals the given text exactly, or null
        // when none does. Callers click the result directly, so a missing label fails with a
        // NullPointerException.
        for (View view : all(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void throughPicksCityAndMonthThenOpensItsHistory() throws Exception {
        PastWeatherTest.Answer<ApiResponse<HistoryRangeModel>> span = new PastWeatherTest.Answer<>();
        // Asks the server for the history range of 上海市 up front. The date picker is expected to
        // open on the range's start, so this gives the expected month.
        new WeatherApi().fetchHistory(PastWeatherTest.city("上海市"), span);
        LocalDate start = LocalDate.parse(span.await().data.getStartDate());

        ThroughActivity through = startThrough();
        TextSwitcher ticker = through.findViewById(R.id.through_switcher_text);
        // Waits until the text switcher shows a line with this prefix before touching the form.
        TestSupport.waitUntil(() -> ((TextView) ticker.getCurrentView()).getText().toString().startsWith("刚有人穿越到了 "));

        pickCity(through, "上海");
        assertEquals("上海市", ((TextView) through.findViewById(R.id.through_search_city)).getText().toString());
        // With a city chosen, next moves the flipper from child 0, the city step, to child 1, the
        // date step. This only happens once the request returns, hence the wait.
        through.findViewById(R.id.through_next).performClick();
        ViewFlipper flipper = through.findViewById(R.id.through_view_flipper);
        TestSupport.waitUntil(() -> flipper.getDisplayedChild() == 1);

        through.findViewById(R.id.through_date_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof OptionsPickerView && picker.isShowing());
        // Confirming without turning a wheel keeps the initial selection. The label shows the
        // range's start as year, 年, month, 月: a start in month 3 of year Y reads Y年3月.
        find(picker, "完成").performClick();
        assertEquals(start.getYear() + "年" + start.getMonthValue() + "月",
                ((TextView) through.findViewById(R.id.through_date_select)).getText().toString());

        through.findViewById(R.id.through_action).performClick();
        Intent history = shadowOf(through).getNextStartedActivity();
        assertEquals(HistoryWeatherActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("上海市", ((CityModel) history.getSerializableExtra("bundle_key_city_info")).getCity());
        assertEquals(start.getYear(), history.getIntExtra("bundle_key_selected_year", -1));
        // The month extra is zero-based while the label is one-based. A start in March shows 3月
        // but passes 2, as Calendar numbers months.
        assertEquals(start.getMonthValue() - 1, history.getIntExtra("bundle_key_selected_month", -1));
        assertTrue(through.isFinishing());
    }

    @Test
    public void throughToastsForMissingCityDateAndFailedRequest() throws Exception {
        ThroughActivity through = startThrough();
        // With no city chosen, next only toasts. With no date chosen, the action button only
        // toasts as well.
        through.findViewById(R.id.through_next).performClick();
        assertEquals("请输入想穿越的城市", ShadowToast.getTextOfLatestToast());
        through.findViewById(R.id.through_action).performClick();
        assertEquals("请选择穿越时间", ShadowToast.getTextOfLatestToast());

        // the request for the picked city fails
        pickCity(through, "重庆");
        String url = System.getProperty("weather.api.url");
        // Port 1 on the loopback address has no listener, so the request for the picked city fails
        // with a connection error. The client must read this property when the request is made.
        // The finally block restores the old value so later tests reach the server again.
        System.setProperty("weather.api.url", "http://127.0.0.1:1/");
        try {
            through.findViewById(R.id.through_next).performClick();
            TestSupport.waitUntil(() -> "穿越失败了，请换个城市再试试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("weather.api.url", url);
        }
        // After the failure the flipper stays on the city step.
        assertEquals(0, ((ViewFlipper) through.findViewById(R.id.through_view_flipper)).getDisplayedChild());
    }

    private static void touch(WheelView wheel, int action, long downTime, long time, float y) {
        // Builds a single touch at x = 100 and sends it straight to the wheel, not through the
        // window. MotionEvent.obtain takes the event from a pool, so it goes back with recycle
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 100, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pickerWheelsFlingAndSettleOnTheSelection() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // submitted receives the three indices given to the builder's submit callback. settled
        // collects each index array reported when the wheels come to rest.
        final int[] submitted = new int[3];
        final List<int[]> settled = new ArrayList<>();
        // Non-cyclic wheels stop at their first and last items, which is what makes the fling
        // below end on the last year.
        OptionsPickerView picker = new OptionsPickerView.OptionsPickerBuilder(activity,
                (options1, options2, options3, view) -> System.arraycopy(new int[]{options1, options2, options3}, 0, submitted, 0, 3))
                .setCyclic(false).setLinkage(false, false, false).applyConfig().build();
        picker.setOnOptionsSelectListener(event -> settled.add((int[]) event));
        // Three years, each with its own month list. The first year has one month and the other
        // two have four.
        picker.setPicker(Arrays.asList("2024年", "2025年", "2026年"), Arrays.asList(
                Arrays.asList("12月"), Arrays.asList("1月", "2月", "3月", "4月"), Arrays.asList("1月", "2月", "3月", "4月")));
        picker.show();
        // Idling lets the dialog lay out so the wheels have real heights, which the gestures below
        // are scaled by.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<WheelView> wheels = new ArrayList<>();
        for (View view : all(picker.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof WheelView) {
                wheels.add((WheelView) view);
            }
        }
        // Wheels are collected in tree order, so the first is the year wheel and the second the
        // month wheel.
        WheelView years = wheels.get(0);
        WheelView months = wheels.get(1);

        // a quick upward flick of about one item on the year wheel: it flings on to its end and
        // bounces back onto the last year
        float item = months.getHeight() / 5F;
        // One row is taken as a fifth of the wheel's height. Event times start from uptimeMillis
        // so they match the clock the wheel measures velocity against.
        long t = SystemClock.uptimeMillis();
        touch(years, MotionEvent.ACTION_DOWN, t, t, 300);
        for (int i = 1; i <= 4; i++) {
            // Four moves 10 ms apart cover one row in 40 ms. That is fast enough to count as a
            // fling rather than a drag.
            touch(years, MotionEvent.ACTION_MOVE, t, t + 10 * i, 300 - item * i / 4);
        }
        touch(years, MotionEvent.ACTION_UP, t, t + 40, 300 - item);
        TestSupport.waitUntil(() -> !settled.isEmpty());
        // Exactly one settle report is expected, with the year wheel at index 2, the last of
        // three. The fling runs past the end and comes back there.
        assertEquals(1, settled.size());
        assertArrayEquals(new int[]{2, 0, 0}, settled.get(0));

        // a slow drag of the month wheel by two items and a bit: it settles on the third month
        t = SystemClock.uptimeMillis();
        touch(months, MotionEvent.ACTION_DOWN, t, t, 300);
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100 ms apart, then the UP at 1.5 s, cover 2.3 rows. That is too slow to
            // fling, so the month wheel comes to rest on the nearest row, index 2, while the year
            // stays at 2.
            touch(months, MotionEvent.ACTION_MOVE, t, t + 100 * i, 300 - item * 2.3F * i / 10);
        }
        touch(months, MotionEvent.ACTION_UP, t, t + 1500, 300 - item * 2.3F);
        TestSupport.waitUntil(() -> settled.size() > 1);
        assertArrayEquals(new int[]{2, 2, 0}, settled.get(1));

        // The 确定 button passes the current indices to the submit callback and closes the dialog.
        find(picker, "确定").performClick();
        assertArrayEquals(new int[]{2, 2, 0}, submitted);
        assertTrue(!picker.isShowing());
    }
}
