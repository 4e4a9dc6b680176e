/*
 * Robolectric tests of the push broadcast receiver. Each broadcast is sent to the application and
 * then handled by idling the main looper. The tests check the receiver's effects: cleared
 * notifications and toasts, log lines under its tag, and how the home screen handles a launch
 * carrying the push extras. Singletons are reset before each test, so city and server state do not
 * leak between tests.
 */
package com.alroza.weather;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alroza.weather.mode.CityModel;
import com.alroza.weather.ui.HomeProActivity;
import com.alroza.weather.util.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push receiver and the launch from a notification click. */
@RunWith(RobolectricTestRunner.class)
public class AirXGReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears shared singletons that an earlier test may have filled.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every push carries the same title and content, which the toast and log checks below look
     * for.
     */
    private static Intent push(String action, int type) {
        return new Intent(action).putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "空气预警")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "明天有雾霾");
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationClickClearsNotificationsAndOpensHome() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two pending notifications, so the check below shows that all of them are cleared, not
        // just one.
        notifications.notify(1, new Notification());
        notifications.notify(2, new Notification());

        Intent click = push(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED);
        send(click);
        assertEquals(0, shadowOf(notifications).size());
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast text is passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(toast, toast.startsWith("广播接收到通知被点击:") && toast.contains("空气预警"));

        // The click opens the app: as the task's root the home screen shows its content.
        TestSupport.startServer();
        // Gives the home screen a current city before it is built.
        CityModel city = new CityModel();
        city.setCity("北京市");
        city.setAdCode("110105");
        CityManager.getInstance().setCurrentCity(city);
        // Copies the push extras into the launch intent.
        Intent open = new Intent(app, HomeProActivity.class).putExtras(click);
        HomeProActivity home = Robolectric.buildActivity(HomeProActivity.class, open).setup().get();
        assertFalse(home.isFinishing());
        assertNotNull(home.findViewById(R.id.home_pro_view_pager));

        // Above a running task it just closes.
        ActivityController<HomeProActivity> above = Robolectric.buildActivity(HomeProActivity.class, open);
        // Set before setup, so the activity sees that it is not the task root while it is created.
        shadowOf(above.get()).setIsTaskRoot(false);
        assertTrue(above.setup().get().isFinishing());
    }

    @Test
    public void clearingANotificationToastsTooAndOtherBroadcastsOnlyLog() {
        // A click broadcast whose action type marks a deleted notification.
        send(push(XGPushBaseReceiver.ACTION_FEEDBACK, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_DELETED_TYPE));
        assertEquals(1, ShadowToast.shownToastCount());
        // The toast text includes the action type as a number.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("actionType=1"));

        // Changes the logger level only for the broadcasts below; the finally block sets it to 2
        // again even if a send throws.
        Logger.level = 4;
        try {
            send(push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, XGPushBaseReceiver.TYPE_TEXT_MESSAGE)
                    .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"aqi\"}"));
            send(push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, XGPushBaseReceiver.TYPE_TEXT_MESSAGE)
                    .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "not json"));
            send(push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED));
            send(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                    .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
                    .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, "tok"));
            send(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                    .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_UNREGISTER)
                    .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 2));
            send(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                    .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SET_TAG)
                    .putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, "pollution_110105"));
            send(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                    .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_DELETE_TAG)
                    .putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, "night_110105")
                    .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 3));
        } finally {
            Logger.level = 2;
        }
        List<String> logged = new ArrayList<>();
        // Collects only messages under the receiver's log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AirXGReceiver")) {
            logged.add(item.msg);
        }
        // Both text messages, with valid and with unparsable custom content, are logged with the
        // same prefix.
        assertEquals(2, count(logged, "收到消息:XGPushTextMessage [title=空气预警"));
        // Only the JSON payload yields a custom value line.
        assertTrue(logged.contains("get custom value:aqi"));
        assertTrue(logged.contains("信鸽展示通知 XGPushShowedResult [title=空气预警, content=明天有雾霾, customContent=null]"));
        assertTrue(logged.contains("XGPushRegisterResult [token=tok]注册成功"));
        assertTrue(logged.contains("反注册失败2"));
        assertTrue(logged.contains("\"pollution_110105\"设置成功"));
        assertTrue(logged.contains("\"night_110105\"删除失败,错误码：3"));
        // Still one toast: none of the later broadcasts shows a toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Counts lines that start with the prefix, so one line that contains it twice still counts
     * once.
     */
    private static int count(List<String> lines, String prefix) {
        int n = 0;
        for (String line : lines) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
