/*
 * Implements VoiceController by turning each call into a LocalRouter request to a separate voice
 * service. Arguments travel as string data fields, as a StringArrayParcel or as a Bundle, and no
 * call returns a result. init must run first: it stores the Context and resolves the MaApplication
 * that every later LocalRouter.getInstance call is given. Two boolean flags set the order for the
 * question-and-answer helpers: stop sets answerAsrActive, and pause only stops recognition while
 * that flag is set. reset sets answerFrozen, and cancel only resumes the dialog while that flag is
 * set. onAppForeground and onAppBackground reuse open and destroy.
 */
package com.dorbevan.lanrovio.voice.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.bean.AliasWord;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.component.voice.CommandModel;
import com.dorbevan.aibase.component.voice.CustomAudioInfo;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.aibase.component.voice.VoiceItemJson;
import com.dorbevan.aibase.component.voice.WakeWordConfig;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.aibase.component.voice.widget.TextWidget2;
import com.dorbevan.aibase.component.voice.widget.WidgetBuilder;
import com.dorbevan.aibase.voice.VoiceController;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.lanrovio.voice.VocabUtils;
import com.dorbevan.lanrovio.voice.service.VoiceModule;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.macore.tools.StringArrayParcel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call goes through LocalRouter to the "com.dorbevan.lite:voice" domain, "voice" provider. Each
 * route sits in its own try/catch that only prints the stack trace, so callers never see a routing
 * failure. The log line after it is written whether or not the route succeeded.
 */
public class VoicePresenter implements VoiceController {
	/**
	 * Context stored by init. Each method uses it both as the route caller and to build the
	 * request. It stays null until init runs.
	 */
	private Context context;
	/**
	 * Set only by init. It holds either the given context, when that context already is an
	 * MaApplication, or VoiceModule.getApplication() otherwise.
	 */
	private MaApplication application;

	/**
	 * Set by reset and cleared by cancel. cancel does nothing while this is false, so a resume
	 * through cancel only follows a freeze through reset.
	 */
	private boolean answerFrozen = false;
	/**
	 * Set by stop and cleared by pause. It makes pause do nothing unless stop has run since the
	 * last pause.
	 */
	private boolean answerAsrActive = false;

	@Override
	public void init(Context context, Bundle bundle) {
		this.context = context;
		// The passed context is used directly when it already is the application; any other
		// Context falls back to the application held by VoiceModule.
		if (context instanceof MaApplication) {
			application = (MaApplication) context;
		} else {
			application = VoiceModule.getApplication();
		}

		try {
			String msg = "";
			// A null bundle sends no request and only writes a log line, so the service is created
			// only when init is called with a bundle.
			if (bundle != null) {
				msg = "create bundle: " + bundle;
				// The whole caller bundle is attached to a createDDS request on the dds action.
				LocalRouter.getInstance(application).route(VoicePresenter.this.context,
						RouterRequestBuilder.obtain(VoicePresenter.this.context)
								.domain("com.dorbevan.lite:voice")
								.provider("voice").action("dds")
								.data("type", "createDDS").bundle(bundle));
			} else {
				msg = "create fail，because of bundle is null.";
			}
			Logger.d("VoicePresenter", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addCommand(@NonNull String skill, @NonNull String task, @NonNull String intent, String slot) {
		try {
			// Sends a trigger request on the system action with skill, task, intent and slot as
			// separate data fields. slot is not marked NonNull and is passed on as given.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice").action("system")
							.data("type", "trigger").data("skill", skill).
									data("task", task).data("slot", slot).data("intent", intent));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "triggerIntent skill:" + skill + ",task：" + task + ",intent:" + intent + ",slots:" + slot);
	}

	@Override
	public void speak(String text) {
		// Empty or null text returns before both routing and logging.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		try {
			// Uses the same trigger type as addCommand but sets only the intent field. That field
			// carries the raw input text instead of an intent name.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice").action("system")
							.data("type", "trigger").data("intent", text));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "triggerInputText text:" + text);
	}

	@Override
	public void sendMessage(String tts, int priority, String ttsId) {
		try {
			// The three arguments are packed by position into a StringArrayParcel: index 0 is the
			// text, 1 is the priority in decimal and 2 is the id. For example, ("hi", 2, "a1")
			// sends ["hi", "2", "a1"], so the order of the array must stay as it is.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "speak")
							.parcel(new StringArrayParcel(new String[]{tts, String.valueOf(priority), ttsId}))
							.action("tts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "speak tts:" + tts + ",priority:" + priority + ",ttsID:" + ttsId);
	}

	@Override
	public void setCommandMode(int afterTime) {
		try {
			// Sends the int as a one-element parcel under play_after_time on the tts action. For
			// example, 500 becomes ["500"].
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "play_after_time")
							.parcel(new StringArrayParcel(new String[]{String.valueOf(afterTime)}))
							.action("tts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "setPlayAfterTime:" + afterTime);
	}

	@Override
	public void setEnabled(String ttsId) {
		try {
			// With an id, the stop request carries that id in a one-element parcel. With null, the
			// request has no parcel and is identical to the one start() builds.
			if (ttsId != null) {
				LocalRouter.getInstance(application).route(VoicePresenter.this.context,
						RouterRequestBuilder.obtain(VoicePresenter.this.context)
								.domain("com.dorbevan.lite:voice")
								.provider("voice").action("tts")
								.data("type", "stop").parcel(new StringArrayParcel(new String[]{ttsId})));
			} else {
				LocalRouter.getInstance(application).route(VoicePresenter.this.context,
						RouterRequestBuilder.obtain(VoicePresenter.this.context)
								.domain("com.dorbevan.lite:voice")
								.provider("voice")
								.data("type", "stop")
								.action("tts"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "shutup ttsID:" + ttsId);
	}

	@Override
	public void start() {
		try {
			// Sends a tts stop with no id parcel, the same request as setEnabled(null).
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "stop")
							.action("tts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "shutupAll");
	}

	@Override
	public void playSound(String speaker, int mode, float speed, int volume) {
		try {
			// String.valueOf turns every argument into text, so a null speaker travels as "null"
			// and speed keeps its float form. For example, (spk, 0, 1.0f, 80) sends [spk, "0",
			// "1.0", "80"].
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "config").parcel(
									new StringArrayParcel(new String[]{
											String.valueOf(speaker),
											String.valueOf(mode),
											String.valueOf(speed),
											String.valueOf(volume)}))
							.action("tts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "setTTSSpeaker speaker:" + speaker + ",mode:" + mode + ",speed:" + speed + ",volume:" + volume);
	}

	@Override
	public void wakeUp(String speaker) {
		try {
			// Sends only the speaker, as a one-element parcel under the speaker type, without the
			// mode, speed and volume that playSound adds.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "speaker").parcel(
									new StringArrayParcel(new String[]{
											String.valueOf(speaker)}))
							.action("tts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "setTTSSpeaker speaker:" + speaker);
	}

	@Override
	public void setItems(List<CustomAudioInfo> list) {
		// The list is converted to JSON before routing. If the conversion yields null, toString()
		// throws inside the try, so nothing is routed, and the log then reports size 0.
		JSONArray audioItems = VoiceItemJson.toJsonArray(list);
		try {
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "custom_audio").parcel(
									new StringArrayParcel(new String[]{
											audioItems.toString()}))
							.action("tts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "setTTSCustomAudio list size = " + (audioItems != null ? audioItems.length() : 0));
	}

	@Override
	public void setCommandModeEnabled(int thresholdMode, boolean isMusicPlaying) {
		// This default covers any thresholdMode other than 0, 1 or 2 and ignores isMusicPlaying.
		// For example, (1, true) sends threshold_easy_with_music, while (5, true) sends
		// threshold_normal.
		String mode = "threshold_normal";
		switch (thresholdMode) {
			case 0:
				mode = isMusicPlaying ? "threshold_normal_with_music" : "threshold_normal";
				break;
			case 1:
				mode = isMusicPlaying ? "threshold_easy_with_music" : "threshold_easy";
				break;
			case 2:
				mode = isMusicPlaying ? "threshold_difficult_with_music" : "threshold_difficult";
				break;
			default:
				break;
		}
		try {
			// Unlike the system and tts requests, this uses the wakeup action with an operation
			// field rather than a type field.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("operation", mode)
							.action("wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "setThresholdMode thresholdMode:" + thresholdMode + ",isMusicPlaying:" + isMusicPlaying);
	}

	@Override
	public void enable() {
		try {
			// Sends enable_wakeup as a system type with no extra data.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "enable_wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "enableWakeup");
	}

	@Override
	public void wakeUp() {
		try {
			// Sends disable_wakeup, the counterpart of the enable_wakeup type sent by enable().
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "disable_wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "disableWakeup");
	}

	@Override
	public void disable() {
		try {
			// Sends disable_main_wakeup, a separate type from the disable_wakeup that wakeUp()
			// sends.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "disable_main_wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "disableMainWakeupWord");
	}

	@Override
	public void update() {
		try {
			// Sends enable_shortcut_wakeup as a system type with no extra data.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "enable_shortcut_wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "enableShortCutWakeupWord");
	}

	@Override
	public void setWakeupWords(AliasWord word, boolean remove) {
		// A null word returns without routing or logging.
		if (word == null) {
			return;
		}
		try {
			// The single word's JSON is wrapped in brackets so that the value is a one-element
			// JSON array; for example, {...} becomes [{...}]. The remove flag chooses rm_main over
			// add_main.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("operation", remove ? "rm_main" : "add_main")
							.data("value", "[" + word.toJson() + "]")
							.action("wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "setMainWakeupWord word:" + word + ",remove:" + remove);
	}

	@Override
	public void setSettings(WakeWordConfig[] wakeupModels) {
		try {
			// Sends only the rm_minor operation, with the JSON of the whole array as its value.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("operation", "rm_minor")
							.data("value", WakeWordConfig.toJsonArray(wakeupModels))
							.action("wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Concatenating an array into the message prints the array's type and identity hash, not
		// its contents.
		Logger.d("VoicePresenter", "removeMinorWakeupWord wakeupModels:" + wakeupModels);
	}

	@Override
	public void setShortcuts(ShortcutWordModel[] m) {
		try {
			// Sends add_shortword with the words formatted by
			// ShortcutWordModel.formatShortupWords.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("operation", "add_shortword")
							.data("value", ShortcutWordModel.formatShortupWords(m))
							.action("wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "addShortcutWord shortcutWordModels:" + m);
	}

	@Override
	public void addShortcuts(ShortcutWordModel[] m) {
		try {
			// Sends rm_shortword, using the same formatter as setShortcuts, so both operations
			// receive values in one format.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("operation", "rm_shortword")
							.data("value", ShortcutWordModel.formatShortupWords(m))
							.action("wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "removeShortcutWord shortcutWordModels:" + m);
	}

	@Override
	public void setCommands(CommandModel[] m) {
		try {
			// Sends add_commandword with the words formatted by CommandModel.formatCommandWords.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("operation", "add_commandword")
							.data("value", CommandModel.formatCommandWords(m))
							.action("wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "addCommandWakeupWord commandModels:" + m);
	}

	@Override
	public void addCommands(CommandModel[] m) {
		try {
			// Sends rm_commandword, using the same formatter as setCommands.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("operation", "rm_commandword")
							.data("value", CommandModel.formatCommandWords(m))
							.action("wakeup"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "removeCommandWakeupWord commandModels:" + m);
	}

	@Override
	public void removeCommand(String key) {
		// Builds a one-key object that maps the key to an empty string; for example, key "music"
		// gives {"music":""}. It is uploaded under product_upload.
		JSONObject jsonValue = new JSONObject();
		try {
			// If put fails, the exception is only printed and the object is still sent, in that
			// case as the empty {}.
			jsonValue.put(key, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "product_upload")
							.data("value", jsonValue.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "clearProductContext  key:" + key);
	}

	@Override
	public void setData(String key, JSONObject jsonObject) {
		// Returns only when the key is empty and the object is null together. Either condition
		// alone still reaches the routing step.
		if (TextUtils.isEmpty(key) && jsonObject == null) {
			return;
		}
		String type = null;
		// The three known keys name their own data field, which carries the object's text. Any
		// other key, including an empty one, takes the else branch and is wrapped as {key: object}
		// in a value field.
		if (TextUtils.equals(key, "status")) {
			type = "status";
		} else if (TextUtils.equals(key, "device")) {
			type = "device";
		} else if (TextUtils.equals(key, "recovery")) {
			type = "recovery";
		}
		try {
			if (!TextUtils.isEmpty(type)) {
				// When the object is null, jsonObject.toString() throws here, so the exception is
				// printed and nothing is routed.
				LocalRouter.getInstance(application).route(VoicePresenter.this.context,
						RouterRequestBuilder.obtain(VoicePresenter.this.context)
								.domain("com.dorbevan.lite:voice")
								.provider("voice")
								.action("system")
								.data("type", "status_upload")
								.data(type, jsonObject.toString()));
			} else {
				// For example, key "net" with {"a":1} sends the value {"net":{"a":1}}.
				JSONObject jsonValue = new JSONObject();
				jsonValue.put(key, jsonObject);
				LocalRouter.getInstance(application).route(VoicePresenter.this.context,
						RouterRequestBuilder.obtain(VoicePresenter.this.context)
								.domain("com.dorbevan.lite:voice")
								.provider("voice")
								.action("system")
								.data("type", "status_upload")
								.data("value", jsonValue.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Phone numbers are masked in the logged text, and String.valueOf keeps a null object
		// loggable as "null".
		Logger.d("VoicePresenter", "updateDeviceInfo key:" + key + ",value:" + PrivacyUtils.maskPhoneNumbers(String.valueOf(jsonObject)));
	}

	@Override
	public void playAudio(byte[] data) {
		if (data == null) {
			return;
		}
		// Checks the wide router connection first and drops the data with a warning when it is not
		// connected, so no audio is kept for later. A successful feed writes no log.
		if (!LocalRouter.getInstance(application).isWideRouterConnected()) {
			Logger.w("VoicePresenter", "no connect wide router, feed opus ignore");
			return;
		}
		try {
			// The bytes travel in a Bundle under the data key instead of a string field.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "feed_opus")
							.bundle(bundle));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setCallback(String nativeApi, WidgetBuilder widget) {
		// A null widget returns without routing or logging, which also keeps widget.toString()
		// below from being reached with null.
		if (widget == null) {
			return;
		}
		try {
			// Only TextWidget2 and ListWidget2 are routed, tagged text and list. Any other
			// WidgetBuilder subtype sends nothing but is still logged.
			if (widget instanceof TextWidget2) {
				LocalRouter.getInstance(application).route(VoicePresenter.this.context,
						RouterRequestBuilder.obtain(VoicePresenter.this.context)
								.domain("com.dorbevan.lite:voice")
								.provider("voice")
								.data("type", "nativeapi").data("widget", "text")
								.data("data", widget.toString())
								.data("id", nativeApi)
								.action("dds"));
			} else if (widget instanceof ListWidget2) {
				LocalRouter.getInstance(application).route(VoicePresenter.this.context,
						RouterRequestBuilder.obtain(VoicePresenter.this.context)
								.domain("com.dorbevan.lite:voice")
								.provider("voice")
								.data("type", "nativeapi").data("widget", "list")
								.data("data", widget.toString())
								.data("id", nativeApi)
								.action("dds"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For the contacts query, the widget text is left out of the log, so the returned contact
		// data is not written there.
		if (TextUtils.equals("com.dorbevan.phone.query.contacts", nativeApi)) {
			Logger.d("VoicePresenter", "feedbackNativeApiResult nativeApi:" + nativeApi + ",widget: remove local contacts");
		} else {
			Logger.d("VoicePresenter", "feedbackNativeApiResult nativeApi:" + nativeApi + ",widget:" + widget.toString());
		}
	}

	@Override
	public void resume() {
		try {
			// Sends avatar_click as a system type with no extra data.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "avatar_click"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "avatarClick ");
	}

	@Override
	public void close() {
		try {
			// Sends the start system type with no extra data.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "start"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "startDialog");
	}

	@Override
	public void refresh() {
		try {
			// Sends the end system type with no extra data.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.action("system")
							.data("type", "end"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "stopDialog");
	}

	@Override
	public void destroy() {
		try {
			// Publishes freeze as a sticky message on the dialog.ctrl topic. open publishes resume
			// on the same topic.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "publish_sticky").data("topic", "dialog.ctrl")
							.data("value", "freeze")
							.action("system"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "freezeDialog");
	}

	@Override
	public void open() {
		try {
			// Publishes resume on dialog.ctrl and reverses the freeze that destroy publishes.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "publish_sticky").data("topic", "dialog.ctrl")
							.data("value", "resume")
							.action("system"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "resumeDialog");
	}

	@Override
	public void onAppForeground() {
		// Resumes the dialog through open when the app comes to the foreground.
		open();
	}

	@Override
	public void onAppBackground() {
		// Freezes the dialog through destroy when the app goes to the background.
		destroy();
	}

	@Override
	public void handleJson(JSONObject jsonObject) {
		try {
			// A null object is sent as "{}", so the sticky input.dm.sync message always carries a
			// JSON value.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice")
							.data("type", "publish_sticky").data("topic", "input.dm.sync")
							.data("value", jsonObject != null ? jsonObject.toString() : "{}")
							.action("system"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "asyncDialog jsonObject:" + (jsonObject != null ? jsonObject.toString() : "{}"));
	}

	@Override
	public void release() {
		try {
			// Sends start_asr on the asr action without touching answerAsrActive, so pause will
			// not stop recognition started here.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice").action("asr")
							.data("type", "start_asr"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "startAsr");
	}

	@Override
	public void clear() {
		try {
			// Sends stop_asr without any flag check, unlike pause, and leaves answerAsrActive as
			// it was.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice").action("asr")
							.data("type", "stop_asr"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("VoicePresenter", "stopAsr");
	}

	@Override
	public void stop() {
		try {
			// Builds the same start_asr request as release. The only difference is the flag set
			// afterwards.
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice").action("asr")
							.data("type", "start_asr"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is set even when routing threw, because the catch above only prints the
		// exception.
		answerAsrActive = true;
		Logger.d("VoicePresenter", "startAnswerAndQuestionAsr...");
	}

	@Override
	public void pause() {
		// Without a preceding stop call there is nothing to stop, so no request is sent and
		// nothing is logged.
		if (!answerAsrActive) {
			return;
		}

		try {
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice").action("asr")
							.data("type", "stop_asr"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared whatever the routing outcome, so a second pause in a row does nothing.
		answerAsrActive = false;
		Logger.d("VoicePresenter", "stopAnswerAndQuestionAsr...");
	}

	@Override
	public void reset() {
		// Freezes the dialog through destroy, then sets answerFrozen so that a later cancel can
		// resume it.
		destroy();
		answerFrozen = true;
		Logger.d("VoicePresenter", "freezeAnswerAndQuestionDialog...");
	}

	@Override
	public void cancel() {
		// Does nothing unless reset has frozen the dialog since the last successful cancel.
		if (!answerFrozen) {
			return;
		}

		// With no network, answerFrozen stays true and the method returns, so a later cancel can
		// try again. When context is null the network check is skipped.
		if (context != null && !NetWorkMonitorManager.getInstance().isNetworkAvailable(context)) {
			return;
		}

		// Sync the dialog back to the custom Q&A skill, then resume the dialog
		try {
			// Builds {"skillId": ..., "async": {"intent": ..., "task": ...}} and syncs it through
			// handleJson before open, so the dialog resumes already directed to that skill.
			JSONObject async = new JSONObject();
			JSONObject detail = new JSONObject();
			async.put("skillId", "2018101600000052");
			detail.put("intent", "自定义问答");
			detail.put("task", "自定义问答");
			async.put("async", detail);
			handleJson(async);
			open();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared after the attempt even if building the JSON threw, so any further cancel returns
		// early until reset runs again.
		answerFrozen = false;
		Logger.d("VoicePresenter", "resumeAnswerAndQuestionDialog...");
	}

	@Override
	public void setWords(String vocabName, List<String> list) {
		// Unlike the other methods, this one logs before routing. The list is converted by
		// VocabUtils.toVocabJson and sent together with the vocab name under the add_vocab type.
		Logger.d("VoicePresenter", "addUserVocab() called with: vocabName = [" + vocabName + "], list = [" + list + "]");
		try {
			LocalRouter.getInstance(application).route(VoicePresenter.this.context,
					RouterRequestBuilder.obtain(VoicePresenter.this.context)
							.domain("com.dorbevan.lite:voice")
							.provider("voice").action("system")
							.data("type", "add_vocab")
							.data("add_vocab_name", vocabName)
							.data("add_vocab", VocabUtils.toVocabJson(list)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
