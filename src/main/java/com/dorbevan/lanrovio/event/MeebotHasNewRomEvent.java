/*
 * A payload-free event that signals a new ROM is available for meebot.
 */
package com.dorbevan.lanrovio.event;

/**
 * meebot有新的rom
 */
public class MeebotHasNewRomEvent {

    public MeebotHasNewRomEvent() {

    }
}
