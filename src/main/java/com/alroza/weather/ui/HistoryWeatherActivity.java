/*
 * Shows a city's past weather as a row of year tabs above a pager of month pages. onCreate reads
 * the city and an optional requested year and month from the intent, builds the views and asks
 * WeatherApi for the range of dates that have history. The result goes through
 * HistoryWeatherCallback to populateYearTabs, which adds one tab per calendar year, tags it with a
 * TimeRange clipped to the available dates, and selects one tab. setupMonths builds or rebuilds
 * HistoryWeatherPagerAdapter for a year's range and picks the page to show. The requested year and
 * month are used once and then cleared.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.StatusBarActivity;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.mode.TimeRange;
import com.alroza.weather.ui.home.MonthWeatherFragment;
import com.alroza.weather.util.DateUtils;
import com.alroza.weather.widget.TabLayout;
import com.alroza.weather.widgets.ToastUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryWeatherActivity extends StatusBarActivity {
    private ImageView backButton;
    private CityModel cityInfo;             // 需要查看的城市信息
    private HistoryWeatherPagerAdapter adapter;
    /**
     * Requested year from the intent, or -1. Together with selectedMonth it picks the first tab
     * and page, and it applies only to the first matching year range.
     */
    private int selectedYear = -1;          // 选择的年份
    /**
     * Requested month, compared with the 0-based Calendar.MONTH values that the month pages are
     * built with, so 0 is the first month of the year.
     */
    private int selectedMonth = -1;         // 选择的月份
    private TextView cityNameView;          // 城市名称视图
    private ViewPager viewPager;            // 月视图
    private TabLayout yearTab;              // 年视图
    private TabLayout monthTab;             // 月视图
    private WeatherApi historyLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissDialog();

        // 设置主layout
        setContentView(R.layout.activity_history_weather);

        // 参数相关处理
        Intent intent = getIntent();
        Serializable cityExtra = intent.getSerializableExtra("bundle_key_city_info");
        selectedYear = intent.getIntExtra("bundle_key_selected_year", -1);
        selectedMonth = intent.getIntExtra("bundle_key_selected_month", -1);

        // instanceof is false for null, so a missing or wrongly typed extra leaves cityInfo null
        // and the screen closes after the toast.
        if (cityExtra != null && cityExtra instanceof CityModel) {
            cityInfo = (CityModel) cityExtra;
        }
        if (cityInfo == null) {
            ToastUtil.showToast(this, "城市信息不能为null");
            finish();
            return;
        }

        // 初始化UI
        initViews();
        // Must follow initViews, because that is where cityNameView is looked up.
        cityNameView.setText(cityInfo.getCity());

        // 加载历史数据
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消加载任务
        if (historyLoader != null) {
            historyLoader.cancelAll();
        }
    }

    //------------------初始化相关函数-------------------
    /**
     * 初始化布局相关
     */
    private void initViews() {
        WebView webView = (WebView) findViewById(R.id.through_bg_web_view);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new HistoryWebViewClient(this));
        webView.loadUrl("file:///android_asset/particle/index.html");

        backButton = (ImageView) findViewById(R.id.fm_forecast_left_back);
        cityNameView = (TextView) findViewById(R.id.forecast_daily_city_name);
        yearTab = (TabLayout) findViewById(R.id.forecast_daily_year_tab);
        monthTab = (TabLayout) findViewById(R.id.forecast_daily_month_tab);
        viewPager = (ViewPager) findViewById(R.id.forecast_daily_view);
        // A limit of 12 on each side keeps every page of a year alive, because one year has at
        // most 12 month pages, so swiping does not recreate month fragments.
        viewPager.setOffscreenPageLimit(12);
        // Only the year tabs get a listener here; monthTab is tied to the pager later, in
        // setupMonths.
        yearTab.setOnTabSelectedListener(new HistoryTabListener(this));
        backButton.setOnClickListener(new HistoryBackClickListener(this));
    }

    /**
     * 设置月列表
     *
     * @param monthRange  月时间范围
     * @param toLastMonth 为true时定位到最后一个月
     */
    void setupMonths(TimeRange monthRange, boolean toLastMonth) {
        // recreate stays true when an adapter already exists, so only the first call links
        // monthTab to the pager. Later calls refresh the existing adapter in place.
        boolean recreate = true;
        if (adapter == null) {
            monthTab.removeAllTabs();
            adapter = new HistoryWeatherPagerAdapter(getSupportFragmentManager(), cityInfo, monthRange);
            viewPager.setAdapter(adapter);
            recreate = false;
        } else {
            adapter.updateRange(cityInfo, monthRange);
        }

        // The requested month applies only when the range being shown starts in the requested
        // year. Both fields are then reset to -1, so later year switches fall back to the first or
        // last month.
        if (selectedMonth != -1 && selectedYear != -1
                && selectedYear == monthRange.getStart().get(Calendar.YEAR)) {
            // 定位到选择的月
            int month = adapter.indexOfMonth(selectedMonth);
            selectedYear = selectedMonth = -1;
            // indexOfMonth gives -1 when the requested month is outside this year's range, and
            // ViewPager clamps a negative item to the first page.
            viewPager.setCurrentItem(month, false);
        } else if (!toLastMonth) {
            // 定位到第一个月
            viewPager.setCurrentItem(0, false);
        } else {
            // 定位到最后一个月
            viewPager.setCurrentItem(adapter.getCount() - 1, false);
        }

        if (!recreate) {
            // 关联tab和pager
            monthTab.setupWithViewPager(viewPager);
        }
    }

    /**
     * 加载历史数据
     */
    private void loadHistory() {
        // One WeatherApi is created lazily and reused, and onDestroy cancels through the same
        // instance.
        if (historyLoader == null) {
            historyLoader = new WeatherApi();
        }
        showDefaultLoading();
        // The callback is handed this activity and delivers the result back to populateYearTabs.
        historyLoader.fetchHistory(cityInfo, new HistoryWeatherCallback(this));
    }

    /**
     * 设置历史数据
     *
     * @param historyWeatherResult 历史数据
     */
    void populateYearTabs(HistoryRangeModel historyWeatherResult) {
        // Index of the year tab to select. It stays 0, the earliest year, unless selectedYear
        // falls inside the parsed range.
        int start = 0;
        // Becomes true only once the loop adds a tab. A parse failure, or an end year before the
        // start year, leaves it false and leads to the no-data toast.
        boolean dataMayAvailable = false;
        try {
            Date apiStartDate = DateUtils.parseDate(historyWeatherResult.getStartDate(), "yyyy-MM-dd");
            Date apiEndDate = DateUtils.parseDate(historyWeatherResult.getEndDate(), "yyyy-MM-dd");
            // 检测数据范围是否可用
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(apiStartDate.getTime());
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(apiEndDate.getTime());
            int startYear = startCalendar.get(Calendar.YEAR);
            int endYear = endCalendar.get(Calendar.YEAR);
            // Example: a range from May 10 of one year to March 2 two years later builds three
            // tabs, May 10–Dec 31, a full year, and Jan 1–Mar 2. With selectedYear equal to the
            // middle year, start becomes 1.
            for (int year = startYear; year <= endYear; year++) {
                dataMayAvailable = true;
                // 记录选择的年份所在位置
                if (selectedYear == year) {
                    start = year - startYear;
                }
                // 设置tab时间范围
                TimeRange range = new TimeRange();
                // Only date fields are set on these Calendars, so their time of day stays at the
                // moment getInstance was called.
                Calendar timeStart = Calendar.getInstance();
                Calendar timeEnd = Calendar.getInstance();
                if (year == startYear) {
                    // The first year begins on the API start date. It ends on the API end date
                    // when both dates fall in the same year, and on December 31 otherwise.
                    timeStart.setTimeInMillis(startCalendar.getTimeInMillis());
                    // 修改到这一年12月的范围
                    if (startYear == endYear) {
                        timeEnd.setTimeInMillis(endCalendar.getTimeInMillis());
                    } else {
                        timeEnd.set(Calendar.YEAR, year);
                        timeEnd.set(Calendar.MONTH, 11);
                        // The month is set to December before its actual maximum is read, which
                        // gives 31.
                        timeEnd.set(Calendar.DAY_OF_MONTH, timeEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                } else if (year == endYear) {
                    timeStart.set(Calendar.YEAR, year);
                    timeStart.set(Calendar.MONTH, 0);
                    timeStart.set(Calendar.DAY_OF_MONTH, 1);
                    timeEnd.setTimeInMillis(endCalendar.getTimeInMillis());
                } else {
                    // 完整的一年
                    timeStart.set(Calendar.YEAR, year);
                    // Years strictly between the two ends span January 1 to December 31.
                    timeStart.set(Calendar.MONTH, 0);
                    timeStart.set(Calendar.DAY_OF_MONTH, 1);
                    timeEnd.set(Calendar.YEAR, year);
                    timeEnd.set(Calendar.MONTH, 11);
                    timeEnd.set(Calendar.DAY_OF_MONTH, timeEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                range.setStart(timeStart);
                range.setEnd(timeEnd);
                // 填充tab
                TabLayout.Tab tab = yearTab.newTab();
                tab.setText(year + "");
                // The year's TimeRange travels with the tab as its tag.
                tab.setTag(range);
                // Tabs are added unselected; one selection is made after the loop, once all years
                // exist.
                yearTab.addTab(tab, false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dataMayAvailable) {
            // 选中默认年份
            TabLayout.Tab yearToSelect = yearTab.getTabAt(start);
            // start is 0 or the index of a year that was added, so the tab exists whenever
            // dataMayAvailable is true.
            yearToSelect.select();
        } else {
            ToastUtil.showToast(this, "没有历史数据");
        }
    }

    //------------------内部类-------------------

    /**
     * 每月ViewPager的适配器
     */
    class HistoryWeatherPagerAdapter extends FragmentPagerAdapter {
        /**
         * Month fragments in page order. getItem, getCount, getPageTitle and indexOfMonth all read
         * this list.
         */
        private List<MonthWeatherFragment> fragments;      // 月fragment
        /**
         * Kept so updateRange can remove the old fragments directly.
         */
        private FragmentManager fragmentManager;            // fragment管理器
        /**
         * Compared by reference in updateRange to skip rebuilding for the same range object.
         */
        private TimeRange monthRange;                       // 时间区间

        public HistoryWeatherPagerAdapter(FragmentManager fm, CityModel city, TimeRange monthRange) {
            super(fm);
            fragmentManager = fm;
            this.monthRange = monthRange;
            fragments = new ArrayList<>();
            fillFragments(city, monthRange, fragments);
        }

        /**
         * 添加fragment
         *
         * @param city        城市信息
         * @param timeRange   时间周期
         * @param fragmentArr fragment列表
         */
        private void fillFragments(CityModel city, TimeRange timeRange, List<MonthWeatherFragment> fragmentArr) {
            // Adds one page per month from the start month to the end month, inclusive. The range
            // is expected to lie within one year: months 4 to 11 give eight pages, and an end
            // month before the start month gives none.
            int start = timeRange.getStart().get(Calendar.MONTH);
            int end = timeRange.getEnd().get(Calendar.MONTH);
            for (int month = start; month <= end; month++) {
                fragmentArr.add(MonthWeatherFragment.newInstance(city, timeRange, month));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            MonthWeatherFragment fragment = fragments.get(position);
            // Months are 0-based, so month 0 is titled 1月 and month 11 is titled 12月.
            return (fragment.getMonth() + 1) + "月";
        }

        /**
         * 更新月时间区间
         */
        public void updateRange(CityModel city, TimeRange monthRange) {
            // This is an identity check, so an equal range held in a different object still
            // triggers a rebuild.
            if (this.monthRange == monthRange) {
                // 数据相同
                return;
            } else {
                this.monthRange = monthRange;
            }
            if (fragments != null) {
                // 清除旧数据
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (MonthWeatherFragment f : fragments) {
                    ft.remove(f);
                }
                // commitAllowingStateLoss lets this run even after state has been saved. Executing
                // the pending transactions right away removes the fragments before
                // notifyDataSetChanged asks for new pages.
                ft.commitAllowingStateLoss();
                // 立即执行移除操作
                fragmentManager.executePendingTransactions();
            }
            fragments.clear();
            fillFragments(city, monthRange, fragments);
            // Together with POSITION_NONE from getItemPosition, this makes the pager drop every
            // page and request each position again.
            notifyDataSetChanged();
        }

        /**
         * 月份的在ViewPager中的位置
         *
         * @param month 月份
         * @return -1:找不到月份；否则为position值
         */
        public int indexOfMonth(int month) {
            // Linear scan for the first page whose month matches; returns -1 when this range does
            // not include that month.
            for (int i = 0; i < fragments.size(); i++) {
                if (month == fragments.get(i).getMonth()) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object tells ViewPager on each
            // notifyDataSetChanged that no old page is still valid.
            return POSITION_NONE;
        }
    }
}
