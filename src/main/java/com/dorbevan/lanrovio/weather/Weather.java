package com.dorbevan.lanrovio.weather;

/**
 * Weather of a city on a day, as the weather service answers it. ERR_WEATHER stands for a failed
 * request.
 */
public class Weather {

    public static final Weather ERR_WEATHER = new Weather();

    private String city;
    private long day;
    private String temperature;
    private String weatherCodeDay;
    private String weatherCodeNight;

    public void setCity(String city) {
        this.city = city;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeatherCodeDay(String weatherCodeDay) {
        this.weatherCodeDay = weatherCodeDay;
    }

    public void setWeatherCodeNight(String weatherCodeNight) {
        this.weatherCodeNight = weatherCodeNight;
    }

    @Override
    public String toString() {
        return "[city:" + city + ", day:" + day + ", temp:" + temperature + ", code:" + weatherCodeDay + "/" + weatherCodeNight + "]";
    }
}
