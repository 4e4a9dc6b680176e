/*
 * Draws a faint 24-hour sun curve centred on solar noon, with dots for sunrise, noon and sunset
 * and a marker for the current time. setSun parses the "HH:mm" rise and set strings into today's
 * millis, puts noon at their midpoint, and spans a window of noon ± 12 hours across the view's
 * width. onDraw rebuilds or reuses a cached curve, samples it into an x → y map, and uses that map
 * to place the sun icon, the sunrise/sunset icon and the dots. Pressing on the marker switches to
 * a dragged time. Dragging shows a time label, plus an hourly icon and temperature for future
 * times. On release, SmoothScroller animates the marker back to the real clock.
 */
package com.alroza.weather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.alroza.weather.R;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.HourlyModel;
import com.alroza.weather.mode.Skycon;
import com.alroza.weather.mode.detail.Sun;
import com.alroza.weather.util.DateUtils;
import com.alroza.weather.util.DensityUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Time maps linearly onto x as (t - dayStartMillis) / 24h * width, so noon always lands at width /
 * 2. The same formula is used for drawing, for hit testing and, inverted, for touch input.
 */
public class SunView extends View {

    private int width;  //视图宽度
    private int height;  //视图高度
    /**
     * Gap between the curve's end points and the bottom edge, so the end dots are not clipped.
     */
    private int arcPadding;
    private Bitmap sunBitmap; //太阳图标
    private Bitmap sunRiseSetBitmap; //日出日落图标
    /**
     * Reassigned on each curve draw; it ends as the sunset dot's y when that dot is found, and
     * acts as the horizon line for the sunrise/sunset icon.
     */
    private int sunY; //日出日落点的Y坐标
    private int markerRadius; //在圆弧上标记的白色圆点半径
    Paint textPaint = new Paint();
    private Paint markerPaint = new Paint(); //在圆弧上标记时刻的圆点画笔
    /**
     * Apex y of the curve, set to half the sun icon's height so the icon centred on the apex stays
     * inside the view.
     */
    private int sunCenterY;
    /**
     * Recomputed on every drawSunCurve from the current times and width, so onDraw must call
     * drawSunCurve before it reads these.
     */
    private int sunriseX;
    private int sunsetX;
    private final Vibrator vibrator;
    /**
     * Dragged or animated time in millis; getCurTime returns it only while isManualTime is set.
     */
    private long touchTimeMillis;
    private List<Integer> xSamples = new ArrayList<>();
    /**
     * Keys are truncated x coordinates; a later sample with the same x overwrites an earlier one.
     * The map is filled only when it is empty or sunPath is null.
     */
    private Map<Integer, Integer> curvePoints = new HashMap<>(); //存储弯曲弧线上对应的X,Y坐标点
    /**
     * Zero means no valid times; onDraw then draws only the curve.
     */
    private long sunriseTime = 0;
    private long sunsetTime = 0;
    /**
     * Noon minus 12 hours; the left edge of the view stands for this moment.
     */
    private long dayStartMillis;
    private long dayEndMillis;
    private Sun sunTimes;
    /**
     * True while dragging and during the return animation; it makes the marker follow
     * touchTimeMillis.
     */
    private boolean isManualTime = false;
    /**
     * Set only while a finger is held on the marker; it enlarges the marker and shows the time
     * label.
     */
    private boolean isMarkerActive = false;
    /**
     * Set only when ACTION_DOWN hits the marker, and it gates ACTION_MOVE handling.
     */
    private boolean isTouching = false;
    private Path sunPath; //从左下角到右下角的弧线路径
    private boolean enabledSmoothToCurrentTime;
    private SmoothScroller smoothScroller;
    private List<HourlyModel> skyconList; //逐小时天气数据
    private HourlyModel lastSkycon = null; //最近一次找到的逐小时数据
    /**
     * Cache of scaled hourly icons keyed by skycon id, filled lazily by findSkyconAt.
     */
    private Map<Integer, Bitmap> skyconBitmaps = new HashMap<>();
    private ManualSettingListener manualListener;
    /**
     * 9.2dp in pixels; used as the extra label height for the forecast row and as a horizontal gap
     * in it.
     */
    private final int labelSpacing;
    /**
     * Midpoint between sunrise and sunset; formatTimeLabel uses it to choose the noon and
     * before/after-noon periods.
     */
    private long noonMillis;

    public SunView(Context context) {
        this(context, null);
    }

    /**
     * Sets up the marker paint, the two icon bitmaps and sizes derived from dp. All geometry that
     * depends on the view size waits for onMeasure.
     */
    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);

        markerPaint.setColor(Color.parseColor("#FFFFFF"));
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1.5f));
        markerPaint.setStyle(Paint.Style.FILL);

        // load bitmap
        sunBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_sun)).getBitmap();
        sunRiseSetBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_sun_rise_set)).getBitmap();
        markerRadius = DensityUtil.dpToPx(getContext(), 5);
        sunCenterY = sunBitmap.getHeight() / 2;
        // Two marker radii, so a dot drawn at the curve's end point fits above the bottom edge.
        arcPadding = markerRadius * 2;
        labelSpacing = DensityUtil.dpToPx(getContext(), 9.2f);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Setting a Sun throws away the cached curve and its samples, so the next draw rebuilds them.
     * A null Sun, an empty string or a parse failure leaves sunriseTime and sunsetTime at 0, and
     * the sun is then not drawn.
     */
    public void setSun(Sun sun) {
        this.sunTimes = sun;
        sunPath = null;
        curvePoints.clear();
        sunriseTime = 0;
        sunsetTime = 0;
        if (this.sunTimes != null) {
            String rise = this.sunTimes.getRise();
            String set = this.sunTimes.getSet();
            if (!TextUtils.isEmpty(rise) && !TextUtils.isEmpty(set)) {
                try {
                    //日出日落的时间
                    Date sunriseDate = DateUtils.parseDate(this.sunTimes.getRise(), "HH:mm");
                    // Takes today's date and replaces only the hour and minute, so the seconds and
                    // millis of the current clock stay in the result.
                    Date sunriseTodayDate = new Date();
                    sunriseTodayDate.setHours(sunriseDate.getHours());
                    sunriseTodayDate.setMinutes(sunriseDate.getMinutes());
                    sunriseTime = sunriseTodayDate.getTime();

                    Date sunsetDate = DateUtils.parseDate(this.sunTimes.getSet(), "HH:mm");
                    Date sunsetTodayDate = new Date();
                    sunsetTodayDate.setHours(sunsetDate.getHours());
                    sunsetTodayDate.setMinutes(sunsetDate.getMinutes());
                    sunsetTime = sunsetTodayDate.getTime();

                    //正午时刻及其前后12小时
                    long halfDaylight = (sunsetTime - sunriseTime) / 2;
                    // Example: rise 05:30 and set 19:10 give halfDaylight 6h50m, so noon is 12:20
                    // and the window runs from 00:20 today to 00:20 tomorrow. A set time earlier
                    // than the rise time makes halfDaylight negative, and onDraw then skips the
                    // sun.
                    noonMillis = sunriseTime + halfDaylight;
                    dayStartMillis = noonMillis - 12 * 60 * 60 * 1000;
                    dayEndMillis = noonMillis + 12 * 60 * 60 * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // One-shot flag, consumed here. The marker starts at the window start when it is before
        // sunrise, at sunset when it is after sunset, and otherwise at sunrise. After a 500 ms
        // delay it animates toward the real clock.
        if (enabledSmoothToCurrentTime) {
            enabledSmoothToCurrentTime = false;
            long start = System.currentTimeMillis();
            isManualTime = true;
            if (start < sunriseTime) {
                start = dayStartMillis;
            } else if (start > sunsetTime) {
                start = sunsetTime;
            } else {
                start = sunriseTime;
            }
            startSmoothScroll(start, 500);
        } else {
            invalidate();
        }
    }

    /**
     * Draws in layers: the faint curve, then either the sun icon (daylight) or a plain dot
     * (night). While the time is manual, it also draws a dimmed dot at the real time and, when
     * dragging, the label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制太阳弯曲弧线
        drawSunCurve(canvas);

        // No sun or icons without valid, ordered times, but the curve is still drawn above.
        if (sunTimes == null || sunriseTime == 0 || sunsetTime == 0 || sunsetTime <= sunriseTime) {
            return;
        }

        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(0xFFFFFFFF);
        //当前时间在日出到日落之间的比例
        long curTime = getCurTime();
        // Fraction of daylight passed: 0 at sunrise, 1 at sunset, negative before and above 1
        // after.
        float ratio = (float) (curTime - sunriseTime) / (sunsetTime - sunriseTime);
        // Both differences are signed: negative means that event is still ahead of curTime.
        long sunriseRemain = curTime - sunriseTime;
        long sunsetRemain = curTime - sunsetTime;

        //日出日落图标绘制的高度及X坐标
        int riseSetY = -1;
        int riseSetX = 0;
        int sunAlpha = 0;
        int riseSetAlpha = 0;

        // Up to 30 minutes before sunrise, the rise icon fades in and rises at sunriseX. At 15
        // minutes before, sunRatio is 0.5, so alpha is 127 and the icon shows a quarter of its
        // height.
        if (sunriseRemain <= 0) {
            long start = 30 * 60 * 1000;
            if (sunriseRemain > -start) {
                float sunRatio = ((float) sunriseRemain + start) / start;
                riseSetAlpha = (int) (255 * sunRatio);
                riseSetY = (int) (sunRatio * (sunRiseSetBitmap.getHeight() / 2));
                riseSetX = sunriseX;
            }
        } else if (sunriseRemain > 0 && sunriseRemain < 30 * 60 * 1000) {
            float sunRatio = (float) sunriseRemain / (30 * 60 * 1000);
            sunAlpha = (int) (255 * sunRatio);
            riseSetAlpha = 255 - sunAlpha;
        } else if (sunsetRemain < 0 && sunsetRemain > -30 * 60 * 1000) {
            riseSetAlpha = (int) (255 * ((float) (sunsetRemain + 30 * 60 * 1000) / (30 * 60 * 1000)));
            sunAlpha = 255 - riseSetAlpha;
        } else if (sunsetRemain < 0) {
            sunAlpha = 255;
        } else if (sunsetRemain < 30 * 60 * 1000) {
            int sunSetHeight = (sunRiseSetBitmap.getHeight() / 2);
            float setRatio = 1 - (float) sunsetRemain / (30 * 60 * 1000);
            riseSetAlpha = (int) (255 * setRatio);
            riseSetY = (int) (sunSetHeight * setRatio);
            riseSetX = sunsetX;
        }
        //绘制太阳图标
        if (ratio > 0 && ratio <= 1) {
            //日出日落事件之间的太阳弧线
            int x = (int) ((sunsetX - sunriseX) * ratio + sunriseX);
            //太阳在弧线上的Y坐标
            Integer y = findCurveY(x, curvePoints);
            if (y != null) {
                //白天向黄昏过度
                if (riseSetAlpha > 0) {
                    // The icon's bottom sits on the horizon y (sunY). Its visible height is half
                    // the icon plus the sun's height above that line, capped at the full icon by
                    // drawSunRiseSetIcon.
                    drawSunRiseSetIcon(canvas, sunY, riseSetAlpha, sunY + (sunRiseSetBitmap.getHeight() / 2) - y, x);
                }
                //绘制白天的图标
                if (sunAlpha > 0) {
                    markerPaint.setAlpha(sunAlpha);
                    //白天图标以弧线上的点为中心
                    canvas.drawBitmap(sunBitmap, x - sunBitmap.getWidth() / 2, y - sunBitmap.getHeight() / 2, markerPaint);
                    markerPaint.setAlpha(255);
                    markerPaint.setStyle(Paint.Style.FILL);

                    // The marker grows to 1.5 radii only while the finger is on it.
                    if (isManualTime && isMarkerActive) {
                        canvas.drawCircle(x, y, markerRadius * 1.5f, markerPaint);
                    } else {
                        //实心圆
                        canvas.drawCircle(x, y, markerRadius, markerPaint);
                    }
                }
            }
        } else {
            // Covers night and the exact sunrise instant (ratio 0). Only the fading rise or set
            // icon and a plain dot are shown.
            if (riseSetY >= 0) {
                drawSunRiseSetIcon(canvas, sunY, riseSetAlpha, riseSetY, riseSetX);
            }
            //Sun position on day
            int x = (int) (((curTime - dayStartMillis) / (float) (1000 * 60 * 60 * 24)) * width);
            //太阳在弧线上的Y坐标
            Integer y = findCurveY(x, curvePoints);
            if (y != null) {
                //绘制标记当前时间点的白色实心小圆点
                markerPaint.setStyle(Paint.Style.FILL);
                markerPaint.setAlpha(255);
                if (isManualTime && isMarkerActive) {
                    canvas.drawCircle(x, y, markerRadius * 1.5f, markerPaint);
                } else {
                    canvas.drawCircle(x, y, markerRadius, markerPaint);
                }
            }
        }

        // While the time is manual, a dot at alpha 120 marks the real clock time, so the dragged
        // and true positions can be compared.
        if (isManualTime) {
            long currentTime = System.currentTimeMillis();
            int x = (int) (((currentTime - dayStartMillis) / (float) (1000 * 60 * 60 * 24)) * width);
            Integer y = findCurveY(x, curvePoints);
            if (y != null) {
                //绘制标记当前时间点的半透明小圆点
                markerPaint.setStyle(Paint.Style.FILL);
                markerPaint.setAlpha(120);
                canvas.drawCircle(x, y, markerRadius, markerPaint);
            }
            if (isMarkerActive) {
                drawTimeLabel(canvas, curTime, currentTime);
            }
        }
    }

    /**
     * Draws a rounded translucent box above the marker with the time and a period word. For times
     * later than now, the box also holds a row with the hourly icon and temperature.
     */
    private void drawTimeLabel(Canvas canvas, long markerTime, long currentTime) {
        //拖拽时间 指针x坐标
        int x = (int) (((markerTime - dayStartMillis) / (float) (1000 * 60 * 60 * 24)) * width);
        //指针x坐标相对应的弯曲弧线上的指针y坐标
        Integer y = findCurveY(x, curvePoints);
        if (y != null) {
            textPaint.setTextSize(DensityUtil.spToPx(getContext(), 11));
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(0xFF000000);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAlpha(25);

            String text = formatTimeLabel(markerTime);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.bottom - metrics.top);
            float textWidth = textPaint.measureText(text);//时间标签文本宽度

            int paddingHorizontal = DensityUtil.dpToPx(getContext(), 6.4f);//背景横向padding
            int paddingVertical = DensityUtil.dpToPx(getContext(), 6.4f);//背景纵向padding

            int labelWidth = (int) (paddingHorizontal + textWidth + paddingHorizontal);//时间标签背景宽度
            int labelHeight = (int) (paddingVertical + textHeight + paddingVertical);//时间标签背景高度

            int l = x - (labelWidth / 2);//标签背景矩形左上角x坐标
            // Keeps the box at least paddingHorizontal from each side. Example: labelWidth 120 and
            // x 30 give l = -30, which is moved to paddingHorizontal.
            if (l < paddingHorizontal) {
                l = paddingHorizontal;
            } else if (l > width - paddingHorizontal - labelWidth) {
                l = width - paddingHorizontal - labelWidth;
            }

            // The box's bottom rests on the top of the sun icon centred at the marker. If that
            // pushes the top to 0 or above the view, the box is pinned to the top edge.
            int t = y - sunBitmap.getHeight() / 2 - labelHeight;//标签背景矩形左上角y坐标
            int r = l + labelWidth;//标签背景矩形右下角x坐标
            int b = labelHeight;//标签背景矩形右下角y坐标
            if (t <= 0) {
                t = 0;
                b = labelHeight;
            } else {
                b = y - sunBitmap.getHeight() / 2;
            }

            HourlyModel skycon = null;
            // Forecast data is shown only for future times. When no entry matches the hour, the
            // entry found last is shown again, and the box grows by one row.
            if (markerTime > currentTime) {
                skycon = findSkyconAt(markerTime);
                if (skycon != null) {
                    lastSkycon = skycon;
                } else {
                    skycon = lastSkycon;
                }
                if (skycon != null) {
                    b += labelSpacing + paddingVertical;
                }
            }

            //绘制半透明标签背景矩形
            RectF rect = new RectF(l, t, r, b);
            // Black at alpha 25. The following setColor with a full-alpha value sets the text back
            // to opaque white.
            canvas.drawRoundRect(rect, DensityUtil.dpToPx(getContext(), 3), DensityUtil.dpToPx(getContext(), 3), textPaint);
            //文字使用白色
            textPaint.setColor(0xFFFFFFFF);
            //绘制时间文字
            canvas.drawText(text, labelWidth / 2 + l, t + paddingVertical - metrics.top - 2, textPaint);

            // An icon missing from the cache is skipped, but the temperature is still drawn.
            if (skycon != null) {
                Bitmap skyconBitmap = skyconBitmaps.get(skycon.getSkycon().getId());
                String temperatureText = (int) skycon.getTemperature() + "℃";
                float temperatureTextWidth = textPaint.measureText(temperatureText);
                float offsetX = 13.2f;
                int temperatureTextLength = temperatureText.length();
                // Short strings (two characters, such as a single digit with the sign) shift the
                // row right, from 13.2dp to 16.2dp.
                if (temperatureTextLength <= 2) {
                    offsetX = 16.2f;
                }

                if (skyconBitmap != null) {
                    canvas.drawBitmap(skyconBitmap, DensityUtil.dpToPx(getContext(), offsetX) + l, t + textHeight + DensityUtil.dpToPx(getContext(), 8), textPaint);
                }
                // Text is centre-aligned, so adding half its width puts its left edge just past
                // the icon and the labelSpacing gap.
                canvas.drawText(temperatureText,
                        l + DensityUtil.dpToPx(getContext(), offsetX + 12.8f) + labelSpacing + temperatureTextWidth / 2,
                        t + textHeight + DensityUtil.dpToPx(getContext(), 9.2f) - metrics.top - 2,
                        textPaint);
            }
        }
    }

    /**
     * Matches on hour of day only and ignores the date, returning the first hit in the list's
     * sorted order. On a hit, it also loads and caches that entry's icon. Entries that fail to
     * parse are skipped, and a null list or no match gives null.
     */
    private HourlyModel findSkyconAt(long time) {
        if (skyconList != null) {
            int hours = new Date(time).getHours();
            for (HourlyModel skycon : skyconList) {
                String dateTime = skycon.getTime();
                try {
                    Date date = DateUtils.parseDate(dateTime, "yyyy-MM-dd HH:mm");
                    if (date.getHours() == hours) {
                        Bitmap bitmap = skyconBitmaps.get(skycon.getSkycon().getId());
                        if (bitmap == null) {
                            bitmap = loadSkyconBitmap(skycon.getSkycon(), labelSpacing, labelSpacing);
                            if (bitmap != null) {
                                skyconBitmaps.put(skycon.getSkycon().getId(), bitmap);
                            }
                        }

                        return skycon;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Periods: noon for noon to noon + 1h, daytime between sunrise and sunset, and sunrise or
     * sunset within 127 s after the event. Night otherwise, or midnight when the hour is 23, 0 or
     * 1.
     */
    private String formatTimeLabel(long sunTime) {
        String period = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sunTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final long oneHour = 1000 * 60 * 60;
        final long transitionMillis = 127000;
        // Example: sunset at 18:30. A time of 18:31 is within the 127 s window, giving the sunset
        // word; 18:33 gives night.
        if (sunTime > noonMillis + oneHour) {
            if (sunTime < sunsetTime) {
                period = "白昼";
            } else if (sunTime > sunsetTime + transitionMillis) {
                // Hours 2 to 22 count as night; 23, 0 and 1 count as midnight, the same split as
                // the before-noon branch.
                if (hour < 23 && hour > 1) {
                    period = "夜晚";
                } else {
                    period = "子夜";
                }
            } else {
                period = "日落";
            }
        } else if (sunTime < noonMillis) {
            if (sunTime < sunriseTime) {
                if (hour >= 23 || hour <= 1) {
                    period = "子夜";
                } else {
                    period = "夜晚";
                }
            } else if (sunTime > sunriseTime + transitionMillis) {
                period = "白昼";
            } else {
                period = "日出";
            }
        } else {
            period = "正午";
        }
        return DateUtils.formatDate(sunTime, "HH:mm") + "  " + period;
    }

    /**
     * Returns null when WeatherUtils gives no resource. Otherwise the decoded icon is scaled to a
     * 15dp square.
     */
    private Bitmap loadSkyconBitmap(Skycon skycon, float outWidthDp, float outHeightDp) {
        int drawableResId = WeatherUtils.getSkyconIcon(true, skycon);
        if (drawableResId == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
        //图标固定缩放为15dp
        return Bitmap.createScaledBitmap(bitmap, DensityUtil.dpToPx(getContext(), 15), DensityUtil.dpToPx(getContext(), 15), true);
    }

    /**
     * Copies the top iconY rows of the icon into a box whose bottom edge is centerY, so the icon
     * looks cut off at that line. Larger iconY values are capped at the full height.
     */
    private void drawSunRiseSetIcon(Canvas canvas, int centerY, int alpha, int iconY, int iconX) {
        if (iconY > sunRiseSetBitmap.getHeight())
            iconY = sunRiseSetBitmap.getHeight();
        Rect rect = new Rect(0, 0, sunRiseSetBitmap.getWidth(), iconY);
        // The box is centred on iconX horizontally.
        Rect dstRect = new Rect(iconX - (sunRiseSetBitmap.getWidth() / 2), centerY - iconY, iconX + (sunRiseSetBitmap.getWidth() / 2), centerY);
        markerPaint.setAlpha(alpha);
        canvas.drawBitmap(sunRiseSetBitmap, rect, dstRect, markerPaint);
    }

    /**
     * While manual, the dragged or animated time stands in for the clock.
     */
    private long getCurTime() {
        if (isManualTime) {
            return touchTimeMillis;
        }
        return System.currentTimeMillis();
    }

    /**
     * Everything drawn here goes through a layer at alpha 25, so the curve, the dots and the
     * sunset line all appear faint. The layer is restored at the end.
     */
    private void drawSunCurve(Canvas canvas) {

        //计算出日出日落时间 在圆弧上的相对应的X坐标
        sunriseX = (int) (((sunriseTime - dayStartMillis) / (float) (1000 * 60 * 60 * 24)) * width);
        // Example: with a 06:00–18:00 day and width 1000, sunriseX is 250 and sunsetX is 750.
        sunsetX = (int) (((sunsetTime - dayStartMillis) / (float) (1000 * 60 * 60 * 24)) * width);

        //开始绘制太阳弯曲弧线
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1.5f));
        paint.setStyle(Paint.Style.STROKE);
        int saveCount = canvas.saveLayerAlpha(new RectF(0, 0, width, height), 25, Canvas.ALL_SAVE_FLAG);

        //判断弯曲路径是绘制过了
        if (sunPath == null || curvePoints.isEmpty()) {
            //绘制从左下角到右下角的弧线
            sunPath = drawCurvePath(canvas, paint);

            //弧线对应的X,Y点坐标
            PathMeasure measure = new PathMeasure(sunPath, false);
            //弯曲路径的长度
            float length = measure.getLength();
            // Samples one point per unit of path length, storing truncated x → y for findCurveY.
            float[] coords = new float[2];
            for (int i = 0; i < length; i++) {
                //计算曲线长度相对应的 XY坐标
                measure.getPosTan(i, coords, null);
                int x = (int) coords[0];
                int y = (int) coords[1];
                curvePoints.put(x, y);
            }
        } else {
            // Reuses the cached path; samples from the first build stay in curvePoints.
            canvas.drawPath(sunPath, paint);
        }

        paint.setStyle(Paint.Style.FILL);

        //日出对应的Y坐标
        Integer y = findCurveY(sunriseX, curvePoints);
        if (y != null) {
            sunY = y;
            canvas.drawCircle(sunriseX, y, markerRadius, paint);
        }

        //日落对应的Y坐标
        Integer sunSetY = findCurveY(sunsetX, curvePoints);
        if (sunSetY != null) {
            // Overwrites the sunrise y, so sunY is the sunset dot's height whenever that dot
            // exists.
            sunY = sunSetY;
            canvas.drawCircle(sunsetX, sunSetY, markerRadius, paint);
        }

        //正午对应的X 坐标
        int noonX = width / 2;
        Integer noonY = findCurveY(noonX, curvePoints);
        if (noonY != null) {
            canvas.drawCircle(noonX, noonY, markerRadius, paint);
        }


        //过日落点绘制水平线
        if (sunSetY != null) {
            // The horizontal line through the sunset dot marks the horizon used by the rise/set
            // icon.
            canvas.drawLine(0, sunSetY, width, sunSetY, paint);
        }

        //恢复图层
        canvas.restoreToCount(saveCount);
    }

    /**
     * Two cubic segments run from bottom-left to the apex at (width/2, sunCenterY) and on to
     * bottom-right. The control points next to the apex share its y, so the curve is flat at the
     * top. It also draws the path.
     */
    private Path drawCurvePath(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        PointF startPoint = new PointF(0, height - arcPadding);
        path.moveTo(startPoint.x, startPoint.y);
        PointF controlPoint = new PointF(width / 2, sunCenterY);//弧线顶点
        // With width 1000, the first segment's control points are (250, bottom) and (333.3, apex).
        path.cubicTo((controlPoint.x + startPoint.x) / 2, startPoint.y, (controlPoint.x + startPoint.x) / 3 * 2, controlPoint.y, controlPoint.x, controlPoint.y);
        PointF endPoint = new PointF(width, height - arcPadding);
        // With width 1000, the second segment's control points are (667.5, apex) and (750,
        // bottom).
        path.cubicTo((endPoint.x + controlPoint.x) / 100 * 44.5f, controlPoint.y, (endPoint.x + controlPoint.x) / 2, endPoint.y, endPoint.x, endPoint.y);
        canvas.drawPath(path, paint);
        return path;
    }

    /**
     * Tries x, then x+1, then x-1. All control points lie within 0..width, so x values outside
     * that range give null, and callers then skip drawing.
     */
    private Integer findCurveY(int x, Map<Integer, Integer> points) {
        Integer y = points.get(x);
        y = y == null ? points.get(x + 1) : y;
        y = y == null ? points.get(x - 1) : y;
        return y;
    }


    /**
     * Stores the measured size used for all curve and time mapping.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A miss on ACTION_DOWN returns false, so this view gets no further events for that gesture. A
     * hit returns true and keeps the moves coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Inverts the time mapping: with width 1080, x = 540 gives dayStart + 12h, which
                // is noon. A finger beyond the edges gives times outside the window, where no dot
                // is found.
                if (isTouching) {
                    float x = event.getX();
                    touchTimeMillis = ((long) ((x / width) * (24 * 60 * 60 * 1000))) + dayStartMillis;
                    isManualTime = true;
                    isMarkerActive = true;
                    if (manualListener != null) {
                        manualListener.onManualSetting(touchTimeMillis);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new press stops any return animation in progress.
                if (smoothScroller != null) {
                    removeCallbacks(smoothScroller);
                    smoothScroller = null;
                }
                float x = event.getX();
                float y = event.getY();
                int sunX = (int) ((((float) (getCurTime() - dayStartMillis)) / (float) (1000 * 60 * 60 * 24)) * width);
                Integer markerY = findCurveY(sunX, curvePoints);
                // Hit test: the press must land within three marker radii of the marker's current
                // position.
                if (markerY != null && Math.abs(y - markerY) <= markerRadius * 3 && Math.abs(x - sunX) < markerRadius * 3) {
                    isManualTime = true;
                    isTouching = true;
                    isMarkerActive = true;
                    // Takes over from the parent, so a scrolling container does not steal the
                    // drag.
                    touchTimeMillis = ((long) ((x / width) * (24 * 60 * 60 * 1000))) + dayStartMillis;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    vibrator.vibrate(50);
                }
                break;
            // Releasing animates from touchTimeMillis back to the real clock with no delay, and
            // lets the parent intercept again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                isMarkerActive = false;
                startSmoothScroll(touchTimeMillis, 0);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        invalidate();
        return isTouching;
    }

    /**
     * Sorts the passed list itself, in place, using SunItemComparator. findSkyconAt returns the
     * first hour match in that order.
     */
    public void setSkyconList(List<HourlyModel> skyconList) {
        this.skyconList = skyconList;
        if (this.skyconList == null)
            return;

        Collections.sort(this.skyconList, new SunItemComparator(this));
    }

    /**
     * Moves from current to target in equal steps. Each run is reposted after stepCount ms, and
     * the last step is clamped onto the target.
     */
    public class SmoothScroller implements Runnable {
        long currentMillis;
        long targetMillis;
        long stepMillis;
        boolean movingForward;
        int stepCount = 10;

        public SmoothScroller(long current, long target, long duration) {
            currentMillis = current;
            targetMillis = target;
            // Duration 300 gives a divisor of 31. Example: a 9h span (32,400,000 ms) gives steps
            // of 1,045,161 ms; after 31 steps 9 ms remain, and a 32nd step clamps. Equal start and
            // target give a step of 0, which finishes on the first run.
            stepMillis = (target - current) / (duration / stepCount + 1);
            movingForward = current < target;
        }

        @Override
        public void run() {
            currentMillis += stepMillis;
            if (movingForward) {
                if (currentMillis > targetMillis) {
                    currentMillis = targetMillis;
                }
            } else if (currentMillis < targetMillis) {
                currentMillis = targetMillis;
            }
            // On arrival, it leaves manual mode and reports the current clock time to the
            // listener.
            if (currentMillis != targetMillis) {
                touchTimeMillis = currentMillis;
                postDelayed(this, stepCount);
            } else {
                touchTimeMillis = 0;
                isManualTime = false;
                if (manualListener != null) {
                    manualListener.onManualSetting(System.currentTimeMillis());
                }
            }

            invalidate();
        }
    }

    /**
     * Replaces any pending animation. The target is always the clock at the time of the call, and
     * the duration is 300.
     */
    private void startSmoothScroll(long start, long startDelayed) {
        if (smoothScroller != null) {
            removeCallbacks(smoothScroller);
            smoothScroller = null;
        }
        smoothScroller = new SmoothScroller(start, System.currentTimeMillis(), 300);
        postDelayed(smoothScroller, startDelayed);
    }

    /**
     * Takes effect only on the next setSun call, which consumes it.
     */
    public void setEnabledSmoothToCurrentTime(boolean enabled) {
        this.enabledSmoothToCurrentTime = enabled;
    }

    public void setOnManualSettingListener(ManualSettingListener listener) {
        this.manualListener = listener;
    }

    /**
     * Called with each dragged time, and with the real clock time when the return animation ends.
     */
    public interface ManualSettingListener {
        void onManualSetting(long time);
    }
}
