/*
 * Converts Ximalaya SDK Track objects into XmlyMusicInfo beans for the player. parseTrack copies
 * the title, album, announcer, cover, play URL, duration and id of one track, and parseTracks
 * applies it to each element of a list in order.
 */
package com.dorbevan.aitelcomm.music.channel.xmly;

import android.text.TextUtils;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.XmlyMusicInfo;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackParser {

	public static XmlyMusicInfo parseTrack(Track track) {
		XmlyMusicInfo musicInfo = new XmlyMusicInfo();
		musicInfo.setId(track.getDataId());
		musicInfo.setLastUpdateTime(track.getUpdatedAt());
		musicInfo.setmSongName(track.getTrackTitle());
		musicInfo.setPlayCount(track.getPlayCount());

		// getAlbum() and getAnnouncer() are dereferenced here and below, so a track must carry both.
		musicInfo.setmAlbum(track.getAlbum().getAlbumTitle());
		String announcer = track.getAnnouncer().getNickname();
		// Falls back to the album title only when the announcer nickname is null or empty.
		if(TextUtils.isEmpty(announcer)){
			announcer = track.getAlbum().getAlbumTitle();
		}
		musicInfo.setmArtist(announcer);
		musicInfo.setmImageUrl(track.getCoverUrlSmall());

		// Uses the 32 URL and falls back to the 64 URL only when the 32 one is null or empty; the
		// 64 value itself is not checked.
		musicInfo.setMusicUrl(TextUtils.isEmpty(track.getPlayUrl32()) ? track.getPlayUrl64() : track.getPlayUrl32());
		// Integer division by 1000 truncates, so a duration of 215999 becomes 215.
		musicInfo.setmTotalTime(track.getDuration() / 1000);
		musicInfo.setKey(String.valueOf(track.getDataId()));
		musicInfo.setXmlyContent(true);
		musicInfo.setTrack(track);
		return musicInfo;
	}

	public static List<? extends MusicInfo> parseTracks(List<Track> tracks) {
		// A null list gives null rather than an empty list; a null element inside a list reaches
		// parseTrack and fails on its first dereference.
		if (tracks == null) {
			return null;
		}
		List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
		for (Track track : tracks) {
			musicInfos.add(parseTrack(track));
		}
		return musicInfos;
	}
}
