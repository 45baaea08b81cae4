/*
 * Holds one process-wide listener for confirm and cancel actions and forwards notifications to it;
 * notifying while no listener is set does nothing.
 */
package com.dorbevan.lanrovio.music.listener;

public class DialogActivityActionManager {
    /**
     * volatile lets the unlocked check in getInst see a fully constructed instance published by
     * another thread.
     */
    private static volatile DialogActivityActionManager inst;

    public static DialogActivityActionManager getInst() {
        if (inst == null) {
            synchronized (DialogActivityActionManager.class) {
                if (inst == null) {
                    inst = new DialogActivityActionManager();
                }
            }
        }
        return inst;
    }

    /**
     * Only one listener is held; setOnListener replaces the previous one, and passing null clears
     * it.
     */
    private OnDialogActivityActionListener mListener;

    public void setOnListener(OnDialogActivityActionListener listener) {
        mListener = listener;
    }

    public void notifiConfirm() {
        if (mListener != null) {
            mListener.confirm();
        }
    }

    public void notifiConcel() {
        if (mListener != null) {
            mListener.cancel();
        }
    }


    public interface OnDialogActivityActionListener {
        void confirm();

        void cancel();
    }
}
