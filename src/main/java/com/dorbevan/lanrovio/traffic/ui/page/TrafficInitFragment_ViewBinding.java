/*
 * Connects a TrafficInitFragment to its inflated layout. The constructor looks up each required
 * view by resource id, stores it in the fragment's fields, and gives clickable views listeners
 * that all forward to the fragment's single onViewClicked handler. Clickable views are also kept
 * in this object so that unbind can detach their listeners afterwards. unbind clears everything
 * the constructor set and may run only once per binding.
 */
package com.dorbevan.lanrovio.traffic.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressPlayButton;
import com.dorbevan.lanrovio.ui.widget.RotateImageView;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardContainer;

public class TrafficInitFragment_ViewBinding implements Unbinder {
    private TrafficInitFragment target;

    /**
     * Private copies of every view that received a click listener, including views that have no
     * fragment field. unbind needs them to remove the listeners.
     */
    private View viewIvLocation;
    private View viewIvNavi;
    private View viewIvHome;
    private View viewIvCompany;
    private View viewIvZoomin;
    private View viewIvZoomout;
    private View viewIvPlayMusic;
    private View viewIvNextSong;
    private View viewIvVoice;
    private View viewIvTrafficWechat;
    private View viewIvBack;
    private View viewTvEditSearch;

    /**
     * Must run on the UI thread after the fragment's layout is inflated; source is the root view
     * searched for each id.
     */
    @UiThread
    public TrafficInitFragment_ViewBinding(final TrafficInitFragment target, View source) {
        this.target = target;

        // Reused for each clickable view, because the view is found first and only then cast and
        // given its listener.
        View view;
        // Butter Knife throws an IllegalStateException, naming the quoted field, when a required
        // id is absent from source, so a layout change that drops an id fails here at bind time.
        target.iv_center = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'iv_center'", ImageView.class);
        // Plain View fields need no cast, so no target type is passed.
        target.rl_info = Utils.findRequiredView(source, R.id.rl_info, "field 'rl_info'");
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_dist = Utils.findRequiredViewAsType(source, R.id.tv_dist, "field 'tv_dist'", TextView.class);
        target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
        // The description names both the field and the click method, so a missing-view error
        // reports both uses of this id.
        view = Utils.findRequiredView(source, R.id.iv_location, "field 'iv_location' and method 'onViewClicked'");
        // castView fails with the same kind of descriptive error if the view is not an ImageView.
        target.iv_location = Utils.castView(view, R.id.iv_location, "field 'iv_location'", ImageView.class);
        viewIvLocation = view;
        // Butter Knife's debouncing listener drops repeated clicks that arrive before the previous
        // click has been handled, so a double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view calls the same handler with itself as the argument;
                // onViewClicked must tell the views apart, typically by id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_navi, "field 'iv_navi' and method 'onViewClicked'");
        target.iv_navi = Utils.castView(view, R.id.iv_navi, "field 'iv_navi'", MaterialImageView.class);
        viewIvNavi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.speed_bg = Utils.findRequiredView(source, R.id.speed_bg, "field 'speed_bg'");
        target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
        target.tv_speed_unit = Utils.findRequiredViewAsType(source, R.id.tv_speed_unit, "field 'tv_speed_unit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_home, "field 'iv_home' and method 'onViewClicked'");
        target.iv_home = Utils.castView(view, R.id.iv_home, "field 'iv_home'", ImageView.class);
        viewIvHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_company, "field 'iv_company' and method 'onViewClicked'");
        target.iv_company = Utils.castView(view, R.id.iv_company, "field 'iv_company'", ImageView.class);
        viewIvCompany = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_zoomin, "field 'iv_zoomin' and method 'onViewClicked'");
        target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin, "field 'iv_zoomin'", ImageView.class);
        viewIvZoomin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_zoomout, "field 'iv_zoomout' and method 'onViewClicked'");
        target.iv_zoomout = Utils.castView(view, R.id.iv_zoomout, "field 'iv_zoomout'", ImageView.class);
        viewIvZoomout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
        target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
        // The field name ivPlay differs from the id iv_play_music, so the description quotes the
        // field name for error messages.
        view = Utils.findRequiredView(source, R.id.iv_play_music, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(view, R.id.iv_play_music, "field 'ivPlay'", ProgressPlayButton.class);
        viewIvPlayMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_next_song, "field 'iv_next_song' and method 'onViewClicked'");
        target.iv_next_song = Utils.castView(view, R.id.iv_next_song, "field 'iv_next_song'", MaterialImageView.class);
        viewIvNextSong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The id iv_voice is bound to the field mVoiceIcon; renaming either side must keep this
        // pairing.
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
        target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
        viewIvVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // mPlayer holds the player container as a plain View, without a cast.
        target.mPlayer = Utils.findRequiredView(source, R.id.cl_player, "field 'mPlayer'");
        target.ivPlayMusicLoading = Utils.findRequiredViewAsType(source, R.id.iv_play_music_loading, "field 'ivPlayMusicLoading'", RotateImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_traffic_wechat, "field 'ivWeChat' and method 'onViewClicked'");
        target.ivWeChat = Utils.castView(view, R.id.iv_traffic_wechat, "field 'ivWeChat'", ImageView.class);
        viewIvTrafficWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvWeChatNum = Utils.findRequiredViewAsType(source, R.id.tv_traffic_wechat_num, "field 'tvWeChatNum'", TextView.class);
        target.homeCardContainer = Utils.findRequiredViewAsType(source, R.id.id_home_card, "field 'homeCardContainer'", HomeCardContainer.class);
        // iv_back has only a click binding and no fragment field, so the view is kept only in
        // viewIvBack.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The search text view is likewise bound only for clicks.
        view = Utils.findRequiredView(source, R.id.tv_edit_search, "method 'onViewClicked'");
        viewTvEditSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrafficInitFragment target = this.target;
        // A second call finds target already null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes the once-only check hold even if a later step throws.
        this.target = null;

        // Releases the fragment's view references so the destroyed view hierarchy is not kept
        // reachable through the fragment.
        target.iv_center = null;
        target.rl_info = null;
        target.tv_name = null;
        target.tv_dist = null;
        target.tv_addr = null;
        target.iv_location = null;
        target.iv_navi = null;
        target.speed_bg = null;
        target.tv_speed = null;
        target.tv_speed_unit = null;
        target.iv_home = null;
        target.iv_company = null;
        target.iv_zoomin = null;
        target.iv_zoomout = null;
        target.tvMusicName = null;
        target.tvArtist = null;
        target.ivPlay = null;
        target.iv_next_song = null;
        target.mVoiceIcon = null;
        target.mPlayer = null;
        target.ivPlayMusicLoading = null;
        target.ivWeChat = null;
        target.tvWeChatNum = null;
        target.homeCardContainer = null;

        // Listeners are removed as well, because each anonymous listener captures the fragment and
        // would otherwise keep it reachable from the views.
        viewIvLocation.setOnClickListener(null);
        viewIvLocation = null;
        viewIvNavi.setOnClickListener(null);
        viewIvNavi = null;
        viewIvHome.setOnClickListener(null);
        viewIvHome = null;
        viewIvCompany.setOnClickListener(null);
        viewIvCompany = null;
        viewIvZoomin.setOnClickListener(null);
        viewIvZoomin = null;
        viewIvZoomout.setOnClickListener(null);
        viewIvZoomout = null;
        viewIvPlayMusic.setOnClickListener(null);
        viewIvPlayMusic = null;
        viewIvNextSong.setOnClickListener(null);
        viewIvNextSong = null;
        viewIvVoice.setOnClickListener(null);
        viewIvVoice = null;
        viewIvTrafficWechat.setOnClickListener(null);
        viewIvTrafficWechat = null;
        // Views bound only for clicks are cleared the same way, even though the fragment has no
        // field for them.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvEditSearch.setOnClickListener(null);
        viewTvEditSearch = null;
    }
}
