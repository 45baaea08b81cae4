/*
 * Adds one MusicProvider to the shared "com.dorbevan.lite" list and one MusicAction to its own
 * "com.dorbevan.lite_music" list; run through ProviderInit.init, the provider follows the main and
 * navigation providers.
 */
package com.dorbevan.provider;

import com.dorbevan.lanrovio.music.MusicAction;
import com.dorbevan.lanrovio.music.MusicProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class  ProviderMappingInit_music{
// 音乐及控制
    public static void init(HashMap PackageProvider,HashMap ProviderAction)
{
MusicProvider com_dorbevan_lanrovio_music_MusicProvider_new = new MusicProvider();
    // Creating the list only when it is absent keeps providers already added by other modules
    // ahead of this one.
    if (PackageProvider.get("com.dorbevan.lite") == null ){
PackageProvider.put("com.dorbevan.lite" , new ArrayList<Object>());
    }
    ((ArrayList) PackageProvider.get("com.dorbevan.lite")).add(com_dorbevan_lanrovio_music_MusicProvider_new);


MusicAction com_dorbevan_lanrovio_music_MusicAction_new = new MusicAction();
    if (ProviderAction.get("com.dorbevan.lite_music") == null ){
ProviderAction.put("com.dorbevan.lite_music" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite_music")).add(com_dorbevan_lanrovio_music_MusicAction_new);







	}


}
