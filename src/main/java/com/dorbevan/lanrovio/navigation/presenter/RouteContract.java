/*
 * Declares the route page contract. The view is tied to its presenter type through VoiceView and
 * shows route options, the destination, loading and error states, the selected index and progress.
 * The presenter supplies the selected POI, accepts a route type choice and starts the route.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;

import java.util.List;

public class RouteContract {

    public interface RouteView extends VoiceView<RoutePresenter> {

        void showRoutes(List<MapRouteInfo> routes, RouteStrategy strategy);

        void showPoi(PoiInfo dest);

        void showMultiRoute(MultiRouteStrategy strategy);

        void showLoading();

        void showRouteError(String errorMsg);

        void updateRouteIndex(int index);

        void setRouteProgress(int progress);

        void onRouteStart();
    }

    public interface RoutePresenter {

        PoiInfo getSelectedPoi();

        void setRouteType(int selectedType);

        void startRoute();
    }
}
