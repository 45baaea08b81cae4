/*
 * Lists four content sources as plain constants with no data or behavior.
 */
package com.dorbevan.aitelcomm.music.source;

public enum ContentSource {

    KAOLA_SOURCE,

    XMLY_SOURCE,

    MIX,

    QPLAY
}
