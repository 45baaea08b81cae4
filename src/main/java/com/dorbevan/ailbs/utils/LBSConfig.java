/*
 * Holds static route settings: a global enabled flag and the route recalculation reasons, each
 * tied to an integer code. getReasonByValue maps a code back to its reason by a linear scan over
 * values(), so a code with no match, such as 5 or 13, falls back to ROUTE_TYPE_UNKNOW (-1).
 */
package com.dorbevan.ailbs.utils;

public final class LBSConfig {
    public static class RouteFlags {
        /**
         * Public, static and non-final, so any code can change it at run time.
         */
        public static boolean enabled = true;
    }

    //导航重算类型
    public enum CalRouteReason {
        ROUTE_TYPE_CHANGE_JNYPNT(9),
        //策略变化
        ROUTE_TYPE_CHANGE_STRATEGE(3),
        ROUTE_TYPE_COMMON(0),
        ROUTE_TYPE_DAMAGED_ROAD(7),
        ROUTE_TYPE_LIMIT_FORBID(11),
        ROUTE_TYPE_LIMIT_LINE(6),
        //手动刷新
        ROUTE_TYPE_MANUAL_REFRESH(12),
		//多方案请求
		ROUTE_TYPE_MUTIROUTE_REQUEST(14),
        //平行路
        ROUTE_TYPE_PARALLEL_ROAD(4),
        ROUTE_TYPE_PUSH_DATE(200),
        //路况变化
        ROUTE_TYPE_TMC(2),
		ROUTE_TYPE_UPDATE_CITY_DATA(10),
        ROUTE_TYPE_YAW(1),
        ROUTE_TYPE_UNKNOW(-1);

        CalRouteReason(int value){
            this.value = value;
        }
        private int value;

        public int getValue(){
            return this.value;
        }
        public static CalRouteReason getReasonByValue(int value) {
            for(CalRouteReason re : CalRouteReason.values()){
                if(re.value == value){
                    return re;
                }
            }
            return CalRouteReason.ROUTE_TYPE_UNKNOW;
        }
    }
}
