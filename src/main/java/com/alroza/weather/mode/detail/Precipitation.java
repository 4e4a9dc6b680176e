/*
 * Groups two readings of the same Info shape, one under the key nearest and one under local, each
 * with distance, intensity and datasource; only the local reading and its intensity are exposed by
 * getters.
 */
package com.alroza.weather.mode.detail;

import com.google.gson.annotations.SerializedName;
import com.alroza.weather.mode.BaseModel;

/**
 * 降水实体
 */
public class Precipitation extends BaseModel {

    // 最近雨情
    @SerializedName("nearest")
    private Info nearest;

    // 本地雨情
    @SerializedName("local")
    private Info local;

    public Info getLocal() {
        return local;
    }

    @Override
    public String toString() {
        return "Precipitation{" +
                "nearest=" + nearest +
                ", local=" + local +
                '}';
    }

    /**
     * Declared as a non-static inner class, so each Info instance is tied to an enclosing
     * Precipitation object.
     */
    public class Info extends BaseModel {
        // 距离
        @SerializedName("distance")
        private float distance;

        // 雨量
        @SerializedName("intensity")
        private float intensity;

        // 数据源
        @SerializedName("datasource")
        private String datasource;

        public float getIntensity() {
            return intensity;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "distance=" + distance +
                    ", intensity=" + intensity +
                    ", datasource='" + datasource + '\'' +
                    '}';
        }
    }
}
