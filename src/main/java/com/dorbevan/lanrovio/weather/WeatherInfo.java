/*
 * Holds city, time, temperature and code strings; equals compares all four with TextUtils.equals,
 * so null matches null, and hashCode mixes the same fields.
 */
package com.dorbevan.lanrovio.weather;

import android.text.TextUtils;

public class WeatherInfo {

    /**
     * EMPTY takes createEmpty's return value, which is null.
     */
    public static final WeatherInfo EMPTY = createEmpty();
    private String city;
    private String time;
    private String temperature;
    private String code;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof WeatherInfo)) {
            return false;
        }

        WeatherInfo weatherInfo = (WeatherInfo) o;

        if (!TextUtils.equals(temperature, weatherInfo.temperature)) return false;
        if (!TextUtils.equals(city, weatherInfo.city)) return false;
        if (!TextUtils.equals(code, weatherInfo.code)) return false;
        return TextUtils.equals(time, weatherInfo.time);

    }

    @Override
    public int hashCode() {
        // With every field null the hash is 0.
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (temperature != null ? temperature.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out time.
        return "[city:" + city + ", temp:" + temperature + ", code:" + code + "]";
    }

    private static WeatherInfo createEmpty() {
        return null;
    }
}
