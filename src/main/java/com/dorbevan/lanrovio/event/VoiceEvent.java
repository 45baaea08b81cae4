/*
 * Carries one public voice flag, set at construction and writable afterwards.
 */
package com.dorbevan.lanrovio.event;

public class VoiceEvent {

    public boolean voice = false;

    public VoiceEvent(boolean voice) {
        this.voice = voice;
    }
}
