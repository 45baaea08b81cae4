/*
 * Filters key-down events before handing them to the subclass's handleKeyEvent. Up, down and right
 * pass straight through; enter passes at most once per clickIntervalMs; back is passed on but
 * reported as not consumed. Left is held for 150 ms in a Handler message: if nothing follows it is
 * delivered as left, a quick second left press cancels it and is delivered as up, and a held left
 * with repeat count above zero is delivered as left directly. onKeyUp clears the long-press flag
 * and returns the subclass's shouldInterceptKey result.
 */
package com.dorbevan.lanrovio.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;

public abstract class KeyEventLogic {

    protected static String logTag = "KeyEventLogic";

    /**
     * When true, left is handled immediately like the other arrows and skips the delay and
     * double-press logic.
     */
    private boolean isV2Rom = false;
    private Context context;

    private enum KeycodeEventAccept {
        Accept, Reject
    }

    private KeycodeEventAccept acceptState = KeycodeEventAccept.Accept;

    /**
     * Length in milliseconds of the window after an accepted enter during which further enter
     * presses are dropped.
     */
    private final int clickIntervalMs = 1000;
    private Runnable resetAcceptTask = new Runnable() {
        @Override
        public void run() {
            acceptKeycodeEvent();
        }
    };

    /**
     * -1 means no key is remembered, so the next key of any code counts as new.
     */
    private int lastKeyCode = -1;

    private boolean isKeyAccepted() {
        return acceptState == KeycodeEventAccept.Accept;
    }

    private void acceptKeycodeEvent() {
        acceptState = KeycodeEventAccept.Accept;
        // Also drops a pending reset, so an early accept does not leave a stale task behind.
        handler.removeCallbacks(resetAcceptTask);
        Logger.v(logTag, "acceptKeycodeEvent");
    }

    protected void rejectKeycodeEventTemporarily() {
        acceptState = KeycodeEventAccept.Reject;
        // Removing before posting restarts the window instead of stacking several resets.
        handler.removeCallbacks(resetAcceptTask);
        handler.postDelayed(resetAcceptTask, clickIntervalMs);

        Logger.v(logTag, "tmpRejectKeycodeEvent");
    }

    private void filterOnKeyDown(int keyCode, KeyEvent event) {
        boolean isAccept = isKeyAccepted();
        Logger.v(logTag, "filterOnKeyDown keyCode:" + keyCode + " ,isAcceptKeycodeEvent:" + isAccept, LogLevel.RELEASE);
        // Only an accepted press restarts the window: enter at 0 ms is handled, enter at 400 ms is
        // dropped, enter at 1100 ms is handled.
        if (isAccept) {
            handleKeyEvent(keyCode, event);
            rejectKeycodeEventTemporarily();
        }
    }


    /**
     * Skip click action that will start double or more clicks
     */
    private void interruptDoubleClick() {
        // A pending left is removed, so a left followed within 150 ms by a different key is never
        // delivered.
        if (handler.hasMessages(DelayedKeyHandler.DELAY_LEFT_EVENT)) {
            handler.removeMessages(DelayedKeyHandler.DELAY_LEFT_EVENT);
            Logger.v(logTag, "interruptDoubleClick");
        }
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isIntercept = shouldInterceptKey(keyCode, event);

        // Ending the long press on release sends the next left press back through the delay path.
        handler.setLongClick(false);
        return isIntercept;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.v(logTag, "onKeyDown(), keyCode: " + keyCode + ", " + event);

        // A change of key cancels any pending delayed left before this key is handled.
        if (lastKeyCode != keyCode) {
            lastKeyCode = keyCode;
            // interrupt double click action when new key comes
            interruptDoubleClick();
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handleKeyEvent(keyCode, event);
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // 对于V2ROM，DPAD_LEFT的处理和其它方向键保持一致
                if (isV2Rom) {
                    handleKeyEvent(keyCode, event);
                } else if (!handler.hasMessages(DelayedKeyHandler.DELAY_LEFT_EVENT)
                        && !handler.isLongClick()) {
                    // arg1 carries the key code and obj the original event; -1 fills arg2.
                    Message keyMsg = handler.obtainMessage(DelayedKeyHandler.DELAY_LEFT_EVENT,
                            keyCode, -1,
                            event);
                    // Returning false lets the caller fall back to its default handling for this
                    // press.
                    handler.sendMessageDelayed(keyMsg, 150);
                    return false;
                } else {

                    // Reached on a second press while a left is pending, or while a long press is
                    // active; a repeat count above zero marks the long press.
                    boolean isRepeat = event.getRepeatCount() > 0;
                    handler.removeMessages(DelayedKeyHandler.DELAY_LEFT_EVENT);
                    handler.setLongClick(isRepeat);

                    if (isRepeat) {
                        handleKeyEvent(keyCode, event);
                    } else {

                        // Copies every field of the left press but replaces the key code with
                        // DPAD_UP, so a quick double left acts as up.
                        KeyEvent upKeyEvent = new KeyEvent(event.getDownTime(), event.getEventTime()
                                , event.getAction(), KeyEvent.KEYCODE_DPAD_UP
                                , event.getRepeatCount()
                                , event.getMetaState()
                                , event.getDeviceId()
                                , event.getScanCode()
                                , event.getFlags()
                                , event.getSource());
                        Logger.v(logTag, "onKeyDown(), keyCode: " + KeyEvent.KEYCODE_DPAD_UP + ", " + upKeyEvent);
                        handleKeyEvent(KeyEvent.KEYCODE_DPAD_UP, upKeyEvent);
                    }
                }
                return true;

            case KeyEvent.KEYCODE_ENTER:
                filterOnKeyDown(keyCode, event);
                return true;
            case KeyEvent.KEYCODE_BACK:
                handleKeyEvent(keyCode, event);
                // Back goes to the subclass, but false is returned so the activity's default back
                // handling still runs.
                return false;
            default:
                return false;
        }
    }

    private class DelayedKeyHandler extends Handler {
        public static final int DELAY_LEFT_EVENT = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_LEFT_EVENT:
                    // Reset so the next key, even another left, is treated as new.
                    lastKeyCode = -1;
                    int keyCode = msg.arg1;
                    KeyEvent event = (KeyEvent) msg.obj;

                    Logger.v(logTag, "--->DELAY_LEFT_EVENT: " + keyCode + " ," + event);
                    handleKeyEvent(keyCode, event);
                    break;
            }

        }

        /**
         * True while a held left is repeating; cleared in onKeyUp.
         */
        private boolean longClickActive;

        private boolean isLongClick() {
            return longClickActive;
        }

        private void setLongClick(boolean isLongClick) {
            // Logs only when the value actually changes.
            if (longClickActive != isLongClick) {
                longClickActive = isLongClick;
                Logger.v(logTag, "setIsLongClick: " + isLongClick);
            }
        }
    }

    protected abstract boolean handleKeyEvent(int keyCode, KeyEvent event);

    protected abstract boolean shouldInterceptKey(int keyCode, KeyEvent event);


    /**
     * The no-argument Handler binds to the Looper of the thread building this object, so
     * construction must happen on a thread that has one.
     */
    private DelayedKeyHandler handler = new DelayedKeyHandler();

    /**
     * A null event yields -1 and so false; any event whose device id is not -1 counts.
     */
    public static boolean isFromDevice(KeyEvent event) {
        int deviceId = -1;
        if (event != null){
            deviceId = event.getDeviceId();
        }
        return deviceId != -1;
    }

    public KeyEventLogic(Context context) {
        this.context = context;
        Logger.v(logTag, "isV2ROM:" + isV2Rom);
    }

    /**
     * Writes the static field, so the tag changes for every instance.
     */
    public void setLogTag(String logTag) {
        KeyEventLogic.logTag = logTag;
    }

    /**
     * Enter counts along with the four arrows; back does not.
     */
    public static boolean isNavigationKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return false;
    }

    private final int delayedKeyWhat = 1;
    private final String bluetoothConnectedAction = "org.codeaurora.bluetooth.action.ACTION_BLUETOOTH_INPUTDEVICE_CONNECTED";
}
