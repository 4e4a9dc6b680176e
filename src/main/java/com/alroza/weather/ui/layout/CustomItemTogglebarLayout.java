/*
 * A settings row with a name label, a state label and a SwitchView. It reads the same
 * CustomItemLayout1 styleable as the arrow row, using index 0 for the name and 1 for the state.
 * The switch starts disabled, and the remaining methods pass text, enabled state and on/off state
 * straight through to the child views.
 */
package com.alroza.weather.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.widgets.SwitchView;

public class CustomItemTogglebarLayout extends RelativeLayout {

    private TextView stateView;
    private TextView nameView;
    private SwitchView switchView;

    public CustomItemTogglebarLayout(Context context) {
        super(context);
        initViews(null);
    }

    public CustomItemTogglebarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public CustomItemTogglebarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }


    public void initViews(AttributeSet attrs) {
        // The CustomItemLayout1 styleable is reused, so both rows share the same XML attribute
        // names and indices.
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs,
                        R.styleable.CustomItemLayout1);
        View.inflate(getContext(), R.layout.custom_item_togglebar_layout, this);
        stateView = (TextView) findViewById(R.id.custom_item_state);
        nameView = (TextView) findViewById(R.id.custom_item_name);
        switchView = (SwitchView) findViewById(R.id.custom_item_switch);
        // The switch cannot be operated until setSwitchEnabled(true) is called.
        switchView.setEnabled(false);

        if (typedArray != null) {
            String name = typedArray.getString(0);
            nameView.setText(name);

            String state = typedArray.getString(1);
            stateView.setText(state);

            typedArray.recycle(); // 不要忘记
        }
    }

    public void setItemName(@StringRes int id) {
        nameView.setText(id);
    }

    public void setItemName(CharSequence name) {
        nameView.setText(name);
    }

    public void setItemState(@StringRes int id) {
        stateView.setText(id);
    }

    public void setItemState(CharSequence state) {
        stateView.setText(state);
    }

    public void setSwitchEnabled(boolean enabled) {
        switchView.setEnabled(enabled);
    }

    /**
     * Returns SwitchView's own int state, while setSwitchState takes a boolean.
     */
    public int getSwitchState() {
        return switchView.getState();
    }

    public void setSwitchState(boolean isSetToOpen) {
        switchView.setState(isSetToOpen);
    }

}
