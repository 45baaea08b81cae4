/*
 * Converts com.tencent.qqmusic Data folders and songs into the app's MusicInfo entries and sorts
 * folders into type strings. getType derives a type from a folder id and a type code. That string,
 * passed as type to folderInfoToMusicInfo or songsToMusicInfo, selects the ctype, and for songs it
 * decides whether key is kept as qplayId. The single shared instance holds no state.
 */
package com.dorbevan.aitelcomm.music.util;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.source.ChannelSource;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

public class QplayAidlUtils {

    /**
     * Codes 2 and 102 give Aidl-Rank and codes 3 and 103 give Aidl-Recommend. Code 101 is decided
     * by the id, and any other code yields the empty string. Example: code 101 with "150|1" drops
     * the last two characters to 150, which lies in 1..200, so the result is Aidl-Self. "300|1"
     * stays empty.
     */
    public String getType(String folderID, int folderType) {
        Logger.debug("QplayAidlUtils", "getType() called with: folderId = [" + folderID + "], folderType = [" + folderType + "]");
        String type = "";

        if (folderType == 2 || folderType == 102) {
            type = "Aidl-Rank";
        } else if (folderType == 3 || folderType == 103) {
            type = "Aidl-Recommend";
        }
        // folder type 101: "201|1" is the liked folder, ids below 201 are the user's own folders
        if(folderType == 101){
            if(!TextUtils.isEmpty(folderID)){
                if(TextUtils.equals("201|1", folderID)) {
                    type = "Aidl-Like";
                }else {
                    // Expects a two-character suffix on the id. If what remains is not a decimal
                    // number, parseLong throws NumberFormatException and it leaves getType. A
                    // one-character id makes substring throw.
                    long origIndex = Long.parseLong(folderID.substring(0, folderID.length() - 2));
                    if(origIndex > 0 && origIndex < 201) {
                        type = "Aidl-Self";
                    }
                }
            }
        }

        Logger.debug("QplayAidlUtils", "getType: type = " + type);
        return type;
    }

    /**
     * volatile, together with the double null check in getInstance, lets later calls skip the lock
     * while other threads still see a fully built object.
     */
    private static volatile QplayAidlUtils instance;
    private QplayAidlUtils() {

    }

    public static QplayAidlUtils getInstance(){
        if(instance == null) {
            synchronized (QplayAidlUtils.class) {
                if(instance == null) {
                    instance = new QplayAidlUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 歌单-->MusicInfo列表
     * @param folderInfoList tencent 歌单list
     * @return  MusicInfo list
     */
    public List<MusicInfo> folderInfoToMusicInfo(List<Data.FolderInfo> folderInfoList, String type) {
        Logger.debug("QplayAidlUtils", "FolderInfo2MusicInfo() called with: folderInfoList size = ["
                + (folderInfoList != null ? folderInfoList.size() : null)
                + "], type = [" + type + "]");
        // A null or empty input returns an empty list, never null. Entries whose isSongFolder is
        // false are skipped, so the result can be shorter than the input.
        List<MusicInfo> resultMusicInfoList = new ArrayList<>();
        if (folderInfoList != null) {
            if (folderInfoList.size() > 0){
                for (int index = 0; index < folderInfoList.size(); index++){
                    MusicInfo musicInfo = new MusicInfo<>();
                    if(folderInfoList.get(index).isSongFolder()) {
                        musicInfo.setFolderType(folderInfoList.get(index).getType());
                        musicInfo.setParentId(folderInfoList.get(index).getId());
                        musicInfo.setSongName(folderInfoList.get(index).getMainTitle());
                        musicInfo.setAidl(true);
                        // A null type makes this switch throw NullPointerException. A type that
                        // matches no case leaves ctype unset.
                        switch (type) {
                            case "Aidl-Rank":
                                musicInfo.setCtype("Aidl-Rank");
                                break;

                            case "Aidl-Recommend":
                                musicInfo.setCtype("Aidl-Recommend");
                                break;

                            case "Aidl-Person":
                                musicInfo.setCtype("Aidl-Self");
                                // Within Aidl-Person, the id "201|1" replaces the Aidl-Self ctype
                                // with Aidl-Like. getType treats the same id as the liked folder.
                                if(TextUtils.equals( "201|1", folderInfoList.get(index).getId())) {
                                    musicInfo.setCtype("Aidl-Like");
                                }
                                break;
                        }
                        musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                        // Folder entries get qplayType 2, while songsToMusicInfo gives songs 1.
                        // parentId holds the folder id.
                        musicInfo.setQplayType(2);
                        musicInfo.setImgUrl(folderInfoList.get(index).getPicUrl());
                        musicInfo.setBuffering(false);
                        resultMusicInfoList.add(musicInfo);
                    }
                }
            }
        }
        Logger.debug("QplayAidlUtils", "FolderInfo2MusicInfo: return list size = " + resultMusicInfoList.size());
        return resultMusicInfoList;
    }

    /**
     * 歌曲 信息换取
     *
     * 从腾讯信息提取相关的歌曲信息 放到自己的信息中
     */
    public List<MusicInfo> songListToMusicInfo(List<Data.Song> WrapSongInfoList, String type) {
        // Delegates with an empty key, so rank, recommend and search entries get an empty qplayId.
        return songsToMusicInfo(WrapSongInfoList, type, "");
    }

    /**
     * A null list and null songs are skipped, so the result is an empty list rather than null. key
     * is stored as qplayId only for rank, recommend, search and any unmatched type. A null type
     * makes the switch throw NullPointerException.
     */
    public List<MusicInfo> songsToMusicInfo(List<Data.Song> WrapSongInfoList, String type, String key) {
        Logger.debug("QplayAidlUtils", "SongInfo2MusicInfo() called with: songList size  = ["
                + (WrapSongInfoList != null ? WrapSongInfoList.size() : null)
                + "], type = [" + type + "], key = [" + key + "]");
        List<MusicInfo> resultMusicInfoList = new ArrayList<>();
        if (WrapSongInfoList != null) {
            if (WrapSongInfoList.size() > 0){
                for (Data.Song songInfo : WrapSongInfoList){
                    if(songInfo != null){
                        MusicInfo musicInfo = new MusicInfo<>();
                        String mediaMid = songInfo.getId();
                        if(!TextUtils.isEmpty(mediaMid)) {
                            // The check finds "|2" anywhere in the id, but the trim always drops
                            // the last two characters, and then every remaining "|" is removed.
                            // Example: "12345|2" trims to "12345", giving musicId 12345, and
                            // "7|25" trims to "7|", giving musicId 7. A non-numeric remainder
                            // makes parseLong throw. Ids without "|2" leave musicId unset.
                            if (mediaMid.contains("|2")) {
                                mediaMid = mediaMid.substring(0, mediaMid.length() - 2);
                                musicInfo.setMusicId(Long.parseLong(mediaMid.replace("|", "")));
                            }
                        }
                        musicInfo.setAidl(true);
                        //歌曲名称
                        musicInfo.setSongName(songInfo.getTitle());
                        //歌手
                        musicInfo.setArtist(songInfo.getSinger() == null ? "" : songInfo.getSinger().getTitle());
                        //专辑
                        musicInfo.setAlbum(songInfo.getAlbum() == null ? "" : songInfo.getAlbum().getTitle());
                        musicInfo.setMusicUrl(songInfo.getAlbum() == null ? "" : songInfo.getAlbum().getCoverUri());
                        musicInfo.setTotalTime(0);
                        musicInfo.setQplayType(1);
                        musicInfo.setBuffering(false);
                        switch (type) {
                            case "Aidl-Rank":
                                musicInfo.setCtype("Aidl-Rank");
                                musicInfo.setQplayId(key);
                                break;

                            case "Aidl-Recommend":
                                musicInfo.setCtype("Aidl-Recommend");
                                musicInfo.setQplayId(key);
                                break;

                            case "Aidl-Like":
                                musicInfo.setCtype("Aidl-Like");
                                break;

                            case "Aidl-Self":
                                musicInfo.setCtype("Aidl-Self");
                                break;

                            case "Aidl-Online":
                                musicInfo.setCtype("Aidl-Online");
                                break;

                            // An explicit search and every unknown type share this branch, tagged
                            // FROM_SEARCH rather than with an Aidl- string.
                            case "Aidl-Search":
                            default:
                                musicInfo.setCtype("FROM_SEARCH");
                                musicInfo.setQplayId(key);
                                break;
                        }
                        // Replaces the cover URI set earlier, so musicUrl ends up holding the song
                        // id.
                        musicInfo.setMusicUrl(songInfo.getId());
                        musicInfo.setType(ChannelSource.QPLAY_MUSIC.getSource());
                        musicInfo.setQplayContent(true);
                        resultMusicInfoList.add(musicInfo);
                    }
                }
            }
        }
        return resultMusicInfoList;
    }

}
