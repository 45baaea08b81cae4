/*
 * Captures microphone audio with Android's AudioRecord while at least one named client wants it,
 * and streams each chunk it reads over the message bus on local_recorder.pcm, with an optional
 * loudness figure on local_recorder.volume. Clients join and leave through recorder.ctrl messages
 * or /local_recorder RPCs. The first client to arrive schedules startTask, and the last one to
 * leave schedules stopTask. recordLoop does one read per pass and reschedules itself through
 * bc.setTimer, so stopping only raises isStopped; the next pass sees the flag, releases the
 * recorder and publishes idle. The MicType picked in prepareBuffers fixes the capture parameters,
 * the chunk size and the format tag on each chunk.
 */
package com.quavador.dui.dds.nodes;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.utils.GlobalConfigUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocalRecorder Node
 */
public class LocalRecorderNode extends BaseNode {
    private static final String TAG_NODE = "AIRecorder";

    /**
     * Each constant bundles the AudioRecord constructor arguments for one microphone layout plus a
     * channel count. The two are kept apart because the multi-mic layouts open the device with the
     * stereo config yet report 4 or 6 channels.
     */
    private enum MicType {
        MONO_MIC(AudioSource.DEFAULT, SampleRateInHz.MID, ChannelConf.MONO, AudioFormat.ENCODING_PCM_16BIT, BufferSizeInByte.AUTO, 1),
        STEREO_MIC(AudioSource.DEFAULT, SampleRateInHz.MID, ChannelConf.STEREO, AudioFormat.ENCODING_PCM_16BIT, BufferSizeInByte.LARGE, 2),
        CAR_TWO_MIC(AudioSource.HW_VOICE_DSP, SampleRateInHz.MID, ChannelConf.STEREO, AudioFormat.ENCODING_PCM_16BIT, BufferSizeInByte.AUTO, 2),
        HOME_TWO_MIC(AudioSource.HW_VOICE_DSP, SampleRateInHz.MID, ChannelConf.STEREO, AudioFormat.ENCODING_PCM_16BIT,BufferSizeInByte.LARGE, 2),
        ARRAY_FOUR_MIC(AudioSource.HW_VOICE_DSP, SampleRateInHz.HIGH, ChannelConf.STEREO, AudioFormat.ENCODING_PCM_16BIT, BufferSizeInByte.HIGH, 4),
        CIRCLE_SIX_MIC(AudioSource.HW_VOICE_DSP, SampleRateInHz.HIGHER, ChannelConf.STEREO, AudioFormat.ENCODING_PCM_16BIT, BufferSizeInByte.HIGH, 6);

        private interface AudioSource {
            int DEFAULT = 0;
            int HW_VOICE_DSP = 6;
        }

        private interface SampleRateInHz {
            int MID = 16000;
            int HIGH = 32000;
            int HIGHER = 48000;
        }

        private interface ChannelConf {
            int MONO = AudioFormat.CHANNEL_IN_MONO;
            int STEREO = AudioFormat.CHANNEL_IN_STEREO;
        }

        /**
         * AUTO (0) is a marker, not a size: the constructor replaces it with
         * AudioRecord.getMinBufferSize for the constant's rate, channels and encoding.
         */
        private interface BufferSizeInByte {
            int AUTO = 0;
            int LARGE = 32000;
            int HIGH = 192000;
        }

        private int audioSource;
        private int sampleRate;
        private int channelConfig;
        private int audioFormat;
        private int bufferSize;
        private int channelCount;

        MicType(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSize, int channelCount) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
            this.bufferSize = bufferSize;
            this.channelCount = channelCount;

            // Enum constants are built once, when the enum is first used, so the minimum size is
            // queried only at that point.
            if (bufferSize == BufferSizeInByte.AUTO) {
                this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            }
        }

        /**
         * Enum constants are shared singletons, so this override stays in effect for every later
         * use of the constant in the process.
         */
        public void setAudioSource(int audioSource) {
            this.audioSource = audioSource;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        /**
         * Builds a new AudioRecord on each call; the caller holds it and must release it.
         */
        public AudioRecord createAudioRecord() {
            return new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        }

        @Override
        public String toString() {
            return name() + ":\n" +
                    "audioSource:\t" + audioSource + "\n" +
                    "sampleRateInHz:\t" + sampleRate + "\n" +
                    "channelConf:\t" + channelConfig + "\n" +
                    "channelCount:\t" + channelCount + "\n" +
                    "bufferSizeInByte:\t" + bufferSize + "\n" +
                    "audioFormat:\t" + audioFormat + "\n";
        }

    }

    private Context context;
    private boolean isReversedChannel = false;
    /**
     * -1 means no AUDIO_SOURCE override, so the layout's own source is kept.
     */
    private int audioSource = -1;
    /**
     * 0 means prepareBuffers derives the read size from the layout.
     */
    private int bufferSize = 0;
    private AudioRecord audioRecord = null;
    /**
     * Reused across reads and reallocated only when frameSize changes.
     */
    private byte[] audioBuffer;
    private int frameSize = 0;

    /**
     * Scratch array for computeVolume, sized frameSize / channelCount. That is twice the number of
     * frames in a full read, so the unused tail slots stay zero.
     */
    private short[] pcmSamples;
    /**
     * Raised by stopTask and consumed by the next recordLoop pass, which then ends the loop.
     */
    private boolean isStopped = false;
    /**
     * True from a startTask run until the stopTask that follows it; stopTask does nothing without
     * it.
     */
    private boolean isStartCalled = false;
    private boolean enabled = true;
    /**
     * Holds the last state set while a bus client existed; pickup.switch reacts only while this is
     * busy.
     */
    private String state = "idle";
    /**
     * Last pickup value accepted while busy; each pickup.switch payload is compared with it.
     */
    private String pickup = "";
    /**
     * -1 defers to GlobalConfigUtil's module type when the buffers are prepared.
     */
    private int micType = -1;


    private boolean highVolumeCheck = false;

    /**
     * Replaced on each prepareBuffers call; recordLoop chooses the publish format and channel
     * count from it.
     */
    MicType micModule = MicType.MONO_MIC;

    private boolean volumeEnabled = true;

    /**
     * Names of callers that want recording, with no duplicates. It is not cleared on exit, so
     * onJoin can resume for them.
     */
    private ArrayList<String> clients;

    /**
     * Reads every recorder setting from DDSConfig once. A non-numeric AUDIO_SOURCE,
     * AUDIO_BUFFER_SIZE or MIC_TYPE makes Integer.parseInt throw here.
     */
    public LocalRecorderNode(Context context, DDSConfig config) {
        clients = new ArrayList<>();
        this.context = context;
        isReversedChannel = readReversedChannel(config);
        audioSource = readAudioSource(config);
        bufferSize = readBufferSize(config);
        micType = readMicType(config);
        highVolumeCheck = readHighVolumeCheck(config);
    }

    /**
     * Only the exact string "true" turns swapping on; any other value, null included, turns it
     * off.
     */
    private void setReversedChannel(String value) {
        isReversedChannel = TextUtils.equals(value, "true");
    }


    private boolean readReversedChannel(DDSConfig config) {
        return TextUtils.equals(config.getConfig("IS_REVERSE_AUDIO_CHANNEL"), "true");
    }

    private int readAudioSource(DDSConfig config) {
        String audioSource = config.getConfig("AUDIO_SOURCE");
        if (!TextUtils.isEmpty(audioSource)) {
            return Integer.parseInt(audioSource);
        } else {
            return -1;
        }
    }

    private int readBufferSize(DDSConfig config) {
        String size = config.getConfig("AUDIO_BUFFER_SIZE");
        // An absent or empty value becomes 0, which selects the derived size.
        return Integer.parseInt(TextUtils.isEmpty(size) ? "0" : size);
    }

    private int readMicType(DDSConfig config) {
        String micType = config.getConfig("MIC_TYPE");
        return Integer.parseInt(TextUtils.isEmpty(micType) ? "-1" : micType);
    }

    private boolean readHighVolumeCheck(DDSConfig config) {
        String check = config.getConfig("HIGH_VOLUME_CHECK");
        if(TextUtils.isEmpty(check)){
            return  false;
        }
        return check.equals("true");

    }

    /**
     * Asks AudioManager for the max_volume_state parameter, which comes back as key=value. The key
     * and the character after it are stripped, so "max_volume_state=1" reduces to "1" and yields
     * true; any other reply yields false.
     */
    private boolean isMaxVolume(){
        //获取当前音量是否达到最大
        String value = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getParameters("max_volume_state");
        final String TAG = "max_volume_state";

        if (value.startsWith(TAG)) {
            value = value.substring(TAG.length() + 1);
        }
        if ((TAG + "=1").equals(value) || "1".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Picks the mic layout and the number of bytes per read. With no configured size, the size is
     * channels × 16000 × getAudioFormat() × 100 / 1000. ENCODING_PCM_16BIT has the value 2, the
     * bytes in one sample, so this gives 100 ms at 16 kHz even for the 32 and 48 kHz layouts. Mono
     * gives 3200 bytes. Type 2 halves its result, so four mics give 12800 / 2 = 6400, while type 6
     * uses the same layout and stays at 12800.
     */
    private void prepareBuffers() {
        int moduleType = micType == -1 ? GlobalConfigUtil.getModuleType(bc) : micType;
        AILog.d(TAG_NODE, "load global config, module type : " + moduleType);
        micModule = toMicType(moduleType);
        // The override is written to the shared constant, so it persists whenever that layout is
        // picked again.
        if (audioSource >= 0) {
            micModule.setAudioSource(audioSource);
        }

        int readBufferSize;
        if (moduleType == 2) {
            if (bufferSize == 0) {
                readBufferSize = micModule.getChannelCount() * MicType.SampleRateInHz.MID *
                        micModule.getAudioFormat() * 100 / 1000 / 2;
            } else {
                readBufferSize = bufferSize;
            }
        } else {
            if (bufferSize == 0) {
                readBufferSize = micModule.getChannelCount() * MicType.SampleRateInHz.MID *
                        micModule.getAudioFormat() * 100 / 1000;
            } else {
                readBufferSize = bufferSize;
            }
        }

        frameSize = readBufferSize;
        // Arrays are reallocated only when the size changes, so restarts with the same layout
        // reuse them.
        if (audioBuffer == null || audioBuffer.length != frameSize) {
            audioBuffer = new byte[frameSize];
            pcmSamples = new short[frameSize / (micModule.getChannelCount())];
        }
    }

    /**
     * Maps the numeric module type onto a layout. Codes 2 and 6 share the four-mic layout and
     * codes 4 and 7 the car two-mic layout; any unknown code falls back to mono and logs an error.
     */
    private MicType toMicType(int recordType) {
        MicType micType;
        switch (recordType) {
            case 0:
                micType = MicType.MONO_MIC;
                break;
            case 1:
                micType = MicType.STEREO_MIC;
                break;
            case 2:
                micType = MicType.ARRAY_FOUR_MIC;
                break;
            case 3:
                micType = MicType.CIRCLE_SIX_MIC;
                break;
            case 4:
                micType = MicType.CAR_TWO_MIC;
                break;
            case 5:
                micType = MicType.HOME_TWO_MIC;
                break;
            case 6:
                micType = MicType.ARRAY_FOUR_MIC;
                break;
            case 7:
                micType = MicType.CAR_TWO_MIC;
                break;
            default:
                micType = MicType.MONO_MIC;
                AILog.e(LocalRecorderNode.TAG_NODE, "recordType [" + recordType + "] out of the boundary!!!!!!!\n" +
                        "use AudioRecordModule.MONO_MIC as default.");
                break;
        }

        return micType;
    }

    @Override
    public String getName() {
        return "local_recorder";
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    @Override
    public void onJoin() {
        super.onJoin();
        // Subscribes to the three control topics, then resumes recording if clients were
        // registered before an earlier exit.
        bc.subscribe("pickup.switch", "recorder.ctrl", "recorder.enable_volume");
        AILog.i(TAG_NODE, "onJoin");
        recoverRecord();
    }

    private void recoverRecord() {
        // 恢复本地录音
        if(clients.size() != 0) {
            AILog.i(TAG_NODE, "recoveryRecord");
            bc.setTimer(startTask, 0);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        AILog.i(TAG_NODE, "onExit");
        releaseRecorder();
        setState("idle");
    }

    @Override
    public void onMessage(String topic, byte[]... message) {
        super.onMessage(topic, message);
        printVariables();
        if (topic.equals("pickup.switch")) {
            String newPickup = "";
            try {
                // The payload is JSON with a pickup field; a parse failure leaves the new value
                // empty.
                JSONObject json = new JSONObject(new String(message[0]));
                newPickup = json.optString("pickup", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Releasing the device is enough to renew it, because the loop's next pass finds
            // audioRecord null and opens a new one. While the node is not busy the message is
            // ignored and pickup keeps its old value.
            if ("busy".equals(state) && !newPickup.equals(pickup)) {
                AILog.i(TAG_NODE, "pickup switch, should renew Recorder");
                pickup = newPickup;
                releaseRecorder();
            } else {
                AILog.d(TAG_NODE, "ignore pickup.switch, " + state + ":" + pickup + ":" + newPickup);
            }

        } else if (topic.equals("recorder.ctrl")) {
            // message[0] is the command and message[1] the client name; checkArguments only
            // ensures that at least one part exists.
            String ctrl = new String(message[0]);
            if (ctrl.equals("start")) {
                checkArguments(message);
                String clientName = new String(message[1]);
                AILog.d(TAG_NODE, "recorder.ctrl\t" + ctrl + "\t" + clientName);
                // Only the first client to arrive starts the loop; later clients are just added to
                // the list.
                if (addClient(clientName)) {
                    AILog.i(TAG_NODE, "recorder start:" + clientName);
                    this.bc.setTimer(startTask, 0);
                }
            } else if (ctrl.equals("stop")) {
                checkArguments(message);
                String clientName = new String(message[1]);
                AILog.d(TAG_NODE, "recorder.ctrl\t" + ctrl + "\t" + clientName);
                // The loop is stopped only when this removal empties the list; unknown names
                // change nothing.
                if (removeClient(clientName)) {
                    AILog.i(TAG_NODE, "recorder stop:" + clientName);
                    this.bc.setTimer(stopTask, 0);
                }
            } else if (ctrl.equals("stopall")) {
                // Clears every client and stops whatever the count was. The early return skips the
                // client-list log.
                clearClients();
                this.bc.setTimer(stopTask, 0);
                return;
            } else if (ctrl.equals("reversedChannel")) {
                checkArguments(message);
                String clientName = new String(message[1]);
                String isReversedChannel = new String(message[2]);
                setReversedChannel(isReversedChannel);
                AILog.i(TAG_NODE, "recorder restart:" + clientName + "," + "isReversedChannel:" + isReversedChannel);
                // stopTask sets isStopped only if a start had run. The recordLoop call from
                // startTask then releases the recorder and clears the flag, and the next pass
                // reopens it with the new channel order. With no client asking for recording,
                // only the stop task runs.
                this.bc.setTimer(stopTask, 0);
                if (clients.size() != 0) {
                    this.bc.setTimer(startTask, 0);
                }
                return;
            } else {
                return;
            }

            AILog.d(TAG_NODE, describeClients());
        } else if (topic.equals("recorder.enable_volume")) {
            // Any payload other than "true" turns volume publishing off.
            volumeEnabled = new String(message[0]).equals("true");
        }

    }

    /**
     * RPC form of the recorder.ctrl commands, where message[0] is the client name itself. Every
     * path returns null, so callers get no result.
     */
    @Override
    public BusClient.RPCResult onCall(String method, byte[]... message) {

        if(!enabled) {
            AILog.i(TAG_NODE, "disabled, ignore [ " + method + " ]");
            return null;
        }

        printVariables();
        if ("/local_recorder/start".equals(method)) {
            checkArguments(message);
            String clientName = new String(message[0]);
            AILog.d(TAG_NODE, "/local_recorder/start\t" + clientName);
            if (addClient(clientName)) {
                AILog.i(TAG_NODE, "recoder start:" + clientName);
                this.bc.setTimer(startTask, 0);
            }

            AILog.d(TAG_NODE, describeClients());

        } else if ("/local_recorder/stop".equals(method)) {
            checkArguments(message);
            String clientName = new String(message[0]);
            AILog.d(TAG_NODE, "/local_recorder/stop\t" + clientName);
            if (removeClient(clientName)) {
                AILog.i(TAG_NODE, "recoder stop:" + clientName);
                this.bc.setTimer(stopTask, 0);
            }
            AILog.d(TAG_NODE, describeClients());
        } else if ("/local_recorder/stop_all".equals(method)) {
            clearClients();
            this.bc.setTimer(stopTask, 0);
        } else {
            AILog.w(TAG_NODE, "Unsupported RPC: " + method);
        }

        return null;
    }

    private void printVariables() {
        AILog.i(TAG_NODE, "=======printVariables======");
        AILog.i(TAG_NODE, "isStopped : " + isStopped);
        AILog.i(TAG_NODE, "isStartCalled : " + isStartCalled);
        AILog.i(TAG_NODE, "clients size : " + clients.size());
        AILog.i(TAG_NODE, "=======printVariables======");
    }

    /**
     * Only rejects a null or empty argument list; the handlers then index message[0] or message[1]
     * directly.
     */
    private void checkArguments(byte[]... message) {
        if (null == message || 0 == message.length) {
            throw new IllegalArgumentException("/local_recorder/start or stop needs argument to identify caller. " +
                    "For example: bc.call('/local_recorder/start', 'wakeup')");
        }
    }

    /**
     * Records that a start has run, so a later stopTask takes effect, then runs the first loop
     * pass.
     */
    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            isStartCalled = true;
            recordLoop();
        }
    };

    /**
     * Does nothing unless a start has run. Otherwise it only raises isStopped and leaves the
     * release to the next recordLoop pass.
     */
    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            if (isStartCalled) {
                markStopped();
                isStartCalled = false;
            }
        }
    };

    /**
     * Each pass reads one chunk. It opens the recorder if needed, reads into audioBuffer,
     * publishes the chunk and the volume, then schedules the next pass: at once after success, or
     * after 1000 ms after an error. A pass that finds isStopped releases the device, publishes
     * idle, clears the flag and schedules nothing, which ends the chain.
     */
    private void recordLoop() {
        if (isStopped) {
            releaseRecorder();
            setState("idle");
            isStopped = false;
            return;
        }

        String errorMsg = null;
        // audioRecord is null on the first pass and after every release, whether that came from an
        // error, a pickup change or a stop.
        if (audioRecord == null) {
            prepareBuffers();
            audioRecord = micModule.createAudioRecord();
            AILog.d(TAG_NODE, "IS_REVERSED_CHANNEL:\t" + isReversedChannel);
            AILog.d(TAG_NODE, "READ BUFFER SIZE IS:\t" + audioBuffer.length);
            AILog.d(TAG_NODE, "Using AudioRecordModule:\t" + micModule.toString());
            if (audioRecord != null) {
                try {
                    audioRecord.startRecording();
                    // startRecording can leave the device not recording without throwing, so the
                    // state is checked and turned into an error.
                    if (AudioRecord.RECORDSTATE_RECORDING == audioRecord.getRecordingState()) {
                        setState("busy");
                    } else {
                        throw new Exception("invalid record state: " + audioRecord.getRecordingState());
                    }
                } catch (Exception e) {
                    errorMsg = "recorder start failed, exception: " + e.getMessage();
                }
            }
        }

        if (errorMsg == null) {
            // The read fills at most audioBuffer.length bytes. A zero or negative result counts as
            // an error and takes the restart path.
            int readSize = audioRecord.read(audioBuffer, 0, audioBuffer.length);
            if (readSize > 0) {
                // A copy is published so that the shared buffer can be refilled on the next pass.
                byte[] streamData = Arrays.copyOfRange(audioBuffer, 0, readSize);
                if (bc != null) {
                    // Only the mono and stereo layouts are tagged mono/stereo, and only stereo can
                    // have channels swapped. Multi-mic layouts carry a format tag instead.
                    if (micModule == MicType.MONO_MIC || micModule == MicType.STEREO_MIC) {
                        if (isReversedChannel && micModule == MicType.STEREO_MIC) {
                            swapChannels(streamData);
                        }
                        bc.publish("local_recorder.pcm", micModule == MicType.STEREO_MIC ?
                                "stereo".getBytes() : "mono".getBytes(), streamData);
                    } else {
                        String format;
                        if (micModule == MicType.HOME_TWO_MIC) {
                            format = "home-two";
                        } else if (micModule == MicType.CAR_TWO_MIC) {
                            format = "car-two";
                        } else if (micModule == MicType.ARRAY_FOUR_MIC) {
                            format = "four";
                        } else if (micModule == MicType.CIRCLE_SIX_MIC) {
                            format = "six";
                        } else {
                            format = "home-two";
                        }

                        if(highVolumeCheck){
                            // The max-volume flag travels as a fourth message part after the
                            // format tag and the PCM bytes.
                            String isMaxVolume = isMaxVolume() ? "{\"maxVolumeState\": 1}" : "{\"maxVolumeState\": 0}";

                            // 上报音量是否为最大音量
                            bc.publish("local_recorder.pcm", format.getBytes(), streamData, isMaxVolume.getBytes());
                        }else {
                            bc.publish("local_recorder.pcm", format.getBytes(), streamData);
                        }
                    }

                    if (volumeEnabled) {
                        // computeVolume writes into pcmSamples, so this depends on prepareBuffers
                        // having sized it for the current layout.
                        int volume = computeVolume(streamData, micModule.getChannelCount());
                        bc.publish("local_recorder.volume", Integer.toString(volume));
                    }
                }

            } else {
                errorMsg = "recorder read failed - size: " + readSize;

            }
        }

        // Without a bus client nothing is rescheduled, so the loop ends here.
        if (bc == null) {
            AILog.e(TAG_NODE, "record failed due to null busclient");
            return;
        }

        if (errorMsg != null) {
            // On error the device is released and reopened 1000 ms later. No idle state is
            // published in between, so listeners still see busy.
            AILog.e(TAG_NODE, "recorder will restart in 1s, on error: " + errorMsg);
            bc.publish("sys.recorder.error");
            releaseRecorder();
            bc.setTimer(new Runnable() {
                @Override
                public void run() {
                    recordLoop();
                }
            }, 1000);
        } else {
            // A zero delay queues the next read as a new timer task.
            bc.setTimer(new Runnable() {
                @Override
                public void run() {
                    recordLoop();
                }
            }, 0);
        }
    }

    /**
     * Setting the field to null is what makes the next recordLoop pass reopen the device.
     */
    private void releaseRecorder() {
        if (audioRecord != null) {
            AILog.d(TAG_NODE, "release Recorder ==============");
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void markStopped() {
        isStopped = true;
    }

    /**
     * Without a bus client the call does nothing, not even updating state. Otherwise it publishes
     * the state as JSON, then sys.recorder.begin for busy or sys.recorder.end for any other state.
     */
    private void setState(String state) {
        if (bc != null) {
            this.state = state;
            JSONObject stateObj = new JSONObject();
            try {
                stateObj.put("state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("local_recorder.state", stateObj.toString());

            if ("busy".equals(this.state)) {
                AILog.d(TAG_NODE, "[STAMP]\tRECORDER.BEGIN");
                bc.publish("sys.recorder.begin");
            } else {
                AILog.d(TAG_NODE, "[STAMP]\tRECORDER.END");
                bc.publish("sys.recorder.end");
            }
        }
    }

    /**
     * Swaps left and right in place for interleaved 16-bit stereo. Each 4-byte frame holds two
     * 2-byte samples, so bytes [1,2,3,4] become [3,4,1,2]. Trailing bytes that do not fill a whole
     * frame are left unchanged.
     */
    private void swapChannels(byte[] bytes) {
        int i = 0;
        while (i + 3 < bytes.length) {
            byte temp = bytes[i];
            bytes[i] = bytes[i + 2];
            bytes[i + 2] = temp;

            temp = bytes[i + 1];
            bytes[i + 1] = bytes[i + 3];
            bytes[i + 3] = temp;

            i = i + 4;
        }
    }

    /**
     * Reads the first channel's 16-bit little-endian sample from each frame, sorts the array and
     * squares the smallest entry: the most negative sample, or 0 from the unused zero slots. The
     * square is divided by 2^30 (32768²), converted with 20·log10, raised by 80 and scaled by
     * 120/90. A minimum of -3277 gives about 0.01, then -40 dB, then 40, then 53. A minimum of 0
     * gives negative infinity, which is returned as 0.
     */
    private int computeVolume(byte[] bytes, int channelCount) {
        Arrays.fill(pcmSamples, (short) 0);
        for (int i = 0; i < bytes.length; i = i + 2 * channelCount) {
            pcmSamples[i / (2 * channelCount)] = (short) ((bytes[i + 1] << 8) | (bytes[i] & 0xff));
        }
        Arrays.sort(pcmSamples);
        double max = pcmSamples[0] * pcmSamples[0];

        double power = max / 1.073741824E09;
        double decibels = 20.0 * Math.log10(power);
        decibels = decibels + 80.0;

        double volume = decibels * 120.0 / 90.0;
        return volume >= 0 ? (int) Math.round(volume) : 0;
    }

    /**
     * Returns true only when the list was empty before the call, so only a first arrival starts
     * the loop. A name already present is not added twice.
     */
    private boolean addClient(String clientName) {
        boolean first = clients.size() == 0;
        if (!clients.contains(clientName)) {
            clients.add(clientName);
        }

        return first;
    }

    /**
     * Returns true only when the name was present and removing it emptied the list.
     */
    private boolean removeClient(String clientName) {
        boolean hasNone = false;
        if (clients.contains(clientName)) {
            clients.remove(clientName);
            hasNone = clients.size() == 0;
        }

        return hasNone;
    }

    private void clearClients() {
        clients.clear();
    }

    private String describeClients() {
        StringBuilder sb = new StringBuilder();
        sb.append("====Clients list: ");
        for (String client : clients) {
            sb.append(client).append("\t");
        }
        sb.append("=====");
        return sb.toString();
    }

    @Override
    public void dump(PrintWriter printer) {
        printer.println("isReverseChannel: " + isReversedChannel);
        printer.println("clients: " + describeClients());
        super.dump(printer);
    }
}
