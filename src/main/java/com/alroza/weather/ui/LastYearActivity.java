/*
 * Compares today's weather for a city with the same day one and two years earlier. The static
 * start method packs the city, plus optional live and daily weather, into the intent. onCreate
 * requires the city and closes with a toast otherwise. loadHistory builds three yyyy-MM-dd dates
 * and asks WeatherApi for them, and the callback passes the resulting list to showHistory.
 * showHistory fills today's line from the passed-in weather, and fills the two earlier blocks and
 * the verse from the list; formatWind produces every wind text.
 */
package com.alroza.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.LastYearModel;
import com.alroza.weather.mode.WeatherModel;
import com.alroza.weather.mode.WeatherBundleModel.DailyWeatherModel;
import com.alroza.weather.mode.detail.RangeTemperature;
import com.alroza.weather.mode.detail.Wind;
import com.alroza.weather.util.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LastYearActivity extends ToolbarSlidingPaneActivity {
    CityModel cityInfo;                         // 城市信息
    private WeatherModel todayWeather;          // 今日实时天气
    private DailyWeatherModel todayRangeWeather;// 今日daily对应的数据
    private WeatherApi weatherLoader;
    private TextView blastWindText;              // 前年的风力描述
    private ImageView blastSkyconView;           // 前年的天气图标
    private TextView blastWeatherText;           // 前年的当天气温
    private View blastContainer;                 // 前年的容器
    private TextView lastWindText;               // 去年的风力
    private ImageView lastSkyconView;            // 去年的天气图标
    private TextView lastWeatherText;            // 去年的当天气温
    private View lastContainer;                  // 去年的容器
    private ImageView todaySkyconView;           // 今天的天气图标
    private TextView todayWeatherText;           // 今天气泡的天气显示
    private TextView sloganText;                 // 一句话宣传
    private TextView allHistoryButton;           // 查看全部历史记录按钮


    /**
     * Only the city is required. todayWeather and todayRangeWeather may be null, and showHistory
     * then falls back or leaves the today line unset.
     */
    public static void start(Context context, CityModel cityInfo, WeatherModel todayWeather, DailyWeatherModel todayRangeWeather) {
        Intent intent = new Intent(context, LastYearActivity.class);
        intent.putExtra("bundle_key_city_model", cityInfo);
        intent.putExtra("bundle_key_today_weather", todayWeather);
        intent.putExtra("bundle_key_today_range_weather", todayRangeWeather);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主layout
        setContentView(R.layout.activity_last_year);

        // 参数相关处理
        Intent intent = getIntent();
        Serializable cityExtra = intent.getSerializableExtra("bundle_key_city_model");
        // instanceof already rejects null; a missing or foreign extra closes the screen before any
        // view is set up.
        if (cityExtra == null || !(cityExtra instanceof CityModel)) {
            Toast.makeText(this, "参数非法", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cityInfo = (CityModel) cityExtra;
        // Unlike the city, these extras are not type-checked; an absent extra just leaves the
        // field null.
        todayWeather = (WeatherModel) intent.getSerializableExtra("bundle_key_today_weather");
        todayRangeWeather = (DailyWeatherModel) intent.getSerializableExtra("bundle_key_today_range_weather");

        // 初始化UI
        initViews();

        // 加载历史数据
        loadHistory();
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消加载任务
        if (weatherLoader != null) {
            weatherLoader.cancelAll();
        }
    }

    private void initViews() {
        sloganText = (TextView) findViewById(R.id.last_year_slogen);
        todayWeatherText = (TextView) findViewById(R.id.last_year_today_weather);
        todaySkyconView = (ImageView) findViewById(R.id.last_year_today_skycon);
        lastContainer = findViewById(R.id.last_year_last_container);
        lastWeatherText = (TextView) findViewById(R.id.last_year_last_weather);
        lastSkyconView = (ImageView) findViewById(R.id.last_year_last_skycon);
        lastWindText = (TextView) findViewById(R.id.last_year_last_wind);
        blastContainer = findViewById(R.id.last_year_blast_container);
        blastWeatherText = (TextView) findViewById(R.id.last_year_blast_weather);
        blastSkyconView = (ImageView) findViewById(R.id.last_year_blast_skycon);
        blastWindText = (TextView) findViewById(R.id.last_year_blast_wind);
        allHistoryButton = (TextView) findViewById(R.id.last_year_all_history);
        allHistoryButton.setOnClickListener(new HistoryOpenClickListener(this));
        // Relies on cityInfo, which onCreate sets before calling initViews.
        allHistoryButton.setText("查看" + cityInfo.getCity() + "全部历史天气>");
    }

    /**
     * 加载历史数据
     */
    private void loadHistory() {
        // Created once and reused; onDestroy cancels through this same instance.
        if (weatherLoader == null) {
            weatherLoader = new WeatherApi();
        }
        showDefaultLoading();
        // 计算获取年份
        Date todayDate = new Date();

        Date lastYearDate = new Date();
        // Date.getYear and setYear both count years from 1900, so subtracting 1 moves back exactly
        // one year. On February 29 the lenient Date rolls the target over to March 1.
        lastYearDate.setYear(todayDate.getYear() - 1);

        Date blastYearDate = new Date();
        // Counted from lastYearDate, so this is two years before today.
        blastYearDate.setYear(lastYearDate.getYear() - 1);

        String todayDateStr = DateUtils.formatDate(todayDate.getTime(), "yyyy-MM-dd");
        String lastYearDateStr = DateUtils.formatDate(lastYearDate.getTime(), "yyyy-MM-dd");
        String blastYearDateStr = DateUtils.formatDate(blastYearDate.getTime(), "yyyy-MM-dd");

        // The order today, one year ago, two years ago is what showHistory relies on when it reads
        // list entries 0, 1 and 2.
        weatherLoader.fetchLastYear(cityInfo, new String[]{todayDateStr, lastYearDateStr, blastYearDateStr},
                new LastYearDataCallback(this));

    }

    /**
     * 填充去年历史数据
     *
     * @param historys 历史数据列表
     */
    void showHistory(List<LastYearModel> historys) {
        // A null list leaves the whole screen unchanged, including today's line.
        if (historys == null) {
            return;
        }

        // 显示今日数据
        if (todayRangeWeather != null) {
            // The daily record takes precedence over live weather. If the daily record exists but
            // has no temperature range, today's line is not set at all.
            RangeTemperature todayRangeTemp = todayRangeWeather.getRangeTemperature();
            if (todayRangeTemp != null) {
                todaySkyconView.setImageResource(WeatherUtils.getSkyconIcon(true, todayRangeWeather.getSkycon()));
                // Layout: 今天, the MM月dd日 date, the rounded min~max with the unit, three spaces,
                // then the wind text when live weather exists.
                String todayDateStr = "今天  " +
                        DateUtils.formatDate(System.currentTimeMillis(), "MM月dd日") + "  " +
                        todayRangeTemp.getRoundedMin() + "~" +
                        todayRangeTemp.getRoundedMax() + getResources().getString(R.string.unit_t) + "   ";
                // The wind is added when the live weather is present.
                if (todayWeather != null) {
                    Wind wind = todayWeather.getWind();
                    todayDateStr += formatWind(wind);
                }
                todayWeatherText.setText(todayDateStr);
            }
        } else if (todayWeather != null) {
            // 显示现在的数据
            todaySkyconView.setImageResource(WeatherUtils.getSkyconIcon(true, todayWeather.getSkycon()));
            // The fallback shows the single live temperature instead of a range, and always
            // appends wind because todayWeather is known to be non-null here.
            String todayDateStr = "今天  " +
                    DateUtils.formatDate(System.currentTimeMillis(), "MM月dd日") + "  " +
                    todayWeather.getTemperature() + getResources().getString(R.string.unit_t) + "   ";
            todayDateStr += formatWind(todayWeather.getWind());
            todayWeatherText.setText(todayDateStr);
        }

        // 显示历史数据
        if (historys.size() >= 1) {
            // Entry 0 is today's record, and only its verse is used.
            LastYearModel lastHistory = historys.get(0);
            sloganText.setText(lastHistory.getVerse());
        }

        if (historys.size() >= 2) {
            LastYearModel lastHistory = historys.get(1);
            // Falls back to this entry's verse only when an earlier entry left the slogan empty,
            // so the first non-empty verse among the three is shown.
            if (TextUtils.isEmpty(sloganText.getText())) {
                sloganText.setText(lastHistory.getVerse());
            }
            RangeTemperature lastRange = lastHistory.getRangeTemperature();
            if (lastRange != null) {
                // The container becomes visible only when a range exists. The wind text below is
                // set either way, even inside a container that stays hidden.
                lastContainer.setVisibility(View.VISIBLE);
                String tempStr = lastRange.getRoundedMin() + "~"
                        + lastRange.getRoundedMax()
                        + getResources().getString(R.string.unit_t);
                lastSkyconView.setImageResource(WeatherUtils.getSkyconIcon(true, lastHistory.getSkycon()));
                lastWeatherText.setText(tempStr);
            }
            lastWindText.setText(formatWind(lastHistory.getWind()));
        }

        if (historys.size() >= 3) {
            // Entry 2 fills the block for two years ago in the same way that entry 1 fills last
            // year's block.
            LastYearModel lastHistory = historys.get(2);
            if (TextUtils.isEmpty(sloganText.getText())) {
                sloganText.setText(lastHistory.getVerse());
            }
            RangeTemperature blastRange = lastHistory.getRangeTemperature();
            if (blastRange != null) {
                blastContainer.setVisibility(View.VISIBLE);
                String tempStr = blastRange.getRoundedMin() + "~"
                        + blastRange.getRoundedMax()
                        + getResources().getString(R.string.unit_t);
                blastSkyconView.setImageResource(WeatherUtils.getSkyconIcon(true, lastHistory.getSkycon()));
                blastWeatherText.setText(tempStr);
            }
            blastWindText.setText(formatWind(lastHistory.getWind()));
        }
    }

    // 格式化风力描述
    private String formatWind(Wind wind) {
        if (wind == null) {
            return "无风";
        } else {
            // Calm is returned for a missing wind and for a Beaufort scale of 0 or less. Otherwise
            // scale 4, for example, reads as the direction followed by " 4 级".
            int scale = WeatherUtils.getBeaufortScale(wind.getSpeed());
            if (scale <= 0) {
                return "无风";
            } else {
                return WeatherUtils.getWindDirection(wind.getDirection()) + " " + scale + " 级";
            }
        }
    }
}
