/*
 * Shows a fixed version label and opens the user protocol screen when its entry is tapped, inside
 * the shared toolbar sliding-pane base.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.base.ToolbarSlidingPaneActivity;

public class AbortActivity extends ToolbarSlidingPaneActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abort);
        findViewById(R.id.abort_user_protocol).setOnClickListener(this);
        TextView versionView = (TextView) findViewById(R.id.abort_version);
        // The version text is a literal string set here, not read from the installed package.
        versionView.setText("1.3.2");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.abort_user_protocol) {
            startActivity(new Intent(this, UserProtocolActivity.class));
        }
    }

    @Override
    public int getTitleResId() {
        // The title comes from a string resource returned through this base-class hook.
        return R.string.title_activity_abort;
    }
}
