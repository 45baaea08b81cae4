/*
 * Maps weather codes to an icon bitmap read from the app's assets and to a Chinese description.
 * The single instance is created lazily under a class lock, and its constructor fills a static
 * table from codes to descriptions, so getWeatherDesc returns results only after getInstance has
 * run. Icon paths are chosen by screen density and built from the code. Read errors are printed
 * and give a null bitmap.
 */
package com.dorbevan.lanrovio.weather;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class WeatherInfoUtils {
	
	/**
	 * volatile so that the double null check in getInstance sees a fully constructed object.
	 */
	private volatile static WeatherInfoUtils instance;
	
	private WeatherInfoUtils() {
		loadWeatherDesc();
	}
	public static WeatherInfoUtils getInstance(){
		if(instance == null) {
			synchronized(WeatherInfoUtils.class) {
				if(instance == null) {
					instance = new WeatherInfoUtils();
				}
			}
		}
		return instance;
	}
	
	public Bitmap getWeatherIcons(String weatherCode, Context ctx) {

		Bitmap mWeatherIcon = null;
		// Code "99" returns null without opening any asset.
		if (!"99".equals(weatherCode)) {
			AssetManager am = ctx.getResources().getAssets();
			InputStream is = null;
			// 将其要取的这个图片通过IO流读入
			try {
				is = am.open(getWeatherIconFilePath(ctx, weatherCode));
				// decodeStream returns null when the file is not a decodable image.
				mWeatherIcon = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the stream is released even when opening succeeded but
				// decoding failed.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mWeatherIcon;
	}

	/**
	 * Loads the icon for code "99", the code that getWeatherIcons skips.
	 */
	private Bitmap getDefaultIcon(Context ctx) {

		Bitmap mDefaultWeatherIcon = null;
		AssetManager am = ctx.getResources().getAssets();
		InputStream is = null;
		// 将其要取的这个图片通过IO流读入
		try {
			is = am.open(getWeatherIconFilePath(ctx, "99"));
			mDefaultWeatherIcon = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mDefaultWeatherIcon;
	}

	private String getWeatherIconFilePath(Context ctx, String code) {

		String dir = null;
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		Log.i("density", "displayMetrics.density=" + dm.density);
		// A density of 1.0 or above uses weather_icon; anything below uses weather_icon_ldpi.
		if (dm.density >= 1) {
			dir = "weather_icon";
		} else {
			dir = "weather_icon_ldpi";
		}
		// A literal 0 comes before the code, so code "07" on a screen with density 2 gives
		// weather_icon/weather_icon_007.png.
		return dir + "/weather_icon_0" + code + ".png";
	}

	/**
	 * Static and filled by the constructor; repeated puts only overwrite the same keys.
	 */
	private static HashMap<String, String> weatherDescMap = new HashMap<String, String>();
	private void loadWeatherDesc() {
		weatherDescMap.put("00", "晴");
		weatherDescMap.put("01", "多云");
		weatherDescMap.put("02", "阴");
		weatherDescMap.put("03", "阵雨");
		weatherDescMap.put("04", "雷阵雨");
		weatherDescMap.put("05", "雷阵雨伴有冰雹");
		weatherDescMap.put("06", "雨夹雪");
		weatherDescMap.put("07", "小雨");
		weatherDescMap.put("08", "中雨");
		weatherDescMap.put("09", "大雨");
		weatherDescMap.put("10", "暴雨");
		weatherDescMap.put("11", "大暴雨");
		weatherDescMap.put("12", "特大暴雨");
		weatherDescMap.put("13", "阵雪");
		weatherDescMap.put("14", "小雪");
		weatherDescMap.put("15", "中雪");
		weatherDescMap.put("16", "大雪");
		weatherDescMap.put("17", "暴雪");
		weatherDescMap.put("18", "雾");
		weatherDescMap.put("19", "冻雨");
		weatherDescMap.put("20", "沙尘暴");
		weatherDescMap.put("21", "小到中雨");
		weatherDescMap.put("22", "中到大雨");
		weatherDescMap.put("23", "大到暴雨");
		weatherDescMap.put("24", "暴雨到大暴雨");
		weatherDescMap.put("25", "大暴雨到特大暴雨");
		weatherDescMap.put("26", "小到中雪");
		weatherDescMap.put("27", "中到大雪");
		weatherDescMap.put("28", "大到暴雪");
		weatherDescMap.put("29", "浮沉");
		weatherDescMap.put("30", "扬沙");
		weatherDescMap.put("31", "强沙尘暴");
		weatherDescMap.put("53", "霾");
		weatherDescMap.put("99", "无");
	}
	
	
	public String getWeatherDesc(String weatherCode){
		if(!TextUtils.isEmpty(weatherCode)){
			// An unknown code gets null from the map, the same result as an empty or null code.
			return weatherDescMap.get(weatherCode);
		}
		return null;
	}
	
}
