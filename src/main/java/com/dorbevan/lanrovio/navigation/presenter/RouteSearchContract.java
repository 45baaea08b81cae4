/*
 * Defines the presenter and view interfaces for route planning. The presenter computes routes to a
 * destination given as an address and a PoiInfo. It lets a touch or a voice command pick a route
 * and a strategy, builds spoken text for each route index, and runs a countdown before navigation.
 * The view draws the route list with the current strategy, focuses one route, shows errors and the
 * countdown number, and reports navigation start or goes back. The countDown and stopCountDown
 * methods pair with showCountText on the view side.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.List;

public class RouteSearchContract {
    public interface IRouteSearchPresenter {
        /**
         * 展示相关页面
         */
        void show(NodeFragmentBundle bundle);

        /**
         * 于用户交互 返回处理逻辑
         */
        void back();

        /**
         * 设置路线目的地
         *
         * @param address
         * @param mPoiInfo
         */
        void calcRoute(String address, PoiInfo mPoiInfo);

        /**
         * 选择路线
         *
         * @param index
         */
        void selectRoute(int index, boolean fromCommand);


        /**
         * 设置计算策略
         *
         * @param strategy
         */
        void selectStrategy(String strategy, String desc);

        /**
         * 开始导航
         */
        void startNavi();

        /**
         * 触发路线
         */
        void triggerPlan(int index);

        /**
         * 触发导航
         */
        void triggerNavi();

        /**
         * 触发偏好
         *
         * @param strategy
         */
        void triggerStrategy(String strategy);

        /**
         * Returns the number of route plans the presenter holds. Callers can check an index
         * against it before passing it to selectRoute, triggerPlan or the text getters.
         */
        int getRoutePlanSize();

        /**
         * 获取播放的路线信息
         *
         * @param index
         * @return
         */
        String getRoutePlanPlayMode(int index);

        /**
         * 获取路线详细信息
         *
         * @param index
         * @return
         */
        String getRouteInfoPalyDetail(int index);

        /**
         * 获取路线方案简单描述
         *
         * @param index
         * @return
         */
        String getRouteTtsInfo(int index);

        /**
         * 倒计时
         */
        void countDown();

        /**
         * 取消倒计时
         */
        void stopCountDown();

        /**
         * Returns the destination as a PoiInfo, the same type that calcRoute takes.
         */
        PoiInfo getDestination();

        /**
         * Takes the strategy as an int, while selectStrategy takes a string with a description. It
         * takes no address string, unlike calcRoute.
         */
        void fastNavi(PoiInfo poiInfo, int strategy);

    }

    public interface IRouteSearchView extends AIVoiceBaseView<IRouteSearchPresenter> {

        /**
         * 显示路线方案
         *
         * @param mRoutes
         */
        void showRoute(List<MapRouteInfo> mRoutes, RouteStrategy currentStrategy);

        /**
         * 空间滚动路径
         *
         * @param routeIndex 路线下标
         */
        void showFocusRoute(int routeIndex);

        /**
         * Receives the failure as ready text rather than as a code.
         */
        void showError(String msg);

        /**
         * 开始导航
         */
        void onNaviStart();

        /**
         * 显示倒计时文案
         *
         * @param count
         */
        void showCountText(int count);

        /**
         * 返回上一级
         */
        void doBack();
    }
}
