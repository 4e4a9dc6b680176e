/*
 * Event pairing a CityModel with an integer index, both fixed at construction. The model may be
 * null, since nothing checks it.
 */
package com.alroza.weather.event;

import com.alroza.weather.mode.CityModel;

public class IndexedModelEvent {
    private int index;
    private CityModel model;
    public IndexedModelEvent(int index, CityModel model) {
        this.index = index;
        this.model = model;
    }

    public int getIndex() {
        return index;
    }

    public CityModel getModel() {
        return model;
    }
}
