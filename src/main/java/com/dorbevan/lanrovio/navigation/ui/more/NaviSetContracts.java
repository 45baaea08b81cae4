/*
 * Groups two empty interfaces; Callback only inherits VoiceView's members.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import com.dorbevan.lanrovio.base.VoiceView;

public class NaviSetContracts {

    public interface Tag {
    }

    public interface Callback extends VoiceView {
    }
}
