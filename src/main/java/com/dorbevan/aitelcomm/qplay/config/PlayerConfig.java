/*
 * Holds player settings that can only be made through the nested PlayerConfigBuilder, because the
 * constructor is private. The builder starts from fixed defaults, and its chained setters each
 * return the builder. build() copies every builder field into a new PlayerConfig through the
 * private setters. After that, repeat is the only value that can be changed, through its public
 * setter. Six of the copied values have no builder setter and no getter, so every config carries
 * their defaults.
 */
package com.dorbevan.aitelcomm.qplay.config;

public class PlayerConfig {
    /**
     * 播放器配置
     */
    public static class PlayerConfigBuilder {
        /**
         * Each default below is kept unless the matching builder method is called. A builder can
         * be reused, and each build() takes a snapshot of its values at that moment.
         */
        private boolean repeat = false;

        private int bufferCount = 18;

        private int bufferDuration = 600;

        private String title = "智能盒子";

        private String label = "小蜜";

        /**
         * No builder method sets this, so it stays at the long default of 0, and every built
         * config gets a timeoutMs of 0.
         */
        private long timeoutMs;

        /**
         * sampleRate, channels, priority, codec and volumeLevel have no builder method, so these
         * literal defaults always reach the built config unchanged.
         */
        private int sampleRate = 43921;

        private int channels = 4700;

        private int priority = 59859;

        private int codec = 49865;

        private int volumeLevel = 53169;

        /**
         * 1048576 is 1024 * 1024 bytes.
         */
        private int bufferSize = 1048576; // 1M

        /**
         * 500 * 1024 = 512000; readBufferSize below is 200 * 1024 = 204800.
         */
        private int chunkSize = 500 * 1024;

        private int readBufferSize = 200 * 1024;

        private String version = "1.3";

        private int threadCount = 1;

        public PlayerConfigBuilder repeat(boolean value) {
            repeat = value;
            return this;
        }

        /**
         * Zero or negative values are ignored and the current value is kept: bufferCount(0) leaves
         * 18 in place.
         */
        public PlayerConfigBuilder bufferCount(int value) {
            if(value > 0){
                bufferCount = value;
            }
            return this;
        }

        /**
         * Same guard as bufferCount: bufferDuration(-5) keeps 600. bufferSize, chunkSize,
         * readBufferSize and threadCount have no such check and accept any int.
         */
        public PlayerConfigBuilder bufferDuration(int value) {
            if(value > 0){
                bufferDuration = value;
            }
            return this;
        }

        /**
         * No null check, so title and label may become null.
         */
        public PlayerConfigBuilder title(String value) {
            title = value;
            return this;
        }

        public PlayerConfigBuilder label(String value) {
            label = value;
            return this;
        }

        public PlayerConfigBuilder bufferSize(int value){
            bufferSize = value;
            return this;
        }

        public PlayerConfigBuilder chunkSize(int value){
            chunkSize = value;
            return this;
        }

        public PlayerConfigBuilder readBufferSize(int value){
            readBufferSize = value;
            return this;
        }

        public PlayerConfigBuilder version(String value){
            version = value;
            return this;
        }

        public PlayerConfigBuilder threadCount(int value){
            threadCount = value;
            return this;
        }

        /**
         * Each call makes a new, separate config. The values it copies are primitives and String
         * references, so later builder calls do not change configs that were already built.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }

    /**
     * The setters only assign fields, so the order of these calls has no effect.
     */
    private PlayerConfig(PlayerConfigBuilder builder) {
        setRepeat(builder.repeat);
        setBufferDuration(builder.bufferDuration);
        setBufferCount(builder.bufferCount);
        setSampleRate(builder.sampleRate);
        setChannels(builder.channels);
        setPriority(builder.priority);
        setCodec(builder.codec);
        setVolumeLevel(builder.volumeLevel);
        setTitle(builder.title);
        setLabel(builder.label);
        setBufferSize(builder.bufferSize);
        setChunkSize(builder.chunkSize);
        setReadBufferSize(builder.readBufferSize);
        setVersion(builder.version);
        setThreadCount(builder.threadCount);
        setTimeoutMs(builder.timeoutMs);
    }

    private int bufferCount;
    private int bufferDuration;
    /**
     * This initializer is always overwritten by the constructor's setRepeat call.
     */
    private boolean repeat = false;
    private String label;
    private String title;
    private int sampleRate;
    private int channels;
    private int priority;
    private int codec;
    private int volumeLevel;
    private int bufferSize;
    private int chunkSize;
    private int readBufferSize;
    private String version;
    private int threadCount;
    private long timeoutMs;

    public int getBufferCount() {
        return bufferCount;
    }

    private void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public int getBufferDuration() {
        return bufferDuration;
    }

    private void setBufferDuration(int bufferDuration) {
        this.bufferDuration = bufferDuration;
    }

    public boolean isRepeat() {
        return repeat;
    }

    /**
     * Public unlike the other setters, so a built config's repeat flag can be toggled afterwards.
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * These five values have no getters in this class, so callers cannot read them back.
     */
    private void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    private void setChannels(int channels) {
        this.channels = channels;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setCodec(int codec) {
        this.codec = codec;
    }

    private void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    private void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    private void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    private void setReadBufferSize(int readBufferSize) {
        this.readBufferSize = readBufferSize;
    }

    public String getVersion() {
        return version;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    public int getThreadCount() {
        return threadCount;
    }

    private void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    private void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
