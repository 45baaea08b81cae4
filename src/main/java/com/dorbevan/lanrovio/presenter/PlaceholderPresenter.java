/*
 * Declares the MapContract model on VoicePresenter and adds no members of its own.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.MapContract;

public class PlaceholderPresenter extends VoicePresenter<MapContract.View2> implements MapContract.Model {
}
