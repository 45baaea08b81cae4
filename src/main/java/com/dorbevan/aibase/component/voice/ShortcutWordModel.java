/*
 * Lists short wake-up phrases, each a Chinese word with its pinyin and a match threshold, and
 * groups them for different screens such as confirm, cancel, exit, mute, route strategy and POI
 * choice. Groups are built fresh on each call, some merged through ArrayUtils.concatArrays, and
 * formatShortupWords turns a group into a JSON array string of name, pinyin and threshold objects.
 * Some phrases appear twice with different thresholds, such as 开始导航 in KAISHIDAOHANG (0.290) and
 * NAVI_START (0.26). Only the confirm group can be replaced at runtime, through a static setter,
 * and that also changes the combined list from getWakeupWords.
 */
package com.dorbevan.aibase.component.voice;

import com.dorbevan.aibase.util.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 快捷唤醒实体类
 */
public enum ShortcutWordModel {

	/**
	 * 是的，确定，好的，可以<br/>
	 * 取消，返回，退一步，后退<br/>
	 * 退出，结束，终止，停止<br/>
	 * 闭嘴，别说了，安静<br/>
	 * 导航，打电话，地图，设置，播放音乐<br/>
	 * 翻页，第一个，第二个，第三个<br/>
	 */
	@SuppressWarnings("SpellCheckingInspection")
	CONFIRM_OK_1("是的", "shi de", "0.40"),
	CONFIRM_OK_2("确定", "que ding", "0.40"),
	CONFIRM_OK_3("好的", "hao de", "0.405"),
	CONFIRM_OK_4("可以", "ke yi", "0.40"),

	CANCEL_1("取消", "qv xiao", "0.40"),
	CANCEL_2("返回", "fan hui", "0.40"),
	CANCEL_3("退一步", "tui yi bu", "0.23"),
	CANCEL_4("后退", "hou tui", "0.40"),

	EXIT_1("退出", "tui chu", "0.80"),
	EXIT_2("结束", "jie shu", "0.40"),
	EXIT_3("终止", "zhong zhi", "0.40"),
	EXIT_4("停止", "ting zhi", "0.40"),

	EXIT_MUTE_1("闭嘴", "bi zui", "0.23"),
	EXIT_MUTE_2("别说了", "bie shuo le", "0.24"),
	EXIT_MUTE_3("安静", "an jing", "0.31"),

	NAVI("导航", "dao hang", "0.535"),
	PHONE("打电话", "da dian hua", "0.40"),
	MAP("地图", "di tu", "0.70"),
	SETTING("设置", "she zhi", "0.33"),
	MUSIC("播放音乐", "bo fang yin yue", "0.20"),
	
	PAGE("翻页", "fan ye", "0.24"),
	FIRST("第一个", "di yi ge", "0.40"),
	SECOND("第二个", "di er ge", "0.37"),
	THIRD("第三个", "di san ge", "0.31"),

    // 导航中避免拥堵
    DUOBIYONGDU("躲避拥堵", "duo bi yong du", "0.100"),
    // 不走高速
    BUZOUGAOSU("不走高速", "bu zou gao su", "0.100"),
    // 推荐路线
    TUIJIANLUXIAN("推荐路线", "tui jian lu xian", "0.100"),
    // 开始导航
    KAISHIDAOHANG("开始导航", "kai shi dao hang", "0.290"),
    // 回家，去公司
    POI_GO_HOME("回家", "hui jia", "0.40"),
    POI_GO_COMPANY("去公司", "qu gong si", "0.080"),

	// 导航开始
    NAVI_START("开始导航","kai shi dao hang","0.26"),
    // 智能规划
	STRATEGY_INTELLIGENCE("智能规划", "zhi neng gui hua", "0.100"),
	// 高速优先
	STRATEGY_EXPRESSWAY_FIRST("高速优先", "gao su you xian", "0.100"),
	// 不走高速
	STRATEGY_NO_EXPRESSWAY("不走高速","bu zou gao su","0.110"),
	// 推荐路线
	ROUTE_SELECT_RECOMMEND("推荐路线","tui jian lu xian","0.100"),
	// 常规路线
	ROUTE_SELECT_COMMON("常规路线","chang gui lu xian","0.07");

	public String word;
	public String pinyin;
	/**
	 * The threshold is text and is copied into the JSON as a string, for example "0.405" for
	 * CONFIRM_OK_3.
	 */
	public String threshold;

	ShortcutWordModel(String word, String pinyin, String threshold) {
		this.word = word;
		this.pinyin = pinyin;
		this.threshold = threshold;
	}

	public static void setCommonConfirmWakeupWords(ShortcutWordModel[] commonConfirmWakeupWords) {
		// Passing null brings back the default four confirm words on later calls to
		// getCommonConfirmWakeupWords.
		mCommonConfirmWakeupWords = commonConfirmWakeupWords;
	}

	private static ShortcutWordModel[] mCommonConfirmWakeupWords ;

	public static ShortcutWordModel[] getCommonConfirmWakeupWords() {
		if (mCommonConfirmWakeupWords != null) {
			// Returns a copy, so callers cannot change the stored override array through the
			// result.
			return mCommonConfirmWakeupWords.clone();
		}
		return new ShortcutWordModel[] {
			CONFIRM_OK_1,
			CONFIRM_OK_2,
			CONFIRM_OK_3,
			CONFIRM_OK_4
		};
	}

	public static ShortcutWordModel[] getCommonCancleWakeupWords() {
		return new ShortcutWordModel[] {
			CANCEL_1,
			CANCEL_2,
			CANCEL_3,
			CANCEL_4
		};
	}

	public static ShortcutWordModel[] getCommonExitWakeupWords() {
		return new ShortcutWordModel[] {
			EXIT_1,
			EXIT_2,
			EXIT_3,
			EXIT_4
		};
	}

	public static ShortcutWordModel[] getCommonExitMuteWakeupWords() {
		return new ShortcutWordModel[] {
			EXIT_MUTE_1,
			EXIT_MUTE_2,
			EXIT_MUTE_3
		};
	}

	/**
	 * 策略选择界面需要的快捷唤醒词
	 */
	public static ShortcutWordModel[] getStrategySelectWakeupWords() {
		// The six strategy and route words are passed as the first array, and the exit, cancel and
		// mute groups as the extra arrays for ArrayUtils.concatArrays to join.
		return  ArrayUtils.concatArrays(
				new ShortcutWordModel[] {
				NAVI_START,
				STRATEGY_INTELLIGENCE,
				STRATEGY_EXPRESSWAY_FIRST,
				STRATEGY_NO_EXPRESSWAY,
				ROUTE_SELECT_RECOMMEND,
				ROUTE_SELECT_COMMON
		}, new ShortcutWordModel[][] {getCommonExitWakeupWords(), getCommonCancleWakeupWords(), getCommonExitMuteWakeupWords()});
	}


	public static ShortcutWordModel[] getWakeupWords() {
		// This calls getCommonConfirmWakeupWords, so a set override replaces the default confirm
		// words in this list as well.
		return  ArrayUtils.concatArrays(new ShortcutWordModel[] {
				NAVI,
				PHONE,
				MUSIC,
				MAP
		}, new ShortcutWordModel[][] {getCommonConfirmWakeupWords(), getCommonCancleWakeupWords(), getCommonExitWakeupWords(), getCommonExitMuteWakeupWords()});
	}

    public static ShortcutWordModel[] getPoiSelect() {
        return new ShortcutWordModel[] {
                POI_GO_HOME,
                POI_GO_COMPANY,
        };
    }

    /**
     * Each word is serialized in the order of wds, and an empty array gives "[]".
     */
    public static String formatShortupWords(ShortcutWordModel[] wds) {
		JSONArray ja = new JSONArray();
		for (ShortcutWordModel wd : wds) {
			ja.put(formatShortupWord(wd));
		}
		return ja.toString();
	}

	public static JSONObject formatShortupWord(ShortcutWordModel wd){
		// Unlike CommandModel, no action or greeting is included. On a JSONException the partly
		// filled object is still returned.
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", wd.word);
			jo.put("pinyin", wd.pinyin);
			jo.put("threshold", wd.threshold);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
