/*
 * Replacement for the app's weather API server (the real one can't be had): air quality index.
 * AQI from pollutant concentrations under the China standard (HJ 633-2012, standard 1) or the
 * US EPA standard (standard 2), and the unit each standard shows a pollutant in.
 */
package weatherserver;

import java.util.ArrayList;
import java.util.List;

final class Aqi {

    /** Pollutant keys, in the order of the tables below. */
    static final String[] KEYS = {"pm25", "pm10", "o3", "so2", "no2", "co"};

    private static final double[] CN_IAQI = {0, 50, 100, 150, 200, 300, 400, 500};

    /**
     * HJ 633 concentration breakpoints for CN_IAQI, in µg/m³ (CO in mg/m³): PM2.5 and PM10 from the
     * 24-hour table, O3, NO2, CO and SO2 from the 1-hour table. SO2 1-hour values above 800 are
     * graded with the 24-hour table, whose breakpoints continue the row from 800 on.
     */
    private static final double[][][] CN = {
            cn(0, 35, 75, 115, 150, 250, 350, 500),
            cn(0, 50, 150, 250, 350, 420, 500, 600),
            cn(0, 160, 200, 300, 400, 800, 1000, 1200),
            cn(0, 150, 500, 650, 800, 1600, 2100, 2620),
            cn(0, 100, 200, 700, 1200, 2340, 3090, 3840),
            cn(0, 5, 10, 35, 60, 90, 120, 150),
    };

    /**
     * EPA rows {Clo, Chi, Ilo, Ihi}: PM2.5 and PM10 in µg/m³, O3 and CO in ppm, SO2 and NO2 in ppb.
     * O3 uses the 8-hour rows, and where the value reaches the 1-hour rows the higher index counts.
     */
    private static final double[][][] US = {
            {{0, 12.0, 0, 50}, {12.1, 35.4, 51, 100}, {35.5, 55.4, 101, 150}, {55.5, 150.4, 151, 200},
                    {150.5, 250.4, 201, 300}, {250.5, 350.4, 301, 400}, {350.5, 500.4, 401, 500}},
            {{0, 54, 0, 50}, {55, 154, 51, 100}, {155, 254, 101, 150}, {255, 354, 151, 200},
                    {355, 424, 201, 300}, {425, 504, 301, 400}, {505, 604, 401, 500}},
            {{0, .054, 0, 50}, {.055, .070, 51, 100}, {.071, .085, 101, 150}, {.086, .105, 151, 200},
                    {.106, .200, 201, 300}},
            {{0, 35, 0, 50}, {36, 75, 51, 100}, {76, 185, 101, 150}, {186, 304, 151, 200},
                    {305, 604, 201, 300}, {605, 804, 301, 400}, {805, 1004, 401, 500}},
            {{0, 53, 0, 50}, {54, 100, 51, 100}, {101, 360, 101, 150}, {361, 649, 151, 200},
                    {650, 1249, 201, 300}, {1250, 1649, 301, 400}, {1650, 2049, 401, 500}},
            {{0, 4.4, 0, 50}, {4.5, 9.4, 51, 100}, {9.5, 12.4, 101, 150}, {12.5, 15.4, 151, 200},
                    {15.5, 30.4, 201, 300}, {30.5, 40.4, 301, 400}, {40.5, 50.4, 401, 500}},
    };
    private static final double[][] US_O3_1H = {{.125, .164, 101, 150}, {.165, .204, 151, 200},
            {.205, .404, 201, 300}, {.405, .504, 301, 400}, {.505, .604, 401, 500}};
    /** EPA truncates each concentration to this many decimals before looking it up. */
    private static final int[] US_DECIMALS = {1, 0, 3, 0, 0, 1};

    private Aqi() {
    }

    private static double[][] cn(double... bp) {
        double[][] rows = new double[bp.length - 1][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new double[]{bp[i], bp[i + 1], CN_IAQI[i], CN_IAQI[i + 1]};
        }
        return rows;
    }

    /**
     * A concentration stored in µg/m³ (CO in mg/m³) in the unit of the standard: under the US one
     * SO2 and NO2 in ppb, O3 and CO in ppm (at 25 °C).
     */
    static double convert(String key, double value, int standard) {
        if (standard != 2) {
            return value;
        }
        if ("so2".equals(key)) return value * 24.45 / 64.07;
        if ("no2".equals(key)) return value * 24.45 / 46.01;
        if ("o3".equals(key)) return value * 24.45 / 48.00 / 1000;
        if ("co".equals(key)) return value * 24.45 / 28.01;
        return value;
    }

    /** Individual AQI of pollutant i (index into KEYS) for a value in the standard's unit. */
    static int individual(int i, double value, int standard) {
        if (standard != 2) {
            return (int) Math.ceil(lookup(CN[i], value) - 1e-9);
        }
        double scale = Math.pow(10, US_DECIMALS[i]);
        double c = Math.floor(value * scale + 1e-9) / scale;
        // The O3 8-hour rows end at 0.200 ppm; above that only the 1-hour rows apply.
        double index = i == 2 && c > .200 ? 0 : lookup(US[i], c);
        if (i == 2 && c >= US_O3_1H[0][0]) {
            index = Math.max(index, lookup(US_O3_1H, c));
        }
        return (int) Math.round(index);
    }

    private static double lookup(double[][] rows, double c) {
        for (double[] row : rows) {
            if (c <= row[1]) {
                return (row[3] - row[2]) / (row[1] - row[0]) * (Math.max(c, row[0]) - row[0]) + row[2];
            }
        }
        return 500;
    }

    /** Individual AQIs of the six pollutants of an hour, in KEYS order. */
    static int[] individuals(WeatherData.Hour h, int standard) {
        double[] values = {h.pm25, h.pm10, h.o3, h.so2, h.no2, h.co};
        int[] result = new int[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            result[i] = individual(i, convert(KEYS[i], values[i], standard), standard);
        }
        return result;
    }

    /** The AQI: the highest individual AQI. */
    static int of(WeatherData.Hour h, int standard) {
        int max = 0;
        for (int v : individuals(h, standard)) {
            max = Math.max(max, v);
        }
        return max;
    }

    /** Primary pollutants: those whose individual AQI is the AQI; none when the AQI is 50 or less. */
    static List<String> primary(WeatherData.Hour h, int standard) {
        int[] values = individuals(h, standard);
        int aqi = of(h, standard);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < KEYS.length && aqi > 50; i++) {
            if (values[i] == aqi) {
                result.add(KEYS[i]);
            }
        }
        return result;
    }
}
