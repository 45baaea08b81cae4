/*
 * Adds the main module's objects to the two caller-supplied maps: a MainProvider to the
 * "com.dorbevan.lite" list, then a MainAction to "com.dorbevan.lite_main". Lists are made on first
 * use and appended to afterwards, so each extra call adds another set of instances.
 */
package com.dorbevan.provider;

import com.dorbevan.lanrovio.CommonAction;
import com.dorbevan.lanrovio.MainAction;
import com.dorbevan.lanrovio.MainProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class  ProviderMappingInit{
// 应用程序组件MainProvider
    public static void init(HashMap PackageProvider,HashMap ProviderAction)
{
MainProvider com_dorbevan_lanrovio_MainProvider_new = new MainProvider();
    // An existing list, possibly filled by another module, is kept and appended to; a value that
    // isn't an ArrayList would make the cast below throw ClassCastException.
    if (PackageProvider.get("com.dorbevan.lite") == null ){
PackageProvider.put("com.dorbevan.lite" , new ArrayList<Object>());
    }
    ((ArrayList) PackageProvider.get("com.dorbevan.lite")).add(com_dorbevan_lanrovio_MainProvider_new);


MainAction com_dorbevan_lanrovio_MainAction_new = new MainAction();
    if (ProviderAction.get("com.dorbevan.lite_main") == null ){
ProviderAction.put("com.dorbevan.lite_main" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite_main")).add(com_dorbevan_lanrovio_MainAction_new);


// CommonAction shares the "com.dorbevan.lite_main" list and lands after MainAction.
CommonAction com_dorbevan_lanrovio_CommonAction_new = new CommonAction();
    if (ProviderAction.get("com.dorbevan.lite_main") == null ){
ProviderAction.put("com.dorbevan.lite_main" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite_main")).add(com_dorbevan_lanrovio_CommonAction_new);




	}


}
