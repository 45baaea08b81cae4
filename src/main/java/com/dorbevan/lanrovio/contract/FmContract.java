/*
 * Holds an empty Model and a View2 extending raw VoiceView.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class FmContract {

    public interface Model {
    }

    public interface View2 extends VoiceView {
    }

}
