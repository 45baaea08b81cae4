package com.dorbevan.provider;

import java.util.HashMap;

public class  ProviderInit {

    /**
     * Every module adds to the same two maps. Call order sets list order, e.g. "com.dorbevan.lite"
     * gets Main, Navi, Music, Phone, Traffic providers.
     */
    public static void init(HashMap PackageProvider,HashMap ProviderAction){
        ProviderMappingInit.init(PackageProvider,ProviderAction);
        ProviderMappingInit_voice.init(PackageProvider,ProviderAction);
        ProviderMappingInit_navi.init(PackageProvider,ProviderAction);
        ProviderMappingInit_music.init(PackageProvider,ProviderAction);
        ProviderMappingInit_phone.init(PackageProvider,ProviderAction);
        ProviderMappingInit_traffic.init(PackageProvider,ProviderAction);
    }


}
