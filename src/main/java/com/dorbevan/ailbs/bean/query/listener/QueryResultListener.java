/*
 * Callback receiving, with the originating option, either a query result or an error code and
 * message.
 */
package com.dorbevan.ailbs.bean.query.listener;

import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;

public interface QueryResultListener {

    void onSuccess(QueryOption option, QueryResult result);

    void onError(QueryOption option, int errCode, String message);

}
