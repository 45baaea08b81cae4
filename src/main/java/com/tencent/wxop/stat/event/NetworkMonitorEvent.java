/*
 * Builds a network monitor statistics event with operator, carrier and service provider fields.
 * The carrier name is fetched for each instance. The operator name is looked up once and kept in a
 * static field for all later instances, and the service provider is set separately through
 * setServiceProvider.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.NetworkInfoProvider;
import com.tencent.wxop.stat.ReportConfig;
import com.tencent.wxop.stat.util.DeviceUtils;
import com.tencent.wxop.stat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends StatEvent
{
    private static String operatorName;
    private String carrierName;
    private String serviceProvider;
    
    public NetworkMonitorEvent(final Context context, final int n, final ReportConfig reportConfig) {
        super(context, n, reportConfig);
        this.carrierName = null;
        this.serviceProvider = null;
        this.carrierName = NetworkInfoProvider.getInstance(context).getCarrierName();
        // A null lookup result is not kept, so the next construction looks the operator name up
        // again.
        if (NetworkMonitorEvent.operatorName == null) {
            NetworkMonitorEvent.operatorName = DeviceUtils.getOperatorName(context);
        }
    }
    
    @Override
    public EventType getType() {
        return EventType.NETWORK_MONITOR;
    }
    
    public void setServiceProvider(final String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
    
    @Override
    public boolean writeJson(final JSONObject jsonObject) throws JSONException {
        JsonUtils.putString(jsonObject, "op", NetworkMonitorEvent.operatorName);
        JsonUtils.putString(jsonObject, "cn", this.carrierName);
        // Unlike the other two fields, sp is put directly, and org.json's put removes the key when
        // the value is null, so an unset provider leaves no sp entry.
        jsonObject.put("sp", this.serviceProvider);
        return true;
    }
}
