// Stand-in for the Ximalaya open SDK (no registry serves it): a live announcer.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import java.io.Serializable;

public class LiveAnnouncer implements Serializable {
    private long liveAnnouncerId;
    private String nickName;
    private String avatarUrl;

    public long getLiveAnnouncerId() {
        return liveAnnouncerId;
    }

    public void setLiveAnnouncerId(long liveAnnouncerId) {
        this.liveAnnouncerId = liveAnnouncerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
