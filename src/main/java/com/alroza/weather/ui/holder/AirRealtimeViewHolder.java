/*
 * Shows six pollutant readings of an AirModel in one list card, with one AirRealtimeLayout per
 * pollutant. The constructor looks up each layout once. bind then hands every layout its
 * Pollutant, the model's value for it, and a flag telling whether that pollutant's key appears in
 * the model's getFirstPollute array.
 */
package com.alroza.weather.ui.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.Pollutant;
import com.alroza.weather.widget.AirRealtimeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AirRealtimeViewHolder<T extends AirModel> extends BaseViewHolder<T> {

    private AirRealtimeLayout pm25View;
    private AirRealtimeLayout pm10View;
    private AirRealtimeLayout so2View;
    private AirRealtimeLayout no2View;
    private AirRealtimeLayout o3View;
    private AirRealtimeLayout coView;


    /**
     * Inflates with a null root, so the card gets no layout params from a parent.
     */
    public static AirRealtimeViewHolder create(Context context) {
        return new AirRealtimeViewHolder<>(View.inflate(context, R.layout.item_home_air_realtime, null));
    }

    public AirRealtimeViewHolder(@NonNull View itemView) {
        super(itemView);

        pm25View = itemView.findViewById(R.id.home_item_realtime_air_pm25);
        pm10View = itemView.findViewById(R.id.home_item_realtime_air_pm10);
        so2View = itemView.findViewById(R.id.home_item_realtime_air_so2);
        no2View = itemView.findViewById(R.id.home_item_realtime_air_no2);
        o3View = itemView.findViewById(R.id.home_item_realtime_air_o3);
        coView = itemView.findViewById(R.id.home_item_realtime_air_co);
    }

    public void bind(T model) {
        // A null model returns at once, and the card keeps what it showed last.
        if (model == null) return;

        String[] firstAllowedPollutants = model.getFirstPollute();
        // Starts as an empty list, so a null array makes every flag below false.
        List<String> firstAllowedPollutantList = new ArrayList<>();
        if (firstAllowedPollutants != null) {
            firstAllowedPollutantList = Arrays.asList(firstAllowedPollutants);
        }
        // Each flag is a key lookup. If getFirstPollute held only the PM2.5 key, pm25View would
        // get true and the other five would get false.
        pm25View.setData(Pollutant.PM25, model.getPm25(), firstAllowedPollutantList.contains(Pollutant.PM25.getKey()));
        pm10View.setData(Pollutant.PM10, model.getPm10(), firstAllowedPollutantList.contains(Pollutant.PM10.getKey()));
        so2View.setData(Pollutant.SO2, model.getSo2(), firstAllowedPollutantList.contains(Pollutant.SO2.getKey()));
        no2View.setData(Pollutant.NO2, model.getNo2(), firstAllowedPollutantList.contains(Pollutant.NO2.getKey()));
        o3View.setData(Pollutant.O3, model.getO3(), firstAllowedPollutantList.contains(Pollutant.O3.getKey()));
        coView.setData(Pollutant.CO, model.getCo(), firstAllowedPollutantList.contains(Pollutant.CO.getKey()));
    }
}
