/*
 * Defines integer result codes for login, not-logged-in and logout.
 */
package com.dorbevan.lanrovio.account;

public class UserConfig {
	//登录返回
	public static final int LOGIN_OK = 2000;
	//未登录
	public static final int LOG_NOTHING = 2001;
	//退出登录返回
	public static final int LOG_OUT = 2003;
}
