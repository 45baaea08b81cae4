package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.base.VoiceView;

/**
 * {@link VoicePresenter} under the name the device pages use.
 */
public class BaseViewPresenter<V extends VoiceView> extends VoicePresenter<V> {
}
