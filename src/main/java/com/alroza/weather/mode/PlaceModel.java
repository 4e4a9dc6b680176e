/*
 * Public-field record of a province and city with their pinyin spelling and initials.
 */
package com.alroza.weather.mode;

public class PlaceModel extends BaseModel {
    public String province;
    public String city;
    public String pinyin;
    public String pinyinInitials;
}
