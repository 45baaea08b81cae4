/*
 * Declares the contract between the traffic map presenter and its view: an empty presenter marker,
 * plus the callbacks the view receives for zoom, music, routes, POIs, theme mode, traffic queries
 * and WeChat messages.
 */
package com.dorbevan.lanrovio.traffic.presenter;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;

public class TrafficMapContract {
    public interface Presenter {
    }

    public interface View2 extends VoiceView<Presenter> {
        void onTrafficSourceChanged(int source);

        /**
         * Returns whether the zoom level actually changed; on false the presenter speaks the
         * maximum or minimum limit message instead of a confirmation.
         */
        boolean tryZoom(boolean zoomIn);

        void onMusicUpdated(MusicInfo musicInfo, boolean isPaused, boolean isBuffering);

        void onRouteCleared();

        void onSourceIndexChanged(int index);

        void onMusicNotified();

        void onPoiResolved(PoiInfo poi);

        /**
         * query is true only when a point or road traffic query was built for the point.
         */
        void onTrafficQueried(PoiInfo poi, boolean query);

        void onMusicViewRefresh();

        void onModeChanged(int mode);

        void onWeChatMessage(WeChatIncomingMsgInfo info, int source);

        void onWeChatMessageReceived(WeChatIncomingMsgInfo info, int source);
    }
}
