/*
 * Holds a city, its code, a status number and a list of end-number strings, read through getters
 * only; equals and hashCode both use all four fields, so they agree.
 */
package com.dorbevan.lanrovio.weather;

import android.text.TextUtils;

import java.util.List;

public class CityStatusInfo {
    /**
     * 城市
     */
    private String city;
    private String code;
    private List<String> endNum;
    private int status;

    public String getCity() {
        return city;
    }

    public List<String> getEndNum() {
        return endNum;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof CityStatusInfo)) {
            return false;
        }

        CityStatusInfo progressInfo = (CityStatusInfo) o;

        // City and code go through TextUtils.equals, where two nulls count as equal, and endNum
        // matches when both lists are the same object, both are null, or they are equal by
        // List.equals.
        if (status != progressInfo.getStatus()) return false;
        if (!TextUtils.equals(city, progressInfo.getCity())) return false;
        if (!TextUtils.equals(code, progressInfo.getCode())) return false;
        return (endNum == progressInfo.getEndNum()) || (endNum != null && endNum.equals(progressInfo.getEndNum()));
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with null counting as 0; with status 1 and every
        // other field null, the result goes 1, 31, 961, then 29791.
        int result = status;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (endNum != null ? endNum.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out code.
        return "[city:" + city + " ,status:" + status + " ,endNum:" + endNum + "]";
    }
}
