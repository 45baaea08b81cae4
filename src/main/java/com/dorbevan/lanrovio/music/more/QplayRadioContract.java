/*
 * Defines a Qplay radio view that is told when the connection drops, with an empty presenter
 * contract.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;

public class QplayRadioContract {
    public interface QplayRadioView extends VoiceView<Presenter> {
        void onConnectLost(boolean isByUser);
    }

    public interface Presenter {
    }
}
