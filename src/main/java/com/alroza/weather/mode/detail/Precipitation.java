package com.alroza.weather.mode.detail;

import com.a.a.a.c;
import com.alroza.weather.mode.BaseModel;

/**
 * 降水实体
 */
public class Precipitation extends BaseModel {

    // 最近雨情
    @c(a = "nearest")
    private Info nearest;

    // 本地雨情
    @c(a = "local")
    private Info local;

    /**
     * Only local is exposed; nearest is readable only through toString.
     */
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
     * Info is a non-static inner class, so every instance needs an enclosing Precipitation to be
     * created.
     */
    public class Info extends BaseModel {
        // 距离
        @c(a = "distance")
        private float distance;

        // 雨量
        @c(a = "intensity")
        private float intensity;

        // 数据源
        @c(a = "datasource")
        private String datasource;

        /**
         * The intensity is returned exactly as stored, with no rounding or unit change.
         */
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
