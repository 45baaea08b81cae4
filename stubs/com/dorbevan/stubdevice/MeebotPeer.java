// Stand-in for the Meebot speaker-mic (a device): the far end of its SPP link. It reads the 20-byte commands the
// app writes (AA CC, type, subtype, value), keeps the state they set and answers queries as "MC" packets. A firmware
// update ("FOTA" and the image's length, then the image) it acknowledges block by block with the count it holds;
// then it restarts into the image, whose first word names its version, and so drops the link.
package com.dorbevan.stubdevice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeebotPeer extends Thread {
    public final List<String> heard = new CopyOnWriteArrayList<>();
    public volatile int fm = 875;
    public volatile int audioMode = 0;
    public volatile boolean classicBt = true;
    public volatile String romVersion;
    public volatile byte[] flashed;
    private final DataInputStream in;
    private final OutputStream out;

    public MeebotPeer(InputStream fromApp, OutputStream toApp, String romVersion) {
        super("MeebotPeer");
        setDaemon(true);
        in = new DataInputStream(fromApp);
        out = toApp;
        this.romVersion = romVersion;
    }

    @Override
    public void run() {
        byte[] cmd = new byte[20];
        try {
            while (true) {
                while (in.available() < cmd.length) {
                    Thread.sleep(2); // a write to a pipe does not wake its blocked reader, which looks once a second
                }
                in.readFully(cmd);
                if (new String(cmd, 0, 4, "US-ASCII").equals("FOTA")) {
                    flash(u16(cmd, 4) | u16(cmd, 6) << 16);
                    return;
                }
                if ((cmd[0] & 0xff) != 0xaa || (cmd[1] & 0xff) != 0xcc) {
                    continue;
                }
                int type = u16(cmd, 12), sub = u16(cmd, 14), value = u16(cmd, 16) | u16(cmd, 18) << 16;
                heard.add(type + "." + sub + "=" + value);
                if (type == 2 && sub == 1) {
                    fm = value;
                } else if (type == 2 && sub == 2) {
                    answer(cmd, value(fm));
                } else if (type == 5) {
                    answer(cmd, romVersion.getBytes("UTF-8"));
                } else if (type == 7) {
                    answer(cmd, value(1));
                } else if (type == 8 && (sub == 1 || sub == 2)) {
                    audioMode = sub == 2 ? 0 : 1;
                } else if (type == 8 && sub == 4) {
                    answer(cmd, value(audioMode));
                } else if (type == 9 && sub == 1) {
                    answer(cmd, value(classicBt ? 1 : 0));
                } else if (type == 9 && (sub == 3 || sub == 4)) {
                    classicBt = sub == 3;
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the link, or the Meebot was switched off
        }
    }

    private void flash(int length) throws IOException, InterruptedException {
        byte[] image = new byte[length];
        int held = 0;
        while (true) {
            out.write(value(held));
            out.flush();
            if (held == length) {
                break;
            }
            int block = Math.min(1024, length - held);
            while (in.available() < block) {
                Thread.sleep(2);
            }
            in.readFully(image, held, block);
            held += block;
        }
        romVersion = new String(image, "UTF-8").split("\\s", 2)[0];
        flashed = image; // last: a reader that sees the image sees the new version too
        out.close();
    }

    private void answer(byte[] cmd, byte[] value) throws IOException {
        byte[] payload = new byte[16 + value.length];
        System.arraycopy(cmd, 0, payload, 0, 16);
        System.arraycopy(value, 0, payload, 16, value.length);
        synchronized (this) {
            send('M', 'C', payload);
        }
    }

    private void send(char a, char b, byte[] payload) throws IOException {
        byte[] packet = new byte[4 + payload.length];
        packet[0] = (byte) a;
        packet[1] = (byte) b;
        packet[2] = (byte) payload.length;
        packet[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, packet, 4, payload.length);
        out.write(packet);
        out.flush();
    }

    private static byte[] value(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }
}
