package com.dorbevan.aibase.phone;

/**
 * String constants for a sync outcome: success, failure, or still in progress.
 */
public class SyncStatus {
	
	/**
	 * 成功
	 */
	public static final String SUCCESS = "success";
	/**
	 * 失败
	 */
	public static final String FAIL = "fail";
	/**
	 * 同步中
	 */
	public static final String SYNCING = "syncing";
	
}
