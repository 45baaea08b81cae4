/*
 * An empty presenter that inherits all its behavior from VoicePresenter, typed to the player view
 * and player presenter contract.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.PlayerContract;

public class ContentPresenter extends VoicePresenter<PlayerContract.PlayerView2>
        implements PlayerContract.PlayerPresenter {
}
