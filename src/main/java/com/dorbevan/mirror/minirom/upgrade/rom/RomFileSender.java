/*
 * Sends two files from one directory, config.txt and then update.img, over the shared Transport
 * singleton in 32 KB packets, and reports progress for both files together to a
 * RomUpgradeListener. run stops capture and sends the config file. It sends the image only if the
 * config send did not fail. sendFile returns the running byte count, or -1 when a packet is
 * refused, and run passes that count from the first call into the second. cancel clears the
 * listener and sets a volatile flag that sendFile checks before sending each packet.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import com.lanrovio.callback.DataCallback;
import com.lanrovio.common.AppLogger;
import com.lanrovio.transport.Transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RomFileSender implements Runnable {

    static final String TAG = "RomFileSender";

    /**
     * This field is not volatile and cancel sets it to null, so every callback site checks it for
     * null before using it.
     */
    RomUpgradeListener listener;

    private String dir;
    private DataCallback transferCallback = null;

    /**
     * cancel writes this flag from another thread, and the sending thread reads it before each
     * packet, hence volatile.
     */
    private volatile boolean cancelled = false;

    RomFileSender(String dir, RomUpgradeListener listener) {
        this.dir = dir;
        this.listener = listener;

        if (transferCallback == null) {
            transferCallback = new DataCallback() {

                @Override
                public void onResponse(byte[] data) {
                    AppLogger.info(TAG, "onResponse with: data = " + new String(data));
                }

                @Override
                public void onError(int err, String msg) {
                    AppLogger.info(TAG, "onError with: err = " + err + ", msg = " + msg);
                    // The listener is read through the outer instance, so a listener already
                    // cleared by cancel is not called.
                    if (RomFileSender.this.listener != null) {
                        RomFileSender.this.listener.onError(0);
                    }
                }
            };
        }
    }

    public synchronized void cancel() {
        listener = null;
        cancelled = true;
    }

    @Override
    public void run() {
        AppLogger.info(TAG, "sendFiles: S");
        // dir is joined to the file name as it stands, so it must end with a separator:
        // "/data/rom/" gives "/data/rom/config.txt".
        String configPath = dir + "config.txt";
        String updatePath = dir + "update.img";
        // Without a connection nothing is sent and the listener receives onError(0).
        if (Transport.getInstance().isConnected()) {
            Transport.getInstance().stopCapture();
            try {
                File config = new File(configPath);
                File update = new File(updatePath);

                // This total is the denominator of every onSendProgress call. File.length returns
                // 0 for a missing file, so a missing file only shows up when sendFile opens it.
                int total = (int) (0 + config.length() + update.length());

                // The config file counts up from 0, and its result becomes the image's start
                // offset. With a 1,000-byte config and a 65,536-byte image, progress goes 1,000,
                // then 33,768, then 66,536, out of 66,536.
                int progress = sendFile(config, 5,
                        0, total);

                AppLogger.info(TAG, "sendFiles: S");
                // A result of -1 means onError(1) has already been sent, so the image is skipped.
                if (progress >= 0) {
                    progress = sendFile(update, 6,
                            progress, total);
                }
                // A cancelled send returns its partial count, not -1, so this flag decides between
                // an error and completion.
                if (cancelled) {
                    if (listener != null) {
                        listener.onError(0);
                    }
                } else {
                    if (listener != null && progress >= 0) {
                        listener.onSendComplete();
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught ahead of its superclass IOException. It maps to
                // code 7, other I/O errors map to 1, and anything else maps to 0.
                AppLogger.error(TAG, "sendFiles: config: " + e.getMessage());
                if (listener != null) {
                    listener.onError(7);
                }
            } catch (IOException e) {
                AppLogger.error(TAG, "sendFiles: config: " + e.getMessage());
                if (listener != null) {
                    listener.onError(1);
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "sendFiles: config: " + e.getMessage());
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } else {
            if (listener != null) {
                listener.onError(0);
            }
        }
        AppLogger.info(TAG, "sendFiles: Exit");
    }

    /**
     * Reads the file in 32 KB chunks and passes each one to Transport.sendData with the given
     * packet type. Each chunk adds its length to the running count, which is reported against
     * total. The stream is closed on every exit, and an exception is rethrown after the stream is
     * closed.
     */
    private int sendFile(File file, int type, int progress, int total) throws IOException {
        int p = progress;
        FileInputStream fis = null;
        try {
            byte[] buf = new byte[0x8000];
            fis = new FileInputStream(file);
            boolean isFirstPacket = true;
            while (true) {
                int sz = fis.read(buf);
                // read returns -1 at end of file. On cancellation the chunk just read is dropped
                // and not counted.
                if (sz <= 0 || cancelled) {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            AppLogger.error(TAG, e.getMessage(), e);
                        }
                    }
                    return p;
                }

                p += sz;

                // the whole file size goes only with the first packet of the image
                int total_file_size = -1;
                // isFirstPacket is only cleared inside this branch, so for type 5 it stays true,
                // which does no harm because every config packet passes -1 anyway.
                if (isFirstPacket && type == 6) {
                    isFirstPacket = false;
                    total_file_size = (int) file.length();
                }

                Transport transport = Transport.getInstance();
                if (!transport.sendData(type,
                        buf, sz, total_file_size, null)) {
                    if (listener != null) {
                        listener.onError(1);
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            AppLogger.error(TAG, e.getMessage(), e);
                        }
                    }
                    // A refused packet ends the whole file at once, and the caller treats -1 as
                    // failure.
                    return -1;
                }

                AppLogger.info(TAG, "send = " + p + " / " + total);
                if (listener != null) {
                    listener.onSendProgress(total, p);
                }

                try {
                    // The task pauses 100 ms after every packet, so a 32 MB image of 1,024 chunks
                    // spends about 102 seconds sleeping.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                }
            }
            // The stream is already closed when the exception reaches the catch blocks in run.
            throw th;
        }
    }
}
