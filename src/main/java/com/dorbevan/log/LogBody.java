/*
 * Base for log records that append themselves in binary to an app-private file through encode, and
 * carry type, session and upload-flag data for Parcel transport. Callers pass the log file to
 * isNeedUpdate to learn whether it has grown past this body's size limit.
 */
package com.dorbevan.log;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.listener.ParcelableConvertListener;

import java.io.File;

public abstract class LogBody implements ParcelableConvertListener<LogBody> {
    /**
     * Static, so setLogVersion on any instance changes the version every body reports and parcels.
     */
    public static String logVersion = "V4";
    protected Context context;
    /**
     * Byte threshold for isNeedUpdate; subclasses may replace it through the three-argument
     * constructor.
     */
    protected long maxStoreSize = 2500L;
    private long sessionID;
    private String logType = "unknown";
    private boolean triggerUpload = false;

    /**
     * Leaves context null, so setContext must be called before a subclass encode opens its file.
     */
    public LogBody() {
    }

    public LogBody(Context context, String logType) {
        this.context = context;
        this.logType = logType;
    }

    public LogBody(Context context, String logType, long maxStoreSize) {
        this.context = context;
        this.logType = logType;
        this.maxStoreSize = maxStoreSize;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract void encode(File file);

    public boolean isNeedUpdate(File file) {
        long length = file.length();
        Logger.info("LogBody", "file=" + file.getAbsolutePath() + ",len=" + length + ",sotresize=" + this.maxStoreSize);
        return length > this.maxStoreSize;
    }

    public String getLogType() {
        return this.logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLogVersion() {
        return logVersion;
    }

    public void setLogVersion(String version) {
        logVersion = version;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public long getSessionID() {
        return this.sessionID;
    }

    public void setTriggerUpload(boolean triggerUpload) {
        this.triggerUpload = triggerUpload;
    }

    public boolean isTriggerUpload() {
        return this.triggerUpload;
    }
}
