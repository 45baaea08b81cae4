// Stand-in for the OBD-II Bluetooth dongle (ELM327 command set) on the car's diagnostic port: it reads the
// commands written to the SPP link and answers each with its echo, the car's reply and the '>' prompt.
package com.dorbevan.stubserver;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ObdDongle {
    private final String vin;
    /** Mode 01 data bytes of the running engine, by PID. */
    private final Map<String, int[]> live = new HashMap<>();
    private final StringBuilder log = new StringBuilder();

    public ObdDongle(String vin) {
        this.vin = vin;
        live.put("05", new int[]{90 + 40});
        live.put("0B", new int[]{35});
        live.put("0C", new int[]{(800 * 4) >> 8, (800 * 4) & 0xff});
        live.put("0D", new int[]{0});
        live.put("0F", new int[]{25 + 40});
        live.put("10", new int[]{(250 >> 8), 250 & 0xff});
        live.put("11", new int[]{40});
        live.put("42", new int[]{14100 >> 8, 14100 & 0xff});
        live.put("45", new int[]{10});
        live.put("46", new int[]{20 + 40});
    }

    /** The commands received so far, one a line. */
    public synchronized String received() {
        return log.toString();
    }

    /** Serves one link until it closes. */
    public void serve(InputStream commands, OutputStream replies) {
        Thread t = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            try {
                for (int c; (c = commands.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    String cmd = line.toString().trim();
                    line.setLength(0);
                    if (cmd.isEmpty()) {
                        continue;
                    }
                    synchronized (this) {
                        log.append(cmd).append('\n');
                    }
                    replies.write((cmd + "\r" + answer(cmd) + "\r\r>").getBytes(StandardCharsets.US_ASCII));
                    replies.flush();
                }
            } catch (Exception e) {
                // the link was closed
            }
        }, "obd-dongle");
        t.setDaemon(true);
        t.start();
    }

    private String answer(String cmd) {
        String c = cmd.toUpperCase(Locale.ROOT).replace(" ", "");
        if (c.equals("ATZ")) {
            return "ELM327 v1.5";
        }
        if (c.equals("ATRV")) {
            int[] mv = live.get("42");
            return String.format(Locale.ROOT, "%.1fV", ((mv[0] << 8) + mv[1]) / 1000.0);
        }
        if (c.equals("ATDPN")) {
            return "A6";
        }
        if (c.startsWith("AT")) {
            return "OK";
        }
        if (c.equals("0902")) {
            return vinFrames();
        }
        int[] data = c.length() == 4 && c.startsWith("01") ? live.get(c.substring(2)) : null;
        if (data == null) {
            return "NO DATA";
        }
        StringBuilder sb = new StringBuilder("41 ").append(c.substring(2));
        for (int b : data) {
            sb.append(String.format(Locale.ROOT, " %02X", b));
        }
        return sb.toString();
    }

    /** The VIN as an ISO 15765-4 multi-frame reply (headers off): "49 02 01" then the 17 characters. */
    private String vinFrames() {
        StringBuilder bytes = new StringBuilder("49 02 01");
        for (char ch : vin.toCharArray()) {
            bytes.append(String.format(Locale.ROOT, " %02X", (int) ch));
        }
        String[] b = bytes.toString().split(" ");
        StringBuilder sb = new StringBuilder("014");
        for (int i = 0, frame = 0; i < b.length; frame++) {
            sb.append('\r').append(frame).append(':');
            for (int n = frame == 0 ? 6 : 7; n > 0 && i < b.length; n--) {
                sb.append(' ').append(b[i++]);
            }
        }
        return sb.toString();
    }
}
