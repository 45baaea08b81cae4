package com.dorbevan.ailbs.city;

/**
 * The city (and its area code) a coordinate lies in.
 */
public class AICity {
    private final String city;
    private final String adCode;

    public AICity(String city, String adCode) {
        this.city = city;
        this.adCode = adCode;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "AICity{city='" + city + "', adCode='" + adCode + "'}";
    }
}
