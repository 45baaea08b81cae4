/*
 * Holds two-element String arrays that pair an event key at index 0 with a Chinese description at
 * index 1, grouped by feature area in nested static classes under EventGroups. Nothing here
 * computes or calls anything; other code reads the fields directly. Keys.Actions reuses the
 * MainEvents arrays by reference under single letters, so each letter and its MainEvents field
 * name the same array object. Every field is final, which fixes the reference but not the array
 * contents.
 */
package com.dorbevan.lanrovio.analytics;

/**
 * Has no fields, methods or constructor of its own and serves only as the outer name for
 * EventGroups, so callers write paths such as EventNames.EventGroups.MainEvents.mainNavi.
 */
public class EventNames {

    /**
     * Each nested class is one feature area. The key strings are the only thing that tells events
     * apart, so a new entry needs a key that no other class already uses.
     */
    public static class EventGroups {

        // 外设
        public static class DeviceEvents {
            /**
             * Every entry follows this shape: element 0 is the key and element 1 is a
             * human-readable label. Here the label means "peripheral bound successfully". Reading
             * index 1 as the key would yield the Chinese text instead.
             */
            public final static String[] deviceBind = {
                    "Device-Bind", "外设绑定成功"};
            public final static String[] deviceReconnect = {
                    "Device-Reconnect", "外设回连成功"};
            /**
             * Reconnect success and reconnect failure have separate keys rather than one key with
             * a status, so each outcome is a distinct entry.
             */
            public final static String[] deviceReconnectFailed = {
                    "Device-Reconnect-Failed", "外设回连失败"};
            public final static String[] deviceDisconnect = {
                    "Device-Disconnect", "外设断开连接"};
            /**
             * The label counts page views of the peripheral's help content, not help requests.
             */
            public final static String[] deviceHelp = {
                    "Device-Help", "外设对应的使用帮助浏览量"};
            /**
             * Five firmware entries follow: detail-page views, then start, finish, failed and
             * success. The label of deviceUpgradeFinish means only "upgrade ended", so it is a
             * separate key from both outcome keys.
             */
            public final static String[] deviceUpgradeDetail = {
                    "Device-Upgrade-Detail",  "外设固件详情页浏览量"};
            public final static String[] deviceUpgradeStart = {
                    "Device-Upgrade-Start", "外设固件开始升级"};
            public final static String[] deviceUpgradeFinish = {
                    "Device-Upgrade-Finish", "外设固件升级结束"};
            public final static String[] deviceUpgradeFailed = {
                    "Device-Upgrade-Failed", "外设固件升级失败"};
            public final static String[] deviceUpgradeSuccess = {
                    "Device-Upgrade-Success", "外设固件升级成功"};

            /**
             * These three OBD version keys use capitals and underscores instead of the hyphenated
             * style used above. Each key is kept exactly as written, so restyling one would
             * produce a different key.
             */
            public final static String[] bt1sObdVersion = {
                    "BT1S_OBD_VERSION", "BT1SOBD版本"};
            public final static String[] bt1ObdVersion = {
                    "BT1_OBD_VERSION", "BT1OBD版本"};
            public final static String[] bt2ObdVersion = {
                    "BT2_OBD_VERSION", "BT2OBD版本"};
            /**
             * The field name suggests a guide, but the label means "installation already
             * completed".
             */
            public final static String[] deviceGuide = {
                    "Device-Guide", "已经完成安装"};
            /**
             * The label means the HUD sent no reply packet. This is a separate key from the scan
             * failure that follows.
             */
            public final static String[] hudNoResponse = {
                    "HUDNoResponse", "HUD无回包"};
            public final static String[] scanFailed = {
                    "ScanFailed", "扫描失败"};
            //HUD
            public final static String[] brightness = {
                    "brightness", "亮度"};
            /**
             * The HUD-setting entries from brightness through incomingCall use bare keys with no
             * "Device-" prefix, and brightness alone starts lowercase.
             */
            public final static String[] instantOil = {
                    "InstantOil", "瞬时油耗"};
            public final static String[] waterTemp = {
                    "WaterTemp", "水温"};
            public final static String[] minimal = {
                    "Minimal", "极简模式"};
            /**
             * The key is just "Delay" even though the field says obd. The label means delayed
             * screen-off on the OBD side.
             */
            public final static String[] obdDelay = {
                    "Delay", "OBD延迟息屏"};
            public final static String[] musicName = {
                    "MusicName", "播放内容名称"};
            /**
             * Three speed-compensation keys cover low, high and ordinary speeds. They are
             * siblings, and none is a total of the others.
             */
            public final static String[] lowSpeedCorrection = {
                    "LowSpeedCorrection", "低时速车速补偿"};
            public final static String[] highSpeedCorrection = {
                    "HighSpeedCorrection", "高时速车速补偿"};
            public final static String[] speedCorrection = {
                    "SpeedCorrection", "普通速车速补偿"};
            public final static String[] incomingCall = {
                    "IncomingCall", "显示来电提醒"};
        }

        // 系统
        public static class SystemEvents {
            /**
             * The label means "basic user profile", and userMovingTrack's label means "user
             * driving track".
             */
            public final static String[] userInfo = {
                    "UserInfo", "用户基础画像"};
            public final static String[] userMovingTrack = {
                    "UserMovingTrack", "用户行驶轨迹"};
            /**
             * "HUD-Connected" here and General.hudConnection ("General-HudConnection") are
             * different keys despite the similar names.
             */
            public final static String[] hudConnected = {
                    "HUD-Connected", "HUD完成连接"};
            public final static String[] hudDisconnect = {
                    "HUD-Disconnect", "HUD断开连接"};
            /**
             * The label marks the first-ever OBD connection. obdReconnect just below covers later
             * reconnections.
             */
            public final static String[] obdConnectGuideDone = {
                    "OBD-Connect-GuideDone", "OBD完成首次连接"};
            public final static String[] obdReconnect = {
                    "OBD-Reconnect", "OBD完成回连"};
            public final static String[] obdDisconnected = {
                    "OBD-Disconnected", "OBD连接断开"};
            public final static String[] rolePv = {
                    "Role-PV", "形象访问量"};
            public final static String[] roleSwitch = {
                    "Role-Switch", "切换形象"};
            public final static String[] guideSkip = {
                    "Guide-Skip", "跳过首次启动引导流程"};
            /**
             * The field name says only privacy, but the label records that the user refused the
             * privacy agreement.
             */
            public final static String[] userPrivacy = {
                    "UserPrivacy", "拒绝隐私协议"};
        }

        // 小蜜机器人
        public static class MeebotEvents {
            /**
             * Every key in this class starts with "Meebot-" even where the field name does not.
             * For example, connectStart's key is "Meebot-Connect-Start".
             */
            public final static String[] meebotConn = {
                    "Meebot-MeebotConn", "小蜜完成连接"};
            public final static String[] meebotDisConn = {
                    "Meebot-MeebotDisConn", "小蜜断开"};
            public final static String[] meebotException = {
                    "Meebot-MeebotException", "小蜜异常"};
            /**
             * Begin and end of switching the external sound playback mode are two keys, so each
             * switch yields a pair.
             */
            public final static String[] switchModeBegin = {
                    "Meebot-SwitchModeBegin", "开始切换声音外放模式"};
            public final static String[] switchModeEnd = {
                    "Meebot-SwitchModeEnd", "切换声音外放模式结束"};
            public final static String[] connectStart = {
                    "Meebot-Connect-Start", "小蜜机器人开始连接"};
            public final static String[] connectDone = {
                    "Meebot-Connect-Done", "小蜜机器人完成连接"};
        }

        // 电话
        public static class PhoneEvents {
            /**
             * Labels are prefixed with the page: the phone home page for the Init entries and the
             * dialing page for the Dial entries.
             */
            public final static String[] phoneInitSelect = {
                    "Phone-Init-Select", "电话首页-点击选择"};
            public final static String[] phoneInitScroll = {
                    "Phone-Init-Scroll", "电话首页-翻页"};
            public final static String[] phoneDialConfirm = {
                    "Phone-Dial-Confirm", "电话拨打页-点击确认"};
            /**
             * A countdown-confirmed dial and a tapped confirmation use different keys, so the two
             * ways of confirming stay separate.
             */
            public final static String[] phoneDialCountDownConfirm = {
                    "Phone-Dial-CountDownConfirm", "电话拨打页-倒计时确认"};
            public final static String[] phoneDialCancel = {
                    "Phone-Dial-Cancel", "电话拨打页-点击取消"};
        }

        // 音乐
        public static class MusicEvents {
            public final static String[] musicBack =  {
                    "Music-Back", "音乐-点击返回"};
            public final static String[] musicClickWakeup = {
                    "Music-ClickWakeup", "音乐-点击唤醒"};
            public final static String[] musicVoiceWakeup = {
                    "Music-VoiceWakeup", "音乐-语音唤醒"};
            public final static String[] musicListClick = {
                    "Music-List-Click", "音乐-点击歌单"};
            /**
             * "Music-Play-Data" (play statistics) is distinct from musicPlay's "Music-Play" and
             * play's "Music-Play-Event". The three share a prefix but never a full key.
             */
            public final static String[] musicPlayData = {
                    "Music-Play-Data", "音乐-歌曲播放统计"};
            public final static String[] musicStart = {
                    "Music-Start", "音乐-触发音乐技能"};
            public final static String[] musicPlayQuit = {
                    "Music-Play-Quit", "音乐-退出音乐"};
            public final static String[] musicPlayLike = {
                    "Music-Play-Like", "我喜欢的歌播放量"};
            public final static String[] musicPlayList = {
                    "Music-Play-List", "音乐榜单播放量"};

            /**
             * The Qplay keys follow a QQ Music connection through start, done, fail and
             * disconnect.
             */
            public final static String[] qplayConnectStart = {
                    "Qplay-Connect-Start", "开始连接QQ音乐"};
            public final static String[] qplayConnectDone = {
                    "Qplay-Connect-Done", "完成连接QQ音乐"};
            public final static String[] qplayConnectFail = {
                    "Qplay-Connect-Fail", "QQ音乐连接失败"};
            public final static String[] qplayDisconnect = {
                    "Qplay-Disconnect", "QQ音乐断开连接"};
            /**
             * The label means time spent connecting, while qplayDuration's label means how long
             * the connection lasted.
             */
            public final static String[] qplayTimeExpended = {
                    "Qplay-TimeExpended", "QQ音乐连接耗时"};
            public final static String[] qplayDuration = {
                    "Qplay-Duration", "QQ音乐持续连接"};

            public final static String[] qplayQQMusicInstall = {
                    "Qplay-QQMusic-Install", "QQ音乐安装量"};
            /**
             * Despite the field name, the label means "count of QQ Music not installed", not an
             * uninstall action.
             */
            public final static String[] qplayQQMusicUninstall = {
                    "Qplay-QQMusic-Uninstall", "QQ音乐未安装量"};
            public final static String[] qplayQQMusicUnlogin = {
                    "Qplay-QQMusic-Unlogin", "QQ音乐未登录量"};

            /**
             * Events of MusicStatistics.
             */
            public final static String[] defaultEvent = {
                    "Music-Default", "音乐-默认事件"};
            public final static String[] musicPlay = {
                    "Music-Play", "音乐-播放记录"};
            public final static String[] categoryAlbum = {
                    "Music-Category-Album", "音乐-分类和专辑"};
            public final static String[] pause = {
                    "Music-Pause", "音乐-暂停"};
            public final static String[] rankName = {
                    "Music-Rank-Name", "音乐-选择的榜单"};
            /**
             * Four version entries tag the QQ Music version alone and then with list, search or
             * play contexts. Each context has its own key rather than sharing one key with a
             * parameter.
             */
            public final static String[] qqMusicVersion = {
                    "Music-QQMusic-Version", "QQ音乐版本号"};
            public final static String[] qqMusicVersionList = {
                    "Music-QQMusic-Version-List", "QQ音乐版本号-歌单"};
            public final static String[] qqMusicVersionSearch = {
                    "Music-QQMusic-Version-Search", "QQ音乐版本号-搜索"};
            public final static String[] qqMusicVersionPlay = {
                    "Music-QQMusic-Version-Play", "QQ音乐版本号-播放"};
            /**
             * timeExpended ("time taken") and duration ("length") are separate keys, matching the
             * split between the two Qplay timing entries.
             */
            public final static String[] timeExpended = {
                    "Music-TimeExpended", "音乐-耗时"};
            public final static String[] duration = {
                    "Music-Duration", "音乐-时长"};
            public final static String[] recommend = {
                    "Music-Recommend", "音乐-推荐"};
            public final static String[] history = {
                    "Music-History", "音乐-历史"};
            public final static String[] favorite = {
                    "Music-Favorite", "音乐-收藏"};
            public final static String[] search = {
                    "Music-Search", "音乐-搜索"};
            /**
             * The field is named play, but its key is "Music-Play-Event", so it does not collide
             * with musicPlay's "Music-Play".
             */
            public final static String[] play = {
                    "Music-Play-Event", "音乐-播放"};
            public final static String[] stop = {
                    "Music-Stop", "音乐-停止"};
        }

        // 导航过程
        public static class Navigation {
            /**
             * This class and NaviEvents both use the "Navi-" prefix. No key is repeated across the
             * two, so a new key must be checked against both classes.
             */
            public final static String[] navStart = {
                    "Navi-Start", "导航-开始"};
            public final static String[] navPause = {
                    "Navi-Pause", "导航-暂停"};
            public final static String[] navResume = {
                    "Navi-Resume", "导航-继续"};
            /**
             * Stop, exit and finish are three distinct keys with labels meaning stop, exit and
             * complete.
             */
            public final static String[] navStop = {
                    "Navi-Stop", "导航-停止"};
            public final static String[] naviExit = {
                    "Navi-Exit", "导航-退出"};
            public final static String[] naviFinish = {
                    "Navi-Finish", "导航-完成"};
            public final static String[] arrival = {
                    "Navi-Arrival", "导航-到达目的地"};
            public final static String[] naviError = {
                    "Navi-Error", "导航-错误"};
            public final static String[] naviSummary = {
                    "Navi-Summary", "导航-行程汇总"};
            public final static String[] statistics = {
                    "Navi-Statistics", "导航-统计"};
            /**
             * "Navi-Plan" here differs from NaviEvents.naviRoutePlan's "Navi-Route-Plan", which is
             * the tap on a plan on the route-planning page.
             */
            public final static String[] plan = {
                    "Navi-Plan", "导航-路线规划"};
            public final static String[] routeRequest = {
                    "Navi-Route-Request", "导航-算路请求"};
            public final static String[] routeSearch = {
                    "Navi-Route-Search", "导航-路线搜索"};
            public final static String[] routeChange = {
                    "Navi-Route-Change", "导航-切换路线"};
            /**
             * Recalc, reroute and deviation are separate keys. Their labels mean recalculating the
             * route, recalculating after going off route, and going off route.
             */
            public final static String[] routeRecalc = {
                    "Navi-Route-Recalc", "导航-重新算路"};
            public final static String[] reroute = {
                    "Navi-Reroute", "导航-偏航重算"};
            public final static String[] routeDeviation = {
                    "Navi-Route-Deviation", "导航-偏航"};
            public final static String[] strategy = {
                    "Navi-Strategy", "导航-算路策略"};
            public final static String[] trafficJam = {
                    "Navi-Traffic-Jam", "导航-拥堵"};
            /**
             * The field is tollEvent, but the key is just "Navi-Toll".
             */
            public final static String[] tollEvent = {
                    "Navi-Toll", "导航-收费"};
            public final static String[] carSpeed = {
                    "Navi-Car-Speed", "导航-车速"};
            public final static String[] voiceBroadcast = {
                    "Navi-Voice-Broadcast", "导航-语音播报"};
        }

        // 导航
        public static class NaviEvents {
            /**
             * Labels carry a page prefix: navigation home for the Init entries, the POI selection
             * page for the Select entries, route planning for the Route entries, and navigation
             * guidance for the Guide entries.
             */
            public final static String[] naviInitInput = {
                    "Navi-Init-Input", "导航首页-点击输入"};
            public final static String[] naviInitHome = {
                    "Navi-Init-Home", "导航首页-点击回家"};
            public final static String[] naviInitOffice = {
                    "Navi-Init-Office", "导航首页-点击回公司"};
            public final static String[] naviInitSelect = {
                    "Navi-Init-Select", "导航首页-点击选择"};
            public final static String[] naviInitScroll = {
                    "Navi-Init-Scroll", "导航首页-翻页"};
            public final static String[] naviSelectInput = {
                    "Navi-Select-Input", "POI选择页-点击输入"};
            public final static String[] naviSelectSelect = {
                    "Navi-Select-Select", "POI选择页-点击选择"};
            public final static String[] naviSelectScroll = {
                    "Navi-Select-Scroll", "POI选择页-翻页"};
            public final static String[] naviSelectBack = {
                    "Navi-Select-Back", "POI选择页-点击返回"};
            public final static String[] naviRouteBack = {
                    "Navi-Route-Back", "路径规划-点击返回"};
            public final static String[] naviRouteStrategy = {
                    "Navi-Route-Strategy", "路径规划-点击策略"};
            public final static String[] naviRoutePlan = {
                    "Navi-Route-Plan", "路径规划-点击方案"};
            public final static String[] naviGuideExit = {
                    "Navi-Guide-Exit", "导航引导-点击退出"};
            public final static String[] naviGuideClick = {
                    "Navi-Guide-Click", "导航引导-点击屏幕"};
            public final static String[] naviGuideClickWakeup = {
                    "Navi-Guide-ClickWakeup", "导航引导-点击唤醒"};
            public final static String[] naviGuideVoiceWakeup = {
                    "Navi-Guide-VoiceWakeup", "导航引导-语音唤醒"};
            public final static String[] naviGuideOpt = {
                    "Navi-Guide-Opt", "导航引导-点击优化路线"};
            public final static String[] naviGuideZoom = {
                    "Navi-Guide-Zoom", "导航引导-点击缩放地图"};
            /**
             * The key is "Navi-Route-NaviStart", with a label meaning "start navigation". It is
             * not Navigation.navStart's "Navi-Start".
             */
            public final static String[] naviRouteStart = {
                    "Navi-Route-NaviStart", "开始导航"};
            /**
             * The key "Navi-Report-NaviStop" means "end navigation" and differs from
             * Navigation.navStop's "Navi-Stop".
             */
            public final static String[] naviReportStop = {
                    "Navi-Report-NaviStop", "结束导航"};
            /**
             * Waking into going home is its own key, separate from MainEvents.mainGoHome, the
             * home-page tap.
             */
            public final static String[] naviWakeGoHome = {
                    "Navi-WakeGoHome", "导航-唤醒回家"};
            public final static String[] naviWakeGoCompany = {
                    "Navi-WakeGoCompany", "导航-唤醒去公司"};
        }

        // 更多
        public static class MoreEvents {
            /**
             * The class is More, yet most labels begin with the settings prefix. The label here
             * means small-car avoidance.
             */
            public final static String[] moreLimit = {
                    "More-Limit", "设置-小车避让"};
            public final static String[] moreParking = {
                    "More-Parking", "设置-停车场推荐"};
            public final static String[] moreNaviSpeaker = {
                    "More-NaviSpeaker", "设置-导航语音播报"};
            public final static String[] moreNaviStrategy = {
                    "More-NaviStrategy", "设置-导航策略"};
            public final static String[] moreDog = {
                    "More-Dog", "设置-电子狗"};
            /**
             * The key says BroadCast, but the label means screen casting.
             */
            public final static String[] moreBroadCast = {
                    "More-BroadCast", "设置-投屏"};
            public final static String[] moreMusicRemind = {
                    "More-MusicRemind", "设置-音乐流量提醒"};
            public final static String[] moreVoiceActorPv = {
                    "More-VoiceActor-PV", "设置-声优访问量"};
            public final static String[] moreVoiceActorSwitch = {
                    "More-VoiceActor-Switch", "设置-切换声优"};
            public final static String[] moreVoiceActorAudition = {
                    "More-VoiceActor-Audition", "设置-试听声优"};
            public final static String[] moreSkillCenterDetail = {
                    "More-SkillCenter-Detail", "设置-技能中心详情"};
            public final static String[] moreSkillCenterOpen = {
                    "More-SkillCenter-Open", "设置-技能中心打开技能"};
            public final static String[] moreSkillCenterBack = {
                    "More-SkillCenter-Back", "设置-技能中心返回主界面"};
            /**
             * This key mixes a hyphen and an underscore, and its label prefix means upgrade rather
             * than settings. The key must be kept exactly as written.
             */
            public final static String[] moreNewVersionGuide = {
                    "More-NewVersion_Guide", "升级-点击升级引导"};

            /**
             * This is the only label in the class that begins with the "More" prefix instead of
             * settings.
             */
            public final static String[] moreExit = {
                    "More-Exit", "更多-退出"};
        }

        // 首页
        public static class MainEvents {
            /**
             * These arrays are the same objects as the Keys.Actions letters. Replacing an entry
             * here, for example with a new array, changes what the letter resolves to.
             */
            public final static String[] mainClickWakeup = {
                    "Main-ClickWakeup", "首页-点击唤醒"};
            public final static String[] mainVoiceWakeup = {
                    "Main-VoiceWakeup", "首页-语音唤醒"};
            public final static String[] mainNavi = {
                    "Main-Navi", "首页-点击导航"};
            public final static String[] mainMusic = {
                    "Main-Music", "首页-点击音乐"};
            public final static String[] mainPhone = {
                    "Main-Phone", "首页-点击电话"};
            public final static String[] mainReading = {
                    "Main-Reading", "首页-点击有声读物"};
            /**
             * This is the one MainEvents entry that no Keys.Actions letter points at.
             */
            public final static String[] mainVoiceSquare = {
                    "Main-VoiceSquare", "首页-点击语音广场"};
            public final static String[] mainMore = {
                    "Main-More", "首页-点击更多"};
            public final static String[] mainMap = {
                    "Main-Map", "首页-点击地图"};
            public final static String[] mainSearch = {
                    "Main-Search", "首页-点击搜索框"};
            public final static String[] mainGoHome = {
                    "Main-GoHome", "首页-点击回家"};
            public final static String[] mainGoCompany = {
                    "Main-GoCompany", "首页-点击去公司"};
            /**
             * The chart tabs use uppercase words after "Main-". Their labels name the surge,
             * hot-song, new-song, audio-reading, guess-you-like and theme-radio lists.
             */
            public final static String[] mainTabRank = {
                    "Main-TAB-RANK", "首页-点击飙升榜"};
            public final static String[] mainTabHot = {
                    "Main-TAB-HOT", "首页-点击热歌榜"};
            public final static String[] mainTabNew = {
                    "Main-TAB-NEW", "首页-点击新歌榜"};
            public final static String[] mainTabReading = {
                    "Main-TAB-READING", "首页-点击有声排行榜"};
            public final static String[] mainTabGuess = {
                    "Main-TAB-GUESS", "首页-点击猜你喜欢"};
            public final static String[] mainTabRadio = {
                    "Main-TAB-RADIO", "首页-点击主题电台"};
        }

        // 通用
        public static class General {
            /**
             * Every key here starts with "General-".
             */
            public final static String[] voiceState = {
                    "General-VoiceState", "通用-语音功能状态"};
            public final static String[] appForeground = {
                    "General-AppForeground", "通用-App前后台"};
            public final static String[] voiceDisabled = {
                    "General-VoiceDisabled", "通用-语音功能未激活"};
            /**
             * "General-HudConnection" and "General-HudState" are separate from SystemEvents'
             * "HUD-Connected" and "HUD-Disconnect".
             */
            public final static String[] hudConnection = {
                    "General-HudConnection", "通用-HUD连接"};
            public final static String[] hudState = {
                    "General-HudState", "通用-HUD状态"};
            public final static String[] obdDevice = {
                    "General-ObdDevice", "通用-OBD设备"};
            /**
             * Other OBD devices get their own key, so obdDevice and obdDeviceOther never share a
             * key.
             */
            public final static String[] obdDeviceOther = {
                    "General-ObdDevice-Other", "通用-其他OBD设备"};
            public final static String[] obdError = {
                    "General-ObdError", "通用-OBD错误"};
            public final static String[] appStart = {
                    "General-AppStart", "通用-App启动"};
            /**
             * The label means the initial voice actor. Extra.voiceSpeakerSelect and
             * Extra.voiceSpeaker are different keys for selecting a voice actor and for the voice
             * actor itself.
             */
            public final static String[] voiceSpeakerInit = {
                    "General-VoiceSpeakerInit", "通用-初始声优音"};
            /**
             * Selecting an avatar here ("General-AvatarSelect") is separate from
             * SystemEvents.roleSwitch ("Role-Switch"), although both labels concern the avatar.
             */
            public final static String[] avatarSelect = {
                    "General-AvatarSelect", "通用-选择形象"};
        }

        // 其他
        public static class Extra {
            /**
             * Every key in this class starts with "Extra-".
             */
            public final static String[] simpleEvent = {
                    "Extra-SimpleEvent", "其他-简单事件"};
            public final static String[] voiceSpeakerSelect = {
                    "Extra-VoiceSpeakerSelect", "其他-选择声优音"};
            public final static String[] voiceSpeaker = {
                    "Extra-VoiceSpeaker", "其他-声优音"};
            /**
             * The label means "user-initiated".
             */
            public final static String[] userActive = {
                    "Extra-UserActive", "其他-用户主动"};
        }

        /**
         * The home-screen actions reported by ActionRequests, under its letters.
         */
        public static class Keys {
            /**
             * Letters A to Q alias 17 of the 18 MainEvents arrays. The letter order does not
             * follow MainEvents' declaration order, so renaming or reordering MainEvents fields
             * leaves the letters unchanged, while repointing a letter changes its meaning.
             */
            public static class Actions {
                /**
                 * This assigns the array reference and does not copy it, so EVENT_A ==
                 * MainEvents.mainClickWakeup holds. The array is not a compile-time constant, so
                 * reading it initializes MainEvents first and the letter is never null.
                 */
                public final static String[] EVENT_A = MainEvents.mainClickWakeup;
                public final static String[] EVENT_B = MainEvents.mainVoiceWakeup;
                public final static String[] EVENT_C = MainEvents.mainNavi;
                public final static String[] EVENT_D = MainEvents.mainMap;
                public final static String[] EVENT_E = MainEvents.mainGoHome;
                public final static String[] EVENT_F = MainEvents.mainPhone;
                public final static String[] EVENT_G = MainEvents.mainMusic;
                public final static String[] EVENT_H = MainEvents.mainGoCompany;
                public final static String[] EVENT_I = MainEvents.mainMore;
                public final static String[] EVENT_J = MainEvents.mainSearch;
                /**
                 * K to P follow the tab fields in their declaration order: rank, hot, new,
                 * reading, guess and radio.
                 */
                public final static String[] EVENT_K = MainEvents.mainTabRank;
                public final static String[] EVENT_L = MainEvents.mainTabHot;
                public final static String[] EVENT_M = MainEvents.mainTabNew;
                public final static String[] EVENT_N = MainEvents.mainTabReading;
                public final static String[] EVENT_O = MainEvents.mainTabGuess;
                public final static String[] EVENT_P = MainEvents.mainTabRadio;
                /**
                 * Q points at mainReading, the reading-page tap, which is declared before the tabs
                 * but lettered after them.
                 */
                public final static String[] EVENT_Q = MainEvents.mainReading;
            }
        }

    }
}
