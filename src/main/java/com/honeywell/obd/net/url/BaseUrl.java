/*
 * Reads the base URL string resource through HoneySDK's context, which init must set first.
 */
package com.honeywell.obd.net.url;

import com.honeywell.obd.R;
import com.honeywell.obd.net.HoneySDK;

public class BaseUrl {
    protected static String getBaseUrl() {
        return HoneySDK.getInstance()
                .getContext()
                .getString(R.string.honeywell_base_url);
    }
}
