/*
 * Fetches the current weather and the vehicle-restriction data for the current city and hands both
 * to one listener. requestAndShowWeather reads the city from LocationManager, clears cached
 * results when the city changes and starts two independent requests. Each request's callback
 * stores its result and then tries to send, and delivery happens only once both results are
 * present. A show counter, raised by addShowCount and reset by destory, decides whether cached
 * results are resent or nothing is done when the city is unchanged.
 */
package com.dorbevan.lanrovio.common;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.navigation.manager.LocationManager;
import com.dorbevan.lanrovio.weather.NoAllowedCar;
import com.dorbevan.lanrovio.weather.Weather;
import com.dorbevan.lanrovio.weather.WeatherContent;

public class WeatherLogic {
    protected static final String TAG = "WeatherLogic";
    /** 当前屏幕显示的城市*/
    private String mCity = null;
    private Weather mWeatherInfo;
    private NoAllowedCar mLimitPlateInfo;
    private OnMainViewInfoListener mListener;
    private static volatile WeatherLogic sInstance;

    /**
     * With MAX_SHOWCOUNT at 1, a count of 0 makes hasShowed false and a count of 1 makes it true.
     */
    private int mShowCount = 0;
    private final int MAX_SHOWCOUNT = 1;

    private WeatherLogic(){

    }

    public static WeatherLogic getInstance() {
        if(null == sInstance) {
            synchronized (WeatherLogic.class) {
                if(null == sInstance) {
                    sInstance = new WeatherLogic();
                }
            }
        }
        return sInstance;
    }

    public void requestAndShowWeather(Context context) {
        boolean forceReloadIfCityChanged = false;
        PoiInfo poiInfo = LocationManager.getInstance().getCurrentLocationPoiInfo();
        if (poiInfo != null) {
            String city = poiInfo.getCityName();
            if (city != null) {
               // A null city keeps the previous mCity. On a first call with no location, mCity
               // stays null and is passed to both requests as it is.
               if(!city.equals(mCity)) {
                   mCity = city;
                   mWeatherInfo = null;
                   mLimitPlateInfo = null;
                   forceReloadIfCityChanged = true;
               }
            }
        }

        // Fetch when nothing has been shown and a result is missing, or whenever the city changes,
        // even after a display. Earlier results are cleared on a city change, so a send waits for
        // both results of the new city.
        if((!hasShowed() && (mWeatherInfo == null || mLimitPlateInfo == null)) || forceReloadIfCityChanged) {
            AILog.d(TAG, "requestAndShowWeather , mShowCount = " + mShowCount + " , forceReloadIfCityChanged:" + forceReloadIfCityChanged + " , city:" +mCity+ " ,WeatherInfo:"+mWeatherInfo, LogLevel.RELEASE);
            WeatherContent weatherContent = new WeatherContent(context);
            weatherContent.requestCurrentWeather(mCity, new WeatherContent.WeatherCallBack() {

                @Override
                public void getWeatherInfo(Weather weather) {
                    AILog.d(TAG, "requestAndShowWeather, weather = " + weather);
                    mWeatherInfo = weather;
                    sendIfGetAllInfo();
                }

            });
            weatherContent.requestNoAllowedCar(mCity, new WeatherContent.CityInfoCallBack() {

                @Override
                public void getNoAllowedCarInfo(NoAllowedCar noAllowedCar) {
                    AILog.d(TAG, "requestAndShowWeather, LimitPlateInfo = " + noAllowedCar);
                    mLimitPlateInfo = noAllowedCar;
                    sendIfGetAllInfo();
                }

            });
        } else if(!hasShowed() && mWeatherInfo != null && mLimitPlateInfo != null) {
            AILog.d(TAG, "requestAndShowWeather2 , mShowCount = " + mShowCount + " , forceReloadIfCityChanged:" + forceReloadIfCityChanged + " , city:" +mCity+ " ,WeatherInfo:"+mWeatherInfo+" ,LimitPlateInfo:"+mLimitPlateInfo, LogLevel.RELEASE);
            sendIfGetAllInfo();
        }
    }

    private void sendIfGetAllInfo() {
        // Whichever callback arrives second triggers delivery, and a null result keeps it waiting.
        // mListener must be set before this runs or a NullPointerException is thrown. Restriction
        // info is delivered before weather.
        if (mWeatherInfo != null && mLimitPlateInfo != null) {
            mListener.onCarLimitInfo(mLimitPlateInfo);

            mListener.onWeatherInfo(mWeatherInfo);

            AILog.d(TAG, "send city:" +mCity+ " ,WeatherInfo:"+mWeatherInfo+" ,LimitPlateInfo:"+mLimitPlateInfo, LogLevel.RELEASE);
        }
    }

    public void addShowCount(){
        // Sending does not raise the count; only this call does, and once it has run, later
        // requests for the same city stop refetching.
        ++mShowCount ;
        AILog.d(TAG, "addShowCount , mShowCount = " + mShowCount
                + " , mWeatherInfo:"+mWeatherInfo + " ,LimitPlateInfo:"+mLimitPlateInfo + " , city:" + mCity);
    }



    public boolean hasShowed(){
        return mShowCount >= MAX_SHOWCOUNT;
    }

    public void destory(){
        // Resets only the counter; the cached city and results stay, so the next request for the
        // same city resends them.
        mShowCount = 0;
    }

    public void setOnMainViewInfoListener(OnMainViewInfoListener listener) {
        this.mListener = listener;
    }

    public interface OnMainViewInfoListener{
        void onWeatherInfo(Weather weather);
        void onCarLimitInfo(NoAllowedCar noAllowedCar);
    }
}
