/*
 * Declares no members; all behaviour comes from VoicePresenter and the settings contract it
 * implements.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.SettingContract;

public class SettingPresenterImpl extends VoicePresenter<SettingContract.SettingView>
        implements SettingContract.SettingPresenter {
}
