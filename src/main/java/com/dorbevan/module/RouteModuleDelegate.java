/*
 * Handles route planning and place selection. This covers home and company sites, POI search with
 * results returned through onPoiList, nearby and history search, destination confirmation, and
 * route plan selection. It also handles countdown start and stop and navigation history upload,
 * reached through AppModuleDelegate.getRouteModule.
 */
package com.dorbevan.module;

import com.dorbevan.ailbs.bean.PoiInfo;

import java.util.List;

public interface RouteModuleDelegate {

    void open();

    void close();

    //    回家
    void goHome(String fromInfo);

    //    去公司
    void goCompany(String fromInfo);

    void searchPoi(String keyword, String type);

    //    设置地点回调
    void onPoiList(List<PoiInfo> poiInfos, int selectPos);

    void setHomeSite();

    void setCompanySite();

    void modifyHomeSite(String address);

    void modifyCompanySite(String address);

    void saveHomeSiteUseNowPosition(PoiInfo myPoi);

    void saveCompanySiteUseNowPosition(PoiInfo myPoi);

    void saveHomeSite(PoiInfo poi);

    void saveCompanySite(PoiInfo poi);

    /**
     * Both parameters are Strings, so key and siteType can be swapped without a compile error.
     */
    void setCommonSiteUseNowPosition(String key, String siteType);


    void searchNaviHistoryPoi(String siteType);

    void searchNearbyPoi(String poi, String type);

    void onPageSelect(String url);

    void countDown();

    void stopCountDown();

    void continueNavi();

    void goSuggestPage(String keyword, String url);

    void onDestConfirm(PoiInfo poiInfo);

    void onStartNavi();


    void uploadNaviHistory();

    void setLatestNoFinishNaviInfo();

    void onRouteIndexSelect(int index);

    void onItemSelect(int index);

    /**
     * Returns an int size alongside the index-based selectors onRouteIndexSelect and onItemSelect;
     * nothing here ties those indexes to this size.
     */
    int getRoutePlanSize();

    void onRoute(String type, PoiInfo poiInfo, int selectPos);

    /**
     * Parameter order here is extra then strategy, while NaviModuleDelegate.onRouteStrategy takes
     * voiceText then extra.
     */
    void onRouteStrategy(String extra, String strategy);

    void setRoutePlanMode(int routePlanMode);
}
