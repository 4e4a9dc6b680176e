/*
 * Draws a horizontally scrollable multi-day forecast in which each day owns a fixed-width column
 * of stacked text rows, an AQI badge, a sky icon, and two smoothed curves of daily highs and lows
 * between the max and min temperature rows. The constructor reads styled attributes and builds the
 * paints. setData turns each day's date string into a timestamp and a label, and clears the cached
 * curves. onMeasure derives chartTop and the content size from the enabled rows, then computeScale
 * maps the temperature span onto chartHeight. onDraw builds the curves lazily through drawChart
 * and addCurvePoint, then walks only the columns in the visible scroll window, moving a y cursor
 * row by row in the same order onMeasure summed them.
 */
package com.alroza.weather.widget.weather;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alroza.weather.R;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.Skycon;
import com.alroza.weather.mode.WeatherModel;
import com.alroza.weather.mode.detail.RangeTemperature;
import com.alroza.weather.mode.detail.RangeWind;
import com.alroza.weather.mode.detail.Wind;
import com.alroza.weather.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 逐日预报天气布局
 */
public class ForecastWeatherDailyView extends WeatherHorizontalScrollView {

    //数据
    private float maxTemp;
    /**
     * maxTemp and minTemp hold the extremes that computeScale finds across all days; addCurvePoint
     * measures each point downward from maxTemp.
     */
    private float minTemp;
    /**
     * Pixels per degree: chartHeight divided by the temperature span, so the warmest high sits at
     * chartTop and the coldest low at chartTop + chartHeight.
     */
    private float tempScale;

    //视图
    private float textHeight;
    /**
     * Set to 5/12 of columnWidth in updateMetrics, so a 60 px column gets a 25 px icon; it also
     * shifts the first and last curve points sideways and sets the minimum visible width in
     * getColumnCenter.
     */
    private float iconSize;
    private int contentHeight;
    private int contentWidth;
    /**
     * Display width in pixels, used as the visible window width when culling columns and as the
     * lower bound of contentWidth.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Y where the curve area starts, including top padding; after the max-temperature row, the y
     * cursor in onDraw reaches exactly this value.
     */
    private int chartTop;

    private Paint textPaint;
    private Paint linePaint;
    private Paint pointPaint;
    private Paint dividerPaint;

    //数据区域
    private List<WeatherModel> days = new ArrayList<>();
    /**
     * Indexed in parallel with days: column i reads entry i when the AQI rows are shown, and a
     * null list hides those rows.
     */
    private List<AirModel> airQualityList = new ArrayList<>();
    /**
     * Decoded icons keyed by sky condition id, so each distinct condition is decoded once for the
     * life of the view; setData does not clear it.
     */
    private Map<Integer, Bitmap> iconCache = new HashMap<>();
    /**
     * Keyed by the raw date string, with the week text followed directly by the date text as the
     * value.
     */
    private Map<String, String> dateLabels = new HashMap<>();

    //属性配置
    private static int accentColor = 0xFF00BFFF;
    /**
     * Static defaults used only when the layout attributes give no colour.
     */
    private static int gridColor = 0xFF888888;

    /*
    * 属性配置
    * */
    private boolean drawDividers = true;
    private boolean showTopRow = true;
    private boolean showDateRow = true;
    private boolean showAqiRow = true;
    private boolean drawWeatherData = true;
    private int columnWidth;
    private int chartHeight;
    private float textSize;
    private int textColor;
    /**
     * Read once in the constructor: fillChart enables the gradient under the curves, and night is
     * passed on when choosing icon resources.
     */
    private final boolean fillChart;
    private final boolean night;

    /*
    * 间距
    * */
    private float topPadding;
    private float maxTempSpacing;
    private float dateSpacing;
    private float windSpacing;
    private float weatherSpacing;
    private float skyconSpacing;
    private float iconSpacing;
    private float minTempSpacing;
    /**
     * Gap between the max-temperature row and the curve area; onDraw skips it together with
     * chartHeight.
     */
    private float windGap;
    /**
     * Spacings before the three rows below the chart: min temperature, wind direction and wind
     * power, in that order.
     */
    private float bottomSpacing1;
    private float bottomSpacing2;
    private float bottomSpacing3;

    /*
    * 分割线
    * */
    private int dividerColor;
    private float dividerWidth;
    /**
     * On and off lengths of the dashed divider, truncated to whole pixels when read.
     */
    private int dashOn, dashOff;
    /*
    * 折线点
    * */
    private boolean showPoints;
    private float pointRadius;
    private int pointFillColor;
    private int pointStrokeColor;
    /*
    * 折线
    * */
    private float lineWidth;
    private int lineColor;

    /**
     * When true, row content is centred on the visible part of each column through getColumnCenter
     * instead of on the column's own middle.
     */
    private final boolean alignToScroll;

    //Draw
    private List<PointF> lowPoints; // 最低温点
    private List<PointF> highPoints; // 最高温点
    /**
     * Built once by drawChart and reused on later frames, because drawChart rebuilds only when
     * either path is empty; setData empties them.
     */
    Path lowPath; // 最低温曲线
    Path highPath; // 最高温曲线

    //format
    private TimeLabelFormatter dateFormat;
    private DayLabelFormatter weekFormat;


    public ForecastWeatherDailyView(Context context) {
        this(context, null);
    }

    public ForecastWeatherDailyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastWeatherDailyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 16 sp, converted and truncated to pixels, is the default for every row spacing read
        // below.
        final int spacing = spToPx(context, 16);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WeatherView);
        // getDimension already returns pixels, so the dip defaults are converted first; the int
        // cast drops the fraction.
        columnWidth = (int)attributes.getDimension(R.styleable.WeatherView_wv13_column_width, dipToPxFloat(context, 60));
        chartHeight = (int)attributes.getDimension(R.styleable.WeatherView_wv18_chart_height, dipToPxFloat(context, 45));
        textSize = attributes.getDimension(R.styleable.WeatherView_wv33_text_size, spToPx(context, 12));
        textColor = attributes.getColor(R.styleable.WeatherView_wv32_text_color, accentColor);
        fillChart = attributes.getBoolean(R.styleable.WeatherView_wv06_fill_chart, true);
        night = attributes.getBoolean(R.styleable.WeatherView_wv07_night, false);

        showTopRow = attributes.getBoolean(R.styleable.WeatherView_wv11_show_top_row, true);
        showDateRow = attributes.getBoolean(R.styleable.WeatherView_wv09_show_date_row, true);
        showAqiRow = attributes.getBoolean(R.styleable.WeatherView_wv04_show_aqi_row, true);
        drawWeatherData = attributes.getBoolean(R.styleable.WeatherView_wv10_draw_weather_data, true);

        topPadding = attributes.getDimension(R.styleable.WeatherView_wv29_top_padding, spacing);
        maxTempSpacing = attributes.getDimension(R.styleable.WeatherView_wv22_max_temp_spacing, spacing);
        dateSpacing = attributes.getDimension(R.styleable.WeatherView_wv24_date_spacing, spacing);
        windSpacing = attributes.getDimension(R.styleable.WeatherView_wv20_wind_spacing, spacing);
        weatherSpacing = attributes.getDimension(R.styleable.WeatherView_wv21_weather_spacing, spacing);
        skyconSpacing = attributes.getDimension(R.styleable.WeatherView_wv27_skycon_spacing, spacing);
        iconSpacing = attributes.getDimension(R.styleable.WeatherView_wv28_icon_spacing, spacing);
        minTempSpacing = attributes.getDimension(R.styleable.WeatherView_wv25_min_temp_spacing, spacing);
        windGap = attributes.getDimension(R.styleable.WeatherView_wv23_wind_gap, spacing);
        bottomSpacing1 = attributes.getDimension(R.styleable.WeatherView_wv26_bottom_spacing1, spacing);
        bottomSpacing2 = attributes.getDimension(R.styleable.WeatherView_wv30_bottom_spacing2, spacing);
        bottomSpacing3 = attributes.getDimension(R.styleable.WeatherView_wv31_bottom_spacing3, spacing);

        drawDividers = attributes.getBoolean(R.styleable.WeatherView_wv05_draw_dividers, true);
        dividerColor = attributes.getColor(R.styleable.WeatherView_wv01_divider_color, gridColor);
        dividerWidth = attributes.getDimension(R.styleable.WeatherView_wv03_divider_width, dipToPxFloat(context, 0.5f));
        dashOn = (int)attributes.getDimension(R.styleable.WeatherView_wv02_dash_on, dipToPxFloat(context, 5));
        dashOff = (int)attributes.getDimension(R.styleable.WeatherView_wv00_dash_off, dipToPxFloat(context, 2));

        showPoints = attributes.getBoolean(R.styleable.WeatherView_wv08_show_points, false);
        pointRadius = attributes.getDimension(R.styleable.WeatherView_wv15_point_radius, dipToPxFloat(context, 2.5f));
        pointFillColor = attributes.getColor(R.styleable.WeatherView_wv14_point_fill_color, Color.WHITE);
        pointStrokeColor = attributes.getColor(R.styleable.WeatherView_wv16_point_stroke_color, accentColor);

        lineWidth = attributes.getDimension(R.styleable.WeatherView_wv19_line_width, dipToPxFloat(context, 1));
        lineColor = attributes.getColor(R.styleable.WeatherView_wv17_line_color, accentColor);

        alignToScroll = attributes.getBoolean(R.styleable.WeatherView_wv12_align_to_scroll, false);
        // Recycled only after the last attribute read, since the TypedArray must not be used
        // afterwards.
        attributes.recycle();

        lowPoints = new ArrayList<>();
        highPoints = new ArrayList<>();
        lowPath = new Path();
        highPath = new Path();

        dateFormat = new MonthDayFormatter();
        weekFormat = new WeekdayLabelFormatter();

        // Order matters: updateMetrics reads font metrics from textPaint, so initPaints must run
        // first, and both rely on the attribute fields read above.
        initPaints(context);
        updateMetrics(context);
    }

    @Override
    protected int getContentWidth() {
        // Returns the width computed in onMeasure, which is never below screenWidth.
        return contentWidth;
    }

    /**
     * Refreshes the screen size, icon size and text row height; called from the constructor and
     * again on every size change.
     */
    private void updateMetrics(Context context) {
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        iconSize = columnWidth * 0.41666666f;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // A text row reserves the full font box from top to bottom, rounded up, so each row uses a
        // whole number of pixels.
        textHeight = (float)Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * Scans every day for the overall highest max and lowest min, storing them in the fields, then
     * derives tempScale. Days with no temperature range count through a default RangeTemperature.
     * Null days leave the scale unchanged.
     */
    private void computeScale() {
        if (days == null) {
            return;
        }

        // Sentinels that the first day always replaces; the fields are written only when a new
        // extreme is found.
        float maxTemp = Integer.MIN_VALUE;
        float minTemp = Integer.MAX_VALUE;

        //计算最高温与最低温
        for (final WeatherModel data : days) {
            RangeTemperature temperature = data.getRangeTemperature();
            if (temperature == null) {
                temperature = new RangeTemperature();
            }
            if (temperature.getMax() > maxTemp) {
                maxTemp = temperature.getMax();
                this.maxTemp = maxTemp;
            }
            if (temperature.getMin() < minTemp) {
                minTemp = temperature.getMin();
                this.minTemp = minTemp;
            }
        }

        float gap = 1.0f * (maxTemp - minTemp);
        if (gap == 0) { //防止gap=0 ，避免在下面chartHeight/gap中除0异常。
            gap = 1;
        }
        // Example: highs up to 30 and lows down to 18 give a gap of 12; with chartHeight 45,
        // tempScale is 3.75, so 18 lands 45 px below chartTop.
        tempScale = chartHeight/gap;
    }

    private void initPaints(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // Centre alignment lets drawCenteredText pass the column centre straight through as x.
        textPaint.setTextAlign(Paint.Align.CENTER);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStrokeWidth(dipToPxFloat(context, 1));

        // dividerPaint stays null when dividers are off; each place that draws with it checks the
        // same flag first.
        if (drawDividers) {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeWidth(dividerWidth);
            // Replaces the colour's alpha with 204, that is 80% of 255.
            dividerPaint.setAlpha((int)(0.8f * 255));
            float[] intervals = new float[] {dashOn, dashOff};
            DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
            dividerPaint.setPathEffect(dashPathEffect);
        }
    }

    /**
     * A resize can change the display metrics, so icon size, text height and scale are recomputed
     * here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMetrics(this.getContext());
        computeScale();
    }

    /**
     * Null data is ignored and the previous days stay. airQualities may be null, which hides the
     * AQI rows in onDraw.
     */
    public void setData(List<WeatherModel> data, List<AirModel> airQualities) {
        if (data == null) {
            return;
        }
        this.days = data;
        this.airQualityList = airQualities;

        //计算时间
        dateLabels.clear();
        final Calendar calendar = Calendar.getInstance();
        if (days != null) {
            for (final WeatherModel weather : days) {
                try {
                    // A day without a date keeps whatever timestamp it already had and gets no
                    // label.
                    if (TextUtils.isEmpty(weather.getDate())) {
                        continue;
                    }
                    // The parsed time is stored on the model, so the formatters in onDraw read it
                    // from the day itself rather than from dateLabels.
                    final long startTime = DateUtils.parseDate(weather.getDate(), "yyyy-MM-dd").getTime();
                    weather.setTimestamp(startTime);
                    calendar.setTimeInMillis(startTime);
                    final DateLabelFormatter labelFormatter = new DateLabelFormatter(calendar);
                    String date = labelFormatter.getDateText();
                    String week = labelFormatter.getWeekText();
                    // Week text and date text are joined with no separator.
                    dateLabels.put(weather.getDate(), week + date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Emptying both paths makes drawChart rebuild the curves from the new days on the next
        // frame.
        lowPath.reset();
        highPath.reset();
        highPoints.clear();
        lowPoints.clear();
        refresh();
    }

    /**
     * Asks for a new measure, which recomputes chartTop and tempScale, and then a redraw; with
     * null days it does nothing.
     */
    public void refresh() {
        if (days == null) {
            return;
        }

        highPoints.clear();

        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // chartTop adds the heights of every row above the chart, using the same flags and
        // spacings that onDraw uses, and the AQI flag counts twice because it controls two rows,
        // the range text and the badge. Example with every row shown, no padding, textHeight 17,
        // spacings 16 and icon 25: seven text rows of 33, the icon row of 41 and windGap 16 give
        // 288.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        //computing chartTop
        chartTop = (int)(this.getPaddingTop()
                + (showTopRow ? textHeight + topPadding : 0) + (textHeight + maxTempSpacing)
                + (showDateRow ? textHeight + dateSpacing : 0)
                + (showAqiRow ? textHeight + windSpacing : 0)
                + (showAqiRow ? textHeight + weatherSpacing : 0)
                + (drawWeatherData ? textHeight + skyconSpacing : 0)
                + (drawWeatherData ? iconSize + iconSpacing : 0)
                + (drawWeatherData ? textHeight + minTempSpacing : 0)
                + (drawWeatherData ? windGap : 0));

        // An exact height from the parent wins; otherwise the height is the chart bottom plus
        // three text rows, or just the rows above plus 2 dp when weather data is off.
        if (heightMode == MeasureSpec.EXACTLY) {
            contentHeight = heightSize;
        } else {
            if (drawWeatherData) {
                contentHeight = (int)(chartTop
                        + chartHeight + (textHeight + bottomSpacing1)
                        + (textHeight + bottomSpacing2)
                        + (textHeight + bottomSpacing3)
                        + getPaddingBottom());
            } else {
                contentHeight = chartTop + dipToPx(getContext(), 2); // 底部离边界两个dp
            }
        }

        // A single day leaves columnsWidth at 0, so contentWidth falls back to screenWidth.
        // Example: 7 days of 60 px with no padding give 420 px, which is used only if it is wider
        // than the screen.
        int columnsWidth = 0;
        if (days != null && days.size() > 1) {
            columnsWidth = getPaddingLeft() + getPaddingRight() + columnWidth * days.size();
        }
        contentWidth = Math.max(screenWidth, columnsWidth);
        // The measured width is the parent's size, and the wider scroll content is reported
        // separately through getContentWidth.
        this.setMeasuredDimension(widthSize, contentHeight);
        // Called again here because chartTop has just changed and addCurvePoint needs a fresh
        // scale.
        computeScale();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (days== null || days.isEmpty()) {
            return;
        }

        final int scrollX = this.getScrollX();
        // The chart is drawn first and spans every day beneath the text; only the column loop
        // below is culled to the screen.
        if (drawWeatherData) {
            this.drawChart(canvas);
        }

        // 只绘制可见范围内的列
        final int start = scrollX / columnWidth;
        final int finish = (scrollX + screenWidth) / columnWidth + 1;
        float centerX;
        canvas.save();
        for (int index = start; index < days.size() && index < finish; index++) {
            final WeatherModel day = days.get(index);
            float x = this.getPaddingLeft() + columnWidth * index;
            float y = this.getPaddingTop();

            drawSpacer(canvas, y + 3);
            if (drawDividers) {
                // Each column draws its left divider from the top padding to the bottom padding
                // edge; the right edge of the last column is drawn once after the loop.
                drawLine(canvas, x, (int)y, x, contentHeight - getPaddingBottom(), dividerPaint);
            }

            if (alignToScroll) {
                centerX = getColumnCenter(index);
            } else {
                centerX = x + columnWidth/2;
            }

            if (showTopRow) {
                drawSpacer(canvas, y);
                y += (topPadding + textHeight);
                // Each row first moves y down by its spacing plus textHeight and then draws text
                // whose bottom sits at y, which matches the row heights summed in onMeasure.
                drawCenteredText(canvas, centerX, y, weekFormat.format(day.getTimestamp()), textPaint);
            }
            drawSpacer(canvas, y);
            y += (maxTempSpacing + textHeight);
            // This row is drawn whatever the flags are, matching the term chartTop always counts.
            drawCenteredText(canvas, centerX, y, dateFormat.format(day.getTimestamp()), textPaint);
            if (showDateRow) {
                drawSpacer(canvas, y);
                y += (dateSpacing + textHeight);
                drawCenteredText(canvas, centerX, y, dateLabels.get(day.getDate()), textPaint);
            }
            if (showAqiRow && airQualityList != null) {
                // Reads the air quality entry with the same index as the day.
                final AirModel airModel = airQualityList.get(index);
                RangeTemperature aqiRange = airModel.getRangeAqi();
                if (aqiRange == null) {
                    aqiRange = new RangeTemperature();
                }

                drawSpacer(canvas, y);
                y += (windSpacing + textHeight);
                drawCenteredText(canvas, centerX, y, aqiRange.getRoundedMin() + "~" + aqiRange.getRoundedMax(), textPaint);
                drawSpacer(canvas, y);
                y += (weatherSpacing + textHeight);
                // The badge runs from y - textHeight + 2 to y + 2, so it frames the label drawn
                // with its bottom at the same y.
                drawAqiBadge(canvas, centerX, y, aqiRange);
            }

            if (drawWeatherData) {
                Skycon skycon = day.getSkycon();
                if (skycon == null) {
                    // The fallback applies only to the description text; drawSkycon reads the
                    // day's own condition and draws no icon when it is null.
                    skycon = Skycon.CLEAR_DAY;
                }

                //textHeight + skyconSpacing
                drawSpacer(canvas, y);
                y += (skyconSpacing + textHeight);
                drawCenteredText(canvas, centerX, y, skycon.getDesc(), textPaint);

                drawSpacer(canvas, y);
                y += (iconSpacing);
                drawSkycon(canvas, day, centerX, y);

                // The icon takes iconSize with no extra text height, matching iconSize +
                // iconSpacing in chartTop.
                y += iconSize;
                RangeTemperature temperature = day.getRangeTemperature();
                if (temperature == null) {
                    temperature = new RangeTemperature();
                }

                drawSpacer(canvas, y);
                y += (minTempSpacing + textHeight);
                drawCenteredText(canvas, centerX, y, temperature.getRoundedMax() + "°", textPaint);

                drawSpacer(canvas, y);
                // y equals chartTop here, so skipping windGap and chartHeight puts the
                // min-temperature row just under the curve area.
                y = y + windGap + chartHeight;
                drawSpacer(canvas, y);
                y += (bottomSpacing1 + textHeight);
                drawCenteredText(canvas, centerX, y, temperature.getRoundedMin() + "°", textPaint);

                textPaint.setTextSize(textSize);
                Wind wind = null;
                RangeWind rangeWind = day.getRangeWind();
                if (rangeWind != null) {
                    wind = rangeWind.getAvg();
                }
                if (wind == null) {
                    wind = new Wind();
                }
                String windPower;
                String windDirection;
                // A Beaufort level of zero or less shows the same calm label in both rows instead
                // of a direction. Example: level 3 shows as 3级.
                final int level = WeatherUtils.getBeaufortScale(wind.getSpeed());
                if (level <= 0) {
                    windPower = "无风";
                    windDirection = "无风";
                } else {
                    windPower = level + "级";
                    windDirection = WeatherUtils.getWindDirection(wind.getDirection());
                }
                drawSpacer(canvas, y);
                y += (bottomSpacing2 + textHeight);
                drawCenteredText(canvas, centerX, y, windDirection, textPaint);

                drawSpacer(canvas, y);
                y += (bottomSpacing3 + textHeight);
                drawCenteredText(canvas, centerX, y, windPower, textPaint);
            }
        }

        if(drawDividers) {
            // Closing divider at the right edge of the content, drawn once after all columns.
            drawLine(canvas, contentWidth - getPaddingRight(), getPaddingTop(), contentWidth - getPaddingRight(), contentHeight - getPaddingBottom(), dividerPaint);
        }
        canvas.restore();
    }

    // 行间分隔，目前不绘制任何内容
    private void drawSpacer(Canvas canvas, float start) {
    }

    /**
     * Fills a rounded rectangle in the colour for the AQI level and writes the level name over it
     * in white. level[0] is read as a string resource and level[1] as a colour resource. The
     * shared textPaint and linePaint are changed for the badge and put back at the end, so later
     * text and curve drawing keep their own colour and style.
     */
    private void drawAqiBadge(Canvas canvas, float centerX, float y, RangeTemperature aqiRange) {
        textPaint.setColor(Color.WHITE);
        final int[] level = WeatherUtils.getAqiLevel(aqiRange.getAvg());
        final String label = getResources().getString(level[0]);
        float badgeWidth = textPaint.measureText(label) + dipToPx(getContext(), 5);
        final float minWidth = dipToPx(getContext(), 42);
        // The width is the label plus 5 dp, never less than 42 dp. Example at density 2: a 40 px
        // label gives 50 px, which is raised to the 84 px minimum.
        badgeWidth = badgeWidth < minWidth ? minWidth : badgeWidth;

        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(getResources().getColor(level[1]));
        canvas.drawRoundRect(new RectF(centerX - badgeWidth / 2, y - textHeight + 2, centerX + badgeWidth / 2, y + 2), dipToPx(getContext(), 3), dipToPx(getContext(), 3), linePaint);
        drawCenteredText(canvas, centerX, y, label, textPaint);
        textPaint.setColor(textColor);

        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Builds a one-segment Path from start to end and strokes it with the given paint, making a
     * new Path on each call.
     */
    private void drawLine(Canvas canvas, float startX, int startY, float endX, int endY, Paint paint) {
        final Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, paint);
    }

    /*
    * 水平居中于centerX绘制文本，centerY为文本底部（descent线），
    * 基线坐标为 centerY - fontMetrics.descent
    * */
    private void drawCenteredText(Canvas canvas, float centerX, float centerY, String text, Paint textPaint) {
        // Null or empty text draws nothing. Font metrics come from the textPaint field rather than
        // the parameter, and every caller here passes that field.
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            canvas.drawText(text, 0, text.length(), centerX, centerY - fontMetrics.descent, textPaint);
        }
    }

    /**
     * On the first frame after a reset, builds both curve paths over all days, not just the
     * visible ones. It then strokes them, fills under them with a gradient if enabled, and draws
     * the point markers. The save and restore here keep the fill clips from reaching the text
     * columns drawn afterwards.
     */
    private void drawChart(final Canvas canvas) {
        canvas.save();

        if (lowPath.isEmpty() || highPath.isEmpty()) {
            highPoints.clear();
            lowPoints.clear();

            for (int index = 0; index < days.size(); index++) {
                // Each point joins the previous one, so the point lists must be filled strictly in
                // index order.
                PointF lastHigh = null;
                if (index > 0) {
                    lastHigh = highPoints.get(index - 1);
                }
                PointF lastLow = null;
                if (index > 0) {
                    lastLow = lowPoints.get(index - 1);
                }

                RangeTemperature temperature = days.get(index).getRangeTemperature();
                if (temperature == null) {
                    temperature = new RangeTemperature();
                }
                final PointF high = addCurvePoint(index, temperature.getMax(), highPath, lastHigh);
                highPoints.add(high);

                final PointF low = addCurvePoint(index, temperature.getMin(), lowPath, lastLow);
                lowPoints.add(low);
            }
        }

        canvas.drawPath(highPath, linePaint);
        canvas.drawPath(lowPath, linePaint);

        if (fillChart && Build.VERSION.SDK_INT > 18) {
            Path highFill = new Path(highPath);
            // The fill outline follows the curve and then drops to contentHeight near the last
            // column and back near the first, closing the area beneath the curve.
            highFill.lineTo(contentWidth - columnWidth/2 + iconSize/2, contentHeight);
            highFill.lineTo(columnWidth/2 - iconSize/2, contentHeight);
            highFill.close();
            // Clips build up inside this save, so the low fill is drawn only where it also lies
            // under the high curve.
            canvas.clipPath(highFill);
            final Drawable highFillBg = this.getResources().getDrawable(R.drawable.chart_fill_bg);
            // The drawable's bounds stop at chartTop + chartHeight, so the gradient ends at the
            // chart bottom even though the clip reaches contentHeight.
            highFillBg.setBounds(0, 0, contentWidth, chartTop + chartHeight);
            highFillBg.draw(canvas);

            Path lowFill = new Path(lowPath);
            lowFill.lineTo(contentWidth - columnWidth/2 + iconSize/2, contentHeight);
            lowFill.lineTo(columnWidth/2 - iconSize/2, contentHeight);
            lowFill.close();
            canvas.clipPath(lowFill);
            final Drawable lowFillBg = this.getResources().getDrawable(R.drawable.chart_fill_bg);
            lowFillBg.setBounds(0, 0, contentWidth, chartTop + chartHeight);
            lowFillBg.draw(canvas);
        }

        //显示转折
        drawPoints(canvas, highPoints);
        drawPoints(canvas, lowPoints);

        drawPoints(canvas, highPoints);
        drawPoints(canvas, lowPoints);

        canvas.restore();
    }

    /**
     * Each marker is a filled disc 1 dp larger than pointRadius in the fill colour, with a ring of
     * pointRadius in the stroke colour on top, leaving a rim of fill colour outside the ring.
     */
    private void drawPoints(Canvas canvas, List<PointF> points) {
        if (!showPoints) {
            return;
        }

        for (int index = 0; index < points.size(); index++) {
            float cx = points.get(index).x;
            float cy = points.get(index).y;
            pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            pointPaint.setColor(pointFillColor);
            canvas.drawCircle(cx, cy, pointRadius + dipToPxFloat(getContext(), 1), pointPaint);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setColor(pointStrokeColor);
            canvas.drawCircle(cx, cy, pointRadius , pointPaint);
        }
    }

    /*
    * 计算 （x,Y） 返回point
    * */
    private PointF addCurvePoint(int index, float temperature, Path path, PointF lastPoint) {
        // Example: with maxTemp 30, tempScale 3.75 and chartTop 288, a 22 degree point has a gap
        // of 8, so y = 288 + 30 = 318, truncated to whole pixels.
        float gap = maxTemp - temperature;
        float y = (int)(chartTop + gap * tempScale); // tempScale = chartHeight/GAP
        // x is the column middle, and the first point is pulled left and the last pushed right by
        // half an icon. Example: with a 60 px column, a 25 px icon and no padding, the first x is
        // 30 - 12.5 = 17.5.
        float x = this.getPaddingLeft() + columnWidth * index + columnWidth / 2; // index默认从0开始计算
        if (index == 0) {
            x = this.getPaddingLeft() + columnWidth * index + columnWidth / 2 - iconSize / 2;
        } else if (index == days.size() - 1) {
            x = this.getPaddingLeft() + columnWidth * index + columnWidth / 2 + iconSize / 2;
        }
        if (index == 0) {
            path.moveTo(x, y);
        } else if (index >= 1 && lastPoint != null) {
            float x1 = lastPoint.x;
            float y1 = lastPoint.y;
            path.cubicTo((x1 + x) / 2, y1, (x1 + x) / 2, y, x, y);
        }

        return new PointF(x, y);
    }

    /*
    * 计算列在可视范围内部分的中心，至少保留半个图标宽度
    * */
    private float getColumnCenter(int index) {
        // Clamps a column cut by the window edge to the window, then centres on the visible part.
        // When that part is no wider than iconSize, the centre is kept half an icon inside the
        // column's far edge. Columns fully off the screen stay half an icon inside their nearer
        // edge, and a column wider than the window centres on the window.
        final int scrollX = this.getScrollX();

        float leftX = index * columnWidth + this.getPaddingLeft();
        float rightX = leftX + columnWidth;
        boolean left = false;
        if (leftX < scrollX && rightX < screenWidth + scrollX) {
            leftX = scrollX;
            left = true;
        }
        if (rightX > screenWidth + scrollX && leftX > scrollX) {
            rightX = screenWidth + scrollX;
        }

        float length = rightX - leftX;
        float centerX = 0;
        if (length > iconSize) {
            centerX = leftX + length/2;
        } else if (left) {
            centerX = rightX - iconSize/2;
        } else {
            centerX = leftX + iconSize/2;
        }
        if (rightX < scrollX) {
            centerX = rightX - iconSize/2;
        } else if (leftX > screenWidth + scrollX) {
            centerX = leftX + iconSize/2;
        } else if (leftX < scrollX && rightX > scrollX + screenWidth) {
            centerX = scrollX + screenWidth / 2.0f;
        }

        return centerX;
    }

    /**
     * 画天气图标
     */

    private void drawSkycon(final Canvas canvas, WeatherModel weather, float centerX, float topY) {
        final Skycon skycon = weather.getSkycon();
        if (skycon == null) {
            return;
        }

        // The cache key is the condition id only; night is fixed for the view, so each key stands
        // for one resource here.
        Bitmap icon = iconCache.get(skycon.getId());
        if (icon == null) {
            icon = loadSkyconBitmap(weather, iconSize, iconSize);
            if (icon != null) {
                iconCache.put(skycon.getId(), icon);
            }
        }

        if (icon != null) {
            // The icon is scaled into an iconSize square whose top is topY, whatever size it was
            // decoded at.
            canvas.drawBitmap(icon, null, new RectF(centerX - iconSize/2, topY, centerX + iconSize/2, topY + iconSize), null);
        }
    }

    private Bitmap loadSkyconBitmap(WeatherModel weather, float width, float height) {
        // A resource id of 0 means there is no icon, and nothing is drawn or cached.
        final int resource = WeatherUtils.getSkyconIcon(night, weather.getSkycon());
        if (resource == 0) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resource, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        options.inSampleSize = 1;
        if (srcWidth > width || srcHeight > height) {
            int sampleWidth = Math.round(srcWidth / width);
            int sampleHeight = Math.round(srcHeight / height);
            // Example: a 200×200 source for a 25 px box gives round(8.0) = 8 on both axes, so the
            // decoder is asked for a sample size of 8; smaller sources keep a sample size of 1.
            options.inSampleSize = Math.max(sampleWidth, sampleHeight);
        }
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(getResources(), resource, options);
    }

    /**
     * dipToPx and spToPx truncate, while dipToPxFloat keeps the fraction, which matters for small
     * values such as the 0.5 dp divider.
     */
    public static int dipToPx(Context context, float dip) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float dipToPxFloat(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Each overload sets the formatter of its own type, and null restores the default. Neither
     * overload requests a redraw.
     */
    public void setTimeFormat(DayLabelFormatter format) {
        if (format == null) {
            weekFormat = new WeekdayLabelFormatter();
            return;
        }

        weekFormat = format;
    }

    public void setTimeFormat(TimeLabelFormatter format) {
        if (format == null) {
            dateFormat = new MonthDayFormatter();
            return;
        }

        dateFormat = format;
    }

    /**
     * Requests layout because this flag changes chartTop and the measured height, then asks for a
     * redraw.
     */
    public void setDrawWeatherData(boolean value) {
        drawWeatherData = value;
        requestLayout();
        invalidate();
    }
}
