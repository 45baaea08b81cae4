/*
 * Lists voice shortcut words, each a displayed Chinese word with its pinyin and a threshold kept
 * as a string, with no action or reply phrases. Static getters build fresh arrays for particular
 * contexts: confirm, cancel, exit and mute groups, the POI choices, and two combined sets that
 * join a base list with several of those groups through ArrayUtils.concatArrays.
 * formatShortupWords turns any such array into a JSON array string with the keys name, pinyin and
 * threshold, which WakeupModel.shortcutFromJson reads back into parallel arrays.
 */
package com.dorbevan.voice;

import com.dorbevan.aibase.util.ArrayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒词枚举
 */
public enum ShortcutWordModel {

	CONFIRM_OK_1("是的", "shi de", "0.244"),
	CONFIRM_OK_2("确定", "que ding", "0.038"),
	CONFIRM_OK_3("好的", "hao de", "0.405"),
	CONFIRM_OK_4("可以", "ke yi", "0.084"),
	CANCEL_1("取消", "qv xiao", "0.066"), 
	CANCEL_2("返回", "fan hui", "0.092"), 
	CANCEL_3("退一步", "tui yi bu", "0.12"), 
	CANCEL_4("后退", "hou tui", "0.037"), 
	EXIT_1("退出", "tui chu", "0.070"), 
	EXIT_2("结束", "jie shu", "0.155"), 
	EXIT_3("终止", "zhong zhi", "0.112"), 
	EXIT_4("停止", "ting zhi", "0.154"), 
	EXIT_MUTE_1("闭嘴", "bi zui", "0.057"), 
	EXIT_MUTE_2("别说了", "bie shuo le", "0.12"), 
	EXIT_MUTE_3("安静", "an jing", "0.055"), 
	NAVI("导航", "dao hang", "0.535"), 
	PHONE("打电话", "da dian hua", "0.335"), 
	MAP("地图","di tu","0.1"), 
	SETTING("设置", "she zhi", "0.049"), 
	MUSIC("播放音乐", "bo fang yin yue", "0.100"), 
	PAGE("翻页", "fan ye", "0.045"), 
	FIRST("第一个", "di yi ge", "0.120"), 
	SECOND("第二个", "di er ge", "0.120"), 
	THIRD("第三个", "di san ge", "0.045"),
	DUOBIYONGDU("躲避拥堵", "duo bi yong du", "0.100"),
	BUZOUGAOSU("不走高速", "bo zou gao su", "0.100"),
	TUIJIANLUXIAN("推荐路线", "tui jian lu xian", "0.100"),
	KAISHIDAOHANG("开始导航", "kai shi dao hang", "0.166"),
	POI_GO_HOME("回家", "hui jia", "0.304"),
	POI_GO_COMPANY("去公司", "qu gong si", "0.080"),
	NAVI_START("开始导航","kai shi dao hang","0.166"),
	STRATEGY_INTELLIGENCE("智能规划","zhi neng gui hua","0.100"),
	STRATEGY_EXPRESSWAY_FIRST("高速优先","gao su you xian","0.100"),
	STRATEGY_NO_EXPRESSWAY("不走高速","bu zou gao su","0.100"),
	ROUTE_SELECT_RECOMMEND("推荐路线","tui jian lu xian","0.100"),
	ROUTE_SELECT_COMMON("常规路线","chang gui lu xian","0.100");
	/**
	 * These fields are public and not final, so any code can reassign a constant's word, pinyin or
	 * threshold. Every later formatting call then sees the change.
	 */
	public String word;
	public String pinyin;
	public String threshold;
	ShortcutWordModel(String word, String pinyin, String threshold) {
		this.word = word;
		this.pinyin = pinyin;
		this.threshold = threshold;
	}
	/**
	 * Each getter builds a new array per call. The confirm group holds the four CONFIRM_OK
	 * constants in numeric order.
	 */
	public static ShortcutWordModel[] getCommonConfirmWakeupWords() {
		ShortcutWordModel[] wakeupCommandWord = { CONFIRM_OK_1, CONFIRM_OK_2, CONFIRM_OK_3,CONFIRM_OK_4 };
		return wakeupCommandWord;
	}
	public static ShortcutWordModel[] getCommonCancleWakeupWords() {
		ShortcutWordModel[] wakeupCommandWord = { CANCEL_1, CANCEL_2, CANCEL_3 ,CANCEL_4};
		return wakeupCommandWord;
	}
	public static ShortcutWordModel[] getCommonExitWakeupWords() {
		ShortcutWordModel[] wakeupCommandWord = { EXIT_1, EXIT_2, EXIT_3 ,EXIT_4};
		return wakeupCommandWord;
	}
	public static ShortcutWordModel[] getCommonExitMuteWakeupWords() {
		ShortcutWordModel[] wakeupCommandWord = { EXIT_MUTE_1, EXIT_MUTE_2, EXIT_MUTE_3 };
		return wakeupCommandWord;
	}
	
	/**
	 * Starts from the navigation-start and route-strategy words. The concatArrays result then
	 * replaces the local array, with the exit, cancel and mute groups passed in that order.
	 */
	public static ShortcutWordModel[] getStrategySelectWakeupWords(){
		ShortcutWordModel[] wakeupCommandWord = new ShortcutWordModel[]{
				NAVI_START, 
				STRATEGY_INTELLIGENCE,
				STRATEGY_EXPRESSWAY_FIRST,
				STRATEGY_NO_EXPRESSWAY,
				ROUTE_SELECT_RECOMMEND,
				ROUTE_SELECT_COMMON
		};
		wakeupCommandWord = ArrayUtils.concatArrays(
				wakeupCommandWord, 
				new ShortcutWordModel[][]{
				getCommonExitWakeupWords(),
				getCommonCancleWakeupWords(),
				getCommonExitMuteWakeupWords()
				});
		return wakeupCommandWord ;
	}
	
	/**
	 * The base list is NAVI, PHONE, MUSIC and MAP. The groups are passed as a two-dimensional
	 * array in the order confirm, cancel, exit, mute, and the result replaces the local array.
	 */
	public static ShortcutWordModel[] getWakeupWords(){
		ShortcutWordModel[] wakeupCommandWord = new ShortcutWordModel[] {
				NAVI,
				PHONE,
				MUSIC,
				MAP 
				};
		wakeupCommandWord = ArrayUtils.concatArrays(
				wakeupCommandWord, 
				new ShortcutWordModel[][]{
				getCommonConfirmWakeupWords(),
				getCommonCancleWakeupWords(),
				getCommonExitWakeupWords(),
				getCommonExitMuteWakeupWords()});
		return wakeupCommandWord ;
	}
	
	/**
	 * Only the home and company POI words. The trailing comma in the initializer is allowed by
	 * Java and adds no element.
	 */
	public static ShortcutWordModel[] getPoiSelect(){
		ShortcutWordModel[] wakeupCommandWord = { 
			POI_GO_HOME,
			POI_GO_COMPANY,
		};
		return wakeupCommandWord;
	}
	
	/**
	 * 将唤醒词数组转化为jsonArray
	 */
	public static String formatShortupWords(ShortcutWordModel[] shortupWords){
		JSONArray jsonArray = new JSONArray();
		// Entries keep the input order, and an empty input gives "[]". A null element fails when
		// formatShortupWord reads its fields.
		for(ShortcutWordModel shortupWord : shortupWords){
			JSONObject jsonObject = formatShortupWord(shortupWord);
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}
	
	/**
	 * 将一个唤醒词转化为jsonObject
	 */
	public static JSONObject formatShortupWord(ShortcutWordModel shortupWord){
		JSONObject jsonObject = new JSONObject();
		try {
			// Writes only three keys, with no action or greeting, so this output matches what
			// shortcutFromJson reads, not commandFromJson.
			jsonObject.put("name", shortupWord.word);
			jsonObject.put("pinyin", shortupWord.pinyin);
			jsonObject.put("threshold", shortupWord.threshold);
		} catch (JSONException e) {
			// A failed put is only logged, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}
