package com.alroza.weather.mode;

public class PlaceModel extends BaseModel {
    public String province;
    public String city;
    public String town;
    public String street;
}
