/*
 * Lets the user toggle three push topics, stored as booleans in PreferenceStore, and keeps the
 * push service's account subscriptions for the current city in step with them. Each click flips
 * the stored value, updates the switch and saves it. It then adds or removes an account named from
 * the topic prefix and the city's ad code.
 */
package com.alroza.weather.ui;

import android.os.Bundle;
import android.view.View;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;
import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.ui.layout.CustomItemTogglebarLayout;
import com.tencent.android.tpush.XGPushManager;

public class SettingPushActivity extends ToolbarSlidingPaneActivity implements View.OnClickListener {

    private CustomItemTogglebarLayout airSwitch, morningSwitch, nightSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_push);

        airSwitch = (CustomItemTogglebarLayout) findViewById(R.id.push_item_air);
        morningSwitch = (CustomItemTogglebarLayout) findViewById(R.id.push_item_morning);
        nightSwitch = (CustomItemTogglebarLayout) findViewById(R.id.push_item_night);

        airSwitch.setOnClickListener(this);
        morningSwitch.setOnClickListener(this);
        nightSwitch.setOnClickListener(this);

        // Initial switch states come from the store and default to true when unset.
        showSwitchStates();
    }

    @Override
    public int getTitleResId() {
        return R.string.title_activity_setting_push;
    }

    private void showSwitchStates() {
        airSwitch.setSwitchState(PreferenceStore.getInstance().getBoolean("push_air", true));
        morningSwitch.setSwitchState(PreferenceStore.getInstance().getBoolean("push_morning", true));
        nightSwitch.setSwitchState(PreferenceStore.getInstance().getBoolean("push_night", true));
    }

    @Override
    public void onClick(View v) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // Read on every click; with no current city the preference still changes, but no account
        // is added or removed.
        CityModel currentCity = CityManager.getInstance().getCurrentCity();
        if (v.equals(airSwitch)) {
            // The new state is derived from the stored value, not from the switch, so the store
            // decides what the toggle flips to.
            boolean newState = !preferenceStore.getBoolean("push_air", true);
            airSwitch.setSwitchState(newState);
            preferenceStore.setBoolean("push_air", newState);
            if (currentCity != null) {
                // For ad code X the account is pollution_X; String.format turns a null ad code
                // into the text "null".
                String account = String.format("pollution_%s", currentCity.getAdCode());
                if (newState) {
                    // Turning a topic on adds this account alongside any existing ones; turning it
                    // off deletes only this one.
                    XGPushManager.appendAccount(this, account);
                } else {
                    XGPushManager.delAccount(this, account);
                }
            }
        } else if (v.equals(morningSwitch)) {
            boolean newState = !preferenceStore.getBoolean("push_morning", true);
            morningSwitch.setSwitchState(newState);
            preferenceStore.setBoolean("push_morning", newState);
            if (currentCity != null) {
                String account = String.format("morning_%s", currentCity.getAdCode());
                if (newState) {
                    XGPushManager.appendAccount(this, account);
                } else {
                    XGPushManager.delAccount(this, account);
                }
            }
        } else if (v.equals(nightSwitch)) {
            boolean newState = !preferenceStore.getBoolean("push_night", true);
            nightSwitch.setSwitchState(newState);
            preferenceStore.setBoolean("push_night", newState);
            if (currentCity != null) {
                String account = String.format("night_%s", currentCity.getAdCode());
                if (newState) {
                    XGPushManager.appendAccount(this, account);
                } else {
                    XGPushManager.delAccount(this, account);
                }
            }
        }
    }

}
