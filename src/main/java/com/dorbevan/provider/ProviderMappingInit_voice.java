/*
 * Registers the voice module: one DDSProvider goes under "com.dorbevan.lite:voice", a key separate
 * from the "com.dorbevan.lite" list the other modules share, and six action objects go into one
 * list under "com.dorbevan.lite:voice_voice". The actions are appended in a fixed order,
 * TtsAction, DDSAction, SystemAction, AsrAction, RpcAction, WakeupAction, so any code that walks
 * the list sees them in that order. Each object is created at call time, and repeated calls append
 * further copies.
 */
package com.dorbevan.provider;

import com.dorbevan.lanrovio.voice.action.AsrAction;
import com.dorbevan.lanrovio.voice.action.DDSAction;
import com.dorbevan.lanrovio.voice.action.RpcAction;
import com.dorbevan.lanrovio.voice.action.SystemAction;
import com.dorbevan.lanrovio.voice.action.TtsAction;
import com.dorbevan.lanrovio.voice.action.WakeupAction;
import com.dorbevan.lanrovio.voice.service.DDSProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class  ProviderMappingInit_voice{
// voice
    public static void init(HashMap PackageProvider,HashMap ProviderAction)
{
DDSProvider com_dorbevan_lanrovio_voice_service_DDSProvider_new = new DDSProvider();
    // Because this key differs from "com.dorbevan.lite", the DDSProvider never joins the other
    // modules' provider list.
    if (PackageProvider.get("com.dorbevan.lite:voice") == null ){
PackageProvider.put("com.dorbevan.lite:voice" , new ArrayList<Object>());
    }
    ((ArrayList) PackageProvider.get("com.dorbevan.lite:voice")).add(com_dorbevan_lanrovio_voice_service_DDSProvider_new);


// TtsAction becomes the first entry when this method runs on maps that hold no earlier voice
// action list.
TtsAction com_dorbevan_lanrovio_voice_action_TTSAction_new = new TtsAction();
    // The action key is the provider key plus "_voice", following the same pattern as
    // "com.dorbevan.lite" plus "_main".
    if (ProviderAction.get("com.dorbevan.lite:voice_voice") == null ){
ProviderAction.put("com.dorbevan.lite:voice_voice" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite:voice_voice")).add(com_dorbevan_lanrovio_voice_action_TTSAction_new);


DDSAction com_dorbevan_lanrovio_voice_action_DDSAction_new = new DDSAction();
    // After the TtsAction block the list exists, so this check and the ones after it find it
    // non-null unless that block is moved or removed.
    if (ProviderAction.get("com.dorbevan.lite:voice_voice") == null ){
ProviderAction.put("com.dorbevan.lite:voice_voice" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite:voice_voice")).add(com_dorbevan_lanrovio_voice_action_DDSAction_new);


SystemAction com_dorbevan_lanrovio_voice_action_SystemAction_new = new SystemAction();
    if (ProviderAction.get("com.dorbevan.lite:voice_voice") == null ){
ProviderAction.put("com.dorbevan.lite:voice_voice" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite:voice_voice")).add(com_dorbevan_lanrovio_voice_action_SystemAction_new);


AsrAction com_dorbevan_lanrovio_voice_action_AsrAction_new = new AsrAction();
    if (ProviderAction.get("com.dorbevan.lite:voice_voice") == null ){
ProviderAction.put("com.dorbevan.lite:voice_voice" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite:voice_voice")).add(com_dorbevan_lanrovio_voice_action_AsrAction_new);


RpcAction com_dorbevan_lanrovio_voice_action_RPCAction_new = new RpcAction();
    if (ProviderAction.get("com.dorbevan.lite:voice_voice") == null ){
ProviderAction.put("com.dorbevan.lite:voice_voice" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite:voice_voice")).add(com_dorbevan_lanrovio_voice_action_RPCAction_new);


// WakeupAction is added last, making it the sixth entry when the list started empty.
WakeupAction com_dorbevan_lanrovio_voice_action_WakeupAction_new = new WakeupAction();
    if (ProviderAction.get("com.dorbevan.lite:voice_voice") == null ){
ProviderAction.put("com.dorbevan.lite:voice_voice" , new ArrayList<Object>());
    }
    ((ArrayList) ProviderAction.get("com.dorbevan.lite:voice_voice")).add(com_dorbevan_lanrovio_voice_action_WakeupAction_new);




	}


}
