/*
 * Declares an empty view and presenter pair for a remote music page.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;

public class RemoteMusicContract {
    public interface RemoteMusicView extends VoiceView<RemoteMusicPresenter> {
    }

    public interface RemoteMusicPresenter {
    }
}
