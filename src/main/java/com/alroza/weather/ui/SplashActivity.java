package com.alroza.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.alroza.weather.R;
import com.alroza.weather.base.BaseActivity;
import com.alroza.weather.helper.PreferenceStore;

/**
 * Splash screen with two paths: when the protocol flag reads true it posts SplashProtocolTask after
 * 500 ms; otherwise it opens the home screen after 1200 ms.
 */
public class SplashActivity extends BaseActivity {

    private SplashJumpTask jumpTask;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the window is
        // fullscreen before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (shouldShowProtocol()) {
            handler.postDelayed(new SplashProtocolTask(this), 500);
        } else {
            jumpTask = new SplashJumpTask();
            handler.postDelayed(jumpTask, 1200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending jump or protocol dialog keeps either from running after this
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    final void startHome() {
        Intent intent = new Intent(this, HomeProActivity.class);
        // CLEAR_TOP removes any activities above an existing HomeProActivity in the task, and
        // finish() keeps Back from returning here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    final void showProtocolDialog() {
        ProtocolDialog dialog = new ProtocolDialog(this);
        dialog.setListener(new SplashProtocolListener(this));
        dialog.show();
    }

    /**
     * Reads true when "show_protocol1" was never stored, so a fresh install takes the 500 ms init
     * path.
     */
    private boolean shouldShowProtocol() {
        return PreferenceStore.getInstance().getBoolean("show_protocol1", true);
    }

    class SplashJumpTask implements Runnable {
        @Override
        public void run() {
            startHome();
        }
    }
}
