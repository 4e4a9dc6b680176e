package com.alroza.weather.event;

import com.alroza.weather.mode.CityModel;

public class ModelIndexEvent {
    private CityModel model;
    private int index;

    /**
     * Argument order is model then index, the reverse of IndexedModelEvent.
     */
    public ModelIndexEvent(CityModel model, int index) {
        this.model = model;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
