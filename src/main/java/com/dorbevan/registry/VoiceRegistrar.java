/*
 * Adds the voice module's provider and six actions to two caller-owned registries, under keys
 * built from a process name with a ":voice" suffix. Because that name differs from the plain
 * "com.dorbevan.lite" used by the other registrars, the voice entries never mix with theirs,
 * whatever order RegistrarHub.registerAll calls them in. Each block makes its list on first use
 * and then appends, so the block order fixes the action order.
 */
package com.dorbevan.registry;

import com.dorbevan.lanrovio.voice.action.AsrAction;
import com.dorbevan.lanrovio.voice.action.DDSAction;
import com.dorbevan.lanrovio.voice.action.RpcAction;
import com.dorbevan.lanrovio.voice.action.SystemActionHandler;
import com.dorbevan.lanrovio.voice.action.TtsAction;
import com.dorbevan.lanrovio.voice.action.WakeupAction;
import com.dorbevan.lanrovio.voice.service.VoiceProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class VoiceRegistrar {

    /**
     * Registers one provider under "com.dorbevan.lite:voice" and six actions under the single key
     * "com.dorbevan.lite:voice_voice". Nothing checks for existing entries, so a second call appends
     * duplicates of all seven.
     */
    public static void register(HashMap providerRegistry,
                                HashMap actionRegistry) {
        // The voice module runs in its own ":voice" process.
        final String originator = "com.dorbevan.lite" + ":" + "voice";
        // Joined after an underscore, so the action key keeps the colon from originator and
        // differs from the provider key.
        final String slotPath = "voice";
        {
            VoiceProvider provider = new VoiceProvider();
            // This list is separate from the "com.dorbevan.lite" one because the process name
            // differs.
            if (providerRegistry.get(originator) == null) {
                // With a fresh map VoiceProvider becomes index 0 of this list.
                providerRegistry.put(originator, new ArrayList<>());
            }
            ((ArrayList) providerRegistry.get(originator)).add(provider);
        }
        {
            // Only this first block can find the key absent, on a first call with a fresh map. The
            // five later checks then find the list this one stored, so AsrAction lands at index 0.
            AsrAction action = new AsrAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
        {
            DDSAction action = new DDSAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
        {
            RpcAction action = new RpcAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
        {
            SystemActionHandler action = new SystemActionHandler();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
        {
            TtsAction action = new TtsAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
        {
            // Last block, so with an empty action map WakeupAction ends at index 5, after Asr,
            // DDS, Rpc, SystemActionHandler and Tts in that order.
            WakeupAction action = new WakeupAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
    }
}
