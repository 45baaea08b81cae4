/*
 * Sends HTTP GET requests for the current weather and for a city's vehicle limit, then hands the
 * parsed result to a callback supplied by the caller. Each request builds a query from the city
 * and, for weather, a date to the minute, then appends the common parameter string from
 * ComNetParam and passes the URL to HttpTrigger. The response handler parses the bytes with
 * WeathParse. The callback is invoked from the response handler, not from the requesting method.
 */
package com.dorbevan.lanrovio.weather;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.ComNetParam;
import com.dorbevan.aibase.http.http.HttpTrigger;
import com.dorbevan.aibase.http.http.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeatherContent {
	
	private static final String TAG = "WeatherContent";

	private String mUrl = "http://www.service.example/ccs/weather/v1/get";
	private String mEndNumURL = "http://www.service.example/ccs/traffic/v1/vehicle_limit";
	/**
	 * Refreshed from ComNetParam before each request; it is static, so all instances share it.
	 */
	private static String VALUE_SIGN = "";
	private Context mContext;
	/**
	 * The pattern yields twelve digits, running from the year down to the minute.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
	public WeatherContent(Context context){
		mContext = context;
	}
	
	/**
	 * Strips one trailing 市 only when something is left: "X市" becomes "X", while "市" alone, null
	 * or an empty string pass through unchanged.
	 */
	private static String formatCity(String city){
		String formatedCity = city;
		if (!TextUtils.isEmpty(formatedCity) && formatedCity.endsWith("市") && formatedCity.length() > 1){
			formatedCity = formatedCity.substring(0, formatedCity.length()-1);
		}
		AILog.d(TAG, "formatCity: " + city + "->" + formatedCity);
		return formatedCity;
	}
	
	public void requestCurrentWeather(String city, final WeatherCallBack callback) {
		
		// Uses the current time as the query date.
		requestCurrentWeather(city, System.currentTimeMillis(), callback);
		
	}
	/**
	 * 获取天气
	 */
	public void requestCurrentWeather(String city, long timeStemp, final WeatherCallBack callback) {
		
		String date = mSimpleDateFormat.format(new Date(timeStemp));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", formatCity(city));
		params.put("date", date);
		VALUE_SIGN = ComNetParam.getCommonParam();
		final LanrovioObjRequest request = new LanrovioObjRequest(
				generateGetReqStr(mUrl, params) + "&" + VALUE_SIGN);
		AILog.d(TAG, generateGetReqStr(mUrl, params) + "&" + VALUE_SIGN);
		HttpTrigger.sendInNoneUIThread(request, new ResponseHandler<byte[]>() {

			@Override
			public void onSuccess(byte[] data, boolean hasNetworkInResponse) {

				// Decoded with the platform default charset.
				String retJson = new String(data);
				AILog.i(TAG, "onSuccess(), data:" + retJson);
				Weather weather = WeathParse.getInstence().parseWeather(retJson, city);
				callback.getWeatherInfo(weather);
			}

			@Override
			public void onFailure(int errorCode) {

				AILog.i(TAG, "onFailure():" + errorCode);
				// A request failure passes Weather.ERR_WEATHER, while an unmatched status or a
				// JSON error passes null from parseWeather, so callers can tell the two apart.
				callback.getWeatherInfo(Weather.ERR_WEATHER);
			}
		});
	}
	/**
	 * 获取城市限行尾号
	 */
	public void requestNoAllowedCar(String city, final CityInfoCallBack callback) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", formatCity(city));
		VALUE_SIGN = ComNetParam.getCommonParam();
		final LanrovioObjRequest request = new LanrovioObjRequest(
				generateGetReqStr(mEndNumURL, params) + "&" + VALUE_SIGN);
		AILog.d(TAG, generateGetReqStr(mEndNumURL, params) + "&" + VALUE_SIGN);
		HttpTrigger.sendInNoneUIThread(request, new ResponseHandler<byte[]>() {

			@Override
			public void onSuccess(byte[] data, boolean hasNetworkInResponse) {

				String retJson = new String(data);
				AILog.i(TAG, "onSuccess(), data:" + retJson);
				NoAllowedCar noAllowedCar = WeathParse.getInstence().parseNoAllowedCar(retJson, city);
				callback.getNoAllowedCarInfo(noAllowedCar);
			}

			@Override
			public void onFailure(int errorCode) {

				// Failure is logged and the callback receives null, as for an unmatched status.
				AILog.i(TAG, "onFailure():" + errorCode);
				callback.getNoAllowedCarInfo(null);
			}
		});
	}
	
	private static String generateGetReqStr(String url, HashMap<String, String> params) {

		String tmpStr = generateReqParamsStr(params);
		AILog.d(TAG, url + "?" + tmpStr);
		return url + "?" + tmpStr;
	}

	/**
	 * Joins the entries as key=value pairs separated by '&', in HashMap iteration order, so the
	 * order of city and date is not fixed.
	 */
	private static String generateReqParamsStr(HashMap<String, String> params) {

		String retStr = "";
		Iterator<Map.Entry<String, String>> iter = params.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter
					.next();
			String key = entry.getKey();
			String value = entry.getValue();
			retStr = retStr + key + "=" + value + "&";
		}

		// Drops the '&' left after the last pair, so {city=X} gives "city=X".
		if (retStr.charAt(retStr.length() - 1) == '&') {
			retStr = retStr.substring(0, retStr.length() - 1);
		}
		return retStr;
	}

	/**
	 * Receives the parsed weather: null for an unmatched status or bad JSON, or
	 * Weather.ERR_WEATHER when the request fails.
	 */
	public interface WeatherCallBack {
		
		void getWeatherInfo(Weather weather);
	}
	
	/**
	 * Receives null when the request fails, when the JSON cannot be parsed or when the status is
	 * neither of the two that are handled.
	 */
	public interface CityInfoCallBack {
		
		void getNoAllowedCarInfo(NoAllowedCar noAllowedCar);
	}
}
