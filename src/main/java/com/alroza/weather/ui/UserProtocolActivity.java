/*
 * Sliding-pane screen that inflates activity_user_protocol and supplies its title string. It is
 * declared a click listener, but onClick has an empty body, so clicks routed to it have no effect.
 */
package com.alroza.weather.ui;

import android.os.Bundle;
import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;

public class UserProtocolActivity extends ToolbarSlidingPaneActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_activity_user_protocol;
    }

    @Override
    public void onClick(View v) {
    }
}
