/*
 * Lists six route search strategies and maps each to a Chinese label through a SparseArray keyed
 * by ordinal, filled in the static block when the enum first loads; getRouteSearchStrategy maps a
 * label back to a constant.
 */
package com.dorbevan.ailbs.bean.route;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dorbevan.aibase.common.Logger;

public enum RouteStrategy {

    /**
     * 躲避拥堵
     */
    AvoidCongestionAndFast,

    /**
     * 不走高速
     */
    AvoidCongestionAndNoExpressways,

    /**
     * 高速优先
     */
    AvoidCongestionAndExpressways,

    /**
     * 躲避收费
     */
    AvoidCost,

    /**
     * 常规路线
     */
    DrivingDefault,

    /**
     * 最短路径
     */
    DrivingShortDistance;

    /**
     * The keys come from ordinal() at class load, so reordering the constants still keeps each
     * label with its own constant.
     */
    static private SparseArray<String> mAMapRouteSearchStrategyDescriptionMap = new SparseArray<String>();

    static {
        mAMapRouteSearchStrategyDescriptionMap.put(
                AvoidCongestionAndFast.ordinal()
                , "躲避拥堵");
        mAMapRouteSearchStrategyDescriptionMap.put(
                AvoidCongestionAndNoExpressways.ordinal()
                , "不走高速");
        mAMapRouteSearchStrategyDescriptionMap.put(
                AvoidCongestionAndExpressways.ordinal()
                , "高速优先");
        mAMapRouteSearchStrategyDescriptionMap.put(
                AvoidCost.ordinal()
                , "避免收费");
        mAMapRouteSearchStrategyDescriptionMap.put(
                DrivingDefault.ordinal()
                , "常规路线");
        mAMapRouteSearchStrategyDescriptionMap.put(
                DrivingShortDistance.ordinal()
                , "最短");
        Logger.info("AIQuery", "RouteStrategy init static[] ");
    }


    public static String getRouteSearchStrategyDescrption(RouteStrategy strategy) {
        return mAMapRouteSearchStrategyDescriptionMap.get(strategy.ordinal());
    }


    /**
     * The reverse lookup knows only four labels; any other text, including 常规路线, 最短 and null,
     * falls back to AvoidCongestionAndFast. So DrivingShortDistance gives 最短, and 最短 comes back as
     * AvoidCongestionAndFast rather than DrivingShortDistance.
     */
    public static RouteStrategy getRouteSearchStrategy(String description) {
        Logger.debug("RouteStrategy", "description=====>"+description);
        if (TextUtils.equals(description, "躲避拥堵")) {
            return AvoidCongestionAndFast;
        } else if (TextUtils.equals(description, "不走高速")) {
            return AvoidCongestionAndNoExpressways;
        } else if (TextUtils.equals(description, "高速优先")) {
            return AvoidCongestionAndExpressways;
        } else if (TextUtils.equals(description, "避免收费")) {
            return AvoidCost;
        } else {
            return AvoidCongestionAndFast;
        }
    }

    // Calling this forces the static initializer to run.
    public static void init(){};
}
