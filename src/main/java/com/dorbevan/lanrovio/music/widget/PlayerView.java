/*
 * Implements a compact player bar: a play/pause button with progress, a next button, a loading
 * spinner, and the title and artist of the current track. In onFinishInflate it registers itself
 * as a PlayerCallback with the playlist manager singleton, and onDestroy must be called to remove
 * that listener and stop the spinner. Each callback wraps its UI work in post(), so the manager
 * may call it from any thread while the view changes happen on the UI thread. Button state 1 is
 * used while playing and 0 while paused or stopped. Play taps are debounced and toggle
 * pause/resume through the manager, and resuming goes through MusicActivity's network check.
 */
package com.dorbevan.lanrovio.music.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.MusicActivity;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.player.PlayerCallback;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressPlayButton;
import com.dorbevan.lanrovio.ui.widget.RotateImageView;

public class PlayerView extends ConstraintLayout implements View.OnClickListener, PlayerCallback{

    private RotateImageView loadingView;

    private ProgressPlayButton playButton;

    private MaterialImageView nextButton;

    private TextView nameText;

    private TextView artistText;

    private MusicPlayListManager musicManager;

    /**
     * Time of the last accepted play/pause tap; it starts at 0, so the first tap always passes the
     * debounce.
     */
    private long lastClickTime;

    /**
     * Initialised at construction, so onProgress writes its first log line only after 5 s have
     * passed.
     */
    private long lastLogTime = System.currentTimeMillis();

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The manager is fetched and the listener added only here, so refreshMusicState, onClick and
     * onDestroy need inflation to have finished first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
        musicManager = MusicPlayListManager.getInstance();
        musicManager.addListener(this);
        nextButton.setVisibility(VISIBLE);
    }

    /**
     * 绑定View
     *
     */
    private void bindViews() {
        loadingView = (RotateImageView) findViewById(R.id.iv_play_music_loading);
        playButton = (ProgressPlayButton) findViewById(R.id.iv_play_music);
        playButton.setUseDayNightSkin(false);
        nextButton = (MaterialImageView) findViewById(R.id.iv_next_song);
        nameText = (TextView) findViewById(R.id.tv_music_name);
        artistText = (TextView) findViewById(R.id.tv_artist);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onPauseRequest() {
        Logger.d("PlayerView", "onReady");
        post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
                loadingView.requestStart();
                Logger.d("PlayerView", "post onReady");
            }
        });
    }

    @Override
    public void onSeek(int time) {
        Logger.d("PlayerView", "post onComplete" + time);
        post(new Runnable() {
            @Override
            public void run() {
                playButton.setProgress(0.0f);
            }
        });
    }

    @Override
    public void onProgress(final float rate, final int dur) {
        // Throttles logging to at most one line per 5 s, because this callback fires frequently;
        // the UI update itself is posted on every call.
        long now = System.currentTimeMillis();
        if (now - lastLogTime > 5000) {
            lastLogTime = now;
            Logger.d("PlayerView", "onProgressStr() called with: rate = [" + rate + "], dur = [" + dur + "]");
        }

        post(new Runnable() {
            @Override
            public void run() {
                // The maximum is set before the progress so the rate is drawn against the current
                // duration.
                playButton.setMax(dur);
                playButton.setProgress(rate);
            }
        });
    }

    @Override
    public void onBuffering(boolean isDialog) {
        Logger.d("PlayerView", "onMusicResume");
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                playButton.setState(1);
            }
        });
    }

    @Override
    public void onMuteChanged(final boolean isAudioFocus) {
        Logger.d("PlayerView", "onMusicPause() called with: isAudioFocus = [" + isAudioFocus + "]");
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
        Logger.d("PlayerView", "isPlaying");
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
        Logger.d("PlayerView", "onMusicStop");
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                playButton.setState(0);
            }
        });
    }


    @Override
    public void onTrackChanged(final MusicInfo info, int index) {
        Logger.d("PlayerView", "updateMusicInfo index:" + index+",info:"+info);
        post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    return;
                }

                nextButton.setVisibility(VISIBLE);
                playButton.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                loadingView.requestStop();

                nameText.setText(info.getName());
                // The literal "<unknown>" artist is replaced with a fixed placeholder text rather
                // than shown raw.
                if ("<unknown>".equals(info.getArtist())) {
                    artistText.setText("未知");
                } else {
                    artistText.setVisibility(View.VISIBLE);
                    artistText.setText(info.getArtist());

                }
                Logger.d("PlayerView", "post updateMusicInfo");
            }
        });
    }


    /**
     * 刷新音乐播放状态
     *
     */
    public void refreshMusicState() {
        Logger.d("PlayerView", "refreshMusicState");
        final MusicInfo info = musicManager.getCurrentMusic();
        if (info != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    nameText.setText(info.getName());
                    if ("<unknown>".equals(info.getArtist())) {
                        artistText.setText("未知");
                    } else {
                        artistText.setVisibility(View.VISIBLE);
                        artistText.setText(info.getArtist());

                    }
                }
            });
        }else{
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });

        }
        playButton.setState(musicManager.isPlaying() ? 1 : 0);

    }


    @Override
    public void onClick(View v) {
        Logger.d("PlayerView", "onClick");
        int id = v.getId();
        if (id == R.id.iv_play_music) {
            // 防止播放/暂停点击过快
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // The playing state is passed in, so a tap while playing pauses and a tap while
                // paused resumes.
                changeMusicState(musicManager.isPlaying());
                lastClickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.iv_next_song) {
            musicManager.nextMusic();
        }
    }


    /**
     * Pausing updates the button at once, but resuming is handed to MusicActivity, so the view's
     * context must be a MusicActivity or the cast fails.
     */
    private void changeMusicState(boolean isPlaying) {
        Logger.d("PlayerView", "changeMusicState");
        if (isPlaying) {
            musicManager.pauseMusic(false);
            playButton.setState(0);
        } else {
            ((MusicActivity) getContext()).playWithNetworkCheck(new MusicNetworkDialog.NetworkDialogListener() {
                @Override
                public void onConfirm() {
                    // Both this confirm path and the PlaybackListener.onPause path resume the
                    // music and show the playing state; cancel and stop leave everything
                    // unchanged.
                    musicManager.resumeMusic(false);
                    playButton.setState(1);
                }

                @Override
                public void onCancel() {

                }
            }, new MusicManager.PlaybackManager.PlaybackListener() {
                @Override
                public void onPause() {
                    musicManager.resumeMusic(false);
                    playButton.setState(1);
                }

                @Override
                public void onStop() {

                }
            });
        }

    }

    /**
     * Must be paired with onFinishInflate's addListener; otherwise the manager keeps a reference
     * to this view and keeps calling it.
     */
    public void onDestroy() {
        Logger.d("PlayerView", "onDestroy");
        musicManager.removeListener(this);
        loadingView.stopRotation();
    }


}
