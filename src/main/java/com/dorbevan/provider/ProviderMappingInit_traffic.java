/*
 * Adds one TrafficProvider to the shared "com.dorbevan.lite" list and one TrafficAction to
 * "com.dorbevan.lite_traffic"; ProviderInit.init calls it last, so its provider ends that list.
 */
package com.dorbevan.provider;

import com.dorbevan.lanrovio.traffic.TrafficAction;
import com.dorbevan.lanrovio.traffic.TrafficProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class  ProviderMappingInit_traffic{
// 交通信息
    public static void init(HashMap PackageProvider,HashMap ProviderAction)
{
TrafficProvider com_dorbevan_lanrovio_traffic_TrafficProvider_new = new TrafficProvider();
    if (PackageProvider.get("com.dorbevan.lite") == null ){
PackageProvider.put("com.dorbevan.lite" , new ArrayList<Object>());
    }
    ((ArrayList) PackageProvider.get("com.dorbevan.lite")).add(com_dorbevan_lanrovio_traffic_TrafficProvider_new);


TrafficAction com_dorbevan_lanrovio_traffic_TrafficAction_new = new TrafficAction();
    // A missing key and a key mapped to null both get a fresh list; a value that isn't an
    // ArrayList would make the cast below throw ClassCastException.
    if (ProviderAction.get("com.dorbevan.lite_traffic") == null ){
ProviderAction.put("com.dorbevan.lite_traffic" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite_traffic")).add(com_dorbevan_lanrovio_traffic_TrafficAction_new);




	}


}
