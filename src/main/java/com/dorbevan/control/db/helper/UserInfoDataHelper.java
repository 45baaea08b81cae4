/*
 * Gives one shared, lazily built access point to the stored user table and treats its first loaded
 * row as the logged-in user. Each write clears the table, then inserts one record; the field
 * setters read that record, change one field and replace it.
 */
package com.dorbevan.control.db.helper;

import android.content.Context;

import com.dorbevan.DbMaster;
import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.UserInfoDao;

import java.util.List;

/**
 * 用户信息表操作助手
 */
public class UserInfoDataHelper {

	@SuppressWarnings("unused")
	private static final String TAG = "UserInfoDataHelper";

	/**
	 * Volatile, so with the double-checked lock other threads see a fully built instance.
	 */
	private volatile static UserInfoDataHelper mInstance;

	private UserInfoDao mDao;

	private UserInfoDataHelper(Context context) {
		mDao = DbMaster.getDaoSession(context).getUserInfoDao();
	}

	public static UserInfoDataHelper getInstance(Context context) {
		if (mInstance == null) {
			synchronized (UserInfoDataHelper.class) {
				if (mInstance == null) {
					// Only the first caller's context builds the DAO; later contexts are ignored.
					mInstance = new UserInfoDataHelper(context);
				}
			}
		}
		return mInstance;
	}

	public void clear() {
		mDao.deleteAll();
	}

	/**
	 * 获取当前登录用户信息
	 * 
	 * @return
	 */
	public UserInfo getCurrentUserInfo() {
		UserInfo uInfo = null;
		List<UserInfo> list = mDao.loadAll();
		// A null or empty list yields null, meaning no user is stored.
		if (list != null && list.size() > 0) {
			uInfo = list.get(0);
		}
		return uInfo;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param userInfo
	 */
	public void setCurrentUserInfo(UserInfo userInfo) {
		clear();
		mDao.insert(userInfo);
	}

	/**
	 * 设置userToken
	 * 
	 * @param token
	 */
	public void setUserToken(String token) {
		UserInfo userInfo = getCurrentUserInfo();
		// Needs a stored user: with none, this throws before the table is touched.
		userInfo.setUsertoken(token);
		clear();
		mDao.insert(userInfo);
	}

	/**
	 * 设置userIntegral
	 * 
	 * @param integral
	 */
	public void setUserIntegral(String integral) {
		UserInfo userInfo = getCurrentUserInfo();
		userInfo.setUserintegral(integral);
		clear();
		mDao.insert(userInfo);
	}

	/**
	 * 设置rmemToken
	 * 
	 * @param rmemToken
	 */
	public void setRmemToken(String rmemToken) {
		UserInfo userInfo = getCurrentUserInfo();
		userInfo.setRmemtoken(rmemToken);
		clear();
		mDao.insert(userInfo);
	}
}
