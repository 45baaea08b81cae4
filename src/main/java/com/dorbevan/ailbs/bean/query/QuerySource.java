/*
 * Lists the providers a query can be sent to.
 */
package com.dorbevan.ailbs.bean.query;

public enum QuerySource {
	AMAP, BAIDU, QuerySource {}
}
