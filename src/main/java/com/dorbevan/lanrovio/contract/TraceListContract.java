/*
 * View2, over an empty Model, shows a page of traces with load-more and success flags or a
 * loading-error view, and toggles the refresh and load-more indicators.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.lanrovio.base.VoiceView;

import java.util.List;

public class TraceListContract {
    public interface Model {
    }

    public interface View2 extends VoiceView<Model> {

        void showLoadingErrorView();

        void showTraces(List<TraceInfo> traces, boolean canLoadMore, boolean isSuccess);
        void setRefreshing(boolean isRefreshing);
        void setLoadMore(boolean loadMore);
    }
}
