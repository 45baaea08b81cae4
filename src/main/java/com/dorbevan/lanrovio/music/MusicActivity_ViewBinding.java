// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorbevan.lanrovio.music.widget.PlayerView;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardContainer;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Fills the three MusicActivity view fields from its layout and clears them again on unbind.
 */
public class MusicActivity_ViewBinding implements Unbinder {
  private MusicActivity target;

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target) {
    // With no root given, views are looked up from the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FragmentContainer.class);
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.music_player, "field 'mPlayer'", PlayerView.class);
    target.homeCardContainer = Utils.findRequiredViewAsType(source, R.id.home_card_container, "field 'homeCardContainer'", HomeCardContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicActivity target = this.target;
    // Unbinding works once; a second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.fragmentContainer = null;
    target.mPlayer = null;
    target.homeCardContainer = null;
  }
}
