/*
 * Lets the user pick a city, then a year and month within that city's history range, on a view
 * flipper with a local web page behind it. initViews wires the buttons and starts loading the city
 * list, and onCityNamesLoaded starts a ticker of random city names. Once onActivityResult sets
 * selectedCity, fetchThroughTimes requests the range. onHistoryRangeLoaded passes it to
 * fillDateLabels, which fills the label lists and flips the view. onDestroy cancels requests and
 * the ticker.
 */
package com.alroza.weather.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alroza.lib.pickerview.OptionsPickerView;
import com.alroza.lib.pickerview.lib.WheelView;
import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.helper.CityListLoader;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.util.DateUtils;
import com.alroza.weather.widgets.ToastUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ThroughActivity extends ToolbarSlidingPaneActivity {

    /**
     * Touch point saved on ACTION_DOWN; each ACTION_MOVE measures its distance from here.
     */
    private float downX, downY;
    /**
     * Set when the upward swipe fires and never reset, so a long drag calls onBackPressed at most
     * once.
     */
    private boolean backTriggered = false;
    private TextSwitcher titleSwitcher;
    private ViewFlipper viewFlipper;

    private View actionButton;
    private View nextButton;
    private View preButton;

    private TextView cityView;
    TextView dateView;

    /**
     * City returned by the search screen through onActivityResult. While it is null,
     * fetchThroughTimes returns at once.
     */
    CityModel selectedCity;
    private OptionsPickerView pickerView;

    /**
     * 返回该城市的穿越信息
     */
    private WeatherApi weatherLoader;

    Integer selectedYear, selectedMonth;
    /**
     * yearLabels holds one label per year, and monthLabels holds that year's month labels at the
     * same index. fillDateLabels clears and adds to both in step, so their sizes match.
     */
    List<String> yearLabels = new ArrayList<>();
    List<List<String>> monthLabels = new ArrayList<>();

    private CityTickerTask tickerTask;
    private ArrayList<String> cityNames = new ArrayList<>();
    private Handler handler = new Handler();
    private Random random = new Random();

    private boolean isFront = true;

    /**
     * Static entry points that let other classes in the package reach the private fillDateLabels
     * and startCityTicker. The Set is raw and is used as strings.
     */
    static void onHistoryRangeLoaded(ThroughActivity activity, HistoryRangeModel model) {
        activity.fillDateLabels(model);
    }

    static void onCityNamesLoaded(ThroughActivity activity, Set set) {
        activity.startCityTicker(set);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_activity_through;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dismissDialog();
        setContentView(R.layout.activity_through);

        // Sets up the web view background, flipper, buttons and title
        // switcher, and starts loading the city list.
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // weatherLoader is created lazily by fetchThroughTimes, so it is null if no range was ever
        // requested.
        if (weatherLoader != null) {
            weatherLoader.cancelAll();
        }
        // Removing the queued ticker post keeps CityTickerTask from running after the activity is
        // destroyed.
        if (handler != null && tickerTask != null) {
            handler.removeCallbacks(tickerTask);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An upward swipe closes the screen: the move must be more vertical than horizontal and
        // more than 50 px above the down point. Down at (100, 400) and move to (110, 340) gives
        // offsetX 10 < offsetY 60, and 400 - 340 = 60 > 50, so back fires. A downward drag never
        // fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX();
                float moveY = event.getY();
                int offsetX = (int) Math.abs(downX - moveX);
                int offsetY = (int) Math.abs(downY - moveY);
                if (offsetX < offsetY && !backTriggered && (downY - moveY) > 50) {
                    backTriggered = true;
                    onBackPressed();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initViews() {
        WebView webView = (WebView) findViewById(R.id.through_bg_web_view);
        final WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ThroughWebViewClient(this));

        webView.loadUrl("file:///android_asset/particle/index.html");

        viewFlipper = (ViewFlipper) findViewById(R.id.through_view_flipper);

        actionButton = findViewById(R.id.through_action);
        nextButton = findViewById(R.id.through_next);
        preButton = findViewById(R.id.through_pre);

        cityView = (TextView) findViewById(R.id.through_search_city);
        dateView = (TextView) findViewById(R.id.through_date_select);

        cityView.setOnClickListener(new OpenCitySearchClickListener(this));
        nextButton.setOnClickListener(new ThroughSubmitClickListener(this));
        preButton.setOnClickListener(new ThroughPreClickListener(this));
        actionButton.setOnClickListener(new OpenHistoryClickListener(this));
        dateView.setOnClickListener(new ThroughDateClickListener(this));

        titleSwitcher = (TextSwitcher) findViewById(R.id.through_switcher_text);
        titleSwitcher.setFactory(new TextViewFactory(this));

        CityListLoader.load(this, new CityMapCallback(this));
    }

    private void startCityTicker(Set<String> cityNameSet) {
        cityNames.addAll(cityNameSet);
        tickerTask = new CityTickerTask();
        handler.post(tickerTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 4097 with RESULT_OK is handled, and the data extra must be a
        // CityModel. Any other result leaves cityView and selectedCity unchanged.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                Serializable object = intent.getSerializableExtra("data");
                if (object != null && (object instanceof CityModel)) {
                    CityModel model = (CityModel) object;
                    cityView.setText(model.getCity());
                    selectedCity = model;
                }
            }
        }
    }

    final void toggleFlipper() {
        if (isFront) {
            // set anim right in, left out
            isFront = false;
            viewFlipper.setInAnimation(this, R.anim.anim_in_right);
            viewFlipper.setOutAnimation(this, R.anim.anim_out_left);
            viewFlipper.showNext();
            viewFlipper.stopFlipping();
        } else {
            // set anim left in, right out
            isFront = true;
            viewFlipper.setInAnimation(this, R.anim.anim_in_left);
            viewFlipper.setOutAnimation(this, R.anim.anim_out_right);
            viewFlipper.showPrevious();
            viewFlipper.stopFlipping();
        }
    }

    final void showDatePicker() {
        // With no labels yet, it shows a failure toast and requests the range again instead of
        // opening an empty picker. That request is skipped if no city is selected.
        if (yearLabels.isEmpty() || monthLabels.isEmpty()) {
            ToastUtil.show(this, "获取穿越时间失败");
            fetchThroughTimes();
            return;
        }
        // 尝试关闭一次，避免重复点击导致重复show
        if (pickerView != null) {
            pickerView.dismiss();
        }
        pickerView = new OptionsPickerView.OptionsPickerBuilder(this, new ThroughDatePickerListener(this))
                .setTitleText("")
                .setTitleColor(Color.parseColor("#17c1ff"))
                .setSubmitColor(Color.parseColor("#17c1ff"))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setTitleSize(17)//标题文字大小
                .setTextColorOut(Color.parseColor("#141414"))
                .setTextColorCenter(Color.parseColor("#141414"))
                .setContentColor(Color.parseColor("#141414"))
                .setLineSpacing(5)
                .setDividerColor(Color.parseColor("#dddddd"))
                .setDividerType(WheelView.DividerType.FILL)
                .setCancelColor(Color.parseColor("#cccccc"))
                .setTitleBgColor(Color.parseColor("#666666"))//标题背景颜色
                .setContentTextSize(18)
                .setCyclic(false)
                .setLinkage(false, false, false)
                .setCancelable(true)
                .setItemHeight(2.2f)
                .setCancelOutside(false)//点击外部取消
                .setBackgroundColor(Color.parseColor("#99000000"))
                .applyConfig()
                .build();
        pickerView.setOnOptionsSelectListener(new ThroughOptionsListener(this));
        pickerView.setPicker(yearLabels, monthLabels);
        pickerView.show();
    }

    final void fetchThroughTimes() {
        // Without a selected city there is nothing to query, so no loading indicator is shown.
        if (selectedCity == null) {
            return;
        }
        if (weatherLoader == null) {
            weatherLoader = new WeatherApi();
        }
        showDefaultLoading();
        weatherLoader.fetchHistory(selectedCity, new ThroughResultCallback(this));
    }

    /**
     * Builds picker labels from the range's yyyy-MM-dd start and end dates: one label per year
     * from start year to end year, each with its in-range months. A start in March of year Y and
     * an end in May of year Y+2 gives three years, with months 3–12, 1–12 and 1–5.
     */
    private void fillDateLabels(HistoryRangeModel model) {
        // Cleared first, so a repeat load replaces the labels and a parse failure leaves them
        // empty.
        yearLabels.clear();
        monthLabels.clear();
        try {
            Date start = DateUtils.parseDate(model.getStartDate(), "yyyy-MM-dd");
            Date end = DateUtils.parseDate(model.getEndDate(), "yyyy-MM-dd");

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(start.getTime());

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(end.getTime());

            // 只需要年，月
            int year1 = startCalendar.get(Calendar.YEAR);
            int year2 = endCalendar.get(Calendar.YEAR);
            for (int i = year1; i <= year2; i++) {
                yearLabels.add(i + "年");
                Calendar calendarStart = Calendar.getInstance();
                Calendar calendarEnd = Calendar.getInstance();
                // The first year runs from the start month to December, or only to the end month
                // when both dates fall in the same year.
                if (i == year1) {
                    calendarStart.setTimeInMillis(startCalendar.getTimeInMillis());
                    // 同一年
                    if (year1 == year2) {
                        calendarEnd.setTimeInMillis(endCalendar.getTimeInMillis());
                    } else {
                        // 用于计算不同年的最大月份和日期
                        calendarEnd.set(Calendar.YEAR, i);
                        // Month 11 is December, since Calendar months count from 0; only the month
                        // of calendarEnd is read later.
                        calendarEnd.set(Calendar.MONTH, 11);
                        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                } else if (i == year2) {
                    calendarStart.set(Calendar.YEAR, i);
                    calendarStart.set(Calendar.MONTH, 0);
                    // 每个月的第一天
                    calendarStart.set(Calendar.DAY_OF_MONTH, 1);

                    calendarEnd.setTimeInMillis(endCalendar.getTimeInMillis());
                } else {
                    calendarStart.set(Calendar.YEAR, i);
                    calendarStart.set(Calendar.MONTH, 0);
                    // 每个月的第一天
                    calendarStart.set(Calendar.DAY_OF_MONTH, 1);

                    // end 日期用于计算每个月中的实际天数
                    calendarEnd.set(Calendar.YEAR, i);
                    calendarEnd.set(Calendar.MONTH, 11);
                    calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                List<String> months = new ArrayList<>();
                // Month indexes are zero-based, so j + 1 is the label number; start index 2 and
                // end index 11 give labels 3 through 12.
                int startMonth = calendarStart.get(Calendar.MONTH);
                int endMonth = calendarEnd.get(Calendar.MONTH);
                // 获取有几个月
                for (int j = startMonth; j <= endMonth; j++) {
                    months.add((j + 1) + "月");
                }
                monthLabels.add(months);
            }
            // 成功后切换动画
            toggleFlipper();
        } catch (ParseException e) {
            // On a parse failure both lists stay empty and the flipper does not move, so a later
            // showDatePicker call refetches instead of opening the picker.
            e.printStackTrace();
            ToastUtil.show(getApplication(), "穿越失败了，请换个城市再试试");
        }
    }

    /**
     * Each run removes any queued copy of itself, shows a random name, and reposts after 3000 ms
     * while the activity is neither finishing nor destroyed. cityNames must not be empty, because
     * Random.nextInt needs a positive bound.
     */
    class CityTickerTask implements Runnable {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            int index = random.nextInt(cityNames.size());
            String city = cityNames.get(index);
            titleSwitcher.setText("刚有人穿越到了 " + city);
            if (!isFinishing() && !isDestroyed()) {
                handler.postDelayed(this, 3000);
            }
        }
    }
}
