/*
 * Supports choosing an address on a map: it saves a chosen POI as a labelled address, turns a
 * tapped coordinate into a named PoiInfo, and fetches keyword suggestions near the current
 * location. Both queries go through the global query service with the AMAP source and answer
 * asynchronously. Results are handed on only while a view is attached; otherwise they are dropped.
 * The current location comes from LocationManager2 for distances and from NaviLocationManager for
 * suggestions.
 */
package com.dorbevan.lanrovio.presenter;

import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.ailbs.bean.query.result.SuggestTipQueryResult;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.TipContract;
import com.dorbevan.lanrovio.jsbridge.LocationManager2;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PoiSearchPresenter extends BasePresenter<TipContract.View2> implements TipContract.Model {
    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Saves through AddressDataManager using the application context, not the view, and passes the
     * callback through unchanged.
     */
    public void addNewAddress(PoiInfo info, String labelName, AddressDataManager.AddressCallback callback) {
        Logger.i("FavoriteAddressMapPresenter", "addNewAddress() called with: info = [" + info + "], alias = [" + labelName + "], callback = [" + callback + "]");
        AddressDataManager.getInstance().addNewAddress(StartupTaskRunner.getApplication(), info, labelName, callback);
    }

    /**
     * The LatLng is copied into an AILonlat for the query; the answer arrives later through the
     * callback.
     */
    public void reverseGeocode(final LatLng latLng, final PoiSearchCallback callback) {
        AILonlat lonlat = new AILonlat();
        lonlat.setLat(latLng.latitude);
        lonlat.setLon(latLng.longitude);
        ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
        option.location(lonlat);
        GlobalServices.getQueryService().query(option, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                // The cast relies on the service returning a reverse-geocode result for a
                // reverse-geocode option.
                ReverseGeocodeQueryResult result = (ReverseGeocodeQueryResult) queryResult;
                PoiInfo poi = new PoiInfo();
                String finalAddress;
                String address = result.getAddress();
                String simpleAddress = result.getSimpleAddress();
                // The short name comes from stripping the first match of the simple address, then
                // the city, then the province from the full address; for example, address
                // ProvACityBStreet5Tower with simple address Tower, city CityB and province ProvA
                // gives Street5. If the address lacks the simple address or equals it, the full
                // address is used.
                if (address.contains(simpleAddress) && !TextUtils.equals(address, simpleAddress)) {
                    // address parts are removed literally, not as regular expressions
                    finalAddress = address.replaceFirst(Pattern.quote(simpleAddress), "").replaceFirst(Pattern.quote(result.getCity()), "").replaceFirst(Pattern.quote(result.getProvince()), "");
                    // Stripping can leave nothing, for example address CityBTower with simple
                    // address Tower and city CityB, so the full address is used instead.
                    if (TextUtils.isEmpty(finalAddress)) {
                        Logger.e("FavoriteAddressMapPresenter", "reverseGeocodeQuery finalAddress is null reset to address = " + address);
                        finalAddress = address;
                    }
                } else {
                    finalAddress = address;
                }
                Logger.i("FavoriteAddressMapPresenter", "uploadNaviAsync: address = " + address +
                        ",simpleAddress = " + simpleAddress+ ",finalAddress = " + finalAddress);
                // Distance stays 0 when there is no current POI; otherwise it is the straight-line
                // distance from the current POI to the tapped point.
                float distance = 0;
                PoiInfo currentPoi = getCurrentPoi();
                if (currentPoi != null) {
                    distance = AMapUtils.calculateLineDistance(new LatLng(latLng.latitude, latLng.longitude),
                            new LatLng(currentPoi.getLatitude(), currentPoi.getLongitude()));
                }
                poi.setName(finalAddress);
                // The name holds the shortened text, while the address keeps the geocoder's full
                // address.
                poi.setAddress(result.getAddress());
                poi.setLatitude(latLng.latitude);
                poi.setLongitude(latLng.longitude);
                // The cast drops the fraction, so 152.8 becomes 152.
                poi.setDistance((long) distance);
                Logger.d("FavoriteAddressMapPresenter", "re-geocode success ");
                // Results that arrive after the view detaches, or with no callback, are dropped
                // without notice.
                if (getAttachedView() != null) {
                    if (callback != null) {
                        callback.onSuccess(poi);
                    }
                }
            }

            @Override
            public void onError(QueryOption queryOption, int i, String s) {
                Logger.d("FavoriteAddressMapPresenter", "re-geocode error");
                if (getAttachedView() != null) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        }, QuerySource.AMAP);
    }

    public PoiInfo getCurrentPoi() {
        return LocationManager2.getInstance().getCurrentPoi();
    }

    //请求提示
    public void requestSuggestTips(String keyword) {
        Logger.i("FavoriteAddressMapPresenter", "requestSuggestTips() called with: keyword = [" + keyword + "]");
        // An empty or null keyword does nothing, and a missing current location returns early, so
        // in both cases showTips is not called and the view keeps its previous tips.
        if (!TextUtils.isEmpty(keyword)) {
            SuggestTipQueryOption option = new SuggestTipQueryOption();
            PoiInfo currentLocation = NaviLocationManager.getInstance().getPoiInfo();
            if (currentLocation == null) {
                return;
            }
            String city = currentLocation.getCityName();
            // Falls back to a city lookup from the coordinates when the location has no city name.
            if (TextUtils.isEmpty(city)) {
                //异常情况
                city = GlobalServices.getQueryService().getCityByLatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
            option.city(city).keywork(keyword);
            option.setLatitude(currentLocation.getLatitude());
            option.setLongitude(currentLocation.getLongitude());
            GlobalServices.getQueryService().query(option, new QueryResultListener() {
                @Override
                public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                    SuggestTipQueryResult result = (SuggestTipQueryResult) queryResult;
                    List<TipInfo> tipInfoList = result.getTipInfoList();
                    // The list is logged and then shown as is, without filtering.
                    for (TipInfo tipInfo : tipInfoList) {
                        Logger.i("FavoriteAddressMapPresenter", "suggest query tipInfo:" + tipInfo);
                    }
                    if (getAttachedView() != null) {
                        getAttachedView().showTips(tipInfoList);
                    }
                }

                @Override
                public void onError(QueryOption queryOption, int errorCode, String errorMsg) {
                    Logger.i("FavoriteAddressMapPresenter", "suggest query errCode:" + errorCode + ",errMsg:" + errorMsg);
                    if (getAttachedView() != null) {
                        // On error an empty list is shown, so old tips are cleared rather than
                        // kept.
                        getAttachedView().showTips(new ArrayList<TipInfo>());
                    }
                }
            }, QuerySource.AMAP);
        }
    }

    /**
     * Receives reverseGeocode results; onError carries no code or message.
     */
    public interface PoiSearchCallback {
        public void onSuccess(PoiInfo poiInfo);

        public void onError();
    }
}
