/*
 * Lets the user pick the Chinese or US air-quality standard, saving the choice through
 * WeatherUtils at once on each tap and mirroring it in two selection icons and highlighted rows.
 * The standard in force on entry is kept so that, when the screen is destroyed, an EmptyEvent goes
 * out on the default EventBus only if the choice changed. A third row opens the standard detail
 * screen.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.event.EmptyEvent;

import org.greenrobot.eventbus.EventBus;

public class AirStandardSettingActivity extends ToolbarSlidingPaneActivity {

    private View cnSelectedIcon;
    private View usaSelectedIcon;
    private View cnContainer;
    private View usaContainer;
    private View detailContainer;
    // 进入页面时的标准，用于退出时判断是否有变化
    private boolean usaStandard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_standard_setting);
        usaStandard = WeatherUtils.isUsAirStandard();
        cnSelectedIcon = findViewById(R.id.standard_setting_cn_selected);
        usaSelectedIcon = findViewById(R.id.standard_setting_usa_selected);
        usaContainer = findViewById(R.id.standard_setting_usa_container);
        cnContainer = findViewById(R.id.standard_setting_cn_container);
        detailContainer = findViewById(R.id.standard_setting_open_standard_detail);
        updateSelection(usaStandard);
        cnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the stored standard is US, so tapping the row already selected
                // writes nothing; 1 is the value passed for the Chinese standard and 2 for the US
                // one.
                if (WeatherUtils.isUsAirStandard()) {
                    WeatherUtils.setAirStandard(1);
                    updateSelection(false);
                }
            }
        });
        usaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WeatherUtils.isUsAirStandard()) {
                    WeatherUtils.setAirStandard(2);
                    updateSelection(true);
                }
            }
        });
        detailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AirStandardSettingActivity.this, StandardDetailActivity.class));
            }
        });
    }

    /**
     * Shows the tick on the chosen row and hides the other, gives the chosen row the fixed
     * highlight color and clears the other's background.
     */
    void updateSelection(boolean isUsaStandard) {
        if (isUsaStandard) {
            cnSelectedIcon.setVisibility(View.GONE);
            usaSelectedIcon.setVisibility(View.VISIBLE);
            cnContainer.setBackground(null);
            usaContainer.setBackgroundColor(Color.parseColor("#FF3B3D4A"));
        } else {
            usaSelectedIcon.setVisibility(View.GONE);
            cnSelectedIcon.setVisibility(View.VISIBLE);
            usaContainer.setBackground(null);
            cnContainer.setBackgroundColor(Color.parseColor("#FF3B3D4A"));
        }
    }

    @Override
    protected void onDestroy() {
        // Switching to US and back to CN before leaving makes the stored standard equal the entry
        // value again, so no event is posted.
        if (usaStandard != WeatherUtils.isUsAirStandard()) {
            EventBus.getDefault().post(new EmptyEvent());
        }
        super.onDestroy();
    }

    @Override
    public int getTitleResId() {
        return R.string.title_activity_air_star_setting;
    }
}
