/*
 * Ties CarNumberContract's Callback and Tag types to VoicePresenter and adds no members of its
 * own.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import com.dorbevan.lanrovio.base.VoicePresenter;

public class CarNumberPresenter extends VoicePresenter<CarNumberContract.Callback> implements CarNumberContract.Tag {
}
