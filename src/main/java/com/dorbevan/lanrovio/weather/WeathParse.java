/*
 * Parses the JSON responses of the weather and vehicle-limit requests into Weather and
 * NoAllowedCar objects for the given city. Both methods check the top-level "status" string first
 * and return null when it matches none of the handled values. A JSONException is logged and
 * whatever was built so far, possibly null, is returned. One shared instance is handed out by
 * getInstence.
 */
package com.dorbevan.lanrovio.weather;

import com.dorbevan.aibase.common.AILog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeathParse {
	
	private static final String TAG = "WeathParse";
	
	/**
	 * Created lazily by getInstence using a double null check around a class lock.
	 */
	static WeathParse intstence;
	
	public static WeathParse getInstence(){
		if(intstence == null) {
			synchronized(WeathParse.class) {
				if(intstence == null) {
					intstence = new WeathParse();
				}
			}
		}
		return intstence;
	}
	
	private WeathParse(){}
	
	public Weather parseWeather(String retJson, String city) {
		
		Weather weather = null;
		try {
			JSONObject json = new JSONObject(retJson);
			String status = json.optString("status");
			// Only the first element of "data" is used; a missing or empty array leaves the result
			// null.
			if("2000".equals(status)) {
				JSONArray ary = json.optJSONArray("data");
				if(ary != null && ary.length() != 0) {
					JSONObject item = ary.getJSONObject(0);
					weather = new Weather();
					weather.setCity(city);
					// The day is set to the time of parsing, not to a value taken from the
					// response.
					weather.setDay(System.currentTimeMillis());
					weather.setTemperature(item.optString("temperature"));
					weather.setWeatherCodeDay(item.optString("weather"));
					weather.setWeatherCodeNight(item.optString("nightWeather"));
				}
			}
			
		} catch(JSONException e) {
			AILog.i(TAG, "JSONException");
			e.printStackTrace();
			return weather;
		}
		return weather;
	}
	
	
	public NoAllowedCar parseNoAllowedCar(String retJson, String city) {
		
		NoAllowedCar noAllowedCar = null;
		try {
			JSONObject json = new JSONObject(retJson);
			String status = json.optString("status");
			if("2000".equals(status)) {
				JSONObject data = json.optJSONObject("data");
				// Created as soon as the status is "2000", so a response without a "data" object
				// still gives a result with the city set and the status left at 0.
				noAllowedCar = new NoAllowedCar();
				noAllowedCar.setCity(city);
				if(data != null) {
					List<String> endNumList = new ArrayList<String>();
					JSONArray limitJsonArray = data.optJSONArray("limit");
					if(limitJsonArray != null) {
						for (int i = 0; i < limitJsonArray.length(); i++) {
							// Each limit entry is stored as text, so [1, 6] becomes ["1", "6"].
							String num = limitJsonArray.optString(i);
							endNumList.add(num);
						}
					}
					noAllowedCar.setEndNum(endNumList);
					noAllowedCar.setStatus(NoAllowedCar.SUC_STATUS);
				}
			} else if ("2012".equals(status)) {
				noAllowedCar = new NoAllowedCar();
				noAllowedCar.setCity(city);
				noAllowedCar.setStatus(NoAllowedCar.NOF_STATUS);
			}
			
		} catch(JSONException e) {
			AILog.i(TAG, "JSONException");
			e.printStackTrace();
			return noAllowedCar;
		}
		return noAllowedCar;
	}
}
