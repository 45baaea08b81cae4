/*
 * Declares an empty Model and a View2 extending VoiceView typed on it.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ListContract {

    public interface Model {
    }

    public interface View2 extends VoiceView<Model> {
    }
}
