/*
 * Declares a View2 over an empty Model that shows a trace's detail, its name, or an error message.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;
import com.dorbevan.lanrovio.base.VoiceView;

public class TraceDetailContract {
    public interface Model {

    }

    public interface View2 extends VoiceView<Model> {
        void showTraceDetail(TraceDetailInfo traceDetail);

        void showTraceName(String traceName);

        void showTraceError(String error);
    }
}
