package com.quavador.dui.dds.agent;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A <code>TTSEngine</code> is used to send TTS(Text To Speech) request to agent.
 * 
 */
public class TTSEngine {
	private static TTSEngine instance = null;

	private TTSNode node = new TTSNode();
	private Callback listener;

	/**
	 * The node starts here, so subscriptions are set up as soon as the singleton exists, before
	 * any listener is set.
	 */
	private TTSEngine() {
		node.start();
	}

	/**
	 * Obtain an instance of the TTSEngine
	 * 
	 * @return an instance of TTSEngine
	 */
	public static TTSEngine getInstance() {
		// A non-null instance whose node is null is discarded and rebuilt, so the returned engine
		// always has a node.
		if (instance == null)
			instance = new TTSEngine();
		else if (instance.node == null) {
			AILog.e("TTSEngine", "Never Happened, Node NULL");
			instance = new TTSEngine();
		}

		return instance;
	}

	/**
	 * Obtain the current instance without creating one
	 * 
	 * @return the current instance, or null if none exists
	 */
	public static TTSEngine getInstanceSnapshot() {
		return instance;
	}

	/**
	 * Release TTSEngine related resources
	 */
	protected void release() {
		// This clears the shared singleton, not just this object. The node is stopped first, and
		// the next getInstance() builds a new engine with a new node.
		if (null != instance) {
			if (null != instance.node) {
				instance.node.stop();
			}

			instance = null;
		}

	}

	/**
	 * Set a listener to receive callbacks of speech-related states
	 * 
	 * @param listener
	 *            an implementation of {@link Callback}
	 * @throws DDSNotInitCompleteException
	 */
	public void setListener(Callback listener)
			throws DDSNotInitCompleteException {
		checkInitialized();

		this.listener = listener;
		// A stopped node is restarted, so setting a listener also resumes event delivery.
		if (!node.isRunning()) {
			AILog.e("TTSEngine", "Never Happened, Node Not RUNNING");
			node.start();
		}
	}

	/**
	 * Events that arrive while no listener is set are dropped, not queued.
	 */
	private void notifyBeginning(String ttsId) {
		if (listener != null)
			listener.beginning(ttsId);
	}

	private void notifyReceived(byte[] datas) {
		if (listener != null)
			listener.received(datas);
	}

	private void notifyEnd(String ttsId, int status) {
		if (listener != null)
			listener.end(ttsId, status);
	}

	private void notifyError(String e) {
		if (listener != null)
			listener.error(e);
	}

	/**
	 * Send a speech request with given text and the speech request is signed
	 * with a unique id
	 * 
	 * @param text
	 *            the content of the speech response
	 * @param ttsId
	 *            unique id for the speech request
	 * @throws DDSNotInitCompleteException
	 */
	public void speak(String text, int ttsId) throws DDSNotInitCompleteException {
		checkInitialized();

		// Without a bus client the request is only logged. Nothing is sent and no exception
		// reaches the caller.
		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc)
			bc.publish("speak", text, "" + ttsId);
		else
			AILog.e("TTSEngine", "speak failed due to null busclient");
	}

	/**
	 * Send a speech request with given text and the speech request is signed
	 * with a unique id
	 * 
	 * @param text
	 *            the content of the speech response
	 * @param ttsId
	 *            unique id for the speech request
	 * @throws DDSNotInitCompleteException
	 */
	public void speak(String text, int ttsId, String preferenceName,
			int modelId) throws DDSNotInitCompleteException {
		checkInitialized();

		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		// The unary plus does nothing. For example, modelId 5 is sent as "5".
		if (null != bc)
			bc.publish("speak", text, "" + ttsId, preferenceName,
					"" + +modelId);
		else
			AILog.e("TTSEngine", "speak failed due to null busclient");
	}

	/**
	 * Stop a tts in processing which is signed with the given id
	 * 
	 * @param ttsId
	 *            unique id for the a tts request
	 * @throws DDSNotInitCompleteException
	 */
	public void shutup(String ttsId) throws DDSNotInitCompleteException {
		checkInitialized();

		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc)
			bc.publish("shutup", "" + ttsId);
		else
			AILog.e("TTSEngine", "shutup failed due to null busclient");

	}

	/**
	 * Set the speaker to communicate with user
	 * 
	 * @param value
	 *            the new speaker to set
	 * @throws DDSNotInitCompleteException
	 */
	public void setSpeaker(String value) throws DDSNotInitCompleteException {
		checkInitialized();

		JSONObject value_JSONObject = new JSONObject();
		try {
			value_JSONObject.put("value", value);
		} catch (JSONException e) {
			AILog.e("TTSEngine", "setSpeaker failed due to JSONException");
			e.printStackTrace();
		}

		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc)
			bc.publish("command://sys.tts.setspeaker", value_JSONObject
					.toString());
		else
			AILog.e("TTSEngine", "setSpeaker failed due to null busclient");
	}

	/**
	 * Set the volume of speaker
	 * 
	 * @param value
	 *            the new volume to set
	 * @throws DDSNotInitCompleteException
	 */
	public void setVolume(int value) throws DDSNotInitCompleteException {
		checkInitialized();

		JSONObject value_JSONObject = new JSONObject();
		try {
			// The volume is sent as an absolute level, e.g. {"type":"absolute","value":50}.
			value_JSONObject.put("type", "absolute");
			value_JSONObject.put("value", value);
		} catch (JSONException e) {
			AILog.e("TTSEngine", "setVolume failed due to JSONException");
			e.printStackTrace();
		}

		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc)
			bc.publish("command://sys.tts.setvolume", value_JSONObject
					.toString());
		else
			AILog.e("TTSEngine", "setVolume failed due to null busclient");
	}

	/**
	 * Set the speed of speech
	 * 
	 * @param value
	 *            the new speed of speech to set
	 * @throws DDSNotInitCompleteException
	 */
	public void setSpeed(float value) throws DDSNotInitCompleteException {
		checkInitialized();

		JSONObject value_JSONObject = new JSONObject();
		try {
			value_JSONObject.put("value", value);
			value_JSONObject.put("type", "absolute");
		} catch (JSONException e) {
			AILog.e("TTSEngine", "setSpeed failed due to JSONException");
			e.printStackTrace();
		}

		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc)
			bc.publish("command://sys.tts.setspeed", value_JSONObject
					.toString());
		else
			AILog.e("TTSEngine", "setSpeed failed due to null busclient");
	}

	public String getSpeaker() throws DDSNotInitCompleteException {
		checkInitialized();

		// Stays null when there is no bus client or the call returns no value.
		String currentSpeaker = null;
		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc) {
			BusClient.RPCResult res = bc.call("/local_tts/getspeaker");
			if (res.retval != null)
				currentSpeaker = new String(res.retval);
		} else
			AILog.e("TTSEngine", "getCurrentSpeaker failed due to null busclient");

		return currentSpeaker;
	}

	public float getSpeed() throws DDSNotInitCompleteException {
		checkInitialized();

		// A result of 0 also means no bus client or no returned value. Non-numeric reply text
		// throws NumberFormatException to the caller.
		float currentSpeed = 0;
		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc) {
			BusClient.RPCResult res = bc.call("/local_tts/getspeed");
			if (res.retval != null)
				currentSpeed = Float.valueOf(new String(res.retval)).floatValue();
		} else
			AILog.e("TTSEngine", "getCurrentSpeed failed due to null busclient");

		return currentSpeed;
	}

	public int getVolume() throws DDSNotInitCompleteException {
		checkInitialized();

		int currentVolume = 0;
		BusClient bc = DDS.getInstance().getAgent().getBusClient();
		if (null != bc) {
			BusClient.RPCResult res = bc.call("/local_tts/getvolume");
			if (res.retval != null)
				currentVolume = Integer.valueOf(new String(res.retval)).intValue();
		} else
			AILog.e("TTSEngine", "getCurrentVolume failed due to null busclient");

		return currentVolume;
	}

	/**
	 * Every public operation except the instance getters calls this first, so it throws before
	 * touching the bus.
	 */
	private void checkInitialized() throws DDSNotInitCompleteException {
		// init status 2 means initialization is complete
		if (DDS.getInstance().getInitStatus() != 2) {
			throw new DDSNotInitCompleteException();
		}
	}

	/**
	 * This is an inner class, so it reads the listener field of the engine that created it at the
	 * moment each message arrives.
	 */
	private class TTSNode extends BaseNode {

		@Override
		public String getName() {
			return "TTSEngine";
		}

		@Override
		public BusClient.RPCResult onCall(String cmd, byte[]... args) throws Exception {
			// This node answers no RPC calls; it only consumes published messages.
			return null;
		}

		@Override
		public void onJoin() {
			super.onJoin();

			// The node listens on both end topics, so a listener can get end() from either the TTS
			// end topic or the player end topic for a request.
			bc.subscribe("sys.tts.begin", "sys.tts.end", "local_tts.pcm", "local_tts.speak.pcm", "sys.tts.error", "sys.player.end");
		}

		@Override
		public void onMessage(String cmd, byte[]... args) {
			if ("sys.tts.begin".equals(cmd)) {
				// The payload bytes are decoded with the platform default charset before being
				// parsed as JSON.
				String ttsInfo = new String(args[0]);
				try {
					JSONObject ttsInfoJSONObject = new JSONObject(ttsInfo);
					// isNull is true both for an absent key and for a JSON null, so either case
					// reports the beginning as ttsId "0".
					if (!ttsInfoJSONObject.isNull("ttsId"))
						notifyBeginning(ttsInfoJSONObject.getString("ttsId"));
					else
						notifyBeginning("0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("local_tts.pcm".equals(cmd) || "local_tts.speak.pcm".equals(cmd)) {
				// Both PCM topics hand the raw bytes to received() unchanged.
				notifyReceived(args[0]);
			} else if ("sys.tts.error".equals(cmd)) {
				String errorCode = new String(args[0]);
				notifyError(errorCode);
			} else if ("sys.player.end".equals(cmd)) {
				String ttsInfo = new String(args[0]);

				try {
					JSONObject ttsInfoJSONObject = new JSONObject(ttsInfo);
					// If ttsId or status is missing or JSON null, the player end topic still
					// reports an end, as ttsId "0" with status 0.
					if (!ttsInfoJSONObject.isNull("ttsId") && !ttsInfoJSONObject.isNull("status"))
						notifyEnd(ttsInfoJSONObject.getString("ttsId"), ttsInfoJSONObject.getInt("status"));
					else
						notifyEnd("0", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("sys.tts.end".equals(cmd)) {
				String ttsInfo = new String(args[0]);

				try {
					JSONObject ttsInfoJSONObject = new JSONObject(ttsInfo);
					// Unlike the player end topic, a TTS end message missing ttsId or status
					// produces no callback at all.
					if (!ttsInfoJSONObject.isNull("ttsId") && !ttsInfoJSONObject.isNull("status"))
						notifyEnd(ttsInfoJSONObject.getString("ttsId"), ttsInfoJSONObject.getInt("status"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Listeners to speech-related events
	 * 
	 */
	public static interface Callback {
		/**
		 * Callback invoked when agent received the TTS request
		 * 
		 * @param ttsId
		 *            unique ID for the request
		 */
		public void beginning(String ttsId);

		/**
		 * Callback invoked when agent ended processing the TTS request
		 * 
		 * @param ttsId
		 *            unique ID for the request
		 * @param status
		 *            status reported for the ended request
		 */
		public void end(String ttsId, int status);

		/**
		 * Callback invoked when an error occurs on agent end.
		 * 
		 * @param e
		 *            error message
		 */
		public void error(String e);

		/**
		 * Callback invoked when agent send speech data
		 * 
		 * @param data
		 *            speech data
		 */
		public void received(byte[] data);
	}
}
