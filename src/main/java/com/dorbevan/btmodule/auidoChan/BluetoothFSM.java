/*
 * Defines the states and events of a Bluetooth connection state machine, each with a fixed integer
 * code, and turns events into Android messages. sendEvent obtains a Message whose what is the
 * event's code, attaches an optional object and integer, and delivers it to the handler field;
 * postEvent sends an event with neither. ConnEvent.getEventByValue maps a received code back to
 * its event, so sending and receiving share one code table. DiscoverTimeoutTask is a TimerTask
 * that posts EVENT_DISCOVER_TIMEOUT through the FSM it references when it fires.
 */
package com.dorbevan.btmodule.auidoChan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.dorbevan.aibase.common.Logger;

import java.util.TimerTask;

@SuppressLint("NewApi")
public class BluetoothFSM {

    /**
     * Assigned by the static block; static initializers run in textual order, and that block comes
     * after uuid1 and uuid2, so both array entries are non-null.
     */
    private static final ParcelUuid uuids[];
    private static final String logTag = DiscoverTimeoutTask.class.getName();
    private static final ParcelUuid uuid1 = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid uuid2 = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");
    private Handler handler;

    static {
        ParcelUuid parcelUuid[] = new ParcelUuid[2];
        parcelUuid[0] = uuid1;
        parcelUuid[1] = uuid2;
        uuids = parcelUuid;
    }

    /**
     * Message.obtain binds the message to handler, so sendToTarget delivers it there; the receiver
     * finds the event code in what, arg0 in obj and arg1 in arg1.
     */
    private void sendEvent(ConnEvent event, Object arg0, int arg1) {
        Message msg = Message.obtain(handler, event.getValue());
        msg.arg1 = arg1;
        msg.obj = arg0;
        msg.sendToTarget();
    }

    private void postEvent(ConnEvent event) {
        sendEvent(event, null, 0);
    }

    public static String describeDevice(BluetoothDevice d) {
        if (d == null) {
            return null;
        }
        return "[name:" + d.getName() + ", mac:" + d.toString() + "]";
    }


    /**
     * Codes run 0 to 8 and then jump to 100 for STATE_MAX.
     */
    public enum ConnState {
        STATE_IDLE(0),
        STATE_WAIT_RES(1),
        STATE_RES_READY(2),
        STATE_DISCOVERY(3),
        STATE_BONDING(4),
        STATE_CONNTING(5),
        STATE_CONNTED(6),
        STATE_RECONN(7),
        STATE_DISCONNECTING(8),
        STATE_MAX(100);

        private int value;

        ConnState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum ConnEvent {
        EVENT_MOD_ENTER(0),
        EVENT_MOD_EXIT(1),
        EVENT_DISCOVER_FINISH(2),
        EVENT_FOUND(3),
        EVENT_BOND_TIMEOUT(4),
        EVENT_BONDED(5),
        EVENT_CONNT(6),
        EVENT_DISCONNT(7),
        EVENT_CONNTED(8),
        EVENT_DISCONNTED(9),
        EVENT_CONNT_TIMEOUT(10),
        EVENT_SRV_ON(11),
        EVENT_SRV_OFF(12),
        EVENT_SRV_TIMEOUT(13),
        EVENT_DISCOVER_TIMEOUT(14),
        EVENT_START_DISCOVER(15),
        EVENT_UNBONDED(16),
        EVENT_DISCONNT_TIMEOUT(17),
        EVENT_DISCOVER_START(18),
        EVENT_STOP_DISCOVER(19),
        EVENT_UNBOND_FAIL(20),
        EVENT_BOND(21),
        EVENT_UNBOND(22),
        EVENT_A2DP_PLAY_STATE(23),

        EVENT_MAXIMUM(100);

        private int value;

        ConnEvent(int value) {
            this.value = value;
        }

        /**
         * Linear search over every event; a code with no event, such as 50, gives null, and a
         * switch on that null would throw NullPointerException.
         */
        public static ConnEvent getEventByValue(int value) {
            for (ConnEvent event : ConnEvent.values()) {
                if (value == event.getValue()) {
                    return event;
                }
            }
            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    class DiscoverTimeoutTask extends TimerTask {
        /**
         * run dereferences this, so it has to be set before the timer fires.
         */
        BluetoothFSM fsm;

        @Override
        public void run() {
            Logger.warn("BluetoothFSM", "discover timer fired\n");
            fsm.postEvent(ConnEvent.EVENT_DISCOVER_TIMEOUT);
        }
    }
}
