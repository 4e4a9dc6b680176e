/*
 * Sliding-pane screen that only inflates activity_standard_detail. Its title resource id is 0,
 * which names no resource.
 */
package com.alroza.weather.ui;

import android.os.Bundle;

import com.alroza.weather.R;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;

public class StandardDetailActivity extends ToolbarSlidingPaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_detail);
    }

    @Override
    public int getTitleResId() {
        return 0;
    }
}
