/*
 * Static converters between the Ximalaya open SDK models and this app's beans. SDK Track objects
 * become XmlyMusicInfo playback entries, and media-provider beans (Track, Radio, Album, Schedule)
 * become the matching SDK model objects. toMusicInfoListFromMedia chains both directions, media
 * bean to SDK Track to XmlyMusicInfo. Tracks without a usable play URL yield null and are dropped
 * by the list builders. Null input gives null everywhere a null check exists. Empty input gives an
 * empty list for the MusicInfo list builders but null for toTrackList, toTrackListBean and
 * toAlbumList.
 */
package com.dorbevan.aitelcomm.music.channel.xmly;

import android.text.TextUtils;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.XmlyMusicInfo;
import com.dorbevan.media.provider.model.xmly.bean.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XmlyMusicInfoConverter {
    /**
     * The Track's album and announcer must be non-null, since both are dereferenced without a
     * check.
     */
    public static XmlyMusicInfo toMusicInfo(Track track) {
        XmlyMusicInfo mXmlyMusicInfo = new XmlyMusicInfo();
        mXmlyMusicInfo.setMusicId(track.getDataId());
        mXmlyMusicInfo.setLastUpdateTime(track.getUpdatedAt());
        mXmlyMusicInfo.setSongName(track.getTrackTitle());
        mXmlyMusicInfo.setPlayCount((long) track.getPlayCount());
        mXmlyMusicInfo.setAlbum(track.getAlbum().getAlbumTitle());
        String artist = track.getAnnouncer().getNickname();
        // An empty announcer nickname falls back to the album title; nickname "" with album
        // "Tales" gives artist "Tales".
        if (TextUtils.isEmpty(artist)) {
            artist = track.getAlbum().getAlbumTitle();
        }
        mXmlyMusicInfo.setArtist(artist);
        mXmlyMusicInfo.setImgUrl(track.getCoverUrlSmall());
        // URL choice: if playUrl64 is empty, the m4a URL is used; otherwise playUrl32 is preferred
        // when present, and playUrl64 is used when it is not. For example 64="a", 32="b" gives
        // "b"; 64="a", 32="" gives "a"; 64="", 32="b", m4a="c" gives "c", so the 32 URL is ignored
        // whenever the 64 URL is missing.
        String url = TextUtils.isEmpty(track.getPlayUrl64()) ? track.getPlayUrl64M4a()
                : TextUtils.isEmpty(track.getPlayUrl32()) ? track.getPlayUrl64() : track.getPlayUrl32();
        // The object built so far is discarded and null is returned; list builders skip these
        // tracks.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        mXmlyMusicInfo.setMusicUrl(url);
        mXmlyMusicInfo.setTotalTime(track.getDuration());
        // The key is the numeric id in decimal form; dataId 123 gives "123".
        mXmlyMusicInfo.setPrivateUuidKey(String.valueOf(track.getDataId()));

        mXmlyMusicInfo.setXmlyContent(true);
        // The source Track stays attached to the result.
        mXmlyMusicInfo.setParcelableObject2(track);
        return mXmlyMusicInfo;
    }

    /**
     * Same field mapping as toMusicInfo, except that the ctype argument is stored as the parent id
     * and the ctype field always receives the fixed value shown.
     */
    public static XmlyMusicInfo toMusicInfoWithSource(Track track, String ctype) {
        // The URL is resolved before anything is built, so no object is created for an unplayable
        // track.
        String url = TextUtils.isEmpty(track.getPlayUrl64()) ? track.getPlayUrl64M4a()
                : TextUtils.isEmpty(track.getPlayUrl32()) ? track.getPlayUrl64() : track.getPlayUrl32();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        XmlyMusicInfo mXmlyMusicInfo = new XmlyMusicInfo();
        mXmlyMusicInfo.setMusicId(track.getDataId());
        mXmlyMusicInfo.setLastUpdateTime(track.getUpdatedAt());
        mXmlyMusicInfo.setSongName(track.getTrackTitle());
        mXmlyMusicInfo.setPlayCount((long) track.getPlayCount());
        mXmlyMusicInfo.setAlbum(track.getAlbum().getAlbumTitle());
        String artist = track.getAnnouncer().getNickname();
        if (TextUtils.isEmpty(artist)) {
            artist = track.getAlbum().getAlbumTitle();
        }
        mXmlyMusicInfo.setArtist(artist);
        mXmlyMusicInfo.setImgUrl(track.getCoverUrlSmall());
        mXmlyMusicInfo.setCtype("intel_track");
        mXmlyMusicInfo.setParentId(ctype);
        mXmlyMusicInfo.setMusicUrl(url);
        mXmlyMusicInfo.setTotalTime(track.getDuration());
        mXmlyMusicInfo.setPrivateUuidKey(String.valueOf(track.getDataId()));

        mXmlyMusicInfo.setXmlyContent(true);
        mXmlyMusicInfo.setParcelableObject2(track);
        return mXmlyMusicInfo;
    }

    /**
     * Unplayable tracks are filtered out before the optional shuffle, which reorders only the new
     * list and leaves trackList untouched.
     */
    public static List<? extends MusicInfo> toMusicInfoList(List<Track> trackList, String ctype, boolean isShuffle) {
        if (trackList == null) {
            return null;
        }
        List<MusicInfo> musicInfoList = new ArrayList<>();
        for (Track item : trackList) {
            XmlyMusicInfo info = toMusicInfoWithSource(item, ctype);
            if (info != null) {
                musicInfoList.add(info);
            }
        }
        if (isShuffle) {
            Collections.shuffle(musicInfoList);
        }
        return musicInfoList;
    }

    /**
     * Uses toMusicInfo, so results carry no ctype or parent id, and the input order is preserved.
     */
    public static List<? extends MusicInfo> toMusicInfoList(List<Track> trackList) {
        if (trackList == null) {
            return null;
        }
        List<MusicInfo> musicInfoList = new ArrayList<>();
        for (Track item : trackList) {
            XmlyMusicInfo info = toMusicInfo(item);
            if (info != null) {
                musicInfoList.add(info);
            }
        }
        return musicInfoList;
    }

    /**
     * Elements of the raw returned list are XmlyMusicInfo. toTrack fills only id, title, play
     * count, announcer nickname, URLs and album id, so update time, cover, duration and album
     * title keep the Track's unset values in the result.
     */
    public static List toMusicInfoListFromMedia(List<com.dorbevan.media.provider.model.xmly.bean.Track> data) {
        if (data == null) {
            return null;
        }
        List<MusicInfo> musicInfoList = new ArrayList<>();
        for (com.dorbevan.media.provider.model.xmly.bean.Track sitem : data) {
            XmlyMusicInfo info = toMusicInfo(toTrack(sitem));
            if (info != null) {
                musicInfoList.add(info);
            }
        }
        return musicInfoList;
    }

    /**
     * play_info and each of its 64, 64 m4a and 32 entries must be non-null, because they are
     * dereferenced unconditionally.
     */
    public static Track toTrack(com.dorbevan.media.provider.model.xmly.bean.Track data) {
        Track track = new Track();
        track.setDataId(data.getId());
        track.setTrackTitle(data.getTitle());
        track.setPlayCount(data.getPlay_count());
        // An Announcer is always attached, empty when the source has none, so toMusicInfo can read
        // the nickname without a null check failing.
        Announcer announcer = new Announcer();
        if (data.getAnnouncer() != null) {
            announcer.setNickname(data.getAnnouncer().getNickname());
        }
        track.setAnnouncer(announcer);
        // Empty URLs are not copied, leaving that rate unset, which toMusicInfo's URL choice
        // treats as missing.
        if (!TextUtils.isEmpty(data.getPlay_info().getPlay_64().getUrl())) {
            track.setPlayUrl64(data.getPlay_info().getPlay_64().getUrl());
        }
        if (!TextUtils.isEmpty(data.getPlay_info().getPlay_64_m4a().getUrl())) {
            track.setPlayUrl64M4a(data.getPlay_info().getPlay_64_m4a().getUrl());
        }
        if (!TextUtils.isEmpty(data.getPlay_info().getPlay_32().getUrl())) {
            track.setPlayUrl32(data.getPlay_info().getPlay_32().getUrl());
        }
        // The album carries only its id, not its title.
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setAlbumId(data.getAlbum_id());
        track.setAlbum(album);
        return track;
    }

    /**
     * Returns null for null or empty input; otherwise one Track per item, in input order.
     */
    public static List<Track> toTrackList(List<com.dorbevan.media.provider.model.xmly.bean.Track> data) {
        List<Track> dataTarget = null;
        if (data != null) {
            if (data.size() == 0) {
                return null;
            }
            dataTarget = new ArrayList<>();
            for (com.dorbevan.media.provider.model.xmly.bean.Track sitem : data) {
                dataTarget.add(toTrack(sitem));
            }
        }
        return dataTarget;
    }

    /**
     * Only the first item supplies the album id, and the list's album title is set from that
     * item's track title. Null or empty input gives null.
     */
    public static TrackList toTrackListBean(List<com.dorbevan.media.provider.model.xmly.bean.Track> data) {
        TrackList trackList = null;
        if (data != null) {
            if (data.size() == 0) {
                return null;
            }
            trackList = new TrackList();
            trackList.setAlbumId(data.get(0).getAlbum_id());
            trackList.setAlbumTitle(data.get(0).getTitle());
            List<Track> tracks = new ArrayList<>();
            for (com.dorbevan.media.provider.model.xmly.bean.Track sitem : data) {
                tracks.add(toTrack(sitem));
            }
            trackList.setTracks(tracks);
        }
        return trackList;
    }

    /**
     * Neither radio nor its play_url is null-checked. Only the 64 AAC and 64 TS URLs are copied.
     */
    public static Radio toRadio(com.dorbevan.media.provider.model.xmly.bean.Radio radio) {
        Radio sratio = new Radio();
        sratio.setDataId(radio.getId());
        sratio.setProgramId(radio.getPlaying_program_id());
        sratio.setProgramName(radio.getPlaying_program_name());
        sratio.setRadioName(radio.getName());
        sratio.setRate64AacUrl(radio.getPlay_url().getAac64());
        sratio.setRate64TsUrl(radio.getPlay_url().getTs64());
        sratio.setKind(radio.getKind());
        sratio.setUpdateAt(radio.getUpdated_at());
        return sratio;

    }

    /**
     * Null or empty input gives null. A null element becomes a null entry through toAlbum.
     */
    public static AlbumList toAlbumList(int categoryId, String tagName, List<Album> data) {
        AlbumList alits = null;
        if (data != null) {
            if (data.size() == 0) {
                return null;
            }
            alits = new AlbumList();
            alits.setCategoryId(categoryId);
            alits.setTagName(tagName);

            List<com.ximalaya.ting.android.opensdk.model.album.Album> albumBeans = new ArrayList<>();
            for (Album album : data) {
                albumBeans.add(toAlbum(album));
            }
            alits.setAlbums(albumBeans);

        }
        return alits;
    }

    /**
     * The album's announcer must be non-null; only its nickname is carried over into a new
     * Announcer.
     */
    public static com.ximalaya.ting.android.opensdk.model.album.Album toAlbum(Album album) {
        if (album == null) {
            return null;
        }
        com.ximalaya.ting.android.opensdk.model.album.Album albumm = new com.ximalaya.ting.android.opensdk.model.album.Album();
        albumm.setAlbumTitle(album.getTitle());
        albumm.setAlbumTags(album.getTags());
        Announcer announcer = new Announcer();
        announcer.setNickname(album.getAnnouncer().getNickname());
        albumm.setAnnouncer(announcer);
        albumm.setCategoryId(album.getCategory_id());
        albumm.setId(album.getId());

        return albumm;
    }

    /**
     * Null or empty input gives null. Items without a related program are skipped, so the result
     * can be shorter than the input, or even an empty list.
     */
    public static List<Schedule> toScheduleList(List<com.dorbevan.media.provider.model.xmly.bean.Schedule> data) {
        List<Schedule> datas = null;
        if (data != null) {
            if (data.size() == 0) {
                return null;
            }
            datas = new ArrayList<>();
            for (com.dorbevan.media.provider.model.xmly.bean.Schedule sitem : data) {
                Schedule schedule = new Schedule();
                schedule.setEndTime(sitem.getEnd_time());
                schedule.setStartTime(sitem.getStart_time());
                schedule.setRadioId(sitem.getRadio_id());

                schedule.setDataId(sitem.getId());
                com.dorbevan.media.provider.model.xmly.bean.Schedule.RelatedProgramBean programBean
                        = sitem.getRelated_program();
                if (programBean != null) {
                    // The schedule's radio name is filled with the related program's name.
                    schedule.setRadioName(programBean.getProgram_name());
                    Program program = new Program();
                    program.setProgramId(programBean.getId());
                    program.setProgramName(programBean.getProgram_name());
                    program.setUpdateAt(programBean.getUpdated_at());

                    final com.dorbevan.media.provider.model.xmly.bean.Schedule.BackPlayInfoBean backPlayInfo = sitem.getBack_play_info();
                    // Replay URLs are optional; when present, the 64 AAC URL also becomes the
                    // schedule's listen-back URL.
                    if (backPlayInfo != null) {
                        schedule.setListenBackUrl(backPlayInfo.getAac64());
                        program.setRate24AacUrl(backPlayInfo.getAac24());
                        program.setRate64AacUrl(backPlayInfo.getAac64());
                        program.setRate24TsUrl(backPlayInfo.getTs24());
                        program.setRate64TsUrl(backPlayInfo.getTs64());
                    }
                    // support_bitrates must be non-null and hold no null elements, since each
                    // Integer is unboxed; [24, 64] becomes {24, 64}.
                    int[] rates = new int[programBean.getSupport_bitrates().size()];
                    for (int i = 0; i < programBean.getSupport_bitrates().size(); i++) {
                        rates[i] = programBean.getSupport_bitrates().get(i);
                    }
                    program.setSupportBitrates(rates);

                    // A missing live announcer list yields an empty list rather than null.
                    List<LiveAnnouncer> liveAnnouncers = new ArrayList<>();
                    if (programBean.getLive_announcers() != null) {
                        for (com.dorbevan.media.provider.model.xmly.bean.Schedule.RelatedProgramBean.LiveAnnouncersBean bean : programBean.getLive_announcers()) {
                            LiveAnnouncer liveAnnouncer = new LiveAnnouncer();
                            liveAnnouncer.setLiveAnnouncerId(bean.getId());
                            liveAnnouncer.setNickName(bean.getNickname());
                            liveAnnouncers.add(liveAnnouncer);
                        }
                    }
                    program.setAnnouncerList(liveAnnouncers);
                    schedule.setRelatedProgram(program);
                    datas.add(schedule);
                }

            }
        }
        return datas;
    }

}
