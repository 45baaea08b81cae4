/*
 * Reads the stored map preference to pick a provider and its matching query source, and builds POI
 * search options, choosing a nearby search or a name search from the inputs.
 */
package com.dorbevan.lanrovio.common;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.basepref.BasePrefProvider;

public class MapEnv {

    public enum MapSource {
        AutoNavi,Baidu
    }

    /**
     * Only the exact string baidu_map selects Baidu; null, empty or any other value falls back to
     * AutoNavi.
     */
    public static MapSource getMapSource(Context context) {
        String preference = BasePrefProvider.getMapSource(context);
        if ("baidu_map".equals(preference)) {
            return MapSource.Baidu;
        }
        else {
           return MapSource.AutoNavi;
        }
    }

    public static QuerySource getQuerySource(Context context) {
        // AutoNavi maps to QuerySource.AMAP and Baidu maps to BAIDU.
        if (getMapSource(context)== MapSource.AutoNavi) {
            return QuerySource.AMAP;
        }
        else {
            return QuerySource.BAIDU;
        }
    }

    public static QueryOption buildPoiQuery(PoiInfo poi, String poiName, String keyword, String skillId) {
        SeparableOption query;
        //附近搜索
        boolean isNearby = false;

        String poiNameValue = poiName;
        // A nearby search needs both a non-empty keyword and a poi. For example, a poi with
        // poiName X and keyword Y gives a nearby search for Y around the poi's coordinates, while
        // a null poi keeps a name search for X.
        if(!TextUtils.isEmpty(keyword) && poi != null) {
            poiNameValue = keyword;
            isNearby = true;
        }

        // With no poi, the name search gets a null city.
        String cityName = poi != null ? poi.getCityName() : null;
        if (isNearby) {
            query = new PoiNearbyQueryOption()
                    .keyword(poiNameValue)
                    .location(new AILonlat(poi.getLongitude(), poi.getLatitude(), cityName))
                    .userData(skillId);
        }
        else {
            query = new PoiQueryOption()
                    .keywork(poiNameValue)
                    .city(cityName)
                    .userData(skillId);
        }

        Logger.log("AIQuery", query.toString(), LogLevel.RELEASE);
        return query;
    }
}
