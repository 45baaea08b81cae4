/*
 * Adds one NaviProvider to the shared "com.dorbevan.lite" list and one NaviAction to
 * "com.dorbevan.lite_navi"; nothing is removed, so repeated calls leave duplicate entries in both
 * lists.
 */
package com.dorbevan.provider;

import com.dorbevan.lanrovio.navigation.NaviAction;
import com.dorbevan.lanrovio.navigation.NaviProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class  ProviderMappingInit_navi{
// 导航及控制
    public static void init(HashMap PackageProvider,HashMap ProviderAction)
{
NaviProvider com_dorbevan_lanrovio_navigation_NaviProvider_new = new NaviProvider();
    if (PackageProvider.get("com.dorbevan.lite") == null ){
PackageProvider.put("com.dorbevan.lite" , new ArrayList<Object>());
    }
    ((ArrayList) PackageProvider.get("com.dorbevan.lite")).add(com_dorbevan_lanrovio_navigation_NaviProvider_new);


NaviAction com_dorbevan_lanrovio_navigation_NaviAction_new = new NaviAction();
    // The first call creates the "_navi" list, which this method fills with NaviAction alone; a
    // second call appends another instance.
    if (ProviderAction.get("com.dorbevan.lite_navi") == null ){
ProviderAction.put("com.dorbevan.lite_navi" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite_navi")).add(com_dorbevan_lanrovio_navigation_NaviAction_new);




	}


}
