/*
 * Forwards calls from the voice module interface to a voice service behind the local router, and
 * forwards speech begin and end events to the TTSManager singleton. Each delegate method copies
 * its arguments into string data entries or a StringArrayParcel, tags the request with an action
 * ("tts", "wakeup", "dds", "system" or "rpc") and a type or operation value, and hands it to
 * LocalRouter.rxRoute. The class has no fields and shares no state between calls, so the shown
 * code needs no call order. Most methods subscribe to the routed result with empty consumers on a
 * new thread. The "system" requests in enableWakeup, enableShortcutWakeup, startDialog and
 * stopDialog only call rxRoute and never subscribe to what it returns.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.macore.tools.StringArrayParcel;
import com.dorbevan.module.VoiceModuleDelegate;
import com.dorbevan.voice.CommandModel;
import com.dorbevan.voice.ShortcutWordModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Implements VoiceModuleDelegate by turning each call into a LocalRouter request to domain
 * "com.dorbevan.lite:voice", provider "voice". No method waits for or returns a result, and of the
 * VoiceMessageListener callbacks only onBeginSpeak and onEndSpeak do anything.
 */
public class VoicePresenter implements VoiceModuleDelegate, VoiceMessageManager.VoiceMessageListener {
    /**
     * Packs the text, the priority as a decimal string and the id into a three-element parcel in
     * that fixed order, so the receiver must read them by position. For example, ("hello", 2,
     * "a1") becomes {"hello", "2", "a1"}. The type "speak" on action "tts" selects this as a speak
     * request.
     */
    @Override
    public void sendTTSAction(final String tts, final int priority, final String ttsId) {
        try {
            // The error consumer, though empty, means RxJava never treats a failed route as an
            // unhandled error. observeOn(Schedulers.newThread()) only decides which thread would
            // run the consumers, and both currently do nothing.
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "speak")
                    .reqeustObject(new StringArrayParcel(new String[]{tts, String.valueOf(priority), ttsId}))
                    .action("tts"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while the request is built or routed are only printed, so the
            // caller gets no sign that the request failed.
            e.printStackTrace();
        }
    }

    /**
     * Builds a "stop" request on action "tts" in either branch. A non-null id goes out as a
     * one-element parcel, while null sends the same request with no request object at all, leaving
     * the receiver to decide what a stop without an id means.
     */
    @Override
    public void stopTTSAction(String ttsId) {
        if (ttsId != null) {
            try {
                // The id is wrapped in a single-element parcel, for example "a1" becomes {"a1"},
                // to match the parcel format that sendTTSAction uses.
                LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                        .domain("com.dorbevan.lite:voice")
                        .provider("voice")
                        .action("tts")
                        .data("type", "stop")
                        .reqeustObject(new StringArrayParcel(new String[]{ttsId})))
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Consumer<MaActionResult>() {
                            @Override
                            public void accept(MaActionResult maActionResult) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no id the request omits reqeustObject entirely rather than sending an empty or
            // null entry.
            try {
                LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                        .domain("com.dorbevan.lite:voice")
                        .provider("voice")
                        .data("type", "stop")
                        .action("tts"))
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Consumer<MaActionResult>() {
                            @Override
                            public void accept(MaActionResult maActionResult) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The volume is sent unchecked as a decimal string in a one-element parcel, for example 70
     * becomes {"70"}, so any range limit is enforced only by the receiver.
     */
    @Override
    public void setTTSVolume(int volume) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "volume")
                    .reqeustObject(new StringArrayParcel(new String[]{String.valueOf(volume)}))
                    .action("tts"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the whole array into a single string with ShortcutWordModel.formatShortupWords and
     * sends it under "value" with operation "add_shortword" on action "wakeup". What happens on a
     * null or empty array depends on that formatter, and any exception it throws is caught and
     * printed, so nothing is sent.
     */
    @Override
    public void addShortcutWord(ShortcutWordModel[] wakeups) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("operation", "add_shortword")
                    .data("value", ShortcutWordModel.formatShortupWords(wakeups))
                    .action("wakeup"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors addShortcutWord but uses operation "rm_shortword". Both methods rely on the same
     * formatter, so a removal can only match an earlier addition if formatShortupWords renders
     * those models the same way both times.
     */
    @Override
    public void removeShortcutWord(ShortcutWordModel[] wakeups) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("operation", "rm_shortword")
                    .data("value", ShortcutWordModel.formatShortupWords(wakeups))
                    .action("wakeup"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the command array, serialised by CommandModel.formatCommandWords, with operation
     * "add_commandword" on the same "wakeup" action as shortcut words. Only the operation string
     * tells the receiver which kind of word list it is getting.
     */
    @Override
    public void addCommandWord(CommandModel[] commands) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("operation", "add_commandword")
                    .data("value", CommandModel.formatCommandWords(commands))
                    .action("wakeup"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of addCommandWord with operation "rm_commandword". The value is produced by the
     * same formatter, so adding and removing the same array sends an identical "value" string.
     */
    @Override
    public void removeCommandWord(CommandModel[] commands) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("operation", "rm_commandword")
                    .data("value", CommandModel.formatCommandWords(commands))
                    .action("wakeup"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports list-widget feedback as a "nativeapi" request on action "dds". The content goes
     * through unchanged under "data" and the page token under "id". The id entry is added after
     * action(), so the builder evidently accepts data entries in any order.
     */
    @Override
    public void sendListWidgetFeedback(String pageToken, String content) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "nativeapi")
                    .data("widget", "list")
                    .data("data", content)
                    .action("dds")
                    .data("id", pageToken))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as the two-argument overload plus an "extra" data entry. Every other key and
     * value is identical, so the receiver can tell the overloads apart only by whether "extra" is
     * present.
     */
    @Override
    public void sendListWidgetFeedback(String pageToken, String content, String extra) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "nativeapi")
                    .data("widget", "list")
                    .data("data", content)
                    .data("extra", extra)
                    .action("dds")
                    .data("id", pageToken))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the list variant, the caller passes parallel key and value arrays.
     * DuiUtils.Widget.formatTextWidget turns them into the single "data" string, and "widget" is
     * set to "text" so the receiver parses it as a text widget. An exception from the formatter is
     * caught and printed, so nothing is sent.
     */
    @Override
    public void sendTextWidgetFeedback(String pageToken, String[] key, String[] value) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "nativeapi")
                    .data("widget", "text")
                    .data("data", DuiUtils.Widget.formatTextWidget(key,value))
                    .action("dds")
                    .data("id", pageToken))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean only chooses between the type values "enable_wakeup" and "disable_wakeup" on
     * action "system". This method takes its context from MainApplication.getMaApplication()
     * instead of MainApplicationLogic.getApplication(), which the dialog methods use.
     */
    @Override
    public void enableWakeup(boolean enable) {
        try {
            if (enable) {
                // The observable returned by rxRoute is discarded without a subscription, unlike
                // the TTS and wakeup-word methods above.
                LocalRouter.getInstance(MainApplication.getMaApplication()).rxRoute(MainApplication.getMaApplication(), RouterRequestUtil.obtain(MainApplication.getMaApplication())
                        .domain("com.dorbevan.lite:voice")
                        .provider("voice")
                        .action("system")
                        .data("type", "enable_wakeup"));
            } else {
                LocalRouter.getInstance(MainApplication.getMaApplication()).rxRoute(MainApplication.getMaApplication(), RouterRequestUtil.obtain(MainApplication.getMaApplication())
                        .domain("com.dorbevan.lite:voice")
                        .provider("voice")
                        .action("system")
                        .data("type", "disable_wakeup"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single "enable_shortcut_wakeup" system request through the same unsubscribed pattern
     * as enableWakeup, using the MainApplication context.
     */
    @Override
    public void enableShortcutWakeup() {
        try {
            LocalRouter.getInstance(MainApplication.getMaApplication()).rxRoute(MainApplication.getMaApplication(), RouterRequestUtil.obtain(MainApplication.getMaApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .action("system")
                    .data("type", "enable_shortcut_wakeup"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type "start" on action "system" and discards the returned observable. It uses the
     * MainApplicationLogic context like the TTS methods rather than the MainApplication one used
     * by the wakeup methods.
     */
    @Override
    public void startDialog() {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .action("system")
                    .data("type", "start"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type "end" on action "system" with the same unsubscribed pattern as startDialog. Any
     * exception is printed and then ignored.
     */
    @Override
    public void stopDialog() {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .action("system")
                    .data("type", "end"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes "freeze" to topic "dialog.ctrl" through a "publish_sticky" request on action
     * "rpc". resumeDialog publishes to the same topic and differs only in sending "resume", so the
     * receiver tells the two apart by the value alone.
     */
    @Override
    public void freezeDialog() {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "publish_sticky")
                    .data("topic", "dialog.ctrl")
                    .data("value", "freeze")
                    .action("rpc"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as freezeDialog with value "resume", so the last of the two calls decides which
     * value was most recently published on "dialog.ctrl".
     */
    @Override
    public void resumeDialog() {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "publish_sticky")
                    .data("topic", "dialog.ctrl")
                    .data("value", "resume")
                    .action("rpc"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the JSON with toString and publishes it to topic "input.dm.sync" on action "rpc".
     * A null argument makes data.toString() throw inside the try, so the exception is printed and
     * nothing is published.
     */
    @Override
    public void asyncDialog(JSONObject data) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .data("type", "publish_sticky")
                    .data("topic", "input.dm.sync")
                    .data("value", data.toString())
                    .action("rpc"))
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This callback and the listener callbacks that follow it, up to onListWidget, have empty
     * bodies, so those events reach the presenter and are dropped without affecting anything.
     */
    @Override
    public void onDDSInit(boolean isSuccess) {

    }

    @Override
    public void onDialogState(String state) {

    }

    @Override
    public void onDialogStart(String message) {

    }

    @Override
    public void onDialogEnd(int message) {

    }

    @Override
    public void onDialogJump(String message) {

    }

    @Override
    public void onInput(String message) {

    }

    @Override
    public void onOutput(String message) {

    }

    @Override
    public void onListWidget(String msg) {

    }

    /**
     * Passes the message unchanged to TTSManager.playBeginning, which makes the start of speech
     * one of only two listener events here that have any effect.
     */
    @Override
    public void onBeginSpeak(String msg) {
        TTSManager.getInstance().playBeginning(msg);
    }

    /**
     * Passes the message unchanged to TTSManager.playEnd, which pairs with onBeginSpeak around
     * each spoken message reported by the listener.
     */
    @Override
    public void onEndSpeak(String msg) {
        TTSManager.getInstance().playEnd(msg);
    }

    /**
     * The exit result is ignored, so both a successful and a failed exit leave this presenter's
     * behaviour unchanged.
     */
    @Override
    public void onCommonExit(boolean success) {

    }
}
