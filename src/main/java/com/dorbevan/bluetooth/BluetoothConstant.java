/*
 * Shared Bluetooth settings: feature switches, timeouts and delays in milliseconds, device-state
 * and reason strings, FOTA status and error codes, and a check on a device's name.
 */
package com.dorbevan.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class BluetoothConstant {
	/**
	 * Pattern.matches needs the whole name to match. \w accepts letters, digits and underscore, so
	 * "Meebot-AB12" matches but "Meebot-AB1" and "xMeebot-ABCD" do not.
	 */
	private static final String EDR_DEVICE_NAME = "Meebot-\\w{4,12}";

	/**
	 * These compile-time constants are inlined into code that reads them, so dependent classes
	 * must be recompiled after a change.
	 */
	public static final boolean DEBUG_USE_SPP = true;
	public static final boolean DEBUG_USE_BLE = false;
	public static final boolean DEBUG_USE_OPUS = true;

	public static final int STATE_SPP_CONNECTED = 0;
	public static final int STATE_SPP_CONNECT_FAIL = 1;

	/**
	 * Each timeout is seconds times 1000, for example 12 * 1000 = 12,000 ms.
	 */
	public static final int BT_AUTOCONN_DELAY_MILLIS = 12 * 1000;
	public static final int BT_CONNECT_TIMEOUT = 30 * 1000;
	public static final int BT_BLE_QRY_TIMEOUT = 10 * 1000;
	public static final int BT_UPGRADE_CONNECT_TIMEOUT = 60 * 1000;
	public static final int BT_UPGRADE_RECONNECT_DELAY = 21 * 1000;
	public static final int BT_UPGRADE_DOWNLOADROM_TIMEOUT = 10 * 1000;
	public static final int BT_UPGRADE_INSTALL_TIMEOUT = 60 * 1000;

	public static final int BT_SPP_QRY_FM_TIMEOUT = 5 * 1000;
	public static final int BT_SPP_QRY_ROM_TIMEOUT = 10 * 1000;

	public static final int PERMISSION_CODE_REQUEST_ENABLE_BT = 200;

	public static final int FOTA_ST_IDLE = 1000;
	public static final int FOTA_ST_TRANSMISSION = 1001;

	// set fm default frequency, 101.3MHz
	public static final int FM_DEFAULT_FREQUENCY = 1013;
	public static final int FM_SET_DELAY_MILISEC = 300;

	public static final String DEV_ST_DISCONNECTED = "disconnected";
	public static final String DEV_ST_CONNECTING = "connecting";
	public static final String DEV_ST_CONNECT_FAILED = "connectfail";
	public static final String DEV_ST_CONNECTED = "connected";
	public static final String ST_REASON_BT_OFF = "bt_off";
	public static final String ST_REASON_TIMEOUT = "timeout";
	public static final String ST_REASON_UNBIND_FAILED = "unbind_failed";
	public static final String ST_REASON_ERRORID = "errorid";

	/**
	 * These FOTA codes are not in numeric order, so compare them by name, not by range.
	 */
	public static final int FOTA_IDLE = -1;
	public static final int FOTA_CONNECTION_LOST = 2;
	public static final int FOTA_DOWNLOAD_FINISHED = 1;
	public static final int FOTA_UPDATE_FINISHED = 3;
	public static final int FOTA_UPDATE_FAILED_CAUSE_DISCONNECTED = 4;
	public static final int FOTA_DOWNLOAD_FAILED = 5;

	// file error code
	public static final int FOTA_FILE_NOT_FOUND_ERROR = -100;

	public static final int FOTA_READ_FILE_FAILED = -101;
	public static final int FOTA_OTHER_ERROR = -200;

	public static final String SHOW_ROMINFO_PAGE = "show_rominfo_page";
	public static final String QUERY_NEW_ROM = "query_new_rom";

	/**
	 * Check if the [{@link BluetoothDevice} dev] blue device name start with
	 * "Meebot-" and follow by 4~12 Characters.
	 */
	public static boolean checkBracketEdr(BluetoothDevice dev) {
		// A null device or an empty name returns false without running the pattern.
		boolean res = false;
		if (dev != null && !TextUtils.isEmpty(dev.getName()))
			if (Pattern.matches(EDR_DEVICE_NAME, dev.getName()))
				res = true;
		return res;
	}
}
