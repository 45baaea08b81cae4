/*
 * Writes a device header file holding vendor, model, device id and app version, each as one length
 * byte followed by the string's characters. The setters ignore null or empty input, so unset
 * fields keep their defaults: model "unknown", the others empty.
 */
package com.dorbevan.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class LogHeaderWriter {
    protected String model = "unknown";
    protected String vendor = "";
    protected String deviceId = "";
    protected String appVersion = "";

    public LogHeaderWriter() {
    }

    public void setModel(String model) {
        if (!TextUtils.isEmpty(model)) {
            this.model = model;
        }

    }

    public void setVendor(String vendor) {
        if (!TextUtils.isEmpty(vendor)) {
            this.vendor = vendor;
        }

    }

    public void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
        }

    }

    public void setAppVersion(String appVersion) {
        if (!TextUtils.isEmpty(appVersion)) {
            this.appVersion = appVersion;
        }

    }

    public void writeToFile(File file, Context context) {
        DataOutputStream stream = null;

        try {
            // Mode 0 opens the file in the app's private storage and replaces any earlier
            // contents; only the file's name is used, not its directory.
            stream = new DataOutputStream(context.openFileOutput(file.getName(), 0));
            // writeByte keeps the low 8 bits of the length and writeBytes keeps the low byte of
            // each char, e.g. vendor "abc" becomes 03 61 62 63.
            stream.writeByte(this.vendor.length());
            stream.writeBytes(this.vendor);
            stream.writeByte(this.model.length());
            stream.writeBytes(this.model);
            stream.writeByte(this.deviceId.length());
            stream.writeBytes(this.deviceId);
            stream.writeByte(this.appVersion.length());
            stream.writeBytes(this.appVersion);
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
