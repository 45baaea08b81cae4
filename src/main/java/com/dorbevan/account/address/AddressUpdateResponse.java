/*
 * Response type for address update requests sent by addNewAddress; logs the raw body before
 * JsonResponse parses it.
 */
package com.dorbevan.account.address;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.JsonResponse;

import org.json.JSONException;

public class AddressUpdateResponse extends JsonResponse {
    @Override
    public void parse(String content) throws JSONException {
        Logger.d("AddressUpdateResponse", content);
        super.parse(content);
    }
}
