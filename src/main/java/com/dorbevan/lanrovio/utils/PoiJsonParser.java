package com.dorbevan.lanrovio.utils;

/**
 * Top-level name of {@link VoiceAudioUtils.PoiJsonParser}; its static parsers are reached through this class.
 */
public class PoiJsonParser extends VoiceAudioUtils.PoiJsonParser {
}
