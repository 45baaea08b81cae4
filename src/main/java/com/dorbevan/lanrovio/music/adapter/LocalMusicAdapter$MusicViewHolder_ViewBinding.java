/*
 * Binds the three views of a local music row (name, artist info and playing indicator) into the
 * holder's fields by resource id, and clears those fields again when unbound.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class LocalMusicAdapter$MusicViewHolder_ViewBinding implements Unbinder {
  private LocalMusicAdapter.MusicViewHolder target;

  @UiThread
  public LocalMusicAdapter$MusicViewHolder_ViewBinding(LocalMusicAdapter.MusicViewHolder target,
      View source) {
    // The target is kept so that unbind can later clear the same holder's fields;
    // findRequiredViewAsType throws if a view is missing from the row layout or has the wrong
    // type.
    this.target = target;

    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
    target.tvMusicInfo = Utils.findRequiredViewAsType(source, R.id.tv_music_info, "field 'tvMusicInfo'", TextView.class);
    target.ivMusicPlaying = Utils.findRequiredViewAsType(source, R.id.iv_music_playing, "field 'ivMusicPlaying'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMusicAdapter.MusicViewHolder target = this.target;
    // A second unbind throws, because the reference was already cleared to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMusicName = null;
    target.tvMusicInfo = null;
    target.ivMusicPlaying = null;
  }
}
