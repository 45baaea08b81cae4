/*
 * Holds three header strings (sn, version and type) and writes them to, or reads them from, a file
 * in the app's private storage. Each field is stored as one length byte followed by that many
 * bytes. The order is fixed as version, then sn, then type, and decode must read them back in
 * exactly that order. Setters ignore null or empty input, so a field keeps its default or earlier
 * value.
 */
package com.dorbevan.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public final class LogHead {
    private String sn;
    private String version;
    private String type;

    /**
     * With these defaults, encode still writes a length byte for every field, and that byte is 0
     * when the field is empty.
     */
    public LogHead() {
        sn = "unknown";
        version = "";
        type = "";
    }

    public void setSn(String sn) {
        if (!TextUtils.isEmpty(sn)) {
            this.sn = sn;
        }
    }

    public void setVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            this.version = version;
        }
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    /**
     * Only the file name is used: openFileOutput puts the file in the app's files directory with
     * MODE_PRIVATE and replaces earlier content. For example, version "1.2", the default sn
     * "unknown" and an empty type give 3,'1','.','2',7, then the seven letters, then 0, which is
     * 13 bytes. An IOException is printed and then ignored.
     */
    public void encode(File targetFile, Context context) {
        try (DataOutputStream dataOutputStream = new DataOutputStream(context.openFileOutput(targetFile.getName(), Context.MODE_PRIVATE))) {
            dataOutputStream.writeByte(version.length());
            dataOutputStream.writeBytes(version);
            dataOutputStream.writeByte(sn.length());
            dataOutputStream.writeBytes(sn);
            dataOutputStream.writeByte(type.length());
            dataOutputStream.writeBytes(type);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the file by name in the app's files directory. If an IOException occurs partway
     * through, it is printed, and fields decoded before the failure keep their new values.
     */
    public void decode(File file, Context context) {
        try (DataInputStream dataInputStream = new DataInputStream(context.openFileInput(file.getName()))) {

            // readUnsignedByte gives 0 to 255, and a stored length of 0 leaves the
            // field at its current value.
            int length = dataInputStream.readUnsignedByte();
            if (length > 0) {
                byte[] byteBuffer = new byte[length];
                dataInputStream.read(byteBuffer, 0, byteBuffer.length);
                version = new String(byteBuffer);
            }

            length = dataInputStream.readUnsignedByte();
            if (length > 0) {
                byte[] byteBuffer = new byte[length];
                dataInputStream.read(byteBuffer, 0, byteBuffer.length);
                sn = new String(byteBuffer);
            }

            length = dataInputStream.readUnsignedByte();
            if (length > 0) {
                byte[] byteBuffer = new byte[length];
                dataInputStream.read(byteBuffer, 0, byteBuffer.length);
                type = new String(byteBuffer);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
