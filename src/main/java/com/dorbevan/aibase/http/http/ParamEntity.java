package com.dorbevan.aibase.http.http;

/**
 * Parameters of a request. The class carries the request's host and path in its URLBuilder.Path
 * annotation; its public fields and getCommonParam() make up the query.
 */
public interface ParamEntity {
    String getCommonParam();
}
