/*
 * Splits a voice prompt just after its first current-speed marker and pairs the first part with
 * the live speed when only digits follow the marker.
 */
package com.dorbevan.lanrovio.navigation.utils;

import android.text.TextUtils;

public class SpeedReplaceUtil {
	
	public final static String CURRENT_SPEED_STRING = "当前时速";
	
	/**
	 * 对时速替换
	 * @param curSpeed 当前时速
	 * @param strings 原提示音
	 * @return [0] 含"当前时速"的前半段或原提示音，[1] 当前时速（仅在替换时存在）
	 */
	public static String[] replaceSpeedVoice(int curSpeed, String strings){
		String result[] ;
		if(strings != null && strings.contains(CURRENT_SPEED_STRING)){
			int index = strings.indexOf(CURRENT_SPEED_STRING);
			int len = strings.length();
			
			String front = strings.substring(0 ,index + CURRENT_SPEED_STRING.length());
			String rear = strings.substring(index + CURRENT_SPEED_STRING.length(), len);
		
			// For example, "...marker80" with curSpeed 65 returns [front, "65"]. A speed of zero
			// or less, or a non-digit tail, returns the prompt unchanged in a one-element array.
			if(TextUtils.isDigitsOnly(rear) && curSpeed > 0){
				result = new String[]{front,String.valueOf(curSpeed)};
			}else{
				result = new String[]{strings};
			}
		}else{
			// A null prompt yields an array holding null.
			result = new String[]{strings};
		}
		return result;
	}
	
}
