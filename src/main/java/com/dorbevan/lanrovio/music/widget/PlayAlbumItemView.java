/*
 * One row of the album list. It binds its child views after inflation and shows a one-based index,
 * the album name and the announcer. When the album matches the track currently held by
 * MusicPlayListManager, it highlights itself and runs a playing animation. The page view calls
 * applyTextStyles once the row turns out to have less height than it needs.
 */
package com.dorbevan.lanrovio.music.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;

/**
 * @Class PlayAlbumItemView
 * @Desc  播放声音 单个item
 */

public class PlayAlbumItemView extends RelativeLayout {

    private TextView indexView;
    private TextView nameView;
    private TextView artistView;
    private TextView byView;
    private ImageView playingView;

    private boolean textStylesApplied = false;

    public PlayAlbumItemView(Context context) {
        this(context, null);
    }

    public PlayAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setData needs a row inflated from a layout, because the child fields stay null until this
     * runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        indexView = (TextView) findViewById(R.id.tv_index);
        nameView = (TextView) findViewById(R.id.tv_music_name);
        artistView = (TextView) findViewById(R.id.tv_artist);
        byView = (TextView) findViewById(R.id.tv_by);
        playingView = (ImageView) findViewById(R.id.iv_playing);
    }

    public void setData(AlbumInfo albumInfo, int position) {
        // A row counts as playing only when both the id and the name match the current track; the
        // playing icon's drawable must be an AnimationDrawable for the casts below.
        MusicInfo info = MusicPlayListManager.getInstance().getCurrentMusic();
        if (info != null && info.getMusicId() == albumInfo.getAlbumId() && TextUtils.equals(info.getSongName
                (), albumInfo.getAlbumName())) {
            indexView.setTextColor(getResources().getColor(R.color.color_standard));
            nameView.setTextColor(getResources().getColor(R.color.color_standard));
            playingView.setVisibility(VISIBLE);
            ((AnimationDrawable) playingView.getDrawable()).start();
        } else {
            indexView.setTextColor(getResources().getColor(R.color.text_main_title_color));
            nameView.setTextColor(getResources().getColor(R.color.text_main_title_color));
            playingView.setVisibility(GONE);
            ((AnimationDrawable) playingView.getDrawable()).stop();
        }
        // Position 0 is shown as "1".
        indexView.setText(String.valueOf(position + 1));
        nameView.setText(albumInfo.getAlbumName());
        artistView.setText(albumInfo.getAnnouncer());
    }

    /**
     * Switches the four texts to the large title and middle subtitle styles; the flag makes later
     * calls do nothing, and missing views are skipped.
     */
    public void applyTextStyles() {
        if (!textStylesApplied) {
            if (indexView != null) {
                indexView.setTextAppearance(getContext(), R.style.LargeTitleText);
            }
            if (nameView != null) {
                nameView.setTextAppearance(getContext(), R.style.LargeTitleText);
            }
            if (artistView != null) {
                artistView.setTextAppearance(getContext(), R.style.MiddleSubTitleText);
            }
            if (byView != null) {
                byView.setTextAppearance(getContext(), R.style.MiddleSubTitleText);
            }
        }
        textStylesApplied = true;
    }
}
