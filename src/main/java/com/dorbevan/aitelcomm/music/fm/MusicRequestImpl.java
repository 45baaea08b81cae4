package com.dorbevan.aitelcomm.music.fm;

/**
 * The MusicRequest that MusicQueryService serves its clients with.
 */
public class MusicRequestImpl extends FmMusicContent {
}
