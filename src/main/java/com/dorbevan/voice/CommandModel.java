/*
 * Defines fixed voice commands. Each one pairs a displayed Chinese word and its pinyin with a
 * threshold string, an action string and a list of reply phrases. formatCommandWords turns an
 * array of them into a JSON array string whose objects carry the keys name, pinyin, threshold,
 * action and greeting, the same keys WakeupModel.commandFromJson reads back. getTrafficWords and
 * getCommonWords supply two fixed subsets for that formatter.
 */
package com.dorbevan.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指令唤醒词枚举
 */
public enum CommandModel {
	/** 回主页*/
	HOMEPAGE("com.dorbevan.common.exit", "回主页", "hui zhu ye", "0.127", new String[]{"好的", "拜拜", "再见", "遵命"}),
	/** 调节音量*/
	VOLUME_UP("com.dorbevan.common.volume.up", "调高音量", "tiao gao yin liang", "0.10", new String[0]),
	VOLUME_DOWN("com.dorbevan.common.volume.down", "调低音量", "tiao di yin liang", "0.10", new String[0]),
	/** 地图放大缩小*/
	MAP_ZOOM_IN("com.dorbevan.common.map.zoomin", "放大地图", "fang da di tu", "0.19", new String[0]),
	MAP_ZOOM_OUT("com.dorbevan.common.map.zoomout", "缩小地图", "suo xiao di tu", "0.09", new String[0]),
	/** 音乐，下一首，暂停播放*/
	MUSIC_NEXT("com.dorbevan.music.next", "下一首", "xia yi shou", "0.35", new String[0]),
	MUSIC_PAUSE("com.dorbevan.music.pause", "暂停播放", "zan ting bo fang", "0.12", new String[0]),
	;

	/** 唤醒词对应的action*/
	public final String action;
	/** 展示的词, 为中文*/
	public final String word;
	/** 对应中文唤醒词的拼音*/
	public final String pinyin;
	/** 对应拼音的唤醒阈值*/
	public final String threshold;
	/** 唤醒成功之后的反馈语*/
	public final String[] greetings;
	
	/**
	 * Stores the arguments as given, so greetings is the same array object passed in, and changing
	 * one of its elements changes it for every user of that constant.
	 */
	private CommandModel(String action, String word, String pinyin, String threshold, String[] greetings) {
		this.action = action;
		this.word = word;
		this.pinyin = pinyin;
		this.threshold = threshold;
		this.greetings = greetings;
	}
	
	/**
	 * 将唤醒词数组转化为jsonArray
	 */
	public static String formatCommandWords(CommandModel[] commandWords){
		JSONArray jsonArray = new JSONArray();
		// Entries keep the input order, and an empty input yields "[]". A null element fails
		// inside formatCommandWord when it reads the fields.
		for(CommandModel commandWord : commandWords){
			JSONObject jsonObject = formatCommandWord(commandWord);
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}
	
	/**
	 * 将一个唤醒词转化为jsonObject
	 */
	public static JSONObject formatCommandWord(CommandModel commandWord){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", commandWord.word);
			jsonObject.put("pinyin", commandWord.pinyin);
			jsonObject.put("threshold", commandWord.threshold);
			jsonObject.put("action", commandWord.action);
			// Greetings go in as a nested array, so an empty greetings array still writes
			// "greeting":[] rather than dropping the key. VOLUME_UP, for example, gives action
			// com.dorbevan.common.volume.up, threshold "0.10" and greeting [].
			JSONArray jsonArray = new JSONArray();
			for(String greet : commandWord.greetings){
				jsonArray.put(greet);
			}
			jsonObject.put("greeting", jsonArray);
		} catch (JSONException e) {
			// A failed put is only logged, and the object built so far is still returned, so it
			// may lack the keys after the failure.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Builds a new array on each call, holding only HOMEPAGE, so a caller can change it without
	 * affecting other callers.
	 */
	public static CommandModel[] getTrafficWords(){
		CommandModel[] wakeupCommandWord = {
				HOMEPAGE
				};
		return wakeupCommandWord;
	}
	
	/**
	 * Holds the six map, music and volume commands, but not HOMEPAGE.
	 */
	public static CommandModel[] getCommonWords(){
		CommandModel[] wakeupCommandWord = {
					MAP_ZOOM_IN, MAP_ZOOM_OUT
				,	MUSIC_NEXT, MUSIC_PAUSE
				,	VOLUME_UP, VOLUME_DOWN
				};
		return wakeupCommandWord;
	}
}
