/*
 * TypeToken subclass whose captured type, List<CityModel>, lets Gson rebuild the stored city list.
 */
package com.alroza.weather;

import com.alroza.weather.mode.CityModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CityListTypeToken extends TypeToken<List<CityModel>> {
    final CityManager manager;

    CityListTypeToken(CityManager manager) {
        this.manager = manager;
    }
}
