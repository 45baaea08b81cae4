// Stand-in for the speech SDK's kernel (native Lua runtime, not rebuilt). execute() does not run the Lua bootstrap:
// it starts a plain bus on DDS.BUS_SERVER_ADDR that speaks BusClient's wire format (join, subscribe, publish,
// sticky topics, calls routed to the node named in "/node/...", keepalive, "/bus/exit") and a stand-in engine
// without audio: it publishes sys.kernel.ready, ends each "speak" at once (sys.tts.begin/end), ends listening
// with local_vad.timeout after a pause (unless a recognised result ends it first), keeps the VAD's settings,
// starts and ends dialogs on dialog.ctrl/avatar.click, echoes "input.text" as context.input.text, shows native-API
// results as context.widget.*, answers uploads with sys.upload.result and keeps local_keys (with the main wake words).
package com.quavador;

import com.quavador.dui.dds.DDS;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class lasa {
    private static Bus bus;

    public static synchronized int execute(String script, String name) {
        if (bus != null && !bus.closed) {
            return 0;
        }
        try {
            String[] addr = DDS.BUS_SERVER_ADDR.split(":");
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(addr[0]), Integer.parseInt(addr[1])));
            bus = new Bus(server);
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
        bus.start();
        bus.publish(true, "sys.kernel.ready", "{}".getBytes());
        return 0;
    }

    private static class Bus extends Thread {
        private final ServerSocket server;
        private final List<Peer> peers = new CopyOnWriteArrayList<>();
        private final Map<String, byte[][]> sticky = new HashMap<>();
        private final Map<String, String> localKeys = new HashMap<>();
        private final Timer keepalive = new Timer(true);
        private volatile boolean closed;
        private volatile int asrRound;

        Bus(ServerSocket server) {
            super("lasa-bus");
            this.server = server;
        }

        @Override
        public void run() {
            keepalive.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (Peer peer : peers) {
                        peer.send(new byte[][]{"keepalive".getBytes()});
                    }
                }
            }, 3000, 3000);
            while (!closed) {
                try {
                    Peer peer = new Peer(server.accept());
                    peers.add(peer);
                    peer.start();
                } catch (IOException e) {
                    break;
                }
            }
        }

        void close() {
            closed = true;
            keepalive.cancel();
            try {
                server.close();
            } catch (IOException ignored) {
            }
            for (Peer peer : peers) {
                peer.close();
            }
        }

        void publish(boolean keep, String topic, byte[]... data) {
            byte[][] pkt = packet("publish", topic, data);
            synchronized (sticky) {
                if (keep) {
                    sticky.put(topic, pkt);
                }
            }
            for (Peer peer : peers) {
                if (peer.topics.contains(topic)) {
                    peer.send(pkt);
                }
            }
            engine(topic, data);
        }

        /** The stand-in engine: what the kernel answers to the app's requests, without audio or cloud. */
        private void engine(String topic, byte[][] data) {
            String first = data.length > 0 ? new String(data[0]) : "";
            if ("speak".equals(topic)) {
                String ttsId = data.length > 2 ? new String(data[2]) : "0";
                publish(false, "sys.tts.begin", json("ttsId", ttsId));
                publish(false, "sys.tts.end", json("ttsId", ttsId, "status", 0));
            } else if ("asr.ctrl".equals(topic) && "start".equals(first)) {
                // nobody speaks: the VAD gives up after a pause, unless a result or a new start came first
                final int round = ++asrRound;
                keepalive.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (round == asrRound) {
                            publish(false, "local_vad.timeout", "{}".getBytes());
                        }
                    }
                }, 1500);
            } else if ("asr.speech.result".equals(topic)) {
                asrRound++;
            } else if (("dialog.ctrl".equals(topic) && "start".equals(first)) || "avatar.click".equals(topic)) {
                publish(false, "sys.dialog.start", json("reason", "avatar.click"));
            } else if ("dialog.ctrl".equals(topic) && "stop".equals(first)) {
                publish(false, "sys.dialog.end", json("reason", "normal"));
            } else if ("input.text".equals(topic)) {
                publish(false, "context.input.text", json("text", first, "eof", 1));
            } else if ("input.dm.data".equals(topic) && data.length > 1) {
                try {
                    String type = new JSONObject(new String(data[1])).optString("duiWidget");
                    publish(false, "context.widget." + type, data[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("command://sys.action.update_mainword".equals(topic)) {
                updateMainWords(first, data.length > 1 ? new String(data[1]) : "");
            } else if (topic.startsWith("upload.")) {
                if ("upload.device".equals(topic)) {
                    synchronized (localKeys) {
                        localKeys.put("device_info", first);
                    }
                }
                String reqId = data.length > 1 ? new String(data[data.length - 1]) : "";
                publish(false, "sys.upload.result", json("reqId", reqId, "result", true));
            }
        }

        /** Keeps the main wake words as local key wakeup_mainword: {name: word}. */
        private void updateMainWords(String words, String op) {
            synchronized (localKeys) {
                try {
                    JSONObject all = new JSONObject(op.isEmpty() || !localKeys.containsKey("wakeup_mainword")
                            ? "{}" : localKeys.get("wakeup_mainword"));
                    JSONArray list = words.isEmpty() ? new JSONArray() : new JSONArray(words);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject word = list.getJSONObject(i);
                        if ("remove".equals(op)) {
                            all.remove(word.optString("name"));
                        } else {
                            all.put(word.optString("name"), word);
                        }
                    }
                    localKeys.put("wakeup_mainword", all.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /** A call the bus answers itself; null when it goes to a node. */
        private byte[][] local(Peer from, String api, byte[][] args) {
            if ("/bus/join".equals(api)) {
                from.name = args.length > 0 ? new String(args[0]).split(",")[0] : "";
            } else if ("/bus/subscribe".equals(api)) {
                List<byte[][]> held = new ArrayList<>();
                for (byte[] topic : args) {
                    from.topics.add(new String(topic));
                    synchronized (sticky) {
                        byte[][] pkt = sticky.get(new String(topic));
                        if (pkt != null) {
                            held.add(pkt);
                        }
                    }
                }
                from.send(new byte[][]{"response".getBytes()});
                for (byte[][] pkt : held) {
                    from.send(pkt);
                }
                return new byte[0][];
            } else if ("/bus/unsubscribe".equals(api)) {
                for (byte[] topic : args) {
                    from.topics.remove(new String(topic));
                }
            } else if ("/bus/exit".equals(api)) {
                from.send(new byte[][]{"response".getBytes()});
                close();
                return new byte[0][];
            } else if (api.startsWith("/local_keys/")) {
                String key = api.substring("/local_keys/".length());
                synchronized (localKeys) {
                    if (args.length > 1 && "set".equals(new String(args[0]))) {
                        localKeys.put(key, new String(args[1]));
                    } else if (localKeys.containsKey(key)) {
                        return new byte[][]{"response".getBytes(), localKeys.get(key).getBytes()};
                    }
                }
            } else if (api.startsWith("/local_vad/")) {
                // the VAD's settings (pause time, timeout): kept when set, answered when asked; unset ones have no value
                String name = "vad_" + api.substring("/local_vad/".length() + 3);
                synchronized (localKeys) {
                    if (api.contains("/set") && args.length > 0) {
                        localKeys.put(name, new String(args[0]));
                    } else if (localKeys.containsKey(name)) {
                        return new byte[][]{"response".getBytes(), localKeys.get(name).getBytes()};
                    }
                }
            } else {
                return null;
            }
            return new byte[][]{"response".getBytes()};
        }

        void request(Peer from, byte[][] pkt) {
            String api = new String(pkt[1]);
            byte[][] args = Arrays.copyOfRange(pkt, 2, pkt.length);
            byte[][] answer = local(from, api, args);
            if (answer != null) {
                if (answer.length > 0) {
                    from.send(answer);
                }
                return;
            }
            String node = api.split("/").length > 1 ? api.split("/")[1] : "";
            for (Peer peer : peers) {
                if (node.equals(peer.name)) {
                    synchronized (peer.waiting) {
                        peer.waiting.add(from);
                        peer.send(pkt);
                    }
                    return;
                }
            }
            from.send(new byte[][]{"response".getBytes(), new byte[0], ("no node " + node).getBytes()});
        }

        private static byte[][] packet(String type, String topic, byte[][] data) {
            byte[][] pkt = new byte[data.length + 2][];
            pkt[0] = type.getBytes();
            pkt[1] = topic.getBytes();
            System.arraycopy(data, 0, pkt, 2, data.length);
            return pkt;
        }

        private static byte[] json(Object... keyValues) {
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i < keyValues.length; i += 2) {
                    json.put((String) keyValues[i], keyValues[i + 1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString().getBytes();
        }

        private class Peer extends Thread {
            private final Socket socket;
            private final OutputStream out;
            private final Set<String> topics = java.util.Collections.synchronizedSet(new HashSet<String>());
            private final LinkedList<Peer> waiting = new LinkedList<>();
            private volatile String name = "";

            Peer(Socket socket) throws IOException {
                super("lasa-peer");
                this.socket = socket;
                this.out = socket.getOutputStream();
            }

            @Override
            public void run() {
                try {
                    InputStream in = new BufferedInputStream(socket.getInputStream());
                    while (true) {
                        byte[][] pkt = read(in);
                        String type = new String(pkt[0]);
                        String topic = pkt.length > 1 ? new String(pkt[1]) : "";
                        byte[][] data = pkt.length > 2 ? Arrays.copyOfRange(pkt, 2, pkt.length) : new byte[0][];
                        if ("request".equals(type)) {
                            request(this, pkt);
                        } else if ("response".equals(type)) {
                            Peer caller;
                            synchronized (waiting) {
                                caller = waiting.poll();
                            }
                            if (caller != null) {
                                caller.send(pkt);
                            }
                        } else if ("publish".equals(type) || "publishsticky".equals(type)) {
                            publish("publishsticky".equals(type), topic, data);
                        } else if ("removesticky".equals(type)) {
                            synchronized (sticky) {
                                sticky.remove(topic);
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    close();
                }
            }

            synchronized void send(byte[][] pkt) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    for (byte[] part : pkt) {
                        bytes.write((part.length + "\r\n").getBytes());
                        bytes.write(part);
                        bytes.write("\r\n".getBytes());
                    }
                    bytes.write("\r\n".getBytes());
                    out.write(bytes.toByteArray());
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }

            void close() {
                peers.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }

            private byte[][] read(InputStream in) throws IOException {
                List<byte[]> parts = new ArrayList<>();
                while (true) {
                    String line = line(in);
                    if (line.isEmpty()) {
                        return parts.toArray(new byte[0][]);
                    }
                    byte[] part = new byte[Integer.parseInt(line)];
                    int off = 0;
                    while (off < part.length) {
                        int n = in.read(part, off, part.length - off);
                        if (n < 0) {
                            throw new IOException("EOF");
                        }
                        off += n;
                    }
                    line(in);
                    parts.add(part);
                }
            }

            private String line(InputStream in) throws IOException {
                StringBuilder sb = new StringBuilder();
                int c;
                while ((c = in.read()) != '\n') {
                    if (c < 0) {
                        throw new IOException("EOF");
                    }
                    if (c != '\r') {
                        sb.append((char) c);
                    }
                }
                return sb.toString();
            }
        }
    }
}
