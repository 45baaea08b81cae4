// Stand-in for the MediaTek FOTA SDK (no registry serves it): sends a firmware file over the wearable link. Its wire
// form: a 20-byte header ("FOTA", then the length, little-endian), then the image; the device answers the header and each
// 1024-byte block with the count of bytes it holds, and drops the link when it restarts into the new firmware.
package com.mediatek.ctrl.fota.common;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mediatek.wearable.WearableManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FotaOperator {
    /** Status codes the callers know: sent, update failed, firmware file not found; and the link lost. */
    private static final int STATUS_SEND_SUCCEED = 2;
    private static final int STATUS_COMMON_ERROR = -1;
    private static final int STATUS_FILE_NOT_FOUND = -100;
    private static final int STATE_CONNECT_LOST = 5;
    private static final int BLOCK = 1024;
    private static FotaOperator instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IFotaOperatorCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized FotaOperator getInstance(Context context) {
        if (instance == null) {
            instance = new FotaOperator();
        }
        return instance;
    }

    public void registerFotaCallback(IFotaOperatorCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterFotaCallback(IFotaOperatorCallback callback) {
        callbacks.remove(callback);
    }

    /** Sends the file to the linked device, reporting progress as the device acknowledges it. */
    public void sendFotaFirmwareData(int method, String filePath) {
        File file = new File(filePath);
        BluetoothSocket link = WearableManager.getInstance().getSocket();
        if (!file.isFile() || link == null) {
            status(file.isFile() ? STATUS_COMMON_ERROR : STATUS_FILE_NOT_FOUND);
            return;
        }
        new Thread(() -> {
            try {
                byte[] image = Files.readAllBytes(file.toPath());
                OutputStream out = link.getOutputStream();
                DataInputStream in = new DataInputStream(link.getInputStream());
                byte[] header = new byte[20];
                System.arraycopy("FOTA".getBytes("US-ASCII"), 0, header, 0, 4);
                for (int i = 0; i < 4; i++) {
                    header[4 + i] = (byte) (image.length >> (8 * i));
                }
                out.write(header);
                out.flush();
                int held = ack(in);
                while (held < image.length) {
                    progress(held * 100 / image.length);
                    out.write(image, held, Math.min(BLOCK, image.length - held));
                    out.flush();
                    held = ack(in);
                }
                progress(100);
                status(STATUS_SEND_SUCCEED);
                while (in.read() >= 0) {
                    // the device installs the image, then restarts and drops the link
                }
            } catch (IOException e) {
                status(STATUS_COMMON_ERROR);
            }
            WearableManager.getInstance().onLinkLost(link);
            handler.post(() -> {
                for (IFotaOperatorCallback c : callbacks) {
                    c.onConnectionStateChange(STATE_CONNECT_LOST);
                }
            });
        }, "FotaOperator").start();
    }

    private static int ack(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private void progress(int p) {
        handler.post(() -> {
            for (IFotaOperatorCallback c : callbacks) {
                c.onProgress(p);
            }
        });
    }

    private void status(int s) {
        handler.post(() -> {
            for (IFotaOperatorCallback c : callbacks) {
                c.onStatusReceived(s);
            }
        });
    }
}
