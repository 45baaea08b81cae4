/*
 * Hands a reply body to the RawResponse base through parseRaw; no fields of its own are read.
 */
package com.dorbevan.account.auth;

import com.dorbevan.aibase.http.base.RawResponse;

import org.json.JSONException;

public class AuthCodeResult extends RawResponse {

    public AuthCodeResult() {

    }

    public void parse(String body) throws JSONException {
        parseRaw(body);
    }
}
