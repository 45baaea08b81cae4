/*
 * Opens the phone main screen or the dial screen of another package with explicit intents, and
 * checks whether an incoming Intent came through that entry path by its action.
 */
package com.dorbevan.aibase.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PhoneIntentUtils {
	private static final String PHONE_PKG = "com.dorbevan.lite";

	private static final String PHONE_CLS_MAIN = "com.dorbevan.lanrovio.phone.PhoneActivity";
	private static final String PHONE_CLS_DIALOG = "com.dorbevan.lanrovio.phone.PhoneDialogActivity";

	public static final String PHONE_ACTION_CLICK_ENTER = "ini_phone_page";

	/**
	 * 主界面
	 * 
	 * @throws ActivityNotFoundException
	 */
	public static void openMainPhone(Context context) throws ActivityNotFoundException {
		Intent intent = new Intent();
		intent.setClassName(PHONE_PKG, PHONE_CLS_MAIN);
		intent.setAction(PHONE_ACTION_CLICK_ENTER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 拨号界面
	 * 
	 * @throws ActivityNotFoundException
	 */
	public static void openDialogPhone(Context context) throws ActivityNotFoundException {
		Intent intent = new Intent();
		intent.setClassName(PHONE_PKG, PHONE_CLS_DIALOG);
		// Both screens use the same action, so isClickPhoneAction returns true for either and
		// cannot tell which screen was requested.
		intent.setAction(PHONE_ACTION_CLICK_ENTER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public static boolean isClickPhoneAction(Intent intent){
		if(intent != null){
			String action = intent.getAction();
			// A null Intent or a null action returns false, since TextUtils.equals handles null.
			if(TextUtils.equals(PHONE_ACTION_CLICK_ENTER,action))
				return true;
		}
		return false;
	}

}
