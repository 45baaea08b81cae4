/*
 * Pairs an empty Model marker with a View2 that extends raw VoiceView.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class BaseContract {

    public interface Model {

    }

    public interface View2 extends VoiceView {

    }
}
