/*
 * Lets callers stop a running query; BaseQuery.query returns one.
 */
package com.dorbevan.ailbs.bean.query;

public interface Cancelable {
	/**
	 * 取消本次搜索
	 */
	void cancel();
}
