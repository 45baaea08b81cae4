/*
 * Declares empty Model, View2 and View markers plus a Callback that receives a completion flag and
 * a stream id.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class ResponseContract {
    public interface Model {

    }

    public interface View2 extends VoiceView {

    }

    public interface Callback {
        void onResult(boolean completed, int streamId);
    }

    public interface View extends View2 {
    }
}
