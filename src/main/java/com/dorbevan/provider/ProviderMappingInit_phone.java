/*
 * Adds one PhoneProvider to the shared "com.dorbevan.lite" list and one PhoneAction to
 * "com.dorbevan.lite_phone", both built with no-argument constructors at the time of the call.
 */
package com.dorbevan.provider;

import com.dorbevan.lanrovio.phone.PhoneAction;
import com.dorbevan.lanrovio.phone.PhoneProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class  ProviderMappingInit_phone{
// 电话
    public static void init(HashMap PackageProvider,HashMap ProviderAction)
{
PhoneProvider com_dorbevan_lanrovio_phone_PhoneProvider_new = new PhoneProvider();
    // Through ProviderInit.init the list already holds the main, navigation and music providers,
    // so PhoneProvider is appended fourth.
    if (PackageProvider.get("com.dorbevan.lite") == null ){
PackageProvider.put("com.dorbevan.lite" , new ArrayList<Object>());
    }
    ((ArrayList) PackageProvider.get("com.dorbevan.lite")).add(com_dorbevan_lanrovio_phone_PhoneProvider_new);


PhoneAction com_dorbevan_lanrovio_phone_PhoneAction_new = new PhoneAction();
    if (ProviderAction.get("com.dorbevan.lite_phone") == null ){
ProviderAction.put("com.dorbevan.lite_phone" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite_phone")).add(com_dorbevan_lanrovio_phone_PhoneAction_new);




	}


}
