/*
 * Tracks outgoing BLE commands by send time and resends any command that goes unacknowledged. A
 * caller sends a command and registers it with addCommand, then calls removeCommand once the
 * matching reply arrives. A RetryTask started by startLoop sweeps the table once a second. Any
 * entry older than 3 s is passed back to the HUDClient's retry and re-timestamped, until its retry
 * count reaches 3 and it is dropped. All table access goes through a lock on the class object, and
 * setHudClient must be called before the first resend, since retryCommand calls hudClient
 * directly.
 */
package com.dorbevan.hudble.ble;

import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.hudble.crossbitmap.HudLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimerTask;

public class HudCommandRetrier {

    /**
     * Pending command; identity is cmd plus param only, so data and retryCount play no part in
     * lookups.
     */
    static class BleCommand {
        private int cmd;

        private int param;

        private byte[] data;

        /**
         * Number of resends done so far; the sweep stops resending once this reaches 3.
         */
        private int retryCount = 0;

        BleCommand(int cmd, int param, byte[] data) {
            this.cmd = cmd;
            this.param = param;
            this.data = data;
        }

        int getRetryCount() {
            return retryCount;
        }

        void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BleCommand that = (BleCommand) o;

            // Equality ignores data, which lets removeCommand build a probe with null data and
            // still match the stored entry.
            if (cmd != that.cmd) return false;
            return param == that.param;
        }

        @Override
        public int hashCode() {
            int result = cmd;
            result = 31 * result + param;
            return result;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            stringBuilder.append("cmd=").append(cmd);
            stringBuilder.append(", param=").append(param);
            stringBuilder.append(", retryCount=").append(retryCount);
            stringBuilder.append("}");
            return stringBuilder.toString();
        }
    }

    /**
     * Maps each pending command to the time, in milliseconds, it was last sent; created lazily by
     * getSentTimes.
     */
    private Hashtable<BleCommand, Long> sentTimes;
    /**
     * Scratch set filled during a sweep and cleared after it, so removals happen only after
     * iteration ends.
     */
    private HashSet<BleCommand> expiredCommands;
    private HUDClient hudClient;
    private Hashtable<BleCommand, Long> getSentTimes() {
        if (sentTimes == null) {
            sentTimes = new Hashtable<>();
        }
        return sentTimes;
    }

    private HashSet<BleCommand> getExpiredCommands() {
        if (expiredCommands == null) {
            expiredCommands = new HashSet<>();
        }
        return expiredCommands;
    }

    private RetryTask retryTask;

    public void startLoop() {
        HudLog.d("BleWriteRetry", "startLoop: ");
        // Clears leftovers first, so commands registered before a restart are not resent by the
        // new task.
        clear();
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
        }

        retryTask = new RetryTask();
        TaskScheduler.getInstance().scheduleTask(retryTask, "Retry_Ble_Send_Task", 1000, 1000);
    }

    public void stopLoop() {
        HudLog.d("BleWriteRetry", "stopLoop: ");
        TaskScheduler.getInstance().cancelTask("Retry_Ble_Send_Task");
        clear();
    }

    /**
     * An rc of -1 keeps the default count of 0. A higher rc means fewer resends: with rc 2, one
     * resend happens before the command is dropped.
     */
    public void addCommand(byte[] data, int cmd, int param, int rc) {
        HudLog.d("BleWriteRetry", "add command:" + cmd + ", param:" + param);
        BleCommand command = new BleCommand(cmd, param, data);
        if (rc != -1) {
            command.setRetryCount(rc);
        }
        synchronized (HudCommandRetrier.class) {
            // If an equal command is already pending, Hashtable keeps the old key object, so its
            // data and retry count stay and only the timestamp is refreshed.
            getSentTimes().put(command, System.currentTimeMillis());
        }
    }

    public void removeCommand(int cmd, int param) {
        HudLog.d("BleWriteRetry", "remove command:" + cmd + ", param:" + param);
        synchronized (HudCommandRetrier.class) {
            getSentTimes().remove(new BleCommand(cmd, param, null));
        }
    }

    /**
     * Called only from the sweep while it holds the lock; the put replaces the value of an
     * existing key, so the table's structure does not change mid-iteration.
     */
    private void retryCommand(BleCommand command) {
        HudLog.d("BleWriteRetry", "retry() called with: command = [" + command + "]");
        if (command != null) {
            hudClient.retry(command.data, command.cmd, command.param);
            command.setRetryCount(command.getRetryCount() + 1);
            getSentTimes().put(command, System.currentTimeMillis());
        }
    }

    public void clear() {
        HudLog.d("BleWriteRetry", "clear: ");
        synchronized (HudCommandRetrier.class) {
            if (sentTimes != null) {
                sentTimes.clear();
            }
            if (expiredCommands != null) {
                expiredCommands.clear();
            }
        }
    }

    private class RetryTask extends TimerTask {

        @Override
        public void run() {
            // Takes the same class-object lock as clear(), addCommand and removeCommand, so none
            // of them can interleave with a sweep.
            synchronized (HudCommandRetrier.class) {
                if (sentTimes == null || sentTimes.size() <= 0) {
                    return;
                }
                // Resend commands sent more than 3 s ago; drop them after 3 retries.
                for (Map.Entry<BleCommand, Long> cmdEntry : sentTimes.entrySet()) {
                    if (cmdEntry == null) {
                        continue;
                    }
                    Long cmdTime = cmdEntry.getValue();
                    BleCommand cmd = cmdEntry.getKey();
                    if (cmd != null && cmdTime != null && (System.currentTimeMillis() - cmdTime) > 3000) {
                        if (cmd.getRetryCount() < 3) {
                            retryCommand(cmd);
                        } else {
                            getExpiredCommands().add(cmd);
                            HudLog.e("BleWriteRetry", "retry() called but count more than 3 command = " + cmd);
                        }
                    }
                }
                if (getExpiredCommands().size() > 0) {
                    // Removed here rather than inside the loop above, because structural changes
                    // while iterating the entry set would break the iteration.
                    for (BleCommand cmd : getExpiredCommands()) {
                        sentTimes.remove(cmd);
                    }
                }
                getExpiredCommands().clear();
            }
        }
    }

    private static class InstanceHolder {
        private static final HudCommandRetrier INSTANCE = new HudCommandRetrier();
    }

    public void setHudClient(HUDClient hudClient) {
        HudLog.d("BleWriteRetry", "setHudClient: ");
        this.hudClient = hudClient;
    }

    /**
     * Lazy holder idiom: the instance is created on first call, and class initialisation makes
     * that creation thread-safe.
     */
    public static HudCommandRetrier getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
