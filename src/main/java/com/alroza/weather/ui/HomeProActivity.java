/*
 * Hosts the home screen: a two-page ViewPager with the city list at position 0 and the weather
 * view at position 1. onCreate closes when started from a push notification on top of a running
 * task. It sends users without saved cities to LocationActivity; otherwise it builds the pages and
 * then either asks for permissions or starts locating. While the screen is resumed, a repeating
 * alarm sends a broadcast to ChangHomeBgReceiver every minute. EventBus events, network
 * reconnection and posted runnables lead to refreshWeather or refreshForeground, and both return
 * at once when the activity is finishing or destroyed.
 */
package com.alroza.weather.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;

import com.alroza.weather.CityManager;
import com.alroza.weather.ChangHomeBgReceiver;
import com.alroza.weather.LocationHelper;
import com.alroza.weather.R;
import com.alroza.weather.base.StatusBarActivity;
import com.alroza.weather.event.BooleanEvent;
import com.alroza.weather.event.EmptyEvent;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.ui.home.HomeLeftFragment;
import com.alroza.weather.ui.home.HomeProFragment;
import com.alroza.weather.util.Logger;
import com.alroza.weather.widgets.ToastUtil;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeProActivity extends StatusBarActivity {

    /**
     * Also serves as the handler for delayed runnables. It stays null when onCreate returns before
     * setContentView, which is why callers check it.
     */
    ViewPager pager;
    /**
     * Both pages are created only in initPages, so they stay null when the activity closes before
     * that point; most methods that use them check for null first.
     */
    HomeLeftFragment cityPage;
    HomeProFragment weatherPage;
    String pendingCity;
    int locationRetries = 0;
    /**
     * A runnable that may be pending on pager; onDestroy removes it so it cannot run after the
     * activity is gone.
     */
    RefreshRunnable retryTask;
    // 上次按下返回键的真实时间，用于检测双击返回退出app事件
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissDialog();

        // 检测是否由推送点击启动
        if (XGPushManager.onActivityStarted(this) != null) {
            // Opened from a notification: as the task's root it shows home; above a running task
            // it closes and leaves that task as it was.
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }

        // 设置主layout
        setContentView(R.layout.activity_homepro);

        // 统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);

        // 创建ViewPager
        pager = (ViewPager) findViewById(R.id.home_pro_view_pager);

        // 检测城市列表
        checkCityList();
    }

    /**
     * 判断是否有城市列表
     */
    private void checkCityList() {
        // A null or empty list sends the user to LocationActivity and closes this screen, so
        // initPages never runs.
        List<CityModel> cities = CityManager.getInstance().getCityListWithCurrent();
        boolean hasCities = cities != null && !cities.isEmpty();

        if (!hasCities) {
            // 启动创建城市页面
            startActivity(new Intent(this, LocationActivity.class));

            // 结束当前页面
            finish();
        } else {
            // 检测启动
            checkStartup();
        }
    }

    /**
     * 检测启动
     */
    private void checkStartup() {
        // 初始化页面
        initPages();

        // 检测权限
        if (!hasLocationPermissions()) {
            // Asks for the same four permissions that hasLocationPermissions checks. Locating then
            // starts from onRequestPermissionsResult, and only when both location permissions are
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    },
                    0x1110);
        } else {
            // 请求定位
            requestLocation();
        }
    }

    @Override
    protected void onResume() {
        // The alarm runs only between onResume and onPause, so the minute checks stop while the
        // screen is not in front.
        super.onResume();
        // 开启切换背景闹钟
        startBgAlarm();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭切换背景闹钟
        cancelBgAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除无效任务
        if (retryTask != null && pager != null) {
            // Removing the callback keeps a pending retry from calling requestLocation or
            // refreshForeground after destruction.
            pager.removeCallbacks(retryTask);
            retryTask = null;
        }
    }

    /**
     * Runs on the main thread because it touches fragments. The event carries no data, so every
     * delivery reloads both the city list and the weather pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStandardChanged(EmptyEvent event) {
        // 更改标准
        refreshWeather();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForegroundChanged(BooleanEvent event) {
        // 前景模式变更
        if (event.isEnabled()) {
            // Enabling foreground mode resets the location retries to 0 before refreshing.
            locationRetries = 0;
            refreshForeground();
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        // Only a change to connected schedules a refresh. The one-second delay is posted on the
        // pager, which is null if onCreate returned early.
        if (isConnected && pager != null) {
            // 1秒之后执行
            pager.postDelayed(new HomeRefreshRunnable(this), 1000L);
        }
    }

    /**
     * 刷新天气
     */
    final void refreshWeather() {
        // 检测生命周期
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The lifecycle guard is needed because posted runnables and EventBus events can arrive
        // late. The null checks cover the early exits in onCreate.
        if (cityPage != null) {
            cityPage.refreshCityList(null);
        }
        if (weatherPage != null) {
            weatherPage.reloadFragments();
        }
    }

    /**
     * 刷新到前景模式
     */
    final void refreshForeground() {
        // 检测生命周期
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Unlike refreshWeather, this updates only the weather page.
        if (weatherPage != null) {
            weatherPage.updateFirstCity();
        }
    }

    //------------------初始化相关函数-------------------
    /**
     * 初始化各个页面
     */
    private void initPages() {
        cityPage = new HomeLeftFragment();
        weatherPage = new HomeProFragment();

        // 设置初始化选中页面
        pager.setAdapter(new HomePagerAdapter(this, getSupportFragmentManager()));
        pager.setCurrentItem(1);

        cityPage.setCallback(new HomeCitySelectListener(this));

        // 事件监听
        pager.addOnPageChangeListener(new HomePageChangeListener(this));
    }

    /**
     * 切换城市管理页面
     *
     * @param cityName 打开选定的天气城市
     */
    public void showCityPage(String cityName) {
        // Stores the requested city name, then moves to page 0.
        pendingCity = cityName;
        pager.setCurrentItem(0);
    }

    /**
     * 更新城市日照时间
     *
     * @param weatherCity 城市信息
     * @param sunriseTime 日出时间
     * @param sunsetTime  日落时间
     * @param noonTime    正午时间
     * @param currentTime 当前时间，0 为系统时间
     */
    public void updateSunTimes(CityModel weatherCity, long sunriseTime, long sunsetTime, long noonTime, long currentTime) {
        weatherPage.updateSunTimes(weatherCity, noonTime, sunriseTime, sunsetTime, currentTime);
    }

    @Override
    public void onBackPressed() {
        // Back on the city list returns to the weather page instead of leaving.
        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(1);
        } else {
            // 计算点击时间
            long now = SystemClock.elapsedRealtime();
            // A second press within 1500 ms of the hint exits. Example: hint at 10000 ms and a
            // press at 11200 ms gives 1200, so the activity finishes; a press at 12000 ms gives
            // 2000 and shows the hint again. elapsedRealtime ignores wall-clock changes.
            if (now - lastBackPressTime > 1500) {
                // 提示退出
                lastBackPressTime = SystemClock.elapsedRealtime();
                ToastUtil.showToast(this, R.string.exit_app_hint_double_click);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 开启每分钟闹铃，以检测是否需要切换桌面背景
     */
    private void startBgAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, then every 60000 ms, and the alarm wakes the device. From API
        // 19 setRepeating is inexact, so delivery can drift. An exception is only printed, and no
        // alarm is set.
        try {
            // 开启闹钟，每分钟到时并唤醒手机
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    60000L,
                    createBgPendingIntent());
            Logger.debug("HomeProActivity", "开启切换背景闹钟");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭切换背景闹铃
     */
    private void cancelBgAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(createBgPendingIntent());
        Logger.debug("HomeProActivity", "关闭切换背景闹钟");
    }

    /**
     * @return 发往切换背景广播的PendingIntent
     */
    private PendingIntent createBgPendingIntent() {
        Intent intent = new Intent(this, ChangHomeBgReceiver.class);
        intent.setPackage(getPackageName());
        intent.setAction("com.alroza.weather.action_check_hour");
        // Component, package, action and request code 4097 are the same on every call. As a
        // result, cancelBgAlarm matches the alarm set in startBgAlarm, and a repeated setRepeating
        // replaces the alarm rather than adding one. Android 12+ requires FLAG_IMMUTABLE or
        // FLAG_MUTABLE.
        return PendingIntent.getBroadcast(this, 4097, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (cityPage != null) {
            // Results are forwarded to the city page, which is null if initPages never ran.
            cityPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (cityPage != null) {
            cityPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Sums only the two location results. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1,
        // so 0 means both were granted, while fine granted with coarse denied gives -1 and shows
        // the toast. Storage and phone-state results are ignored here.
        int result = 0;
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                result += grantResults[i];
            }
        }
        if (result == 0) {
            // 自动定位
            requestLocation();
        } else {
            ToastUtil.showToast(this, "定位失败，请授予应用定位权限");
        }
    }

    /**
     * 是否有位置权限
     *
     * @return true:权限开启
     */
    private boolean hasLocationPermissions() {
        // 检测权限
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                + ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                + ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                + ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sums four results, and any denial makes the sum negative, so the method is true only
        // when all four permissions are granted.
        return result == 0;
    }

    /**
     * 请求网络定位
     */
    private void requestLocation() {
        // The listener is handed this activity so the location result can come back to it.
        LocationHelper.getInstance().locate(new HomeLocationListener(this));
    }

    //------------------内部类-------------------
    class RefreshRunnable implements Runnable {
        /**
         * Base type of retryTask, so onDestroy can remove either runnable variant through the same
         * field.
         */
        @Override
        public void run() {
            refreshForeground();
        }
    }

    /**
     * A location retry: locates again.
     */
    class LocationRetryTask extends RefreshRunnable {
        /**
         * Locates again instead of refreshing, while still fitting the retryTask field.
         */
        @Override
        public void run() {
            requestLocation();
        }
    }
}
