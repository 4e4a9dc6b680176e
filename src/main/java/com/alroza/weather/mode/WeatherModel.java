/*
 * Gson maps one weather snapshot, either the current conditions or a single list entry, from JSON
 * keys onto these fields through the SerializedName annotations, and the getters hand the values
 * to callers. Nested objects such as precipitation, wind, sun, comfort and the max/avg/min ranges
 * arrive as their own detail types. Timestamp is the one field with a setter, so callers can stamp
 * an entry after parsing.
 */
package com.alroza.weather.mode;

import com.google.gson.annotations.SerializedName;
import com.alroza.weather.mode.detail.Comfort;
import com.alroza.weather.mode.detail.Precipitation;
import com.alroza.weather.mode.detail.RangeTemperature;
import com.alroza.weather.mode.detail.RangeWind;
import com.alroza.weather.mode.detail.Sun;
import com.alroza.weather.mode.detail.Wind;

/**
 * 当前或列表某一天天气数据模型
 */
public class WeatherModel extends BaseModel {

    /**
     * Gson fills this from the key date or, when that is absent, from datetime; the value stays a
     * raw string and is not parsed here.
     */
    @SerializedName(value = "date", alternate = "datetime")
    private String date;

    // 温度
    @SerializedName("temperature")
    private float temperature;

    // 天气类型
    @SerializedName("skycon")
    private Skycon skycon;

    // 云量
    @SerializedName("cloudrate")
    private float cloudrate;

    // 湿度
    @SerializedName("humidity")
    private float humidity;

    // 降水信息
    @SerializedName("precipitation")
    private Precipitation precipitation;

    // 风
    @SerializedName("wind")
    private Wind wind;

    // 气压
    @SerializedName("pres")
    private float pressure;

    // 太阳升降时间
    @SerializedName("sun")
    private Sun sun;

    // 舒适度指数
    @SerializedName("comfort")
    private Comfort comfort;

    // 紫外线指数
    @SerializedName("ultraviolet")
    private Comfort ultraviolet;

    // 风速范围
    @SerializedName("rangeWind")
    private RangeWind rangeWind;

    // 温度范围
    @SerializedName("rangeTemperature")
    private RangeTemperature rangeTemperature;

    /**
     * Carries no SerializedName, is the only field with a setter and is left out of toString.
     */
    private long timestamp;

    /**
     * 获取温度
     *
     * @return 四舍五入之后的int型
     */
    public int getTemperature() {
        // Math.round on a float rounds half up to an int: 21.5 gives 22, 21.4 gives 21, and -2.5
        // gives -2.
        return Math.round(temperature);
    }

    /**
     * 获取天气类型
     *
     * @return 天气类型
     */
    public Skycon getSkycon() {
        return skycon;
    }

    /**
     * 获取湿度
     *
     * @return 湿度
     */
    public float getHumidity() {
        return humidity;
    }

    /**
     * 获取雨情
     *
     * @return 雨情
     */
    public Precipitation getPrecipitation() {
        return precipitation;
    }

    /**
     * 获取风
     *
     * @return 风
     */
    public Wind getWind() {
        return wind;
    }

    /**
     * 获取日出日落
     *
     * @return 日出日落
     */
    public Sun getSun() {
        return sun;
    }

    /**
     * 获取气压
     *
     * @return 气压
     */
    public float getPressure() {
        return pressure;
    }

    /**
     * 获取紫外线信息
     *
     * @return 紫外线信息
     */
    public Comfort getUltraviolet() {
        // Ultraviolet reuses the Comfort type, so it is read as an index number plus a description
        // string.
        return ultraviolet;
    }

    /**
     * 获取日期
     *
     * @return 日期
     */
    public String getDate() {
        return date;
    }

    /**
     * 获取范围风速
     *
     * @return 范围风速
     */
    public RangeWind getRangeWind() {
        return rangeWind;
    }

    /**
     * 获取范围温度
     *
     * @return 范围温度
     */
    public RangeTemperature getRangeTemperature() {
        return rangeTemperature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints every serialized field, with pressure under its JSON key pres, but not timestamp.
     */
    @Override
    public String toString() {
        return "WeatherModel{" +
                "date='" + date + '\'' +
                ", temperature=" + temperature +
                ", skycon=" + skycon +
                ", cloudrate=" + cloudrate +
                ", humidity=" + humidity +
                ", precipitation=" + precipitation +
                ", wind=" + wind +
                ", sun=" + sun +
                ", pres=" + pressure +
                ", comfort=" + comfort +
                ", ultraviolet=" + ultraviolet +
                ", rangeWind=" + rangeWind +
                ", rangeTemperature=" + rangeTemperature +
                '}';
    }
}
