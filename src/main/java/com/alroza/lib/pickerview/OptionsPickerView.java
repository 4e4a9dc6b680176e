package com.alroza.lib.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.lib.pickerview.lib.WheelView;
import com.alroza.lib.pickerview.listener.OnOptionsSelectListener;
import com.alroza.lib.pickerview.listener.OnPickerEventListener;

import java.util.List;

/**
 * A full-screen dialog: a dimmed background with a panel at the bottom holding a title row
 * (cancel, title, submit) and two wheels. The second wheel shows the list that belongs to the
 * item of the first, and is refilled each time the first one settles.
 */
public class OptionsPickerView extends Dialog implements View.OnClickListener, WheelView.OnItemSelectedListener {
    private final OptionsPickerBuilder builder;
    private final TextView cancelView;
    private final TextView submitView;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<List<String>> options2Items;
    /** Index of the first wheel whose list the second wheel shows, -1 for none. */
    private int linkedOption1 = -1;
    private OnPickerEventListener onPickerEventListener;

    OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, android.R.style.Theme_Translucent_NoTitleBar);
        this.builder = builder;
        Context context = builder.context;
        setCancelable(builder.cancelable);

        cancelView = createButton(context, builder.cancelText, builder.cancelColor);
        submitView = createButton(context, builder.submitText, builder.submitColor);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(builder.titleText);
        titleView.setTextColor(builder.titleColor);
        titleView.setTextSize(builder.titleSize);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setBackgroundColor(builder.titleBgColor);
        titleRow.addView(cancelView);
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        titleRow.addView(submitView);

        wheel1 = createWheel(context, builder);
        wheel2 = createWheel(context, builder);
        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setBackgroundColor(0xffffffff);
        wheelRow.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        wheelRow.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that taps on the panel do not reach the background.
        panel.setClickable(true);
        panel.addView(titleRow);
        panel.addView(wheelRow);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundColor);
        root.setOnClickListener(this);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView createButton(Context context, String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5F);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setOnClickListener(this);
        return view;
    }

    private WheelView createWheel(Context context, OptionsPickerBuilder builder) {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(builder.contentTextSize);
        wheel.setTextColorOut(builder.textColorOut);
        wheel.setTextColorCenter(builder.textColorCenter);
        wheel.setDividerColor(builder.dividerColor);
        wheel.setDividerType(builder.dividerType);
        wheel.setItemHeightScale(builder.itemHeight);
        wheel.setLineSpacing(builder.lineSpacing);
        wheel.setCyclic(builder.cyclic);
        wheel.setOnItemSelectedListener(this);
        return wheel;
    }

    /**
     * options2Items.get(i) is the list of the second wheel while the first wheel is on item i.
     */
    public void setPicker(List<String> options1Items, List<List<String>> options2Items) {
        this.options2Items = options2Items;
        wheel1.setItems(options1Items);
        linkedOption1 = -1;
        linkOptions();
    }

    /**
     * The listener is told each time a wheel settles; the submit goes to the builder's listener.
     */
    public void setOnOptionsSelectListener(OnPickerEventListener listener) {
        onPickerEventListener = listener;
    }

    private void linkOptions() {
        int option1 = wheel1.getCurrentItem();
        if (options2Items == null || option1 == linkedOption1) {
            return;
        }
        // With linkage on, the second wheel keeps its index where the new list is long enough.
        int option2 = builder.linkage2 ? Math.min(wheel2.getCurrentItem(), options2Items.get(option1).size() - 1) : 0;
        linkedOption1 = option1;
        wheel2.setItems(options2Items.get(option1));
        wheel2.setCurrentItem(option2);
    }

    @Override
    public void onItemSelected(int index) {
        linkOptions();
        if (onPickerEventListener != null) {
            onPickerEventListener.onEvent(new int[]{wheel1.getCurrentItem(), wheel2.getCurrentItem(), 0});
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitView) {
            // The first wheel may not have settled yet; the second must show its list.
            linkOptions();
            if (builder.optionsSelectListener != null) {
                builder.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), 0, v);
            }
        } else if (v != cancelView && !builder.cancelOutside) {
            // a tap on the dimmed background
            return;
        }
        dismiss();
    }

    public static class OptionsPickerBuilder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String titleText = "";
        private int titleColor = 0xff000000;
        private int titleSize = 18;
        private int titleBgColor = 0xfff5f5f5;
        private String cancelText = "取消";
        private int cancelColor = 0xff057dff;
        private String submitText = "确定";
        private int submitColor = 0xff057dff;
        private int textColorOut = 0xffa8a8a8;
        private int textColorCenter = 0xff2a2a2a;
        private int contentTextSize = 18;
        private int dividerColor = 0xffd5d5d5;
        private WheelView.DividerType dividerType = WheelView.DividerType.FILL;
        private float lineSpacing;
        private float itemHeight = 1.6F;
        private boolean cyclic;
        private boolean linkage2;
        private boolean cancelable = true;
        private boolean cancelOutside = true;
        private int backgroundColor = 0x66000000;

        public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public OptionsPickerBuilder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public OptionsPickerBuilder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        /** Title text size in sp. */
        public OptionsPickerBuilder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public OptionsPickerBuilder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public OptionsPickerBuilder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public OptionsPickerBuilder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public OptionsPickerBuilder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public OptionsPickerBuilder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        /** Colour of the items off the centre. */
        public OptionsPickerBuilder setTextColorOut(int color) {
            textColorOut = color;
            return this;
        }

        /** Colour of the centre item. */
        public OptionsPickerBuilder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** Colour of all wheel text, centre and off the centre; the later call wins. */
        public OptionsPickerBuilder setContentColor(int color) {
            textColorOut = color;
            textColorCenter = color;
            return this;
        }

        /** Wheel text size in sp. */
        public OptionsPickerBuilder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public OptionsPickerBuilder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public OptionsPickerBuilder setDividerType(WheelView.DividerType type) {
            dividerType = type;
            return this;
        }

        /** Extra space per item in dp. */
        public OptionsPickerBuilder setLineSpacing(float spacing) {
            lineSpacing = spacing;
            return this;
        }

        /** Item height as a multiple of the wheel text size. */
        public OptionsPickerBuilder setItemHeight(float scale) {
            itemHeight = scale;
            return this;
        }

        public OptionsPickerBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /**
         * One flag per wheel: true keeps the wheel's index when its list is refilled because the
         * wheel before it moved (as far as the new list allows), false goes back to the first
         * item. Only the second wheel is ever refilled, so only its flag is kept.
         */
        public OptionsPickerBuilder setLinkage(boolean linkage1, boolean linkage2, boolean linkage3) {
            this.linkage2 = linkage2;
            return this;
        }

        /** Whether the back key closes the picker. */
        public OptionsPickerBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a tap on the dimmed background closes the picker. */
        public OptionsPickerBuilder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /** Colour of the dimmed background around the panel. */
        public OptionsPickerBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Brings the item height to at least the text size, so items do not overlap. */
        public OptionsPickerBuilder applyConfig() {
            if (itemHeight < 1F) {
                itemHeight = 1F;
            }
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
