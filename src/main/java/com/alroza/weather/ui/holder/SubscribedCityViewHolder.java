/*
 * Binds one row of the subscribed city list: name, AQI value and level, sky icon, temperature, and
 * PM2.5, PM10 and O3 readings with level colours. bindCity also sets edit mode on the swipe layout
 * and installs the click handlers. The click listener classes read the package-private listener
 * and deleteView fields, so setListener may be called after binding. The row for the located city
 * cannot be deleted and shows a small location icon after its name.
 */
package com.alroza.weather.ui.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.AirModel;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.mode.WeatherModel;
import com.alroza.weather.util.DensityUtil;
import com.alroza.weather.widget.MySwipLayout;

public class SubscribedCityViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read at click time by CityItemClickListener and DeleteCityClickListener; while it is null,
     * taps are ignored.
     */
    CityActionListener listener;
    private View contentContainer;
    private MySwipLayout swipeLayout;
    /**
     * Package-private so DeleteCityClickListener can clear this view's click listener after a tap.
     */
    ImageView deleteView;
    private TextView nameText;
    private TextView aqiValueText;
    private TextView aqiLevelText;
    private View aqiLevelBg;
    private ImageView skyconIcon;
    private TextView temperatureText;
    private TextView pm25Text;
    private View pm25LevelBg;
    private TextView pm10Text;
    private View pm10LevelBg;
    private TextView o3Text;
    private View o3LevelBg;

    /**
     * Receives row taps and delete taps, each with the city the row was bound with.
     */
    public interface CityActionListener {
        void onCityClick(CityModel model);
        void onCityDelete(CityModel model);
    }

    public SubscribedCityViewHolder(View itemView) {
        super(itemView);

        contentContainer = itemView.findViewById(R.id.item_sub_content_container);
        swipeLayout = itemView.findViewById(R.id.item_sub_edit_view);
        deleteView = itemView.findViewById(R.id.item_sub_delete_view);
        nameText = itemView.findViewById(R.id.item_sub_city_name);
        aqiValueText = itemView.findViewById(R.id.item_sub_city_aqi_value);
        aqiLevelText = itemView.findViewById(R.id.item_sub_city_aqi_level_text);
        aqiLevelBg = itemView.findViewById(R.id.item_sub_city_aqi_level_bg);
        skyconIcon = itemView.findViewById(R.id.item_sub_city_skycon_icon);
        temperatureText = itemView.findViewById(R.id.item_sub_city_t_value);

        pm25Text = itemView.findViewById(R.id.item_sub_city_pm25_value);
        pm25LevelBg = itemView.findViewById(R.id.item_sub_city_pm25_level_bg);
        pm10Text = itemView.findViewById(R.id.item_sub_city_pm10_value);
        pm10LevelBg = itemView.findViewById(R.id.item_sub_city_pm10_level_bg);
        o3Text = itemView.findViewById(R.id.item_sub_city_o3_value);
        o3LevelBg = itemView.findViewById(R.id.item_sub_city_o3_level_bg);
    }

    public void bindCity(CityModel model, LocationWeatherModel weatherModel, boolean editMode) {
        swipeLayout.setEditing(editMode);

        // In edit mode the row body takes no taps, so only the delete control reacts.
        if (editMode) {
            contentContainer.setOnClickListener(null);
        } else {
            contentContainer.setOnClickListener(new CityItemClickListener(this, model));
        }

        if (model != null && model.isLocation()) {
            deleteView.setEnabled(false);
            deleteView.setImageResource(R.mipmap.ic_home_left_city_delete_disable);
            // setCompoundDrawables draws with the drawable's own bounds, which is why an explicit
            // 10 dp square is set first.
            Drawable locationDrawable = deleteView.getResources().getDrawable(R.mipmap.ic_home_left_city_location);
            locationDrawable.setBounds(0, 0,
                    DensityUtil.dpToPx(deleteView.getContext(), 10.0F),
                    DensityUtil.dpToPx(deleteView.getContext(), 10.0F));
            nameText.setCompoundDrawables(null, null, locationDrawable, null);
            // The delete click listener is cleared as well as the view being disabled, so the
            // location row cannot be removed.
            deleteView.setOnClickListener(null);
        } else {
            deleteView.setEnabled(true);
            deleteView.setImageResource(R.mipmap.ic_home_left_city_delete_enable);
            nameText.setCompoundDrawables(null, null, null, null);
            deleteView.setOnClickListener(new DeleteCityClickListener(this, model));
        }


        // The located city is named by town and street joined with no separator, and other cities
        // by their city name.
        if (model != null && model.isLocation()) {
            nameText.setText(model.getTown() + model.getStreet());
        } else {
            nameText.setText(model.getCity());
        }

        if (weatherModel == null) {
            // With no weather yet, empty models are bound instead, so every field is rewritten
            // with their default values rather than keeping a recycled row's data.
            weatherModel = new LocationWeatherModel();
            weatherModel.setWeather(new WeatherModel());
            weatherModel.setAir(new AirModel());
        }

        aqiValueText.setText("" + weatherModel.getAir().getRoundedAqi());
        // Element 0 of the level array is used as the text resource and element 1 as the
        // background.
        int[] aqiLevel = WeatherUtils.getAqiLevel(weatherModel.getAir().getAqi());
        aqiLevelText.setText(aqiLevel[0]);
        aqiLevelBg.setBackgroundResource(aqiLevel[1]);

        skyconIcon.setImageResource(WeatherUtils.getSkyconIcon(false, weatherModel.getWeather().getSkycon()));
        temperatureText.setText(weatherModel.getWeather().getTemperature() + temperatureText.getResources().getString(R.string.unit_t));

        // Each pollutant is graded with its own table.
        int[] pm25Level = WeatherUtils.getPm25Level(weatherModel.getAir().getPm25());
        pm25Text.setText("" + weatherModel.getAir().getRoundedPm25());
        pm25LevelBg.setBackgroundResource(pm25Level[1]);

        int[] pm10Level = WeatherUtils.getPm10Level(weatherModel.getAir().getPm10());
        pm10Text.setText("" + weatherModel.getAir().getRoundedPm10());
        pm10LevelBg.setBackgroundResource(pm10Level[1]);

        int[] o3Level = WeatherUtils.getO3Level(weatherModel.getAir().getO3());
        // Under the US standard the O3 value is shown as returned; otherwise the rounded value is
        // shown.
        if (WeatherUtils.isUsAirStandard()) {
            o3Text.setText("" + weatherModel.getAir().getO3());
        } else {
            o3Text.setText("" + weatherModel.getAir().getRoundedO3());
        }

        o3LevelBg.setBackgroundResource(o3Level[1]);
    }

    public void setListener(CityActionListener listener) {
        this.listener = listener;
    }
}
