package com.dorbevan.core.sp;

import java.util.Map;

/**
 * 应用配置项存储管理保存
 * 
 */
public interface IMPSharedPreference {
	/**
	 * Preference更新监听
	 * 
	 */
	interface LeJaOnSharedPreferenceChangeListener {
		/**
		 * 更新
		 * @param key 关键字
		 */
		void onSharedPreferenceChanged(String key);
	}
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Integer型数据
	 */
	void putInt(String key, int value);
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value String型数据
	 */
	void putString(String key, String value);

	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Long型数据
	 */
	void putLong(String key, long value);
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Float型数据
	 */
	void putFloat(String key, float value);
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Boolean型数据
	 */
	void putBoolean(String key, boolean value);
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Integer型数据
	 * @param isNow isNow 是否立即提交
	 */
	void putInt(String key, int value, boolean isNow);
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value String型数据
	 * @param isNow isNow 是否立即提交
	 */
	void putString(String key, String value, boolean isNow);

	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Long型数据
	 * @param isNow isNow 是否立即提交
	 */
	void putLong(String key, long value, boolean isNow);
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Float型数据
	 * @param isNow isNow 是否立即提交
	 */
	void putFloat(String key, float value, boolean isNow);
	
	/**
	 * 保存数据
	 * @param key 关键字
	 * @param value Boolean型数据
	 * @param isNow isNow 是否立即提交
	 */
	void putBoolean(String key, boolean value, boolean isNow);
	
	/**
	 * 移除行
	 * @param key 关键字
	 */
	void remove(String key);
	
	/**
	 * 移除行
	 * @param key 关键字
	 * @param isNow isNow 是否立即提交
	 */
	void remove(String key, boolean isNow);
	
	/**
	 * 取得保存的数据
	 * @param key 关键字
	 * @param defValue 默认值
	 * @return 取得保存的数据
	 */
	String getString(String key, String defValue);
	
	/**
	 * Reads the value saved by putInt under key, with defValue as the default value, the same as
	 * for getString.
	 */
	int getInt(String key, int defValue);
	
	/**
	 * Reads the value saved by putFloat under key, with defValue as the default value.
	 */
	float getFloat(String key, float defValue);
	
	/**
	 * Reads the value saved by putLong under key. Reads take no isNow flag because only the put
	 * and remove calls have a commit step.
	 */
	long getLong(String key, long defValue);
	
	/**
	 * Reads the value saved by putBoolean under key, with defValue as the default value.
	 */
	boolean getBoolean(String key, boolean defValue);
	
	/**
	 * 取得所有数据
	 * @return 所有数据
	 */
	Map<String, String> getAll();
	
	/**
	 * 注册Preference更新监听
	 * @param listener LeJaOnSharedPreferenceChangeListener
	 */
	void registerOnSharedPreferenceChangeListener(
			LeJaOnSharedPreferenceChangeListener listener);
	
	/**
	 * 反注册Preference更新监听
	 * @param listener LeJaOnSharedPreferenceChangeListener
	 */
	void unregisterOnSharedPreferenceChangeListener(
			LeJaOnSharedPreferenceChangeListener listener);
}
