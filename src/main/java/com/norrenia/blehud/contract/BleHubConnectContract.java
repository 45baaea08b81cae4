/*
 * Declares the hub connection screen's view and presenter interfaces, neither with methods of its
 * own.
 */
package com.norrenia.blehud.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class BleHubConnectContract {
    public interface BleHubConnectView extends VoiceView {

    }

    public interface BleHubConnectPresenter {

    }
}
