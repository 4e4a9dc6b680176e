/*
 * Stand-in for the AMap location SDK (the real SDK locates only through the device's radios and AMap's own
 * servers): one location result made by AMapLocationClient. On success (error code 0) it holds the
 * coordinates of Android's last known fix and the address Android's Geocoder gives for them; otherwise it
 * holds one of the error codes below and, when there was a fix, its coordinates.
 */
package com.amap.api.location;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    /** No provider (GPS, network, passive) has a last known fix, or the app may not read it. */
    public static final int ERROR_CODE_NO_FIX = 1;
    /** There is a fix, but no Geocoder, or the Geocoder failed or found no address for it. */
    public static final int ERROR_CODE_NO_ADDRESS = 2;

    int errorCode;
    String errorInfo;
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String street;
    String adCode;

    AMapLocation() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAdCode() {
        return adCode;
    }

    /**
     * Every field as JSON. The type argument is accepted for the caller and does not change the output.
     */
    public JSONObject toJson(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorCode);
            json.put("errorInfo", errorInfo);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("street", street);
            json.put("adCode", adCode);
        } catch (JSONException e) {
            // Only a NaN or infinite coordinate fails; the fields put so far are kept.
        }
        return json;
    }

    @Override
    public String toString() {
        return "AMapLocation" + toJson(1);
    }
}
