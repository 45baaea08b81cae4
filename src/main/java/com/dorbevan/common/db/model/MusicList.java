package com.dorbevan.common.db.model;

/**
 * One song of the saved play list, stored as a MUSIC_LIST row (name = song, title = album, code =
 * artist, description = image url, remark = music url, createTime = play count, parentId = music
 * id, flag = Ximalaya content).
 */
public class MusicList extends MixedFieldRecord {

    public void setSongName(String songName) {
        setName(songName);
    }

    public String getSongName() {
        return getName();
    }

    public void setAlbum(String album) {
        setTitle(album);
    }

    public void setArtist(String artist) {
        setCode(artist);
    }

    public void setMusicId(long musicId) {
        setParentId(musicId);
    }

    public void setImageUrl(String imageUrl) {
        setDescription(imageUrl);
    }

    public void setMusicUrl(String musicUrl) {
        setRemark(musicUrl);
    }

    public void setPlayCount(long playCount) {
        setCreateTime(playCount);
    }

    public void setIsXmlyContent(boolean isXmlyContent) {
        setFlag(isXmlyContent);
    }
}
