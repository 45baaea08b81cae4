/*
 * Marker event with no fields; its class alone identifies it.
 */
package com.dorbevan.lanrovio.event;

public class TtsEvent {

}
