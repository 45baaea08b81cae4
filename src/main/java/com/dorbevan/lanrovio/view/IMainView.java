/*
 * Declares five callbacks for a main view to implement, one taking a remind flag and one a
 * MusicStatus.
 */
package com.dorbevan.lanrovio.view;

import com.dorbevan.aitelcomm.music.bean.MusicStatus;

public interface IMainView {

    void go2MorePage();

    void showIntegralDot(boolean remind);

    void voicePrepared();

    void go2VoiceTipPage();

    void onMusicStatus(MusicStatus status);
}
