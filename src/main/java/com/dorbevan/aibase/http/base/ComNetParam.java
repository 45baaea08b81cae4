/*
 * Gives the common query with a leading "&", as HttpParams builds it.
 */
package com.dorbevan.aibase.http.base;

public class ComNetParam {

    public static String getCommonParam() {
        return HttpParams.getCommonParams();
    }
}
