/*
 * Writes the binary header at the start of a track log file: six length-prefixed strings followed
 * by a creation time. Four of the strings are inherited from LogHeaderWriter, and two, device info
 * and a second app version, are set here and default to empty.
 */
package com.dorbevan.log.track;

import android.content.Context;

import com.dorbevan.log.LogHeaderWriter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TrackLogFileWriter extends LogHeaderWriter {
    protected String deviceInfo = "";
    protected String appVersion2 = "";

    /**
     * Fixed when the writer is built, so every header this instance writes carries the same time.
     */
    private long createTime = System.currentTimeMillis();

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAppVersion2(String appVersion) {
        this.appVersion2 = appVersion;
    }

    public long getCreateTime() {
        return createTime;
    }

    // Header layout: each string prefixed by its length as one byte, then the creation time.
    @Override
    public void writeToFile(File file, Context context) {
        DataOutputStream output = null;
        try {
            // Opened without append, so any existing file content is replaced by the header.
            output = new DataOutputStream(new FileOutputStream(file));

            // writeByte keeps only the low 8 bits of the length, and writeBytes keeps only the low
            // byte of each char, so a prefix matches the byte count only for strings up to 255
            // chars.
            output.writeByte(model.length());
            output.writeBytes(model);

            output.writeByte(vendor.length());
            output.writeBytes(vendor);

            output.writeByte(deviceId.length());
            output.writeBytes(deviceId);

            output.writeByte(appVersion.length());
            output.writeBytes(appVersion);

            output.writeByte(appVersion2.length());
            output.writeBytes(appVersion2);

            output.writeByte(deviceInfo.length());
            output.writeBytes(deviceInfo);

            output.writeLong(createTime);

            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
