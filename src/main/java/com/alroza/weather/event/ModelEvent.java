/*
 * Event wrapping a single CityModel, set at construction and never replaced.
 */
package com.alroza.weather.event;

import com.alroza.weather.mode.CityModel;

public class ModelEvent {

    private CityModel model;

    public ModelEvent(CityModel model) {
        this.model = model;
    }

    public CityModel getModel() {
        return model;
    }
}
