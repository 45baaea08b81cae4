/*
 * Carries one public open flag, which stays false until a caller assigns it.
 */
package com.dorbevan.lanrovio.event;

public class OpenEvent {

    public boolean open;

}
