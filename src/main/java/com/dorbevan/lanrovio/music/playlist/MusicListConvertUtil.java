/*
 * Converts music entries between the MusicInfo bean and the generic MixedFieldRecord database
 * model, mapping each bean property onto a reused record column in both directions. Both
 * conversions live on one lazily created shared instance and return a new list, empty when the
 * input is null or empty. Each call logs the folder type of the first entry and again for every
 * converted entry.
 */
package com.dorbevan.lanrovio.music.playlist;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.common.db.model.MixedFieldRecord;

import java.util.ArrayList;
import java.util.List;

public class MusicListConvertUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static MusicListConvertUtil instance;

    private MusicListConvertUtil() {
    }

    public static MusicListConvertUtil getInstance() {
        if (instance == null) {
            synchronized (MusicListConvertUtil.class) {
                if (instance == null) {
                    instance = new MusicListConvertUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Column mapping: remark is the music URL, code the artist, name the song name, title the
     * album, createTime the play count, description the image URL, deleted the aidl flag, visible
     * the Qplay-content flag, icon the Qplay id, level the Qplay type, extra the ctype and status
     * the folder type.
     */
    public List<MusicInfo> toMusicInfoList(List<MixedFieldRecord> musicLists) {
        Logger.info("MusicListConvertUtil", "list2Info begin: musicLists FolderType :"
        + (musicLists != null && musicLists.size() > 0 ? musicLists.get(0).getStatus() : null));
        List<MusicInfo> musicInfos = new ArrayList<>();
        if (musicLists != null && musicLists.size() > 0) {
            for (MixedFieldRecord list : musicLists) {
                MusicInfo musicInfo = new MusicInfo();
                // Each null column is replaced by an empty string, 0 or false before being set, so
                // the null checks cover every mapped column.
                musicInfo.setMusicUrl(list.getRemark() == null ? "" : list.getRemark());
                musicInfo.setArtist(list.getCode() == null ? "" : list.getCode());
                musicInfo.setSongName(list.getName() == null ? "" : list.getName());
                musicInfo.setAlbum(list.getTitle() == null ? "" : list.getTitle());
                musicInfo.setPlayCount(list.getCreateTime() == null ? 0 : list.getCreateTime());
                musicInfo.setImgUrl(list.getDescription() == null ? "" : list.getDescription());
                musicInfo.setAidl(list.getDeleted() == null ? false : list.getDeleted());
                musicInfo.setQplayContent(list.getVisible() == null ? false : list.getVisible());
                musicInfo.setQplayId(list.getIcon() == null ? "" : list.getIcon());
                musicInfo.setQplayType(list.getLevel() == null ? 0 : list.getLevel());
                musicInfo.setCtype(list.getExtra() == null ? "" : list.getExtra());
                musicInfo.setFolderType(list.getStatus() == null ? 0 : list.getStatus());
                Logger.info("MusicListConvertUtil", "list2Info after: musicInfo FolderType = " + musicInfo.getFolderType());
                musicInfos.add(musicInfo);
            }
        }
        return musicInfos;
    }

    /**
     * Inverse of toMusicInfoList with the same column mapping; string fields other than the image
     * URL default to empty strings, while the image URL and the numeric and boolean fields are
     * copied without a null check.
     */
    public List<MixedFieldRecord> toDbFolderList(List<MusicInfo> musicInfos) {
        Logger.info("MusicListConvertUtil", "info2List begin musicInfos FolderType: "
                + (musicInfos != null && musicInfos.size() > 0 ? musicInfos.get(0).getFolderType() : null));
        List<MixedFieldRecord> musicList = new ArrayList<>();
        if (musicInfos != null && musicInfos.size() > 0) {
            for (MusicInfo info : musicInfos) {
                MixedFieldRecord list = new MixedFieldRecord();
                list.setRemark(info.getMusicUrl() == null ? "" : info.getMusicUrl());
                list.setCode(info.getArtist() == null ? "" : info.getArtist());
                list.setName(info.getSongName() == null ? "" : info.getSongName());
                list.setTitle(info.getAlbum() == null ? "" : info.getAlbum());
                list.setCreateTime(info.getPlayCount());
                list.setDescription(info.getImgUrl());
                list.setDeleted(info.isAidl());
                list.setVisible(info.isQplayContent());
                list.setIcon(info.getQplayId() == null ? "" : info.getQplayId());
                list.setLevel(info.getQplayType());
                list.setExtra(info.getCtype() == null ? "" : info.getCtype());
                list.setStatus(info.getFolderType());
                Logger.info("MusicListConvertUtil", "info2List after: musicList FolderType = " + list.getStatus());
                musicList.add(list);
            }
        }
        return musicList;
    }
}
