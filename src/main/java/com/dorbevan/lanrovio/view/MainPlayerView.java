/*
 * A compact music bar that mirrors the shared playlist manager's playback state and forwards
 * play/pause and next taps back to it. After inflation it resolves its child views and registers
 * itself as a PlayerCallback with the MusicPlayListManager singleton. It unregisters when detached
 * from the window. Each callback posts its widget changes through post(), so they run on the UI
 * thread whichever thread reports the event. The loading spinner and the play button swap places:
 * onPauseRequest shows the spinner, and a later onTrackChanged with a track hides it and fills in
 * song and artist.
 */
package com.dorbevan.lanrovio.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.player.PlayerCallback;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressPlayButton;
import com.dorbevan.lanrovio.ui.widget.RotateImageView;

public class MainPlayerView extends ConstraintLayout implements View.OnClickListener,
        PlayerCallback {

    private static final String TAG = "MainPlayerView";

    private ProgressPlayButton playButton;
    private RotateImageView loadingView;
    private MaterialImageView nextButton;
    private TextView musicNameView;
    private TextView artistView;
    private MusicPlayListManager musicController;
    /**
     * Throttles progress logging. It starts at construction time, so the first progress log comes
     * no sooner than five seconds after the view is built.
     */
    private long lastProgressLogTime = System.currentTimeMillis();

    public MainPlayerView(Context context) {
        this(context, null);
    }

    public MainPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are resolved before the view registers as a listener, so posted callback
        // work never finds these fields unset.
        initViews();
        musicController = MusicPlayListManager.getInstance();
        musicController.addListener(this);
        nextButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the singleton's reference to this view, so a detached bar stops receiving playback
        // events.
        musicController.removeListener(this);
    }

    /**
     * The layout must contain every one of these IDs. A missing play button makes findViewById
     * return null, and setUseDayNightSkin then throws NullPointerException.
     */
    private void initViews() {
        loadingView = findViewById(R.id.iv_play_music_loading);
        playButton = findViewById(R.id.iv_play_music);
        playButton.setUseDayNightSkin(false);
        nextButton = findViewById(R.id.iv_next_song);
        musicNameView = findViewById(R.id.tv_music_name);
        artistView = findViewById(R.id.tv_artist);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onPauseRequest() {
        Logger.d(TAG, "onReady");
        // Hides the play button behind a running spinner. Only onTrackChanged with non-null info
        // reverses this.
        post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
                loadingView.requestStart();
                Logger.d(TAG, "post onReady");
            }
        });
    }

    @Override
    public void onSeek(final int duration) {
        Logger.d(TAG, "post onComplete" + duration);
        post(new Runnable() {
            @Override
            public void run() {
                // A seek resets the progress ring to zero. The duration argument is only logged.
                playButton.setProgress(0.0F);
            }
        });
    }

    @Override
    public void onProgress(final float rate, final int duration) {
        // With callbacks every 200 ms, roughly one log line comes out per five-second window.
        // Because the comparison is strict, a gap of exactly 5000 ms does not log.
        if (System.currentTimeMillis() - lastProgressLogTime > 5 * 1000) {
            lastProgressLogTime = System.currentTimeMillis();
            Logger.d(TAG, "onProgressStr() called with: rate = [" + rate + "], dur = [" + duration + "]");
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The max is set before the progress, so the rate is drawn against the current
                // track's duration.
                playButton.setMax(duration);
                playButton.setProgress(rate);
            }
        });
    }

    // Button states: 1 = playing, 0 = paused
    @Override
    public void onBuffering(boolean idle) {
        Logger.d(TAG, "onMusicResume");
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                playButton.setState(1);
            }
        });
    }

    @Override
    public void onMuteChanged(boolean isAudioFocus) {
        Logger.d(TAG, "onMusicPause() called with: isAudioFocus = [" + isAudioFocus + "]");
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                playButton.setState(0);
            }
        });
    }

    @Override
    public void onPlayStart() {
        Logger.d(TAG, "isPlaying");
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                playButton.setState(1);
            }
        });
    }

    @Override
    public void onCompletion() {
        Logger.d(TAG, "onMusicStop");
        post(new Runnable() {
            @Override
            public void run() {
                // On completion the whole bar is hidden, not just reset.
                setVisibility(GONE);
                playButton.setState(0);
            }
        });
    }

    @Override
    public void onTrackChanged(final MusicInfo info, int positionToUpdate) {
        Logger.d(TAG, "updateMusicInfo index:" + positionToUpdate + ",info:" + info);
        post(new Runnable() {
            @Override
            public void run() {
                // A null track skips every update, so a spinner started by onPauseRequest keeps
                // running.
                if (info == null) {
                    return;
                }
                nextButton.setVisibility(VISIBLE);
                playButton.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                loadingView.requestStop();
                musicNameView.setText(info.getSongName());
                // An artist equal to the literal "<unknown>" is shown as a fixed placeholder label
                // instead.
                if ("<unknown>".equals(info.getArtist())) {
                    artistView.setText("未知");
                } else {
                    artistView.setVisibility(VISIBLE);
                    artistView.setText(info.getArtist());
                }
                Logger.d(TAG, "post updateMusicInfo");
            }
        });
    }


    /**
     * Pulls the current track straight from the manager instead of waiting for a callback. With no
     * track the bar is hidden. The button state is applied directly, without posting: 1 when
     * isPlaying() is true, otherwise 0.
     */
    public void refreshMusicState() {
        Logger.d(TAG, "refreshMusicState");
        final MusicInfo info = musicController.getCurrentMusic();
        if (info != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    musicNameView.setText(info.getSongName());
                    if ("<unknown>".equals(info.getArtist())) {
                        artistView.setText("未知");
                    } else {
                        artistView.setVisibility(VISIBLE);
                        artistView.setText(info.getArtist());
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }

        playButton.setState(musicController.isPlaying() ? 1 : 0);
    }

    @Override
    public void onClick(View view) {
        Logger.d(TAG, "onClick");
        switch (view.getId()) {
            case R.id.iv_play_music:
                // Debounces play/pause: a second tap within 1000 ms of the last accepted one is
                // ignored. lastClickTime starts at 0, so the first tap always passes, and the
                // timestamp advances only when a toggle actually runs.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    changeMusicState(musicController.isPlaying());
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case R.id.iv_next_song:
                // Skipping to the next track is not throttled.
                musicController.nextMusic();
                break;
            default:
                break;
        }
    }

    private long lastClickTime;

    /**
     * isChecked is the current playing flag. When it is true, playback pauses and the button shows
     * state 0 at once. When it is false, resume and state 1 happen only in onConfirm, after the
     * host activity's network check. This requires the view's context to be MainActivityNew; any
     * other context throws ClassCastException at the cast.
     */
    private void changeMusicState(boolean isChecked) {
        Logger.d(TAG, "changeMusicState");
        if (isChecked) {
            musicController.pauseMusic(false);
            playButton.setState(0);
        } else {
            ((MainActivityNew) getContext()).playMusicWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    musicController.resumeMusic(false);
                    playButton.setState(1);
                }

                @Override
                public void onCancel() {

                }
            }, new PlaybackManager.PlaybackListener() {

                @Override
                public void onPause() {

                }

                @Override
                public void onStop() {

                }
            });
        }
    }

}
