/*
 * Describes a place the user follows: coordinates, names from province down to street, an adCode,
 * and flags for subscription and for whether it is the located place. Gson maps the fields by
 * their serialized names, and setters let code build or update entries. Equality and hashing rest
 * on the four place names plus isLocation. Entries can therefore be deduplicated by place in sets
 * and lists even when their coordinates or adCode differ.
 */
package com.alroza.weather.mode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class CityModel extends BaseModel {

    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("town")
    private String town;
    @SerializedName("street")
    private String street;

    @SerializedName("adCode")
    private String adCode;
    @SerializedName("subscribed")
    private boolean subscribed;
    /**
     * Part of equals and hashCode, so a located entry and a chosen entry with identical names are
     * distinct.
     */
    @SerializedName("isLocation")
    private boolean isLocation;

    public boolean isLocation() {
        return isLocation;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Changes no field used by equals, so toggling it keeps an entry's hash stable inside a set.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * A preset city is one the user picked from the fixed list, so it is stored as followed.
     */
    public void setPreset(boolean preset) {
        setSubscribed(preset);
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so entries missing the same names still match;
     * latitude, longitude, adCode and subscribed are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // CityModel.
        if (o == null || getClass() != o.getClass()) return false;

        CityModel cityModel = (CityModel) o;

        // Example: two entries for the same city and street, one with isLocation true, compare
        // unequal even at the same coordinates.
        return TextUtils.equals(province, cityModel.province)
                && TextUtils.equals(city, cityModel.city)
                && TextUtils.equals(town, cityModel.town)
                && TextUtils.equals(street, cityModel.street)
                && isLocation == cityModel.isLocation;
    }

    /**
     * The hash covers the same fields as equals: the four place names and isLocation.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{province, city, town, street, isLocation});
    }

    /**
     * Prints every field, including those left out of equals.
     */
    @Override
    public String toString() {
        return "CityModel{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", town='" + town + '\'' +
                ", street='" + street + '\'' +
                ", adCode='" + adCode + '\'' +
                ", subscribed=" + subscribed +
                ", isLocation=" + isLocation +
                '}';
    }
}
