/*
 * Maps route-planning strategies to the integer codes used with the AMap navigation SDK.
 * AMapStrategyConverter fills two SparseIntArray tables in its static initializer, one from
 * RouteStrategy ordinal to code and one back. It also converts a MultiRouteStrategy's flags
 * through AMapNavi.strategyConvert. LegacyStrategyMapper builds the same pair of tables, except
 * that AvoidCongestionAndNoExpressways maps to 9 instead of 3.
 */
package com.dorbevan.ailbs.navigation.route;

import android.util.SparseIntArray;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteStrategy;

/**
 *
 * 路径规划策略
 * 
 */
public final class RouteStrategyUtil {

    /**
     *
     * 新的算路策略映射
     *
     * @See RouteStrategy
     */
    public static class AMapStrategyConverter {
        /**
         * Inverse of strategyToValue: keyed by code, with the RouteStrategy ordinal as the value.
         */
        private static SparseIntArray valueToStrategy;
        private static SparseIntArray strategyToValue;

        static {
            // The four entries here mirror those in valueToStrategy, so a change to one table
            // needs the matching change in the other.
            strategyToValue = new SparseIntArray();
            strategyToValue.put(RouteStrategy.AvoidCongestionAndFast.ordinal(),
                    4);// 速度优先
            strategyToValue.put(RouteStrategy.DrivingShortDistance.ordinal(),
                    2);// 距离优先

            strategyToValue.put(RouteStrategy.DrivingDefault.ordinal(),
                    0);// 默认策略
            strategyToValue.put(RouteStrategy.AvoidCongestionAndNoExpressways.ordinal(),
                    3);// 避免拥堵且不走高速

            valueToStrategy = new SparseIntArray();
            valueToStrategy.put(4,
                    RouteStrategy.AvoidCongestionAndFast.ordinal());
            valueToStrategy.put(2,
                    RouteStrategy.DrivingShortDistance.ordinal());
            valueToStrategy.put(0,
                    RouteStrategy.DrivingDefault.ordinal());
            valueToStrategy.put(3,
                    RouteStrategy.AvoidCongestionAndNoExpressways.ordinal());

            // Logs once, when class initialization builds the tables.
            Logger.d("AIQuery", "AMapRouteStragegy init static[] ");
        }
        

        // 调用即触发类的静态初始化
        public static void init() {
        }
        
        /**
         * Reads the five flags and passes them as congestion, highway, cost, prioritise-highway,
         * multiple-route, an order that differs from the getter order; swapping two arguments
         * changes the code without any error. getValue starts at 0, so if strategyConvert throws,
         * including a NullPointerException from a null mapNavi, 0 is returned. A null strategy
         * throws before the try and propagates.
         */
        public static int convert(AMapNavi mapNavi, MultiRouteStrategy strategy) {
            int getValue = 0;
            boolean isAvoidCongestion = strategy.isAvoidCongestion();
            boolean isAvoidHighway = strategy.isAvoidHighway();
            boolean isPrioritiseHighway = strategy.isPrioritiseHighway();
            boolean isAvoidCost = strategy.isAvoidCost();
            boolean isMultipleRoute = strategy.isMultipleRoute();
            try {
                getValue = mapNavi.strategyConvert(isAvoidCongestion, isAvoidHighway, isAvoidCost, isPrioritiseHighway,
                        isMultipleRoute);
                Logger.log("RouteStragegyUtil", "use strategyConvert strategy: " + strategy + " , getValue: " + getValue, LogLevel.RELEASE);
                return getValue;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("RouteStragegyUtil", "use strategyConvert Exception: ", e, LogLevel.RELEASE);

                return getValue;
            }
        }
    }
    
    /**
     * @See RouteStrategy
     */
    public static class LegacyStrategyMapper {
        /**
         * Same shape as AMapStrategyConverter's tables.
         */
        private static SparseIntArray valueToStrategy;
        private static SparseIntArray strategyToValue;

        static {
            strategyToValue = new SparseIntArray();
            strategyToValue.put(RouteStrategy.AvoidCongestionAndFast.ordinal(),
                    4);// 速度优先
            strategyToValue.put(RouteStrategy.DrivingShortDistance.ordinal(),
                    2);// 距离优先

            strategyToValue.put(RouteStrategy.DrivingDefault.ordinal(),
                    0);// 默认策略
            // 9 here, where AMapStrategyConverter uses 3 for the same strategy.
            strategyToValue.put(RouteStrategy.AvoidCongestionAndNoExpressways.ordinal(),
                    9);// 避免拥堵且不走高速

            valueToStrategy = new SparseIntArray();
            valueToStrategy.put(4,
                    RouteStrategy.AvoidCongestionAndFast.ordinal());
            valueToStrategy.put(2,
                    RouteStrategy.DrivingShortDistance.ordinal());
            valueToStrategy.put(0,
                    RouteStrategy.DrivingDefault.ordinal());
            valueToStrategy.put(9,
                    RouteStrategy.AvoidCongestionAndNoExpressways.ordinal());

        }

        public static int toValue(MultiRouteStrategy strategy) {
            return 0;
        }
    }
}
