/*
 * Reads and writes navigation settings and one-off flags in a single private SharedPreferences
 * file named "hud_navi". Every accessor reopens that file through getInnerPreferences and reads
 * with a fixed default when a key is absent. Every direct write ends with a synchronous commit, so
 * the next read in the same process sees the new value. The last unfinished trip goes instead
 * through the saveLocation, loadLocation and clearLocation helpers of BasePrefProvider under its
 * own key. Counters are increased by reading the stored value and writing it back plus one.
 */
package com.dorbevan.lanrovio.navigation.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.core.sp.BasePrefProvider;

public class PrefHelper extends BasePrefProvider{
	
	private static final String TAG = "PrefHelper";
	private static final String KEY_SP_HUD_NAVI = "hud_navi";
    /**
     * The route strategy is stored as the ordinal of a RouteStrategy constant, not its name, so
     * reordering that enum changes what already stored values mean.
     */
    private static final String KEY_NAVI_AMAPSTRATEGY = "RouteStrategy";
    private static final String KEY_NAVI_LATESTNOFINISHINFO = "LatestNoFinishNaviInfo";
    private static final String KEY_NAVI_HAS_USE_STATEGY_AVOID_CONGESTION = "hasUseStategyAvoidCongestion";
    private static final String KEY_HAD_UPLOAD_HOME_ADDRESS = "key_had_upload_home_address_new";
    private static final String KEY_HAD_UPLOAD_COMPANY_ADDRESS = "key_had_upload_company_address_new";

    // 新用户提示路线切换策略的计数
    private static final String KEY_NEWUSER_TIPS_ROUTE_SWITCHSTRATEGY_COUNT = "newuser_tips_route_switchstrategy_count";
    private static final String KEY_NEWUSER_NOT_SHOW_CLOCK_COUNT = "newuser_noclock_count";
	
	/**
	 * All keys in this class share this one file, so two keys with the same string would read and
	 * overwrite the same entry.
	 */
	public static SharedPreferences getInnerPreferences(Context mContext){
		SharedPreferences inner;
		inner = mContext.getSharedPreferences(KEY_SP_HUD_NAVI,
				Context.MODE_PRIVATE);
		return inner;
	}
	
	/**
	 * Saving, reading and clearing all pass KEY_NAVI_LATESTNOFINISHINFO to the base helpers, so
	 * the three calls act on the same stored entry.
	 */
	public static void saveLatestNoFinishNaviInfo(Context mContext, PoiInfo info) {
		saveLocation(mContext, KEY_NAVI_LATESTNOFINISHINFO, info, false);
	}
	
	public static PoiInfo getLatestNoFinishNaviInfo(Context mContext) {
		// The stored JSON must deserialize to a PoiInfo.
		return loadLocation(mContext, KEY_NAVI_LATESTNOFINISHINFO);
	}
	
	public static void clearLatestNoFinishNaviInfo(Context mContext) {
		 clearLocation(mContext, KEY_NAVI_LATESTNOFINISHINFO);
	}
	
	/**
     * 是否使用过回避拥堵策略
     * @param mContext
     * @return
     */
    public static boolean hasStategyAvoidCongestion(Context mContext) {
    	SharedPreferences inner = getInnerPreferences(mContext);
    	// Returns false until saveStategyAvoidCongestion has run once on this device's
    	// preferences.
    	return inner.getBoolean(KEY_NAVI_HAS_USE_STATEGY_AVOID_CONGESTION, false);
    }
    
    /**
     * Only ever writes true; this class offers no call that sets the flag back to false.
     */
    public static void saveStategyAvoidCongestion(Context mContext) {
    	SharedPreferences inner = getInnerPreferences(mContext);
    	Editor editor = inner.edit();
    	editor.putBoolean(KEY_NAVI_HAS_USE_STATEGY_AVOID_CONGESTION, true);
        editor.commit();
    }
    
    public static void saveNaviStrategy(Context mContext, int strategy){
    	SharedPreferences inner = getInnerPreferences(mContext);
        Editor editor = inner.edit();
        editor.putInt(KEY_NAVI_AMAPSTRATEGY, strategy);
        editor.commit();
    }
    
    /**
     * 当不知道用户是否设置过曾经设置过导航策略，
     * 返回默认值AvoidCongestionAndFast。
     * @param mContext
     * @return
     */
    public static int getNaviStategy(Context mContext){
    	SharedPreferences inner = getInnerPreferences(mContext);
    	// The default goes through the same ordinal mapping as saveNaviStrategy, so an unset value
    	// and a saved AvoidCongestionAndFast read back as the same int.
    	return inner.getInt(KEY_NAVI_AMAPSTRATEGY, RouteStrategy.AvoidCongestionAndFast.ordinal());
    }
    
    public static void  setNaviTrafficShow(Context mContext, boolean bShow) {
    	SharedPreferences inner = getInnerPreferences(mContext);
        Editor editor = inner.edit();
        // This key and "naviDetailPlayMode" are inline literals rather than constants, and both
        // read back as true when never set.
        editor.putBoolean("naviTrafficShow", bShow);
        editor.commit();
    }
    
    public static boolean getNaviTrafficShow(Context mContext) {
    	SharedPreferences inner = getInnerPreferences(mContext);
    	return inner.getBoolean("naviTrafficShow", true);
    }
    
    public static void  setNaviDetailPlayMode(Context mContext, boolean bPlayFull) {
    	SharedPreferences inner = getInnerPreferences(mContext);
        Editor editor = inner.edit();
        editor.putBoolean("naviDetailPlayMode", bPlayFull);
        editor.commit();
    }
    
    public static boolean getNaviDetailPlayMode(Context mContext) {
    	SharedPreferences inner = getInnerPreferences(mContext);
    	return inner.getBoolean("naviDetailPlayMode", true);
    }

    public static void addNewUserTipsRouteSwitchStrategyCount(Context mContext) {
        SharedPreferences inner = getInnerPreferences(mContext);
        // Starts from 0 when the key is absent, so the first call stores 1 and the second stores
        // 2.
        int count = inner.getInt(KEY_NEWUSER_TIPS_ROUTE_SWITCHSTRATEGY_COUNT, 0);
        Editor editor = inner.edit();
        editor.putInt(KEY_NEWUSER_TIPS_ROUTE_SWITCHSTRATEGY_COUNT, ++count);
        editor.commit();
    }

    public static int getNewUserTipsRouteSwitchStrategyCount(Context mContext) {
        SharedPreferences inner = getInnerPreferences(mContext);
        return inner.getInt(KEY_NEWUSER_TIPS_ROUTE_SWITCHSTRATEGY_COUNT, 0);
    }

    /**
     * 未显示时钟的新用户计数
     * @param mContext
     */
    public static void addNoClockUserCount(Context mContext) {
        SharedPreferences inner = getInnerPreferences(mContext);
        // Same read-and-add-one pattern as the route tip counter, on its own key, so the first
        // call stores 1.
        int count = inner.getInt(KEY_NEWUSER_NOT_SHOW_CLOCK_COUNT, 0);
        Editor editor = inner.edit();
        editor.putInt(KEY_NEWUSER_NOT_SHOW_CLOCK_COUNT, ++count);
        editor.commit();
    }

    public static int getNoClockUserCount(Context mContext) {
        SharedPreferences inner = getInnerPreferences(mContext);
        return inner.getInt(KEY_NEWUSER_NOT_SHOW_CLOCK_COUNT, 0);
    }

    public static void setHadUploadHomeAddress(Context mContext) {
        SharedPreferences inner = getInnerPreferences(mContext);
        Editor edit = inner.edit();
        // The upload flags only move from their false default to true; no call here writes false.
        edit.putBoolean(KEY_HAD_UPLOAD_HOME_ADDRESS,true).commit();
    }
    public static boolean getHadUploadHomeAddress(Context mcontext){
        SharedPreferences inner = getInnerPreferences(mcontext);
        return inner.getBoolean(KEY_HAD_UPLOAD_HOME_ADDRESS,false);
    }

    public static void setHadUploadCompanyAddress(Context mContext) {
        SharedPreferences inner = getInnerPreferences(mContext);
        Editor edit = inner.edit();
        edit.putBoolean(KEY_HAD_UPLOAD_COMPANY_ADDRESS,true).commit();
    }

    public static boolean getHadUploadCompanyAddress(Context mcontext){
        SharedPreferences inner = getInnerPreferences(mcontext);
        return inner.getBoolean(KEY_HAD_UPLOAD_COMPANY_ADDRESS,false);
    }

}
