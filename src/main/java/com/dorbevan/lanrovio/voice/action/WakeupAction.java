/*
 * Applies wake-word changes named by the "operation" parameter to the DDS wakeup engine. Add and
 * remove operations parse the "value" parameter with WakeWordConfig and pass the resulting arrays
 * to the engine. Main and shortcut words use the compact parser, minor words use parseWordList,
 * and command words use the greeting-aware parser. Clear operations empty the shortcut or command
 * sets. The threshold operations route through updateThreshold, which rebuilds every main word
 * with one new threshold and skips repeats by comparing against the per-instance lastThreshold.
 * Engine-not-ready exceptions are printed and swallowed, so every branch returns success.
 */
package com.dorbevan.lanrovio.voice.action;

import android.content.Context;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.wakeup.word.WakeupWord;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.annotation.Action;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.WakeWordConfig;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.macore.tools.StringArrayParcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Action(
        processName = "com.dorbevan.lite:voice",
        providerName = "voice"
)
public class WakeupAction implements MaAction<StringArrayParcel> {


    @Override
    public boolean isAsync(Context context, RouterRequest<StringArrayParcel> request) {
        // Of the three voice actions shown, this is the only one that reports itself as
        // asynchronous.
        return true;
    }

    @Override
    public String getName() {
        return "wakeup";
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest<StringArrayParcel> r) {


            // An operation that matches none of the branches falls through to the success result
            // without touching the engine.
            String operation = r.getParams().get("operation");
            if (operation.equals("add_main")) {
                String data = r.getParams().get("value");
                Logger.i("WakeupAction", " operation : " + operation + " value : " + data);
                WakeWordConfig wakeWordConfig = new WakeWordConfig();
                // The compact parse fills names, pinyins, thresholds and greetings, which are
                // passed together so that entries line up by position.
                wakeWordConfig.parseWordListCompact(data);
                try {
                    DDS.getInstance().getAgent().getWakeupEngine().addMainWakeupWord(wakeWordConfig.names, wakeWordConfig.pinyins, wakeWordConfig.thresholds, wakeWordConfig.greetings);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }

            } else if (operation.equals("rm_main")) {
                String data = r.getParams().get("value");
                Logger.i("WakeupAction", " operation : " + operation + " value : " + data);
                try {
                    WakeWordConfig wakeWordConfig = new WakeWordConfig();
                    wakeWordConfig.parseWordListCompact(data);
                    // Removal needs only the names, but the full compact parse is still run to
                    // extract them.
                    DDS.getInstance().getAgent().getWakeupEngine().removeMainWakeupWord(wakeWordConfig.names);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("add_minor")) {
                String data = r.getParams().get("value");
                Logger.i("WakeupAction", " operation : " + operation + " value : " + data);
                WakeWordConfig wakeWordConfig = new WakeWordConfig();
                // Minor words are updated one at a time by index. pinyins[i] and thresholds[i] are
                // read for every name, so those arrays must be at least as long as names, and
                // greetings are passed as null.
                wakeWordConfig.parseWordList(data);
                // A null or empty names array leaves the minor words untouched.
                if (wakeWordConfig.names != null && wakeWordConfig.names.length > 0) {
                    for (int i = 0; i < wakeWordConfig.names.length; i++) {
                        String[] words = new String[wakeWordConfig.greetings.length];
                        Logger.d("WakeupAction", "TAG_MINOR_ADD name : " + wakeWordConfig.names[i] + "pinyin : " + wakeWordConfig.pinyins[i] + "threshold : " + wakeWordConfig.thresholds[i]);
                        try {
                            DDS.getInstance().getAgent().getWakeupEngine().updateMinorWakeupWord(wakeWordConfig.names[i], wakeWordConfig.pinyins[i], wakeWordConfig.thresholds[i], null);
                        } catch (DDSNotInitCompleteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (operation.equals("rm_minor")) {
                // removing minor wake words is not handled
            } else if (operation.equals("add_shortword")) {
                String data = r.getParams().get("value");
                Logger.i("WakeupAction", " operation : " + operation + " value : " + data);
                WakeWordConfig wakeWordConfig = new WakeWordConfig();
                // Shortcut words take names, pinyins and thresholds; any parsed greetings are not
                // passed on.
                wakeWordConfig.parseWordListCompact(data);
                try {
                    DDS.getInstance().getAgent().getWakeupEngine().addShortcutWakeupWord(wakeWordConfig.names, wakeWordConfig.pinyins, wakeWordConfig.thresholds);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("rm_shortword")) {
                String data = r.getParams().get("value");
                Logger.i("WakeupAction", " operation : " + operation + " value : " + data);
                try {
                    WakeWordConfig wakeWordConfig = new WakeWordConfig();
                    wakeWordConfig.parseWordListCompact(data);
                    DDS.getInstance().getAgent().getWakeupEngine().removeShortcutWakeupWord(wakeWordConfig.names);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("clear_shortword")) {
                Logger.i("WakeupAction", " operation : " + operation);
                try {
                    DDS.getInstance().getAgent().getWakeupEngine().clearShortCutWakeupWord();
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("add_commandword")) {
                String data = r.getParams().get("value");
                Logger.i("WakeupAction", " operation : " + operation + " value : " + data);
                WakeWordConfig wakeWordConfig = new WakeWordConfig();
                // Command words also carry actions from the greeting-aware parse. The catch here
                // takes any Exception from the engine call, not only the not-initialised case.
                wakeWordConfig.parseWordListWithGreeting(data);
                try {
                    DDS.getInstance().getAgent().getWakeupEngine().addCommandWakeupWord(wakeWordConfig.actions, wakeWordConfig.names, wakeWordConfig.pinyins, wakeWordConfig.thresholds, wakeWordConfig.greetings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("rm_commandword")) {
                String data = r.getParams().get("value");
                Logger.i("WakeupAction", " operation : " + operation + " value : " + data);
                WakeWordConfig wakeWordConfig = new WakeWordConfig();
                // The same greeting-aware format is parsed for removal, and only names are sent to
                // the engine.
                wakeWordConfig.parseWordListWithGreeting(data);

                try {
                    DDS.getInstance().getAgent().getWakeupEngine().removeCommandWakeupWord(wakeWordConfig.names);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("clear_commandword")) {
                Logger.i("WakeupAction", " operation : " + operation);
                try {
                    DDS.getInstance().getAgent().getWakeupEngine().clearCommandWakeupWord();
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            } else if (operation.equals("threshold_normal")) {
                Logger.i("WakeupAction", " operation : " + operation);
                updateThreshold(0.2f);
            } else if (operation.equals("threshold_easy")) {
                Logger.i("WakeupAction", " operation : " + operation);
                updateThreshold(0.125f);
            } else if (operation.equals("threshold_difficult")) {
                Logger.i("WakeupAction", " operation : " + operation);
                updateThreshold(0.29f);
            } else if (operation.equals("threshold_normal_with_music")) {
                Logger.i("WakeupAction", " operation : " + operation);
                updateThreshold(0.17f);
            } else if (operation.equals("threshold_easy_with_music")) {
                Logger.i("WakeupAction", " operation : " + operation);
                updateThreshold(0.105000004f);
            } else if (operation.equals("threshold_difficult_with_music")) {
                Logger.i("WakeupAction", " operation : " + operation);
                updateThreshold(0.24f);
        }
        return new MaActionResult.Builder<>().asSuccess();
    }

    /**
     * Starts at 0f, so the first call with any nonzero value always proceeds; the value is shared
     * by all threshold operations on this instance.
     */
    private float lastThreshold;

    /**
     * Replaces the threshold of every current main wake word with thresholdValue in a single
     * engine update.
     */
    private void updateThreshold(final float thresholdValue) {
        try {
            List<WakeupWord> mainWords = DDS.getInstance().getAgent().getWakeupEngine().getMainWakeupWords();
            // A null word list returns before lastThreshold is recorded, so a later call with the
            // same value will try again.
            if (mainWords == null) {
                return;
            }
            // Exact float equality is enough here because every caller passes one of the fixed
            // literals. For example, a second "threshold_normal" stops here without calling the
            // engine.
            if (lastThreshold == thresholdValue) {
                return;
            }
            Logger.d("WakeupAction", "thresholdValue =====" + thresholdValue+", mainWords = "+mainWords);
            // The value is recorded before the engine update. If updateMainWakeupWords throws,
            // repeating the same operation is still skipped.
            lastThreshold = thresholdValue;
            ArrayList<WakeupWord> updateList = new ArrayList<>();
            for (WakeupWord word : mainWords) {
                // Each rebuilt word keeps its pinyin and name, and gets the threshold as text
                // (0.2f becomes "0.2"). Its greetings become a fresh list of
                // WakeWordConfig.WAKE_WORDS, so per-word greetings are not carried over.
                updateList.add(new WakeupWord()
                        .setPinyin(word.getPinyin())
                        .setWord(word.getName())
                        .setThreshold(String.valueOf(thresholdValue))
                        .setGreetings(new ArrayList(Arrays.asList(WakeWordConfig.WAKE_WORDS)))
                );
            }
            // The rebuilt list replaces the main words in a single call rather than word by word.
            DDS.getInstance().getAgent().getWakeupEngine().updateMainWakeupWords(updateList);
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }

    }
}
