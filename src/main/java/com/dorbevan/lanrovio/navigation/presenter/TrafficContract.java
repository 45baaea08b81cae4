/*
 * Declares the traffic page contract, pairing a view that shows congestion, traffic level and
 * common-site updates with a presenter bound through VoiceView.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.base.VoiceView;

import java.util.Map;

public class TrafficContract {

    public interface TrafficView extends VoiceView<TrafficPresenter> {

        /**
         * 拥堵情况
         */
        void showTrafficStatus(int firstIndex, int lastIndex,
                               Map<Integer,TrafficStatus.Status> sectors, int mapZoom);

        void setTrafficLevel(int level);

        void updateCommonSite();
    }

    /**
     * Declares no methods and serves only as the presenter type argument of TrafficView.
     */
    public interface TrafficPresenter {
    }
}
