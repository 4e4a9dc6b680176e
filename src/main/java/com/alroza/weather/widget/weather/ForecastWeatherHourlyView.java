/*
 * A horizontally scrolling chart of hourly forecasts: each item column shows a time label, an AQI
 * curve runs across all columns, a coloured band groups consecutive hours of the same AQI level,
 * and, optionally, a weather icon and temperature sit below. setData stores the lists, clears the
 * cached path, sampled points and segments, and asks for layout and redraw. onMeasure fixes
 * chartTop and contentWidth and calls computeScale, which sets the AQI range and yScale. onDraw
 * then rebuilds the path, point map and segments once from these values and reuses them until the
 * next setData; drawChartLine must run before drawCursor, which reads the sampled points.
 */
package com.alroza.weather.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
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
import com.alroza.weather.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForecastWeatherHourlyView extends WeatherHorizontalScrollView {
    private static int greyColor = Color.GRAY;
    private static int accentColor = 0xFF00BFFF;

    private Paint linePaint;
    private Paint textPaint;
    private Paint dashPaint;

    /**
     * Used as the minimum content width and as the width of the visible window when culling items
     * in onDraw.
     */
    private int screenWidth;
    private int screenHeight;
    private float textHeight;
    /**
     * Total scrollable width; at least screenWidth, otherwise padding plus one itemWidth per
     * hourly entry.
     */
    private int contentWidth;
    private int measuredHeight;
    private float iconSize;

    private int itemWidth;
    private int chartHeight;
    /**
     * Y of the chart's top edge: top padding plus the time-label row plus gap; set in onMeasure.
     */
    private int chartTop;
    private int textColor;
    private int lineColor;
    private float strokeWidth;
    private float tempGap;
    private float textSize;
    private float padding;
    private float barHeight;
    private float gap;
    private float iconAreaHeight;
    /**
     * AQI range from computeScale; maxValue maps to chartTop, and yScale is pixels per AQI unit.
     */
    private float minValue;
    private float maxValue;
    private float yScale;

    private List<WeatherModel> hourlyWeather;
    private List<AirModel> hourlyAir;

    /**
     * Decoded icons keyed by skycon id, so each icon is decoded once for the life of the view.
     */
    private Map<Integer, Bitmap> skyconBitmaps = new HashMap<>();
    /**
     * Built lazily on the first draw after setData and reused while non-empty.
     */
    private Path linePath;

    private TimeLabelFormatter timeFormat;
    private List<Segment> segments = new ArrayList<>();
    // x -> y of the sampled chart line, used to place the cursor
    private HashMap<Integer, Integer> linePoints = new HashMap<>();

    /**
     * Controls both the icon/temperature rows in onDraw and the extra height in onMeasure.
     */
    private boolean drawWeatherData = true;

    public ForecastWeatherHourlyView(Context context) {
        this(context, null);
    }

    public ForecastWeatherHourlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastWeatherHourlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are fixed in dp here; textSize is in sp, so it follows the user's font scale.
        this.itemWidth = dipToPx(context, 60);
        this.chartHeight = dipToPx(context, 48);
        this.textSize = spToPx(context, 13);
        this.textColor = getResources().getColor(R.color.color_354168);
        this.gap = dipToPx(context, 18);
        this.padding = dipToPx(context, 6.4f);
        this.barHeight = dipToPx(context, 19.2f);
        this.iconAreaHeight = dipToPx(context, 28.8f);
        this.tempGap = dipToPx(context, 6.4f);
        this.strokeWidth = dipToPxF(context, 2.4f);
        this.lineColor = getResources().getColor(R.color.color_chart_line);
        this.linePath = new Path();
        this.timeFormat = new HourLabelFormatter(this);

        // initPaints must come after strokeWidth and lineColor are set, and before updateMetrics,
        // which reads textPaint's font metrics.
        initPaints(context);
        updateMetrics(context);
    }

    @Override
    protected int getContentWidth() {
        return contentWidth;
    }

    private void updateMetrics(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // icon takes 25/60 of an item's width
        iconSize = itemWidth * 0.41666666f;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height from top to bottom, rounded up; used for the time and temperature rows
        // and for the measured height.
        textHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    private void computeScale() {
        if (hourlyWeather == null || hourlyAir == null)
            return;

        // If hourlyAir is empty the loop never runs, so minValue and maxValue keep their earlier
        // values.
        float minAqi = Integer.MAX_VALUE, maxAqi = Integer.MIN_VALUE;
        for (AirModel air : hourlyAir) {
            float aqi = air.getAqi();
            if (aqi > maxAqi) {
                maxValue = aqi;
                maxAqi = aqi;
            }
            if (aqi < minAqi) {
                minValue = aqi;
                minAqi = aqi;
            }
        }

        // Example: AQI 40..120 gives range 80; with chartHeight 96px, yScale is 1.2px per unit.
        // Equal values force range 1, and every point then lands on chartTop.
        float range = (maxAqi - minAqi) * 1.0f;
        if (range == 0)
            range = 1;

        yScale = chartHeight / range;
    }

    private void initPaints(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(lineColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dipToPx(getContext(), 1));
        // Dash pattern of 3dp drawn, then 1.5dp gap.
        float[] effects = new float[]{dipToPx(getContext(), 3), dipToPx(getContext(), 1.5f)};
        DashPathEffect dashPathEffect = new DashPathEffect(effects, 0);
        dashPaint.setPathEffect(dashPathEffect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMetrics(getContext());
        // Recomputes the scale because a resize can happen before or after data arrives.
        computeScale();
    }

    public void setData(List<WeatherModel> hourlyWeather, List<AirModel> hourlyAir) {
        // A null weather list is ignored and the previous data stays; a null air list is accepted,
        // and the chart, cursor and band are then skipped.
        if (hourlyWeather == null)
            return;
        this.hourlyWeather = hourlyWeather;
        this.hourlyAir = hourlyAir;
        // Clearing these caches makes the next onDraw rebuild them from the new data.
        this.segments.clear();
        this.linePath.reset();
        this.linePoints.clear();

        refresh();
    }

    public void refresh() {
        if (hourlyWeather == null)
            return;

        // Layout is requested as well as a redraw because contentWidth depends on the number of
        // items.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // chartTop is derived from textHeight, so it depends on updateMetrics having run first.
        chartTop = (int) (getPaddingTop() + textHeight + gap);
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            if (drawWeatherData) {
                // Height sums the rows in the same order onDraw walks them: time label, gap,
                // chart, band, icon area, icon, temperature, padding.
                measuredHeight = (int) (chartTop + chartHeight + (barHeight + padding) + (iconSize + iconAreaHeight) + (textHeight + tempGap) + getPaddingBottom());
            } else {
                measuredHeight = (int) (chartTop + chartHeight + (barHeight + padding) + getPaddingBottom() + dipToPx(getContext(), 2));
            }
        }

        // Without data, the size set by the superclass's onMeasure stays.
        if (hourlyWeather == null)
            return;
        int contentWidth = 0;
        int size = hourlyWeather.size();
        // With one item contentWidth stays 0, so the content width falls back to screenWidth.
        if (size > 1) {
            contentWidth = getPaddingLeft() + getPaddingRight() + itemWidth * size;
        }
        this.contentWidth = Math.max(screenWidth, contentWidth);

        setMeasuredDimension(widthSize, measuredHeight);

        computeScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hourlyWeather == null || hourlyWeather.isEmpty())
            return;

        int scrollX = getScrollX();

        // The chart line goes first because it fills linePoints, which drawCursor reads to find
        // its y.
        drawChartLine(canvas);
        drawCursor(canvas);
        drawSegments(canvas);

        // only draw the items visible in the current scroll window
        int startIndex = scrollX / itemWidth;
        // The +1 covers a partly visible item at the right edge. Example: itemWidth 120, scrollX
        // 250, screenWidth 1080 gives items 2 through 11.
        int endIndex = (scrollX + screenWidth) / itemWidth + 1;
        canvas.save();
        for (int i = startIndex; i < hourlyWeather.size() && i < endIndex; i++) {
            WeatherModel weatherModel = hourlyWeather.get(i);

            // Content coordinates are used; the canvas is already shifted by the scroll offset.
            float x = getPaddingLeft() + itemWidth * i;
            float y = getPaddingTop();

            float centerX = x + itemWidth / 2;
            // If parsing fails, the label falls back to the current time.
            Date date = new Date();
            try {
                date = DateUtils.parseDate(hourlyWeather.get(i).getDate(), "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // y walks down the rows in the same order as the height sum in onMeasure.
            drawGuide(canvas, y);
            y += textHeight;
            drawTextAt(canvas, centerX, y, timeFormat.format(date.getTime()), textPaint);

            drawGuide(canvas, y);
            y += gap;
            y += chartHeight;
            drawGuide(canvas, y);
            y += padding;
            y += barHeight;

            if (drawWeatherData) {
                drawGuide(canvas, y);
                y += iconAreaHeight;
                // y here is the top of the icon; the icon area above it stays empty.
                drawSkycon(canvas, weatherModel, centerX, y);
                y += iconSize;
                drawGuide(canvas, y);
                y += tempGap + textHeight;

                // drawTextAt treats y as the bottom of the text line.
                drawTextAt(canvas, centerX, y, hourlyWeather.get(i).getTemperature() + "°", textPaint);
            }
        }
        canvas.restore();
    }

    private void drawCursor(Canvas canvas) {
        if (hourlyAir == null)
            return;

        // cursor moves across the chart in proportion to the scroll position
        int x = getScrollX();
        // cursorLeft is 0 at scrollX 0 and reaches contentWidth - itemWidth + iconSize -
        // horizontal padding when scrollX equals getScrollRange().
        int cursorLeft = (int) (x * 1.0f / getScrollRange() * (contentWidth - itemWidth + iconSize - getPaddingLeft() - getPaddingRight()));
        // Offset so that at scroll 0 the cursor sits on the first chart point, whose x is the same
        // as in addChartPoint for index 0.
        int cursorX = (int) (getPaddingLeft() + itemWidth / 2 - iconSize / 2 + cursorLeft);
        // With no sampled point within one pixel of cursorX, no cursor is drawn.
        Integer cursorY = findNearestValue(cursorX, linePoints);
        if (cursorY == null)
            return;

        Path path = new Path();
        // The dashed line runs from slightly above the chart top down to the chart's bottom edge.
        path.moveTo(cursorX, chartTop - gap / 2 + 10);
        path.lineTo(cursorX, chartTop + chartHeight);
        canvas.drawPath(path, dashPaint);

        // The AQI entry is chosen by dividing cursorX, less the left padding, by itemWidth.
        int index = (cursorX - getPaddingLeft()) / itemWidth;
        AirModel airModel = hourlyAir.get(index);

        // The label uses 80% of the text size; the size and the colours of the shared paints are
        // restored at the end.
        textPaint.setTextSize(textSize * 0.8f);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textH = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        int textPadding = dipToPx(getContext(), 5);
        // Width of the bubble: the rounded AQI text plus textPadding on each side.
        float textW = textPaint.measureText("" + airModel.getRoundedAqi()) + textPadding * 2;
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Index 1 of the level array is a colour resource and index 0 a label string resource, as
        // used in buildSegments.
        int[] aqiLevel = WeatherUtils.getAqiLevel(airModel.getAqi());
        linePaint.setColor(getResources().getColor(aqiLevel[1]));
        // The bubble sits just above the curve point, its bottom textPadding above cursorY.
        canvas.drawRoundRect(new RectF(cursorX - textW / 2, cursorY - textH - textPadding, cursorX + textW / 2, cursorY - textPadding), dipToPx(getContext(), 2), dipToPx(getContext(), 2), linePaint);
        textPaint.setColor(Color.WHITE);
        drawTextAt(canvas, cursorX, cursorY - textPadding - 2, airModel.getRoundedAqi() + "", textPaint);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Keys are x values truncated from path samples, so the exact x may be absent; x, then x+1,
     * then x-1 are tried.
     */
    private Integer findNearestValue(int cursorX, Map<Integer, Integer> pointXY) {
        Integer cursorY = pointXY.get(cursorX);
        if (cursorY == null) {
            cursorY = pointXY.get(cursorX + 1);
        }
        if (cursorY == null) {
            cursorY = pointXY.get(cursorX - 1);
        }
        return cursorY;
    }

    /**
     * y is the bottom of the line; subtracting the descent gives the baseline. Null or empty text
     * draws nothing.
     */
    private void drawTextAt(Canvas canvas, float startX, float startY, String text, Paint paint) {
        Paint.FontMetrics fontMetrics;
        if (!TextUtils.isEmpty(text)) {
            fontMetrics = textPaint.getFontMetrics();
            canvas.drawText(text, 0, text.length(), startX, startY - fontMetrics.descent, paint);
        }
    }

    private void drawSegments(Canvas canvas) {
        if (segments.isEmpty()) {
            // Segments are built on the first draw after setData and reused afterwards.
            buildSegments();
        }
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The band sits padding below the chart's bottom edge.
        float top = chartTop + chartHeight + padding;
        int x = 0;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            int width = segment.count * itemWidth;
            // The first segment starts at the first chart point and is shortened to match.
            // Example: itemWidth 120, iconSize 50, count 3 gives x 35 and width 325, ending at
            // 360.
            if (i == 0) {
                x = (int) (itemWidth / 2 - iconSize / 2);
                width = (int) (width - itemWidth / 2 + iconSize / 2);
            }
            // The last segment is shortened by the same amount; with a single segment both cuts
            // apply.
            if (i == segments.size() - 1) {
                width = (int) (width - itemWidth / 2 + iconSize / 2);
            }

            linePaint.setColor(segment.color);
            canvas.drawRect(new RectF(x, top, x + width, top + barHeight), linePaint);
            textPaint.setColor(Color.WHITE);
            float labelHeight = textHeight;
            float labelWidth = textPaint.measureText(segment.label);
            // shrink labels that do not fit into the shortened first/last segment
            if ((i == 0 || i == segments.size() - 1) && labelWidth > width && labelWidth > itemWidth / 2) {
                // Scales the label to 85% of half an item. Example: itemWidth 120 and label width
                // 80 give scale 60*0.85/80 = 0.6375.
                float scale = itemWidth / 2 * 0.85f;
                scale /= labelWidth;
                labelHeight *= scale;
                textPaint.setTextSize(textSize * scale);
            }
            drawTextAt(canvas, x + width / 2, top + barHeight / 2 + labelHeight / 2, segment.label, textPaint);
            // Restores the text size for the next segment and for the other draw methods.
            textPaint.setTextSize(textSize);
            x += width;
        }
        textPaint.setColor(textColor);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private void buildSegments() {
        if (hourlyAir == null)
            return;

        // group consecutive entries with the same AQI level into segments
        segments.clear();
        String currentLabel = null;
        int count = 0;
        int currentColor = 0;
        for (int i = 0; i < hourlyAir.size(); i++) {
            int[] aqiLevel = WeatherUtils.getAqiLevel(hourlyAir.get(i).getAqi());
            String label = getResources().getString(aqiLevel[0]);
            int color = getResources().getColor(aqiLevel[1]);
            // The first entry starts the first run with its own label and colour.
            if (i == 0) {
                currentColor = color;
                currentLabel = label;
            }
            // Runs are split by label only; on a change the previous run is stored and a new one
            // starts with count 1.
            if (!label.equals(currentLabel)) {
                Segment segment = new Segment(count, currentColor, currentLabel);
                segments.add(segment);
                count = 1;
            } else {
                count++;
            }
            // The last entry flushes the open run. Example: levels A, A, B give segments (2, A)
            // and (1, B).
            if (i == hourlyAir.size() - 1) {
                Segment segment = new Segment(count, color, label);
                segments.add(segment);
            }
            currentColor = color;
            currentLabel = label;
        }
    }

    private void drawChartLine(Canvas canvas) {
        if (hourlyAir == null)
            return;
        canvas.save();
        // Path and samples are built once; later frames only redraw the stored path.
        if (linePath.isEmpty()) {
            PointF last = null;
            for (int i = 0; i < hourlyAir.size(); i++) {
                last = addChartPoint(i, hourlyAir.get(i).getAqi(), linePath, last);
            }

            PathMeasure pathMeasure = new PathMeasure(linePath, false);
            float length = pathMeasure.getLength();

            float[] coordinates = new float[2];
            // Samples the curve every pixel of its length, storing truncated x to y; later samples
            // with the same x overwrite earlier ones.
            for (int i = 0; i < length; i++) {
                pathMeasure.getPosTan(i, coordinates, null);
                linePoints.put((int) coordinates[0], (int) coordinates[1]);
            }
        }
        canvas.drawPath(linePath, linePaint);

        // The gradient fill under the curve is drawn only above API level JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Path fillPath = new Path(linePath);
            // Closes the curve down to the view's bottom at the last and first point x, giving the
            // region under the curve that clips the drawable.
            fillPath.lineTo(contentWidth - itemWidth / 2 + iconSize / 2, measuredHeight);
            fillPath.lineTo(itemWidth / 2 - iconSize / 2, measuredHeight);
            fillPath.close();
            canvas.clipPath(fillPath);
            Drawable drawable = getResources().getDrawable(R.drawable.chart_fill_bg);
            drawable.setBounds(0, 0, contentWidth, chartTop + chartHeight);
            drawable.draw(canvas);
        }
        // Restoring drops the clip so later drawing is not confined to the fill region.
        canvas.restore();
    }

    private PointF addChartPoint(int index, float aqi, Path path, PointF start) {
        PointF next;

        // Inverted so the highest AQI is at chartTop. Example: max 120, aqi 40, yScale 1.2,
        // chartTop 100 give y 196.
        float value = maxValue - aqi;
        float y = (int) (chartTop + value * yScale);
        float x = getPaddingLeft() + itemWidth * index + itemWidth / 2;
        // The first point moves left and the last point moves right by iconSize/2, so the curve
        // spans past the outer item centres.
        if (index == 0) {
            x = getPaddingLeft() + itemWidth * index + itemWidth / 2 - iconSize / 2;
        } else if (index == hourlyWeather.size() - 1) {
            x = getPaddingLeft() + itemWidth * index + itemWidth / 2 + iconSize / 2;
        }
        next = new PointF(x, y);

        if (index == 0) {
            path.moveTo(next.x, next.y);
        } else if (index >= 1 && start != null) {
            float midX = (start.x + next.x) / 2;
            // Both control points share the midpoint x, so the curve is flat at each data point
            // and eases between them; next is returned so the caller can chain it.
            path.cubicTo(midX, start.y, midX, next.y, next.x, next.y);
        }
        return next;
    }

    private void drawGuide(Canvas canvas, float y) {
    }

    private void drawSkycon(Canvas canvas, WeatherModel weatherModel, float centerX, float top) {
        Skycon skycon = weatherModel.getSkycon();
        if (skycon == null)
            return;

        // Only a successful decode is cached, so a missing icon is looked up again on each draw.
        Bitmap bitmap = skyconBitmaps.get(skycon.getId());
        if (bitmap == null) {
            bitmap = loadSkyconBitmap(weatherModel, iconSize, iconSize);
            if (bitmap != null) {
                skyconBitmaps.put(skycon.getId(), bitmap);
            }
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(centerX - iconSize / 2, top, centerX + iconSize / 2, top + iconSize), null);
        }
    }

    private Bitmap loadSkyconBitmap(WeatherModel weatherModel, float maxWidth, float maxHeight) {
        // An icon id of 0 means no icon, and the method returns null.
        int iconId = WeatherUtils.getSkyconIcon(false, weatherModel.getSkycon());
        if (iconId == 0)
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, so the sample size can be chosen before decoding
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), iconId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        options.inSampleSize = 1;
        if (width > maxWidth || height > maxHeight) {
            // Example: a 200x200 icon with a 50px limit asks for sample size 4.
            options.inSampleSize = Math.max(Math.round(width / maxWidth), Math.round(height / maxHeight));
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), iconId, options);
    }

    public static int dipToPx(Context context, float value) {
        // The pixel value is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    public static float dipToPxF(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void setTimeFormat(TimeLabelFormatter timeFormat) {
        if (timeFormat == null) {
            // Null selects a MonthDayFormatter instead of clearing the formatter.
            this.timeFormat = new MonthDayFormatter();
        } else {
            this.timeFormat = timeFormat;
        }
    }

    public void setDrawWeatherData(boolean drawWeatherData) {
        // Takes effect on the next measure and draw; the method requests neither.
        this.drawWeatherData = drawWeatherData;
    }

    /**
     * A run of count consecutive hours that share one AQI level label, with that level's colour.
     */
    class Segment {
        int count;
        int color;
        String label;

        public Segment(int count, int color, String label) {
            this.count = count;
            this.color = color;
            this.label = label;
        }
    }
}
