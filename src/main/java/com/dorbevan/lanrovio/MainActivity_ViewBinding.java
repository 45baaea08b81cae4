/*
 * Binds MainActivity's views in the Butter Knife style. The constructor looks up each required
 * view in source, assigns it to target's field, then gives every id in CLICKS a debouncing
 * listener. source is kept so unbind can find the same views again and clear their listeners
 * before nulling every field. A missing view or a wrong type fails in the constructor, and unbind
 * can run only once.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.view.custom.DialogView;

/**
 * Binds MainActivity's views; the seven home buttons click through to onViewClicked(View).
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The clickable ids, shared by the constructor and unbind, so a change here updates both binding
   * and clearing.
   */
  private static final int[] CLICKS = {R.id.iv_home_navigation, R.id.iv_home_phone, R.id.iv_home_music,
      R.id.iv_home_traffic, R.id.iv_more, R.id.iv_wechat, R.id.iv_home_voicesquare};

  private MainActivity target;
  /**
   * Kept because unbind looks the clickable views up again by id instead of holding each one in
   * its own field.
   */
  private final View source;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;
    this.source = source;
    // Each lookup throws if the id is missing or the view isn't of the given class; the string
    // names the field in that error.
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'tvMainTitle'", TextView.class);
    target.ivHomePhone = Utils.findRequiredViewAsType(source, R.id.iv_home_phone, "field 'ivHomePhone'", MaterialImageView.class);
    target.ivHomeMusic = Utils.findRequiredViewAsType(source, R.id.iv_home_music, "field 'ivHomeMusic'", MaterialImageView.class);
    target.ivHomeNavigation = Utils.findRequiredViewAsType(source, R.id.iv_home_navigation, "field 'ivHomeNavigation'", MaterialImageView.class);
    target.ivHomeTraffic = Utils.findRequiredViewAsType(source, R.id.iv_home_traffic, "field 'ivHomeTraffic'", MaterialImageView.class);
    target.ivHomeVoiceSquare = Utils.findRequiredViewAsType(source, R.id.iv_home_voicesquare, "field 'ivHomeVoiceSquare'", MaterialImageView.class);
    target.ivWeChat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWeChat'", ImageView.class);
    target.tvWeChatNum = Utils.findRequiredViewAsType(source, R.id.tv_wechat_num, "field 'tvWeChatNum'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.rlMainPage = Utils.findRequiredViewAsType(source, R.id.rlMainPage, "field 'rlMainPage'", ConstraintLayout.class);
    target.cocosContainer = Utils.findRequiredViewAsType(source, R.id.cocosContainer, "field 'cocosContainer'", FrameLayout.class);
    target.cocosMask = Utils.findRequiredViewAsType(source, R.id.cocosMask, "field 'cocosMask'", ImageView.class);
    // v_head is bound as a plain View, so no class check applies.
    target.v_head = Utils.findRequiredView(source, R.id.v_head, "field 'v_head'");
    target.ivReddot = Utils.findRequiredViewAsType(source, R.id.iv_reddot, "field 'ivReddot'", ImageView.class);
    target.dialogView = Utils.findRequiredViewAsType(source, R.id.dialogView, "field 'dialogView'", DialogView.class);
    target.ivReddot2 = Utils.findRequiredViewAsType(source, R.id.iv_reddot2, "field 'ivReddot2'", ImageView.class);
    target.ivReddot3 = Utils.findRequiredViewAsType(source, R.id.iv_reddot3, "field 'ivReddot3'", ImageView.class);
    // iv_more is both a field and a click target; the lookup returns the same view, so it gets a
    // listener as well.
    for (int id : CLICKS) {
      Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Every button calls the same onViewClicked with the clicked view, so that method must
          // tell the buttons apart by id.
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    for (int id : CLICKS) {
      // Listeners are removed through source before fields are nulled, so these views must still
      // be in source.
      source.findViewById(id).setOnClickListener(null);
    }
    target.tvMainTitle = null;
    target.ivHomePhone = null;
    target.ivHomeMusic = null;
    target.ivHomeNavigation = null;
    target.ivHomeTraffic = null;
    target.ivHomeVoiceSquare = null;
    target.ivWeChat = null;
    target.tvWeChatNum = null;
    target.ivMore = null;
    target.rlMainPage = null;
    target.cocosContainer = null;
    target.cocosMask = null;
    target.v_head = null;
    target.ivReddot = null;
    target.dialogView = null;
    target.ivReddot2 = null;
    target.ivReddot3 = null;
  }
}
