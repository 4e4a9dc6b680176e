/*
 * Checks RankingActivity against the test server, and RankingCallback fed by hand. The test object
 * subscribes to the default EventBus for the whole test and records each ModelWrapper and
 * ModelEvent in arrival order, so events.get(0) is the top city the ranking posts and
 * events.get(1) is the city a tapped row asks home for. Rows are read through the RecyclerView's
 * view holders: adapter position 0 is a control row with the 查看 link and the order toggle, and
 * position p shows item p - 1 numbered p.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.TestSupport;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.event.ModelEvent;
import com.alroza.weather.event.ModelWrapper;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.RankingModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AQI ranking, opened from a city page's best-city line. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Posted events in arrival order; it starts empty because JUnit makes a new test object for
     * each test.
     */
    final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.resetSingletons();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters so the default bus stops delivering to this test object once the test ends.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onWrapper(ModelWrapper event) {
        events.add(event);
    }

    @Subscribe
    public void onCity(ModelEvent event) {
        events.add(event);
    }

    /** Started as home/RankingClickListener starts it: the page's city in bundle_key_city_model. */
    private RankingActivity open(String province, String city) throws Exception {
        CityModel model = new CityModel();
        model.setProvince(province);
        model.setCity(city);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)
                .putExtra("bundle_key_city_model", model);
        final RankingActivity activity = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
        // Returns on either outcome: an adapter means the ranking arrived, a toast means it
        // failed. A toast left from earlier would end the wait at once, hence the
        // ShadowToast.reset before the failing open.
        TestSupport.waitUntil(() -> activity.adapter != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static String text(RankingActivity activity, int position, int id) {
        // Null for a row not laid out, so callers only read rows on screen.
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRankingSortsAndOpensTheTappedCity() throws Exception {
        RankingActivity activity = open("浙江省", "杭州市");
        List<RankingModel> items = activity.adapter.items;
        // USA standard (the default): cleanest usaAqi first, numbered 1..n; the page city found.
        for (int i = 0; i < items.size(); i++) {
            assertEquals(i + 1, items.get(i).getPosition());
            assertTrue(i == 0 || items.get(i - 1).getUsaAqi() <= items.get(i).getUsaAqi());
        }
        // cityIndex is the index in items of the page's city.
        assertEquals("杭州市", items.get(activity.cityIndex).getCity());
        assertEquals(items.get(0).getCity(), ((TextView) activity.findViewById(R.id.ranking_one_city)).getText());
        assertEquals(items.get(0), ((ModelWrapper) events.get(0)).getModel());
        assertEquals("查看  杭州市", text(activity, 0, R.id.item_ranking_one_city));
        assertEquals(items.get(0).getCity(), text(activity, 1, R.id.item_ranking_city_name));
        assertEquals(items.get(0).getRoundedUsaAqi() + "", text(activity, 1, R.id.item_ranking_aqi_value));
        // Row 4 holds item 3, numbered 4.
        assertEquals("4", text(activity, 4, R.id.item_ranking_num));

        // The control row's toggle turns the order round.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_ranking_asc_dsc).performClick();
        // The rows are rebound after the toggle; waiting for row 1 avoids reading a holder that is
        // not there yet.
        TestSupport.waitUntil(() -> activity.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(items.get(items.size() - 1).getCity(), text(activity, 1, R.id.item_ranking_city_name));
        assertEquals(false, activity.ascDscView.getTag());

        // "查看  杭州市" collapses the bar (the top city fades out) and brings the city's row up;
        // with row 0 gone the sticky toggle shows, and it turns the order back.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_ranking_one_city).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.topOneCityContainer.getAlpha(), 0.01f);
        // In the reversed list the city sits at adapter row size - cityIndex: with 10 items and
        // cityIndex 3 it is item 6, row 7. Near the bottom the list cannot scroll that far, so
        // reaching the end also counts.
        assertTrue(activity.layoutManager.findFirstVisibleItemPosition() == items.size() - activity.cityIndex
                || !activity.recyclerView.canScrollVertically(1));
        assertEquals(View.VISIBLE, activity.ascDscView.getVisibility());
        activity.ascDscView.performClick();
        TestSupport.waitUntil(() -> activity.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(items.get(0).getCity(), text(activity, 1, R.id.item_ranking_city_name));

        // Tapping a row asks the home screen for that city and closes the ranking.
        activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Row 2 shows items[1]; the event carries its city and province.
        CityModel chosen = ((ModelEvent) events.get(1)).getModel();
        assertEquals(items.get(1).getCity(), chosen.getCity());
        assertEquals(items.get(1).getProvince(), chosen.getProvince());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheUsaStandardReordersByUsaAqi() throws Exception {
        RankingActivity activity = open("浙江省", "杭州市");
        // Built so the two standards disagree: by usaAqi the order is B (20), 杭州市 (50), A (80); by
        // aqi it is A (10), B (20), 杭州市 (30).
        String json = "[{\"city\":\"A\",\"aqi\":10,\"usaAqi\":80},{\"city\":\"B\",\"aqi\":20,\"usaAqi\":20},"
                + "{\"city\":\"杭州市\",\"province\":\"浙江省\",\"aqi\":30,\"usaAqi\":50}]";
        String[] usa = {"B", "杭州市", "A"};
        String[] china = {"A", "B", "杭州市"};
        for (int standard = 1; standard <= 2; standard++) {
            WeatherUtils.setAirStandard(standard);
            ApiResponse<List<RankingModel>> response = new ApiResponse<>();
            response.data = new Gson().fromJson(json, new TypeToken<List<RankingModel>>() {}.getType());
            // Called directly, without a request; the callback sorts response.data in place and
            // numbers it, which is why that list itself is checked.
            new RankingCallback(activity).onSuccess(response);
            String[] expected = standard == 2 ? usa : china;
            for (int i = 0; i < 3; i++) {
                assertEquals(expected[i], response.data.get(i).getCity());
                assertEquals(i + 1, response.data.get(i).getPosition());
            }
            // cityIndex follows the order: 1 under standard 2, 2 under standard 1.
            assertEquals(standard == 2 ? 1 : 2, activity.cityIndex);
        }

        // an empty answer leaves the list as it was
        Object shown = activity.adapter;
        ApiResponse<List<RankingModel>> empty = new ApiResponse<>();
        empty.data = new ArrayList<>();
        new RankingCallback(activity).onSuccess(empty);
        assertSame(shown, activity.adapter);
    }

    @Test
    public void failuresAndAMissingCityShowTheirToasts() throws Exception {
        // A city not in the ranking: "查看" collapses the bar and names the city in a toast.
        RankingActivity activity = open("西藏自治区", "拉萨市");
        // -1 marks a city absent from the ranking.
        assertEquals(-1, activity.cityIndex);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_ranking_one_city).performClick();
        assertEquals("排行榜中找不到 拉萨市", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        String url = System.getProperty("weather.api.url");
        System.setProperty("weather.api.url", "http://127.0.0.1:1/");
        try {
            activity = open("浙江省", "杭州市");
        } finally {
            System.setProperty("weather.api.url", url);
        }
        assertEquals(activity.getString(R.string.tips_request_data_fail), ShadowToast.getTextOfLatestToast());
        // A failed load leaves the adapter unset.
        assertEquals(null, activity.adapter);
    }
}
