// Stand-in for the speech SDK's bus node: runs one BusClient (the tree's) on its own thread, joins the bus under
// getName() and hands its messages and calls to the subclass; it joins again after the bus went away, until stop().
package com.quavador.dui;

import android.os.SystemClock;

import java.io.PrintWriter;

public abstract class BaseNode {
    protected volatile BusClient bc;
    private volatile boolean running;

    private final BusClient.Handler handler = new BusClient.Handler() {
        @Override
        public void onMessage(String topic, byte[]... buffers) {
            BaseNode.this.onMessage(topic, buffers);
        }

        @Override
        public BusClient.RPCResult onCall(String api, byte[]... buffers) {
            try {
                return BaseNode.this.onCall(api, buffers);
            } catch (Exception e) {
                return new BusClient.RPCResult(null, String.valueOf(e));
            }
        }
    };

    public abstract String getName();

    public String getAddress() {
        return BusClient.DEFAULT_BUS_SERVER;
    }

    public void onCreate() {
    }

    public void onJoin() {
    }

    public void onMessage(String topic, byte[]... data) {
    }

    public BusClient.RPCResult onCall(String method, byte[]... args) throws Exception {
        return null;
    }

    public void onExit() {
    }

    public void onDestroy() {
    }

    public void dump(PrintWriter printer) {
        BusClient client = bc;
        if (client != null) {
            client.dump(printer);
        }
    }

    public BusClient getBusClient() {
        return bc;
    }

    public boolean isRunning() {
        return running;
    }

    public void publishSticky(String topic, String... contents) {
        BusClient client = bc;
        if (client != null) {
            client.publishSticky(topic, contents);
        }
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        new Thread(getName()) {
            @Override
            public void run() {
                loop();
            }
        }.start();
    }

    public synchronized void stop() {
        running = false;
        BusClient client = bc;
        if (client != null) {
            client.interrupt();
        }
    }

    private void loop() {
        onCreate();
        while (running) {
            BusClient client;
            try {
                client = new BusClient(getName(), getAddress(), 0);
            } catch (BusClient.BusClientRuntimeException e) {
                SystemClock.sleep(500);
                continue;
            }
            bc = client;
            onJoin();
            try {
                client.spin(handler);
            } catch (RuntimeException e) {
                // the bus went away; join it again unless stopped
            }
            onExit();
            client.delete();
            bc = null;
        }
        onDestroy();
    }
}
