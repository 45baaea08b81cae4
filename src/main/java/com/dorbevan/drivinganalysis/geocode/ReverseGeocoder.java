/*
 * Resolves a coordinate to a place record through the shared query service. reverseGeocode sends
 * an asynchronous reverse-geocode query. On success it builds a PoiInfo whose name is the address
 * trimmed of its simple-address, city and province pieces and whose address is the full text. On
 * error it only signals failure. The outcome reaches the caller only through AddressCallback,
 * which may be null.
 */
package com.dorbevan.drivinganalysis.geocode;

import android.text.TextUtils;

import java.util.regex.Pattern;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.common.GlobalServices;

public class ReverseGeocoder {

    /**
     * Returns at once. The callback fires later from the query listener, and the result carries
     * the coordinates of the location passed in here, not those of the query result.
     */
    public static void reverseGeocode(final AILocation location, final AddressCallback callback) {
        final AILonlat lonLat = new AILonlat();
        lonLat.setLat(location.getLatitude());
        lonLat.setLon(location.getLongitude());
        ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
        option.location(lonLat);
        GlobalServices.getQueryService().query(option, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                // The cast relies on the query having been built from a reverse-geocode option.
                ReverseGeocodeQueryResult reverseGeocodeQueryResult = (ReverseGeocodeQueryResult)queryResult;
                PoiInfo poiInfo = new PoiInfo();
                String address = reverseGeocodeQueryResult.getAddress();
                String simpleAddress = reverseGeocodeQueryResult.getSimpleAddress();
                String finalAddress = address;
                // Trimming runs only when simpleAddress is a proper part of address. Each piece is
                // removed once, in the order simpleAddress, city, province. For example,
                // province+city+simpleAddress+street leaves street. Each piece is matched as
                // literal text.
                if (address.contains(simpleAddress) && !TextUtils.equals(address, simpleAddress)) {
                    finalAddress = address.replaceFirst(Pattern.quote(simpleAddress), "")
                            .replaceFirst(Pattern.quote(reverseGeocodeQueryResult.getCity()), "")
                            .replaceFirst(Pattern.quote(reverseGeocodeQueryResult.getProvince()), "");
                    // Covers an address made only of removable pieces. For city plus
                    // simpleAddress, removing simpleAddress and then city leaves empty text, so
                    // the full address is used instead.
                    if (TextUtils.isEmpty(finalAddress)) {
                        Logger.w("ReverseGeocodeUtils", "finalAddress is null reset to address = " + address);
                        finalAddress = address;
                    }
                }
                Logger.i("ReverseGeocodeUtils", "address = " + address + ",simpleAddress = " + simpleAddress + ",finalAddress = " + finalAddress);
                poiInfo.setLatitude(location.getLatitude());
                poiInfo.setLongitude(location.getLongitude());
                // The name gets the trimmed text, while setAddress below keeps the untouched full
                // address.
                poiInfo.setName(finalAddress);
                poiInfo.setCityName(reverseGeocodeQueryResult.getCity());
                poiInfo.setAddress(reverseGeocodeQueryResult.getAddress());
                Logger.d("ReverseGeocodeUtils", "re-geocode success ");
                if (callback != null) {
                    callback.onSuccess(poiInfo);
                }
            }

            @Override
            public void onError(QueryOption queryOption, int errorCode, String msg) {
                Logger.d("ReverseGeocodeUtils", "re-geocode error");
                if (callback != null) {
                    callback.onError();
                }
            }

        }, QuerySource.AMAP);
    }

    /**
     * Supplied by the caller. onSuccess receives the built PoiInfo, and onError carries no detail.
     */
    public interface AddressCallback {

        void onError();

        void onSuccess(PoiInfo poiInfo);

    }

}
