/*
 * Activity base that rebuilds its toolbar whenever content is set. Each setContentView overload
 * calls initToolbar, which installs R.id.toolbar as the action bar with an up button, and choosing
 * the home item finishes the activity.
 */
package com.alroza.weather.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.weather.baseui.R;

public abstract class ToolbarSlidingPaneActivity extends SlidingPaneActivity {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 已集成Toolbar
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    private void initToolbar() {
        // The layout must contain R.id.toolbar and R.id.toolbar_title, otherwise the calls below
        // throw NullPointerException.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only toolbar_title shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 设置返回键可用

        titleView = (TextView) findViewById(R.id.toolbar_title);
        int resId = getTitleResId();
        // When getTitleResId returns 0, the title text is left as the layout set it.
        if (resId != 0) {
            titleView.setText(resId);
        }

    }

    public abstract int getTitleResId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setTitleText(String text) {
        // titleView stays null until a setContentView call has run, so earlier calls do nothing.
        if (titleView != null) {
            titleView.setText(text);
        }
    }



}
