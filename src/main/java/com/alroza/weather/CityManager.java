/*
 * Lazily created singleton holding the located city and the user's city list, each mirrored as
 * Gson JSON in PreferenceStore under "current_city" and "city_list". The constructor loads both
 * once. Every setter or list change rewrites the whole JSON, so memory and storage stay in step.
 * Readers get either the located city itself or a fresh ArrayList copy of the list, and
 * getCityListWithCurrent puts the located city in front.
 */
package com.alroza.weather;

import android.text.TextUtils;

import com.alroza.weather.helper.PreferenceStore;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.util.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CityManager {
    private static CityManager instance;

    private CityModel currentCity;
    private List<CityModel> cityList;

    private CityManager() {
        // Each load sits in its own try, so a broken current city does not stop the list from
        // loading; a failure leaves the field null and is logged.
        try {//初始化当前定位城市信息
            String currentCityJson = PreferenceStore.getInstance().getString("current_city", null);
            if (!TextUtils.isEmpty(currentCityJson)) {
                currentCity = new Gson().fromJson(currentCityJson, CityModel.class);
                // The loaded city is marked as located again, matching what setCurrentCity does
                // before saving.
                currentCity.setLocation(true);
            }
            Logger.debug("CityManager", "上一次定位的城市：" + currentCity);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("CityManager", "获取定位城市信息失败 e=" + e.getMessage());
        }
        try {//初始化城市列表信息
            String cityListJson = PreferenceStore.getInstance().getString("city_list", null);
            if (!TextUtils.isEmpty(cityListJson)) {
                // A TypeToken is needed because a generic List has no class literal; without it
                // Gson would build plain maps instead of CityModel objects.
                Type type = new CityListTypeToken(this).getType();
                cityList = new Gson().fromJson(cityListJson, type);
            }
            Logger.debug("CityManager", "城市列表：" + cityList);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("CityManager", "获取城市列表失败 e=" + e.getMessage());
        }
    }

    public static CityManager getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new CityManager();
                }
            }
        }
        return instance;
    }

    public void setCurrentCity(CityModel currentCity) {
        this.currentCity = currentCity;

        //当前定位的城市默认为已订阅
        if (this.currentCity != null) {
            this.currentCity.setLocation(true);
            this.currentCity.setSubscribed(true);
        }

        // A null city clears the located city, and Gson stores it as the JSON text null.
        String currentCityJson = new Gson().toJson(currentCity);
        PreferenceStore.getInstance().setString("current_city", currentCityJson);
    }

    public CityModel getCurrentCity() {
        return currentCity;
    }

    /**
     * 添加城市到城市列表
     *
     * @param city 被添加的城市
     * @return 是否添加成功
     */
    public boolean addCity(CityModel city) {
        if (city == null) {
            return false;
        }
        // The list is created on the first add when nothing was stored.
        if (cityList == null) {
            cityList = new ArrayList<>();
        }

        //城市不存在才能插入
        if (!cityList.contains(city)) {
            cityList.add(city);
            String cityListJson = new Gson().toJson(cityList);
            PreferenceStore.getInstance().setString("city_list", cityListJson);

            return true;
        }

        return false;
    }

    public void removeCity(CityModel city) {
        if (cityList == null || city == null) {
            return;
        }

        // Removes the first equal entry; the list is written back even when nothing matched.
        cityList.remove(city);

        String cityListJson = new Gson().toJson(cityList);
        PreferenceStore.getInstance().setString("city_list", cityListJson);
    }

    /**
     * 获取城市列表的副本
     *
     * @return 城市列表
     */
    public List<CityModel> getCityList() {
        // The list is new on each call, but its CityModel objects are the same ones held in
        // cityList, so changing a city changes the in-memory state.
        List<CityModel> subscribedCityList = new ArrayList<>();

        //先装入所有城市
        if (cityList != null && !cityList.isEmpty()) {
            subscribedCityList.addAll(cityList);
        }
        return subscribedCityList;
    }

    /**
     * 获取城市列表（包括定位城市）
     *
     * @return 城市列表（包括定位城市）
     */
    public List<CityModel> getCityListWithCurrent() {
        List<CityModel> subscribedCityList = new ArrayList<>();

        //先装入所有城市
        if (cityList != null && !cityList.isEmpty()) {
            subscribedCityList.addAll(cityList);
        }
        //如果当前定位的城市存在
        if (currentCity != null) {
            // The located city goes to index 0: cityList [A, B] with located city C gives [C, A,
            // B], and if C is also in cityList it appears twice.
            subscribedCityList.add(0, currentCity);  //把定位城市装入
        }

        return subscribedCityList;
    }
}
