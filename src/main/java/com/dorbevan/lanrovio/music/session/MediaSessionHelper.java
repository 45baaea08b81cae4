/*
 * Wraps one MediaSessionCompat whose playback state follows the player. play activates the
 * session, registers for the becoming-noisy broadcast, attaches the transport callback and
 * publishes PLAYING state and track metadata. pause publishes PAUSED, and stop deactivates the
 * session before publishing STOPPED. release deactivates and frees the session, and a later play
 * creates a new one. The public methods are synchronized because they all share the session field.
 */
package com.dorbevan.lanrovio.music.session;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;

/**
 * Media session management
 */
@TargetApi(21)
public class MediaSessionHelper {
	/**
	 * This is null only after release(), and activateSession builds a new session when it is.
	 */
	private MediaSessionCompat session;
	/**
	 * The callback is attached only while the session is active and is removed on deactivation.
	 */
	private final MediaSessionCompat.Callback callback;
	private final Context context;
	private NoisyListener listener;

	/**
	 * It is registered on activation and unregistered on deactivation. The isActive checks pair
	 * each registration with one unregistration, because Android throws if a receiver that is not
	 * registered is unregistered.
	 */
	private NoisyReceiver noisyReceiver;

	private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

	public MediaSessionHelper(Context context, MediaSessionCompat.Callback callback, NoisyListener l) {
		this.context = context;
		this.callback = callback;
		this.listener=l;
		this.noisyReceiver=new NoisyReceiver();
		createSession();
	}

	private void createSession() {
		session = new MediaSessionCompat(context, "dorbeVanMusicMediaSession");
		// These flags ask for media button and transport control events to be sent to this
		// session.
		session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

	}

	private void activateSession() {
		if(session == null) createSession();
		// The isActive guard stops a second play from registering the receiver twice.
		if (null != session && !session.isActive()) {
			context.registerReceiver(noisyReceiver, noisyFilter);
			Logger.d("MediaSessionManager", "Starting now playing session");
			session.setActive(true);
			session.setCallback(callback);
		}
	}

	private void deactivateSession() {
		if (null != session && session.isActive()) {
			context.unregisterReceiver(noisyReceiver);
			Logger.d("MediaSessionManager", "Stopping now playing session");
			session.setActive(false);
			session.setCallback(null);
		}
	}

	public synchronized void play(MusicInfo track, int position) {
		activateSession();
		// All three states advertise the same set of actions, so controllers keep offering play,
		// pause, skip and seek in every state.
		final long playbackActions = PlaybackStateCompat.ACTION_STOP
				| PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY |
				PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
				PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_PAUSE;
		PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
				.setActions(playbackActions)
				.setState(PlaybackStateCompat.STATE_PLAYING, position, 1)
				.build();
		session.setPlaybackState(playbackState);
		updateMetadata(track, position);
	}

	public synchronized void pause() {
		final long playbackActions = PlaybackStateCompat.ACTION_STOP
				| PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY |
				PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
				PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_PAUSE;
		PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
				.setActions(playbackActions)
				.setState(PlaybackStateCompat.STATE_PAUSED, 0L, 1)
				.build();
		session.setPlaybackState(playbackState);
	}

	public synchronized void stop() {
		final long playbackActions = PlaybackStateCompat.ACTION_STOP
				| PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY |
				PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
				PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_PAUSE;
		// Deactivating first removes the receiver and callback; the session object still exists
		// and receives the STOPPED state.
		deactivateSession();
		PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
				.setActions(playbackActions)
				.setState(PlaybackStateCompat.STATE_STOPPED, 0L, 1)
				.build();
		session.setPlaybackState(playbackState);
	}

	private void updateMetadata(MusicInfo track, int duration) {
		if(session == null){
			Logger.w("MediaSessionManager", "invalid updateMetaData, info = " + track);
			return;
		}
		// A null track publishes null metadata, which clears the shown track.
		MediaMetadataCompat metadataCompat = track == null ? null :
				new MediaMetadataCompat.Builder()
						.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getSongName())
						.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getArtist())
						.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum())
						.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, track.getArtist())
						.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
						.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
								loadDefaultArt(track.getMusicUrl()))
						.build();
		session.setMetadata(metadataCompat);
	}

	// Always returns the bundled default cover; the url is not used.
	private Bitmap loadDefaultArt(String url) {
		// A new bitmap is decoded from resources on every metadata update.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.img_music_default);
		return bitmap;
	}

	public synchronized void release() {
		if (null != session) {
			// Deactivating before release() unregisters the receiver and detaches the callback.
			// Setting the field to null lets activateSession recreate the session.
			deactivateSession();
			session.release();
			session = null;
		}
	}

	private class NoisyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d("MediaSessionManager", "onReceive: ACTION_AUDIO_BECOMING_NOISY 1");
			// Calling equals on the constant is null-safe, and the explicit checks skip intents
			// with no action.
			if (null != intent && null != intent.getAction() &&
					AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				Logger.d("MediaSessionManager", "onReceive: ACTION_AUDIO_BECOMING_NOISY 2");
				// The constructor accepts a null listener, so the broadcast is then only logged.
				if (null != listener) {
					listener.onBecomingNoisy();
				}
			}
		}
	}

	/**
	 * Called when Android reports that audio output is about to become noisy, such as when
	 * headphones are unplugged.
	 */
	public interface NoisyListener {
		void onBecomingNoisy();
	}

}
