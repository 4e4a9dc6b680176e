package com.alroza.weather.event;

import com.alroza.weather.mode.CityModel;

public class CitySubscribeEvent {
    private CityModel model;
    private int type;

    /**
     * The type is 1 when the city was followed and 2 when it was unfollowed.
     */
    public CitySubscribeEvent(CityModel model, int type) {
        this.model = model;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
