/*
 * A settings-style row with a name label and a state label, where the state label can carry a
 * right-hand arrow. initViews inflates the row into this layout, then reads the XML attributes of
 * the CustomItemLayout1 styleable by raw index: 0 is the name, 1 the state, 2 whether to show the
 * arrow (default true). Setters change either label afterwards, and setEnabled swaps the label
 * colours to match the state.
 */
package com.alroza.weather.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.util.DensityUtil;

public class CustomItemLayout1 extends RelativeLayout {

    private TextView stateView;
    private TextView nameView;

    public CustomItemLayout1(Context context) {
        super(context);
        initViews(null);
    }

    public CustomItemLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public CustomItemLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }


    /**
     * The one-argument constructor passes null attrs here; the styled array is still obtained and
     * read, so both labels simply get its defaults.
     */
    public void initViews(AttributeSet attrs) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs,
                        R.styleable.CustomItemLayout1);
        // Inflating must come before findViewById, since both labels live in the layout inflated
        // into this view.
        View.inflate(getContext(), R.layout.custom_item_layout1, this);
        stateView = (TextView) findViewById(R.id.custom_item_state);
        nameView = (TextView) findViewById(R.id.custom_item_name);

        if (typedArray != null) {
            String name = typedArray.getString(0);
            nameView.setText(name);

            String state = typedArray.getString(1);
            setItemState(state);

            // Only a false value acts here; when true, setArrowVisible is not called and the state
            // label keeps whatever drawable the inflated layout gave it.
            boolean isShowArrow = typedArray.getBoolean(2, true);
            if (!isShowArrow) {
                setArrowVisible(false);
            }
            // Recycled arrays return to a shared pool, so this must come after the last read.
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

    /**
     * setCompoundDrawables draws at the drawable's current bounds, so the bounds are set to its
     * minimum size first; the arrow then sits 8dp to the right of the state text. Hiding also
     * clears that padding.
     */
    public void setArrowVisible(boolean isShowArrow) {
        if (isShowArrow) {
            Drawable arrowDrawable = getResources().getDrawable(R.mipmap.ic_main_jiantou2);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            stateView.setCompoundDrawables(null, null, arrowDrawable, null);
            stateView.setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 8));
        } else {
            stateView.setCompoundDrawables(null, null, null, null);
            stateView.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Enabled shows the name in color_ccc and the state in secondaryColor; disabled puts both
     * labels in secondaryColor.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            nameView.setTextColor(getResources().getColor(R.color.color_ccc));
            stateView.setTextColor(getResources().getColor(R.color.secondaryColor));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.secondaryColor));
            stateView.setTextColor(getResources().getColor(R.color.secondaryColor));
        }
    }
}
