/*
 * Renders one playlist row (1-based number, title, artist, duration) and highlights it with
 * coloured text and an animated icon when it is the track now playing. Views are looked up in
 * onFinishInflate, so setData and the other methods depend on inflation having finished. setData
 * reads the playlist manager singleton to decide whether this row is the playing one. It matches
 * by URL for "xmly_schedule" entries and by absolute list position for everything else.
 * updateLayout applies larger text styles once, and getTextHeight estimates the height of the
 * index and artist lines.
 */
package com.dorbevan.lanrovio.music.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.TimeFormatUtil;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;

public class PlayMusicItemView extends RelativeLayout {

	private TextView indexText;

	private TextView nameText;

	private TextView artistText;

	private TextView durationText;

	private ImageView playingIcon;

	/**
	 * Set by updateLayout so the text styles are applied only on its first call; later calls only
	 * log.
	 */
	private boolean layoutDone;

	public PlayMusicItemView(Context context) {
		this(context, null);
	}

	public PlayMusicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutDone = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	/**
	 * Called from onFinishInflate; until then every view field is null.
	 */
	private void bindViews() {
		indexText = (TextView) findViewById(R.id.tv_index);
		nameText = (TextView) findViewById(R.id.tv_music_name);
		artistText = (TextView) findViewById(R.id.tv_artist);
		playingIcon = (ImageView) findViewById(R.id.iv_playing);
		durationText = (TextView) findViewById(R.id.tv_totaltime);
	}

	/**
	 * page, the manager's page index for the entry's type and index combine into an absolute
	 * position that is compared with the manager's current index. The playing icon's drawable must
	 * be an AnimationDrawable, because each branch casts it to start or stop the animation.
	 */
	public void setData(int page, MusicInfo entity, int index) {
		Logger.d("PlayMusicItemView", "setData pageIndex:" + page + ",index:" + index);
		int step = MusicPlayListManager.getInstance().getPageSize(entity.getType());
		// Example: page 1, step 20, manager page index 2, index 3 gives 1*4 + 2*20 + 3 = 47, so
		// the row is highlighted only when getCurrentIndex() returns 47.
		int currentPosition = page * 4 + MusicPlayListManager.getInstance().getPageIndex(entity.getType()) * step + index;
		int playingPosition = MusicPlayListManager.getInstance().getCurrentIndex();

		String playingType = entity.getPlayType();
		// Schedule entries skip the position check and count as playing only when their URL equals
		// the current music's URL; a null current music or URL leaves the row unhighlighted.
		if ("xmly_schedule".equals(playingType)) {
			MusicInfo currentMusic = MusicPlayListManager.getInstance().getCurrentMusic();
			Logger.d("PlayMusicItemView", "musicurl:" + (currentMusic != null ? currentMusic.getUrl() : null));
			Logger.d("PlayMusicItemView", "schedule url:" + entity.getUrl());
			if (null != MusicPlayListManager.getInstance().getCurrentMusic()
					&& null != MusicPlayListManager.getInstance().getCurrentMusic().getUrl()
					&& MusicPlayListManager.getInstance().getCurrentMusic().getUrl().equals(entity.getUrl())) {
				indexText.setTextColor(getResources().getColor(R.color.color_standard));
				nameText.setTextColor(getResources().getColor(R.color.color_standard));
				playingIcon.setVisibility(VISIBLE);
				((AnimationDrawable) playingIcon.getDrawable()).start();
			} else {
				indexText.setTextColor(getResources().getColor(R.color.text_main_title_color));
				nameText.setTextColor(getResources().getColor(R.color.text_main_title_color));
				playingIcon.setVisibility(GONE);
				((AnimationDrawable) playingIcon.getDrawable()).stop();
			}
		} else if (currentPosition == playingPosition) {
			indexText.setTextColor(getResources().getColor(R.color.color_standard));
			nameText.setTextColor(getResources().getColor(R.color.color_standard));
			playingIcon.setVisibility(VISIBLE);
			((AnimationDrawable) playingIcon.getDrawable()).start();
		} else {
			indexText.setTextColor(getResources().getColor(R.color.text_main_title_color));
			nameText.setTextColor(getResources().getColor(R.color.text_main_title_color));
			playingIcon.setVisibility(GONE);
			((AnimationDrawable) playingIcon.getDrawable()).stop();
		}
		// index is zero-based, so the first row shows "1".
		indexText.setText(String.valueOf(index + 1));//歌曲序号
		nameText.setText(entity.getName());//歌曲名称
		artistText.setText(entity.getArtist());//歌手名称

		// INVISIBLE rather than GONE keeps the duration column's space, so the other texts stay in
		// place when no time is shown.
		if (entity.getArtist().equals("乐听新闻") || entity.getDuration() == 0) {
			durationText.setVisibility(INVISIBLE);
		} else {
            // Schedule entries show their schedule time string instead of a formatted track
            // length.
            if (("xmly_schedule").equals(entity.getPlayType())) {
                Logger.d("PlayMusicItemView", "xmly_schedule : " + entity.getSchedule());
                durationText.setVisibility(VISIBLE);
                durationText.setText(entity.getScheduleTime());
            } else {
                int realTotalTime = entity.getDuration();
                Logger.d("PlayMusicItemView", "real totalTime: " + realTotalTime);
                String totalTime = TimeFormatUtil.formatDuration(realTotalTime);
                Logger.d("PlayMusicItemView", "setData totalTime: " + totalTime);

                // Turns a null or empty result from formatDuration into "" so the view never shows
                // stale text.
                if (TextUtils.isEmpty(totalTime)) {
                    totalTime = "";
                }
                durationText.setText(totalTime);//歌曲时长
                durationText.setVisibility(VISIBLE);
            }
		}
		Logger.d("PlayMusicItemView", "isXmlyContent:" + entity.isXmlyContent() + ",currentPosition:" + currentPosition
				+ ",playingPosition:" + playingPosition + ",step:" + step);
	}

	/**
	 * The layoutDone flag is set even when the views are still null, so styles skipped before
	 * inflation are not applied later.
	 */
	public void updateLayout() {
		if (!layoutDone) {
			if (indexText != null) {
				indexText.setTextAppearance(getContext(), R.style.LargeTitleText);
			}

			if (nameText != null) {
				nameText.setTextAppearance(getContext(), R.style.LargeTitleText);
			}

			if (artistText != null) {
				artistText.setTextAppearance(getContext(), R.style.MiddleSubTitleText);
			}
		}
		layoutDone = true;

		Logger.d("PlayMusicItemView", "updateLayout 。。。");
	}

	/**
	 * Adds the font heights of the index and artist text sizes; it needs bindViews to have run,
	 * because both views are dereferenced.
	 */
	public int getTextHeight() {
		int indexTextHeight = getFontHeight(indexText.getTextSize());
		int textHeight = getFontHeight(artistText.getTextSize());

		return indexTextHeight + textHeight;
	}

	/**
	 * top is negative, so descent - top is the full line height; it is rounded up, then 2 px are
	 * added. Example: top -30.5 and descent 7.8 give 38.3, which becomes 39 and then 41.
	 */
	public int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) (Math.ceil(fm.descent - fm.top) + 2);
	}

}
