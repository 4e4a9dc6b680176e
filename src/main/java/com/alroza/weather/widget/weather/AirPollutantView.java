/*
 * Draws a horizontally scrolling bar chart of air pollution readings, one bar per item, showing
 * either daily averages or hourly values of a chosen pollutant. setData stores the items,
 * pollutant and mode, recomputes the vertical scale, requests layout and posts a
 * ScrollToEndRunnable, then may animate the bars growing. onMeasure sizes the scrollable content
 * from the item count. onDraw paints only the on-screen bars, plus a marker whose label shows the
 * item under it. scale, contentWidth, chartTop and animatorProgress are shared state that
 * onMeasure, computeScale and the animator update before onDraw reads them.
 */
package com.alroza.weather.widget.weather;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alroza.weather.R;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.Pollutant;
import com.alroza.weather.util.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AirPollutantView extends WeatherHorizontalScrollView {

    private Paint barPaint;
    private Paint textPaint;

    private int height;
    /**
     * Full scrollable width in pixels: the screen width or the width of all items plus padding,
     * whichever is larger.
     */
    private int contentWidth;
    private int screenWidth;
    private int screenHeight;
    private int barWidth;
    private int itemWidth;
    private int chartHeight;
    private int labelGap;
    private float labelTextSize;
    private int textColor;
    private int topPadding;
    /**
     * Y of the marker row below the chart, set in onMeasure; onDraw draws the marker triangle and
     * its label from here.
     */
    private int chartTop;
    /**
     * Label font line height, bottom minus top rounded up; example: top -9.3 and bottom 2.4 give
     * ceil(11.7) = 12.
     */
    private float textHeight;


    /**
     * Pixels per unit of value: chartHeight divided by the spread between the largest and smallest
     * value.
     */
    private float scale;
    private float maxValue;
    private float minValue;

    private List<AirModel> items;

    // 1: daily values ("yyyy-MM-dd"), 2: hourly values ("yyyy-MM-dd HH:mm")
    private int timeMode = 1;

    /**
     * Selects which reading getValue returns; AQI until setData sets another.
     */
    private Pollutant pollutantType = Pollutant.AQI;

    // Whether the next setData grows the bars in.
    private boolean shouldAnimator = true;
    // Fraction of each bar's height drawn, 0..1; the animators move it from 0 to 1.
    private float animatorProgress = 1f;
    /**
     * Kept so that a new start can cancel the previous run and two listeners never write
     * animatorProgress at once.
     */
    private ValueAnimator animator;

    /**
     * Read by the scroll base class; it stays 0 until the first measure that has items.
     */
    @Override
    protected int getContentWidth() {
        return contentWidth;
    }

    public AirPollutantView(Context context) {
        this(context, null);
    }

    public AirPollutantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPaints must run before initMetrics, because initMetrics reads the text paint's font
     * metrics.
     */
    public AirPollutantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidth = dpToPx(context, 4);
        itemWidth = dpToPx(context, 10);
        chartHeight = dpToPx(context, 64);
        labelGap = dpToPx(context, 11.2f);
        labelTextSize = spToPx(context, 10f);
        textColor = getResources().getColor(R.color.color_354168);
        topPadding = dpToPx(context, 6.4f);
        initPaints(context);
        initMetrics(context);
    }

    private void initMetrics(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Example: values from 20 to 180 with a 192px chart give a range of 160 and a scale of 1.2px
     * per unit; when all values are equal the range is 0 and is replaced by 1 to avoid dividing by
     * zero.
     */
    private void computeScale() {
        if (items == null) return;

        float max = Integer.MIN_VALUE;
        float min = Integer.MAX_VALUE;
        for (AirModel model : items) {
            float value = getValue(model);
            if (value > max) {
                max = value;
                maxValue = value;
            }
            if (value < min) {
                min = value;
                minValue = value;
            }
        }
        float range = (max - min) * 1f;
        range = range == 0 ? 1f : range;
        scale = chartHeight / range;
    }

    private void initPaints(Context context) {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(1f);
        barPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Daily mode reads the average of each pollutant's range object and hourly mode reads the
     * single value; any timeMode other than 1 is treated as hourly.
     */
    public float getValue(AirModel model) {
        switch (pollutantType) {
            case AQI:
                return timeMode == 1 ? model.getRangeAqi().getAvg() : model.getAqi();
            case PM25:
                return timeMode == 1 ? model.getRangePm25().getAvg() : model.getPm25();
            case PM10:
                return timeMode == 1 ? model.getRangePm10().getAvg() : model.getPm10();
            case NO2:
                return timeMode == 1 ? model.getRangeNo2().getAvg() : model.getNo2();
            case SO2:
                return timeMode == 1 ? model.getRangeSo2().getAvg() : model.getSo2();
            case O3:
                return timeMode == 1 ? model.getRangeO3().getAvg() : model.getO3();
            case CO:
                return timeMode == 1 ? model.getRangeCo().getAvg() : model.getCo();
            default:
                return timeMode == 1 ? model.getRangeAqi().getAvg() : model.getAqi();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rereads the screen size and font metrics and rescales, so that the visible-range
        // arithmetic in onDraw uses the current display size.
        super.onSizeChanged(w, h, oldw, oldh);
        initMetrics(getContext());
        computeScale();
    }

    /**
     * refresh computes the scale with the new items and mode before any animation frame draws;
     * null items leave the chart blank, because onMeasure and onDraw return early.
     */
    public void setData(List<AirModel> items, Pollutant pollutantType, int timeMode) {
        this.items = items;
        this.pollutantType = pollutantType;
        this.timeMode = timeMode;

        refresh();
        if (shouldAnimator) {
            startAnimator();
        }
    }

    /**
     * Takes effect only on the next setData; an animation already running is not stopped.
     */
    public void setShouldAnimator(boolean shouldAnimator) {
        this.shouldAnimator = shouldAnimator;
    }

    /**
     * Switches between daily (1) and hourly (2) values. The items held are of the other mode and
     * cannot be read in this one, so the chart stays empty, with the bars at zero, until setData
     * brings new items.
     */
    public void switchDataType(int timeMode) {
        this.timeMode = timeMode;
        items = Collections.emptyList();
        animatorProgress = 0f;
        requestLayout();
        invalidate();
    }

    /**
     * Both public starters run the same animation on the current data and leave timeMode
     * unchanged.
     */
    public void startHourlyAnimator() {
        startAnimator();
    }

    public void startRangeAnimator() {
        startAnimator();
    }

    /**
     * Grows the bars from zero to full height, restarting if already running.
     */
    private void startAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        // Each update stores the fraction in animatorProgress and invalidates, and onDraw
        // multiplies every bar height by it, over 600 ms.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatorProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Rescales at once and requests layout so that onMeasure recomputes contentWidth; the scroll
     * to the end is posted with a 10 ms delay rather than run immediately.
     */
    public void refresh() {
        computeScale();
        requestLayout();
        postDelayed(new ScrollToEndRunnable(this), 10L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Without an exact height, stacks padding, label row, gap, chart, top padding and the
        // marker label row. chartTop is the same in both cases.
        chartTop = (int) (getPaddingTop() + textHeight + labelGap + chartHeight + topPadding);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) (chartTop + textHeight + getPaddingBottom());
        }

        // Returns before the content width is computed when no data has been set.
        if (items == null) return;

        int itemsWidth = 0;

        // A single item or none leaves itemsWidth at 0, so the content is one screen wide. 48 items at 10dp
        // need 480dp plus padding.
        if (items.size() > 1) {
            itemsWidth = getPaddingLeft() + getPaddingRight() + itemWidth * items.size();
        }

        // The content is never narrower than the screen, so a short list still spans one screen
        // width.
        contentWidth = Math.max(screenWidth, itemsWidth);
        setMeasuredDimension(widthSize, height);
        computeScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null || items.isEmpty()) return;

        int scrollX = getScrollX();
        // Example: with 30px items scrolled to 95px, drawing starts at item 3 (95 / 30) and, on a
        // 1080px screen, stops before item 40 ((95 + 1080) / 30 + 1).
        int position = scrollX / itemWidth;

        // only the items visible on screen are drawn
        int right = (scrollX + screenWidth) / itemWidth + 1;

        canvas.save();

        for (int i = position; i < items.size() && i < right; i++) {
            AirModel model = items.get(i);

            // x is the item's left edge in content coordinates; the canvas handed to onDraw is
            // already offset by the view's scroll, so scrollX is not subtracted.
            float x = getPaddingLeft() + (itemWidth * i);
            float y = getPaddingTop();

            // itemWidth / 2 is integer division, so with an odd itemWidth the center is rounded
            // down.
            float centerX = x + itemWidth / 2;

            // cut marks the first day of a month in daily mode, or hour 0 of a day in hourly mode;
            // only those items get a date label above their bar, and a date that fails to parse
            // leaves cut false and is only logged.
            boolean cut = false;
            if (timeMode == 1) {
                try {
                    Date date = DateUtils.parseDate(model.getDate(), "yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date.getTime());

                    cut = calendar.get(Calendar.DATE) == 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Date date = DateUtils.parseDate(model.getDate(), "yyyy-MM-dd HH:mm");
                    cut = date.getHours() == 0;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            drawGridLine(canvas, y);

            /** 绘制文字 **/
            float labelY = y + textHeight;

            // 跨天显示
            if (cut) {
                try {
                    // Hourly labels show month and day of the new day, while daily labels show the
                    // two-digit month with a suffix; for indexes from 5 to size minus 5 the
                    // alignment is not set here and keeps the last value set on textPaint.
                    if (timeMode == 2) {
                        String dateString = DateUtils.formatDate(DateUtils.parseDate
                                (model.getDate(), "yyyy-MM-dd HH:mm").getTime(), "MM/dd");
                        if (i < 5) { // 靠左展示，避免左侧显示不全
                            textPaint.setTextAlign(Paint.Align.LEFT);
                        } else if (i > items.size() - 5) { // 靠右展示，避免右侧显示不全
                            textPaint.setTextAlign(Paint.Align.RIGHT);
                        }
                        drawLabel(canvas, centerX, labelY, dateString, textPaint);
                    } else {
                        String dateString = DateUtils.formatDate(DateUtils.parseDate
                                (model.getDate(), "yyyy-MM-dd").getTime(), "MM") + "月";
                        if (i < 5) { // 靠左展示，避免左侧显示不全
                            textPaint.setTextAlign(Paint.Align.LEFT);
                        } else if (i > items.size() - 5) { // 靠右展示，避免右侧显示不全
                            textPaint.setTextAlign(Paint.Align.RIGHT);
                        }
                        drawLabel(canvas, centerX, labelY, dateString, textPaint);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            /** 绘制Bar **/
            float baseLine = labelY + (labelGap + chartHeight);
            float value = getValue(model);
            // Example: scale 1.2, value 100 and progress 0.5 give 60px; heights of zero or less
            // are drawn as 1px, so every item shows a sliver.
            int barHeight = (int) (scale * value * animatorProgress);
            barHeight = barHeight <= 0 ? 1 : barHeight;
            RectF bar = new RectF(centerX - barWidth / 2,
                    baseLine - barHeight, centerX + barWidth / 2, baseLine);
            barPaint.setColor(getResources().getColor(WeatherUtils.getAqiLevel(value)[1]));
            canvas.drawRoundRect(bar, dpToPx(getContext(), 2), dpToPx(getContext(), 2), barPaint);
        }

        // scrollFraction is the scroll position as a fraction of getScrollRange, and left moves
        // the marker by that fraction across the content less one item and the padding, so with
        // item-based content it travels from the first item's center to the last; example: content
        // 1500px, 30px items, no padding, half scrolled gives left 735 and indicatorX 750.
        float scrollFraction = (scrollX * 1f / getScrollRange());
        int left = (int) ((contentWidth - itemWidth - getPaddingLeft() - getPaddingRight())
                * scrollFraction);

        int indicatorX = getPaddingLeft() + itemWidth / 2 + left;
        // The marker is an upward triangle one item wide, with its apex at chartTop and its base
        // one label text size lower.
        Path indicatorPath = new Path();
        indicatorPath.moveTo(indicatorX, chartTop);
        indicatorPath.lineTo(indicatorX + itemWidth / 2, chartTop + labelTextSize);
        indicatorPath.lineTo(indicatorX - itemWidth / 2, chartTop + labelTextSize);
        indicatorPath.close();
        barPaint.setColor(Color.parseColor("#3b74ff"));
        canvas.drawPath(indicatorPath, barPaint);
        try {
            // Item under the marker in content coordinates less the left padding (750 / 30 = 25).
            // An index out of range is caught below and skips the label.
            int index = (indicatorX - getPaddingLeft()) / itemWidth;
            AirModel model = items.get(index);
            float value = getValue(model);
            String valueString = null;
            // Hourly labels show the hour, with hour 0 shown as 24, and daily labels show the day
            // of month; CO and O3 under the US standard keep the decimal value, and every other
            // case is rounded.
            if (timeMode == 2) {
                Date date = DateUtils.parseDate(model.getDate(), "yyyy-MM-dd HH:mm");
                boolean valueInt = true;
                if ((pollutantType == Pollutant.CO || pollutantType == Pollutant.O3)
                        && WeatherUtils.isUsAirStandard()) {
                    valueInt = false;
                }
                int hours = date.getHours();
                if (hours <= 0) {
                    hours = 24;
                }
                if (valueInt) {
                    valueString = hours + "点：" + Math.round(value);
                } else {
                    valueString = hours + "点：" + value;
                }
            } else {
                Date date = DateUtils.parseDate(model.getDate(), "yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                int day = calendar.get(Calendar.DATE);

                boolean valueInt = true;
                if ((pollutantType == Pollutant.CO || pollutantType == Pollutant.O3)
                        && WeatherUtils.isUsAirStandard()) {
                    valueInt = false;
                }

                if (valueInt) {
                    valueString = day + "日：" + Math.round(value);
                } else {
                    valueString = day + "日：" + value;
                }
            }

            float measureText = textPaint.measureText(valueString);
            float offset = measureText / 2;

            // labelX is the label's center, placed so its left edge sits half an item plus 3.2dp
            // right of the marker; when the width left, measured width times one minus
            // scrollFraction, is less than the text plus one item, it flips to the left side;
            // example: 1080px at fraction 0.95 leaves 54px, less than a 60px label plus 30px.
            int labelX = (int) (indicatorX + offset + (itemWidth / 2) + dpToPx(getContext(), 3.2f));

            if (getMeasuredWidth() - (getMeasuredWidth() * scrollFraction) < measureText + itemWidth) {
                labelX = (int) (indicatorX - offset - (itemWidth / 2) - dpToPx(getContext(), 3.2f));
            }

            // CENTER is required because labelX was computed as the label's center.
            textPaint.setTextAlign(Paint.Align.CENTER);

            drawLabel(canvas, labelX, chartTop + labelTextSize + dpToPx(getContext(), 1f),
                    valueString, textPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.restore();
    }

    /**
     * Raises the drawing y by the font's descent so that the text's lowest point rests on
     * baseLine; empty or null text draws nothing.
     */
    private void drawLabel(Canvas canvas, float x, float baseLine, String text, Paint paint) {
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            canvas.drawText(text, 0, text.length(), x, baseLine - fontMetrics.descent, paint);
        }
    }

    private void drawGridLine(Canvas canvas, float y) {

    }

    /**
     * Scales by the display density and truncates toward zero; example: 4dp at density 2.75 gives
     * 11px.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Like dpToPx, but the sp unit also applies the user's font scale before the result is
     * truncated.
     */
    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
}
