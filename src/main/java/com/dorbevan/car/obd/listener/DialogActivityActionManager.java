/*
 * Holds one listener for the whole process and relays a dialog's confirm or cancel to it.
 */
package com.dorbevan.car.obd.listener;

public class DialogActivityActionManager {

    private OnDialogActivityActionListener mListener;

    public interface OnDialogActivityActionListener {

        void confirm(int position);

        void cancel();

    }

    /**
     * volatile, although getInst also locks on every call.
     */
    private volatile static DialogActivityActionManager inst;

    public static DialogActivityActionManager getInst() {
        synchronized (DialogActivityActionManager.class) {
            if (inst == null) {
                inst = new DialogActivityActionManager();
            }
        }
        return inst;
    }


    /**
     * Replaces any earlier listener; null silences both notifications.
     */
    public void setOnListener(OnDialogActivityActionListener listener) {
        this.mListener = listener;
    }

    /**
     * The argument is passed on unchanged as the listener's position.
     */
    public void notifiConfirm(int confirmResID) {
        if (mListener != null) {
            mListener.confirm(confirmResID);
        }
    }

    public void notifiConcel() {
        if (mListener != null) {
            mListener.cancel();
        }
    }



}
