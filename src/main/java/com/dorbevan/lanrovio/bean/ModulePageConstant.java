/*
 * Holds page and event identifiers as two-element string arrays, with no methods or logic. Index 0
 * is a short English id and index 1 a Chinese label, so Page.MODULE_MUSIC[0] is "Music" and
 * Page.MODULE_MUSIC[1] is "音乐". Page lists the screens, and Event groups the actions by screen
 * area.
 */
package com.dorbevan.lanrovio.bean;

/**
 * The nested classes are static and carry only constants, reached as ModulePageConstant.Page.NAME
 * or ModulePageConstant.Event.Main.NAME without any instance. Page and event ids can coincide:
 * Page.MODULE_MUSIC and Event.Main.EVENT_MAIN_MUSIC both hold "Music" at index 0, and
 * Page.MODULE_MAP and Event.Main.EVENT_MAIN_MAP both hold "Map", so code mixing both kinds must
 * track which kind it has. The label at index 1 can differ from the Javadoc above it, as with
 * MODULE_MAIN, whose label is 首页 while its Javadoc reads 主页面.
 */
public class ModulePageConstant {
    /**
     * Ten page ids. Screens with several steps use an Area-Step form with a hyphen, such as
     * Navi-Init, Navi-Select, Navi-Route, Navi-Guide and Navi-Report, or Phone-Init and
     * Phone-Call. Single-screen areas use one word: Main, Map and Music. Splitting an id on the
     * hyphen therefore gives the area first, and one-word ids have no step part.
     */
    public static class Page {
        /**
         * 主页面
         */
        public static final String[] MODULE_MAIN = {"Main" , "首页"};

        /**
         * 导航首页
         */
        public static final String[] MODULE_NAVI_INIT = {"Navi-Init", "导航首页"};

        /**
         * POI选择页
         */
        public static final String[] MODULE_NAVI_SELECT = {"Navi-Select", "POI选择页"};

        /**
         * 路径规划
         */
        public static final String[] MODULE_NAVI_ROUTE = {"Navi-Route", "路径规划"};

        /**
         * 导航引导
         */
        public static final String[] MODULE_NAVI_GUIDE = {"Navi-Guide", "导航引导"};

        /**
         * 导航结束
         */
        public static final String[] MODULE_NAVI_REPORT = {"Navi-Report", "导航结束"};

        /**
         * 路况
         */
        public static final String[] MODULE_MAP = {"Map", "路况"};

        /**
         * 音乐
         */
        public static final String[] MODULE_MUSIC = {"Music", "音乐"};

        /**
         * 电话首页
         */
        public static final String[] MODULE_PHONE_INIT = {"Phone-Init", "电话首页"};

        /**
         * 电话拨打页
         */
        public static final String[] MODULE_PHONE_CALL = {"Phone-Call", "电话拨打页"};
    }


    /**
     * Event ids are grouped in Main, Music, Navi and Phone. Navi puts constants for several
     * navigation screens in one class and tells them apart only by the name prefixes NAVI_INIT_,
     * NAVI_SELECT_, ROUTE_ and GUIDE_, plus NAVI_START and NAVI_STOP. Ids repeat: "Input",
     * "Select" and "Scroll" appear for both the init and select screens in Navi, "Select" and
     * "Scroll" again in Phone, "ClickWakeup" and "VoiceWakeup" in Main, Music and Navi, and "Back"
     * in Music and Navi. An id is therefore unique only together with its page.
     */
    public static class Event{

        /**
         * 主页
         */
        public static class Main{
            /**
             * 点击唤醒
             */
            public static final String[] EVENT_MAIN_WAKEUP_CLICK = {"ClickWakeup", "点击唤醒"};

            /**
             * 语音唤醒
             */
            public static final String[] EVENT_MAIN_WAKEUP_VOICE = {"VoiceWakeup", "语音唤醒"};


            /**
             * 导航
             */
            public static final String[] EVENT_MAIN_NAVI = {"Navi", "点击导航"};

            /**
             * 音乐
             */
            public static final String[] EVENT_MAIN_MUSIC = {"Music", "点击音乐"};

            /**
             * 电话
             */
            public static final String[] EVENT_MAIN_PHONE = {"Phone", "点击电话"};


            /**
             * 地图
             */
            public static final String[] EVENT_MAIN_MAP = {"Map", "点击地图"};

            /**
             * 更多
             */
            public static final String[] EVENT_MAIN_MORE = {"More", "点击更多"};

            /**
             * 小车避让
             */
            public static final String[] EVENT_MAIN_MORE_CAR_LIMIT = {"Limit", "小车避让"};


            /**
             * 停车场推荐
             */
            public static final String[] EVENT_MAIN_MORE_PARKING = {"Parking", "停车场推荐"};

            /**
             * 语音播报
             */
            public static final String[] EVENT_MAIN_MORE_VOICE_SPEAKER = {"Speaker", "语音播报"};

            /**
             * 导航策略
             */
            public static final String[] EVENT_MAIN_MORE_NAVI_STRATEGY = {"NaviStrategy", "导航策略"};

            /**
             * 电子狗
             */
            public static final String[] EVENT_MAIN_MORE_DOG = {"Dog", "电子狗"};

            /**
             * 第三方投屏
             */
            public static final String[] EVENT_MAIN_MORE_BROADCAST = {"Broadcast", "第三方投屏"};


            /**
             * 音乐流量提醒
             */
            public static final String[] EVENT_MAIN_MORE_MUSIC_REMIND = {"MusicRemind", "音乐流量提醒"};
        }


        /**
         * 音乐
         */
        public static class Music{
            /**
             * 点击返回
             */
            public static final String[] EVENT_MUSIC_BACK = {"Back", "点击返回"};

            /**
             * 点击唤醒
             */
            public static final String[] EVENT_MUSIC_WAKEUP_CLICK = {"ClickWakeup", "点击唤醒"};

            /**
             * 语音唤醒
             */
            public static final String[] EVENT_MUSIC_WAKEUP_VOICE = {"VoiceWakeup", "语音唤醒"};


            /**
             * 点击歌单
             */
            public static final String[] EVENT_MUSIC_LIST = {"List", "点击歌单"};

            /**
             * 歌曲播报
             */
            public static final String[] EVENT_MUSIC_PLAY = {"Play", "歌曲播报"};

        }


        /**
         * 导航
         */
        public static class Navi{

            /**
             * 点击输入
             */
            public static final String[] EVENT_NAVI_INIT_INPUT = {"Input", "点击输入"};

            /**
             * 点击回家
             */
            public static final String[] EVENT_NAVI_INIT_HOME = {"Home", "点击回家"};

            /**
             * 点击回公司
             */
            public static final String[] EVENT_NAVI_INIT_OFFICE = {"Office", "点击回公司"};

            /**
             * 点击选择
             */
            public static final String[] EVENT_NAVI_INIT_SELECT = {"Select", "点击选择"};

            /**
             * 点击翻页
             */
            public static final String[] EVENT_NAVI_INIT_SCROLL = {"Scroll", "点击翻页"};


            /**
             * 点击输入
             */
            public static final String[] EVENT_NAVI_SELECT_INPUT = {"Input", "点击输入"};

            /**
             * 点击选择
             */
            public static final String[] EVENT_NAVI_SELECT_SELECT = {"Select", "点击选择"};

            /**
             * 点击翻页
             */
            public static final String[] EVENT_NAVI_SELECT_SCROLL = {"Scroll", "点击翻页"};

            /**
             * 点击返回
             */
            public static final String[] EVENT_ROUTE_BACK = {"Back", "点击返回"};

            /**
             * 点击策略
             */
            public static final String[] EVENT_ROUTE_STRATEGY = {"Strategy", "点击策略"};

            /**
             * 点击方案
             */
            public static final String[] EVENT_ROUTE_PLAN = {"Plan", "点击方案"};

            /**
             * 点击退出
             */
            public static final String[] EVENT_GUIDE_EXIT = {"Exit", "点击退出"};

            /**
             * 点击屏幕
             */
            public static final String[] EVENT_GUIDE_CLICK = {"Click", "点击屏幕"};

            /**
             * 点击唤醒
             */
            public static final String[] EVENT_GUIDE_WAKEUP_CLICK = {"ClickWakeup", "点击唤醒"};

            /**
             * 语音唤醒
             */
            public static final String[] EVENT_GUIDE_WAKEUP_VOICE = {"VoiceWakeup", "语音唤醒"};

            /**
             * 点击优化路线
             */
            public static final String[] EVENT_GUIDE_OPT = {"Opt", "点击优化路线"};

            /**
             * 点击缩放地图
             */
            public static final String[] EVENT_GUIDE_ZOOM = {"Zoom", "点击缩放地图"};


            /**
             * 开始导航
             */
            public static final String[] EVENT_NAVI_START = {"NaviStart", "开始导航"};

            /**
             * 结束导航
             */
            public static final String[] EVENT_NAVI_STOP = {"NaviStop", "结束导航"};

        }
        /**
         * 电话
         */
        public static class Phone{

            /**
             * 点击选择
             */
            public static final String[] EVENT_PHONE_INIT_SELECT = {"Select", "点击选择"};

            /**
             * 点击翻页
             */
            public static final String[] EVENT_PHONE_INIT_SCROLL = {"Scroll", "点击翻页"};


            /**
             * 点击确认
             */
            public static final String[] EVENT_PHONE_CALL_CONFIRM = {"Confirm", "点击确认"};

            /**
             * 点击取消
             */
            public static final String[] EVENT_PHONE_CALL_CANCEL = {"Cancel", "点击取消"};

            /**
             * 拨打电话
             */
            public static final String[] EVENT_PHONE_CALL_CALL = {"Call", "拨打电话"};

        }
    }

}
