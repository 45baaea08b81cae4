/*
 * Mutable recording flag, false by default, read and changed through its getter and setter.
 */
package com.dorbevan.lanrovio.event;

public class RecordEvent {

    boolean recording = false;

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
