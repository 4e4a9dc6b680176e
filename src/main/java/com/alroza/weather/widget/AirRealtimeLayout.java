/*
 * Shows one pollutant reading as a row: name, value, unit, a level label with a coloured
 * background, and a marker for the primary pollutant. setData chooses the unit and the value's
 * formatting from the pollutant type and from whether WeatherUtils reports the US air standard. It
 * then grades the reading with that pollutant's WeatherUtils table, using index 0 of the result as
 * the label text and index 2 as the background resource.
 */
package com.alroza.weather.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.Pollutant;

/**
 * 实时空气质量item
 */
public class AirRealtimeLayout extends LinearLayout {

    private TextView nameView;
    private TextView valueView;
    private TextView primaryView;
    private View levelBgView;
    private TextView levelView;
    private TextView unitView;


    public AirRealtimeLayout(Context context) {
        this(context, null);
    }

    public AirRealtimeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirRealtimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_air_realtime, this);
        nameView = findViewById(R.id.layout_air_realtime_name);
        primaryView = findViewById(R.id.layout_air_realtime_primary);
        valueView = findViewById(R.id.layout_air_realtime_value);
        unitView = findViewById(R.id.layout_air_realtime_unit);
        levelView = findViewById(R.id.layout_air_realtime_level);
        levelBgView = findViewById(R.id.layout_air_realtime_level_bg);
    }

    /**
     * Pollutant must be non-null, because both getDisplayName and the switch dereference it. For a
     * pollutant without its own case, only the name and the primary marker change, and the other
     * views keep their earlier content.
     */
    public void setData(Pollutant pollutant, float value, boolean isPrimary) {

        if (isPrimary) {
            primaryView.setVisibility(View.VISIBLE);
        } else {
            primaryView.setVisibility(View.GONE);
        }

        nameView.setText(pollutant.getDisplayName());
        switch (pollutant) {
            // PM2.5 and PM10 share the unit, each graded with its own table.
            case PM25:
            case PM10:
                valueView.setText(""+  Math.round(value));
                unitView.setText("\u03bcg/m\u00b3");
                // Grading uses the unrounded value, so 35.6 is graded as 35.6 even though it is
                // displayed as 36.
                int[] levels = pollutant == Pollutant.PM10 ? WeatherUtils.getPm10Level(value) : WeatherUtils.getPm25Level(value);
                levelView.setText(levels[0]);
                levelBgView.setBackgroundResource(levels[2]);
                break;
            case NO2:
                // NO2 is shown rounded under either standard; only the unit differs, and the same
                // getNo2Level call grades it in both cases.
                if (WeatherUtils.isUsAirStandard()) {
                    unitView.setText("ppb");
                } else {
                    unitView.setText("\u03bcg/m\u00b3");
                }
                levels = WeatherUtils.getNo2Level(value);
                valueView.setText(""+  Math.round(value));
                levelView.setText(levels[0]);
                levelBgView.setBackgroundResource(levels[2]);
                break;
            case O3:
                // Under the US standard O3 is in ppm and is shown unrounded, because rounding a
                // small reading such as 0.045 would display 0.
                if (WeatherUtils.isUsAirStandard()) {
                    unitView.setText("ppm");
                    valueView.setText(""+  value);
                } else {
                    unitView.setText("\u03bcg/m\u00b3");
                    valueView.setText(""+  Math.round(value));
                }
                levels = WeatherUtils.getO3Level(value);
                levelView.setText(levels[0]);
                levelBgView.setBackgroundResource(levels[2]);
                break;
            case SO2:
                if (WeatherUtils.isUsAirStandard()) {
                    unitView.setText("ppb");
                } else {
                    unitView.setText("\u03bcg/m\u00b3");
                }
                levels = WeatherUtils.getSo2Level(value);
                valueView.setText(""+  Math.round(value));
                levelView.setText(levels[0]);
                levelBgView.setBackgroundResource(levels[2]);
                break;
            case CO:
                // CO follows the same pattern: ppm shown unrounded under the US standard,
                // otherwise mg/m³ rounded to a whole number.
                if (WeatherUtils.isUsAirStandard()) {
                    unitView.setText("ppm");
                    valueView.setText(""+  value);
                } else {
                    unitView.setText("mg/m\u00b3");
                    valueView.setText(""+  Math.round(value));
                }
                levels = WeatherUtils.getCoLevel(value);
                levelView.setText(levels[0]);
                levelBgView.setBackgroundResource(levels[2]);
                break;
            default:
                break;
        }
    }
}
