/*
 * The events a player reports to whoever implements this interface: playback start and completion,
 * progress, seeks, track and buffering changes, pause requests and mute state.
 */
package com.dorbevan.lanrovio.music.player;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

public interface PlayerCallback {

  public void onPlayStart();

  public void onProgress(float ratio, int position);

  public void onSeek(int position);

  public void onTrackChanged(MusicInfo trackMetadata, int position);

  public void onBuffering(boolean on);

  public void onCompletion();

  public void onPauseRequest();

  public void onMuteChanged(boolean muted);

}
