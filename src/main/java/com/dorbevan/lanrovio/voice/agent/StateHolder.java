/*
 * Holds an integer state starting at -1 and a label, and reports each state change to one optional
 * listener. setState calls the listener with the old and new values before storing the new one,
 * even when the two are equal.
 */
package com.dorbevan.lanrovio.voice.agent;

public class StateHolder {

    private int state = -1;
    private String label;
    private StateListener listener;

    public void setState(int state) {
        if (listener != null) {
            listener.onStateChanged(this.state, state);
        }
        this.state = state;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public interface StateListener {
        void onStateChanged(int lastState, int state);
    }
}
