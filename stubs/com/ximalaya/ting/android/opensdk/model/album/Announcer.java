// Stand-in for the Ximalaya open SDK (no registry serves it): an announcer.
package com.ximalaya.ting.android.opensdk.model.album;

import java.io.Serializable;

public class Announcer implements Serializable {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
