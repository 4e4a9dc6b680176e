/*
 * Base activity that pushes itself onto ActivityStack, attaches an optional presenter, subscribes
 * to EventBus, tracks connectivity and shows a loading dialog. onCreate sets these up and
 * onDestroy undoes them, while the network receiver is added on the first onResume. Loading
 * dialogs go through ActivityHandler so that a delayed show can be cancelled before it appears,
 * and one dialog instance is reused across shows.
 */
package com.alroza.weather.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.alroza.weather.ActivityStack;
import com.alroza.weather.baseui.R;
import com.alroza.weather.widgets.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity<V, P extends BasePresenter<V>> extends AppCompatActivity {

    private P presenter;

    //加载dialog
    private LoadingDialog loadingDialog;
    /**
     * Created with the activity on the main thread, so its messages, and the dialog calls they
     * make, run there.
     */
    private Handler handler = new ActivityHandler(this);
    /**
     * Registered on the first onResume and unregistered only in onDestroy, so connectivity is
     * still tracked while the activity is paused.
     */
    private BaseActivity<V, P>.NetworkReceiver receiver;

    /**
     * 当网络改变时该值会被通知
     */
    private Boolean networkConnected = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked cast assumes the subclass implements V.
            presenter.attach((V) this);
        }
        // 注册eventBus

        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 监听网络状态变化
        if (receiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkReceiver();
            registerReceiver(receiver, filter);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        ActivityStack.getInstance().removeActivity(this);

        if (presenter != null) {
            presenter.detach();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zhanwei(Thread e) {
    }

    /**
     * 添加延迟加载Dialog功能 * @param msg * @param isImmediately 是否立即加载dialog
     */
    public void showLoadingDialog(String msg, boolean isImmediately) {
        if (isImmediately) {
            showDialogImmediately(msg);
        } else {
            Message message = handler.obtainMessage();
            message.what = ActivityHandler.SHOW_LOADING_DIALOG;
            message.obj = msg;
            // The 800 ms delay lets quick work call cancelLoading, which removes this message
            // before any dialog shows.
            handler.sendMessageDelayed(message, 800);
        }
    }

    /**
     * 默认加载框
     */
    public void showDefaultLoading() {
        showLoading(getString(R.string.loading));
    }

    public void showLoading(String msg) {
        showLoadingDialog(msg, true);
    }

    /**
     * 只要在子类中调用cancelLoading，loading框立即取消
     */
    public void cancelLoading() {
        // Removing the pending show first means a delayed dialog that has not appeared never
        // appears. The dismiss is then posted so it runs on the handler's thread.
        handler.removeMessages(ActivityHandler.SHOW_LOADING_DIALOG);
        handler.sendEmptyMessage(ActivityHandler.DISMISS_LOADING_DIALOG);
    }

    protected void dismissDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示加载框
    public void showDialogImmediately(String msg) {
        try {
            if (loadingDialog != null) {
                // An existing dialog is dismissed and shown again with the new text rather than
                // creating another instance.
                loadingDialog.dismiss();
            } else {
                loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
            }
            loadingDialog.show(msg, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected P createPresenter() {
        // The default null skips both attach and detach.
        return null;
    }


    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean connected = activeNetInfo != null && activeNetInfo.isAvailable();
            // The first broadcast only records a baseline. After that, onNetworkChanged fires only
            // on a real change: true then false calls it with false, while true then true is
            // ignored.
            if (networkConnected != null) {
                if (connected != networkConnected) {
                    networkConnected = connected;
                    onNetworkChanged(connected);
                }
            } else {
                networkConnected = connected;
            }
        }
    }

    /**
     * Subclass hook run on the main thread when connectivity flips after the first recorded state.
     */
    public void onNetworkChanged(boolean connected) {
    }

}
