/*
 * Types queries into CitySearchActivity's input, reads the city names shown in the result list,
 * then picks one row and checks the result handed back. search() sets the text, runs the main
 * looper so the filter runs, and measures and lays out the RecyclerView at 480 by 2000 px so that
 * it creates rows to read; the names are gathered in a set, so their order doesn't matter. The
 * test first waits until cityMap is filled, since every query searches that data.
 */
package com.alroza.weather.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.mode.CityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City search. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    private static Set<String> search(CitySearchActivity activity, String query) {
        // searchInput is read directly from the activity, so the test depends on that field being
        // reachable from this package.
        activity.searchInput.setText(query);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.location_search_result_rv);
        // Without a measure and layout pass, the RecyclerView attaches no children and the loop
        // below would find no names.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.search_city_result_city_name)).getText().toString());
        }
        return shown;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    public void searchMatchesNamePinyinOrInitialsAndReturnsThePick() throws Exception {
        final CitySearchActivity activity = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        // Queries made before the city data is loaded would match nothing.
        TestSupport.waitUntil(() -> !activity.cityMap.isEmpty());
        View empty = activity.findViewById(R.id.location_search_empty);

        assertEquals(set("杭州市", "温州市", "广州市", "苏州市"), search(activity, "州"));
        assertEquals(set("深圳市"), search(activity, "shen"));
        // Surrounding spaces are ignored, and the initials "sz" match both 苏州市 and 深圳市.
        assertEquals(set("苏州市", "深圳市"), search(activity, " sz "));
        assertEquals(View.GONE, empty.getVisibility());
        // No match gives an empty set and shows the empty view, which was hidden while there were
        // results.
        assertEquals(set(), search(activity, "xyz"));
        assertEquals(View.VISIBLE, empty.getVisibility());

        search(activity, "wuhan");
        // The clear button empties both the input and the adapter.
        activity.findViewById(R.id.location_search_city_clear).performClick();
        assertEquals("", activity.searchInput.getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.location_search_result_rv)).getAdapter().getItemCount());

        RecyclerView list = activity.findViewById(R.id.location_search_result_rv);
        search(activity, "wuh");
        // "wuh" leaves Wuhan as the first row; tapping it finishes the activity with RESULT_OK and
        // a subscribed CityModel as "data".
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityModel city = (CityModel) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("湖北省", city.getProvince());
        assertEquals("武汉市", city.getCity());
        assertTrue(city.isSubscribed());
    }
}
