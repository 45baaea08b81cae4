/*
 * Declares the plate settings page's contract: an empty Tag type and a Callback view that is typed
 * on it.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import com.dorbevan.lanrovio.base.VoiceView;

/**
 * 车牌设置页面合约
 */
public class CarNumberContract {

    public interface Tag {
    }

    public interface Callback extends VoiceView<Tag> {
    }
}
