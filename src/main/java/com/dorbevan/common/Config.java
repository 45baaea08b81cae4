/*
 * Holds the app's shared constants: timing, distance and zoom defaults for the map and navigation
 * screens, string keys for messages to the traffic, navi, music, common, voice, main, AICore and
 * phone modules, and DUI message, dialog-state and skill names. Nearly every field is a
 * compile-time constant, which the compiler copies into each class that reads it, so changing a
 * value needs those callers rebuilt. The only logic is DuiStaticsStatus.getBackRunningParam, which
 * asks ModuleStatusModel and AppModuleDelegate which features are active and joins their names
 * with '+'. A few fields are plain mutable statics that the whole process shares.
 */
package com.dorbevan.common;

import android.os.Environment;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.module.ModuleStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认配置参数表
 */

public class Config {
    /**
     * Not a compile-time constant: it is computed once, when Config is initialised, by turning the
     * external storage File into its path text and appending '/'. Reading a constant such as
     * NAVI_CLICK_DURATION does not initialise Config, but reading this field does.
     */
    public final static String SD_PATH = Environment.getExternalStorageDirectory() + "/";
    /**
     * Built from SD_PATH at the same moment, so it also ends in '/', and a file name can be
     * appended directly, as in IMAGE_CACHE_DIR + "a.png".
     */
    public final static String IMAGE_CACHE_DIR = SD_PATH + "cache/image/";
    /**
     * 导航点击响应防抖距离
     */
    public final static int NAVI_CLICK_DELTA = 10;//dp
    /**
     * 导航点击响应防抖间隔
     */
    public final static long NAVI_CLICK_DURATION = 500;//ms
    /**
     * 地图态主界面显示导航上报图片默认显示时间
     */
    public final static int NAVI_REPORT_SHOW_TIME = 5000;//ms
    /**
     * 地图态主界面显示导航临时停车图片默认显示时间
     */
    public final static int NAVI_PARK_SHOW_TIME = 10000;//ms
    /**
     * 地图态虚拟导航态默认缩放比例
     */
    public final static int NAVI_VIRTUALMAP_LEVEL = 14;//默认缩放级别
    /**
     * 地图态导航目的地附近停车默认范围
     */
    public final static int NAVI_DEST_NEARBY_PARK_DISTANCE = 1000;// m
    /**
     * 地图态导航开始导航锁定地图默认时长
     */
    public final static int NAVI_LOCK_MAP_TIME = 5000;//ms
    /**
     * 地图态显示全程路线默认时长
     */
    public final static int NAVI_SHOW_WHOLE_PATH_MAP_TIME = 5000;// ms
    /**
     * DUIScene: 路线为导航路线Navi
     */
    public final static int ROUTE_FOR_NAVI = 0;
    /**
     * DUIScene: 路线为路况播报路线Traffic
     */
    public final static int ROUTE_FOR_TRAFFIC = 1;

    /**
     * Route source codes are a separate set from ROUTE_FOR_NAVI and ROUTE_FOR_TRAFFIC. Navi is 0
     * in both sets, but traffic is 1 as a DUIScene route and 2 as a source, so the two sets must
     * not be mixed.
     */
    public final static int ROUTE_SOURCE_NAVI = 0;// 路线来源于导航
    public final static int ROUTE_SOURCE_TRAFFIC = 2;// 路线来源于路况播报


    public final static int NAVI_MAPMODE_AUTO = 0;// 地图模式：自动模式、根据天黑/天亮自动切换模式
    public final static int NAVI_MAPMODE_DAY = 1;// 地图模式：白天模式
    public final static int NAVI_MAPMODE_NIGHT = 2;// 地图模式：夜间模式

    public final static int GPS_SATELLITES_VALID_COUNT = 3;// 有效GPS搜索到的卫星个数
    /**
     * 路况地图操作可以缩放最小级别
     */
    public final static int TRAFFIC_MAP_MIN_LEVEL = 5;
    /**
     * 路况地图操作可以缩放最大级别
     */
    public final static int TRAFFIC_MAP_MAX_LEVEL = 19;
    /**
     * 路况地图默认级别
     */
    public final static int TRAFFIC_MAP_DEFAULT_LEVEL = 15;
    /**
     * 路况地图默认角度
     */
    public final static int TRAFFIC_MAP_ANGEL = 15;
    /**
     * 显示目的地长时间
     */
    public final static int TRAFFIC_SHOW_DEST_POINT_TIME = 15000;//ms

    /**
     * 拨出电话前的倒计时时长
     * */
    public final static int OUTGOING_CALL_COUNTDOWN_TIME = 6000;//ms
    /**
     * 选择策略后的倒计时，语音跳转到地图
     * */
    public final static int NAVI_SELECT_STRATEGY_COUNTDOWN_TIME = 9000;//ms

    /**
     * 语音命令进行搜索至此查询ID
     * */
    public final static int SEARCH_FOR_POI = 0;
    /**
     * 设置家的地址查询ID
     * */
    public final static int SEARCH_FOR_HOME = 1;
    /**
     * 设置公司的地址查询ID
     * */
    public final static int SEARCH_FOR_COMPANY = 2;

    /**
     * 目的地选择后高德并发超时时间
     */
    public final static int AMAP_PARALLEL_TIMEOUT = 30*1000;
    /**
     * 偏航后高德重新算路超时时间
     */
    public final static int AMAP_RECALCULATEROUTEFORYAW_TIMEOUT = 20*1000;

    public final static String USER_CLICK_API = "user.click";
    /**
     * DUI NLU 相关TAG
     */
    public class TriggerConstants {
        /**
         * TriggerConstants is an inner class without static, but its fields are compile-time
         * constants, so Config.TriggerConstants.X works with no instance. Several tags share one
         * text, for example TAG_TASK_NAVI_INI and TAG_INTENT_NAVI, so a received string cannot
         * tell which constant it came from.
         */
        public final static String TAG_TASK_NAVI_INI = "导航";

        public final static String TAG_TASK_NAVI_PARK = "停车场";
        public final static String TAG_INTENT_NAVI_PARK = "停车场意图";

        public final static String TAG_INTENT_NAVI = "导航";
        public final static String TAG_INTENT_NAVI_NEARBY_SEARCH = "周边搜索";
        public final static String TAG_TASK_NAVI_NEARBY_SEARCH = "周边搜索";

        public final static String TAG_TASK_NAVI_COMMONSITE = "常用地址";
        public final static String TAG_INTENT_NAVI_COMMONSITE = "导航到常用地址";
        public final static String TAG_INTENT_NAVI_COMMONSITE_SET = "设置常用地址";
        public final static String TAG_INTENT_NAVI_COMMONSITE_MODIFY = "修改地址";
        public final static String TAG_SLOT_NAVI_COMMONSITE_TYPE = "常用地址类型";

        public final static String TAG_TASK_NAVI_ROUTE_PLAN = "路径规划";
        /**
         * Same text as TAG_TASK_NAVI_ROUTE_PLAN, so task and intent are told apart only by the
         * field that carries them.
         */
        public final static String TAG_INTENT_ROUTE_PLAN = "路径规划";
        public final static String TAG_INTENT_ROUTE_PLAN_SELECT = "路径列表选择";
        public final static String TAG_INTENT_START_NAVI = "开始导航";
        public final static String TAG_INTENT_ROUTE_STRATEGY_SELECT = "路径策略选择";

        public final static String TAG_SLOT_NAVI_STARTPOINT = "起点名称";
        public final static String TAG_SLOT_NAVI_DESTINATION = "终点名称";
        public final static String TAG_SLOT_NAVI_DESTINATION_DECORATION = "终点修饰";
        public final static String TAG_SLOT_NAVI_DESTINATION_TYPE = "终点类型";
        public final static String TAG_SLOT_NAVI_ROUTE_STRATEGY = "路线偏好";

        public final static String TAG_INTENT_NAVI_INSTRUCTION = "导航指令";

        public final static String TAG_TASK_PHONE_CALL = "打电话";
        public final static String TAG_INTENT_PHONE_CALL_CONTACTS = "拨打联系人";
        /**
         * Same text as TAG_TASK_PHONE_CALL, not a separate wording for call logs.
         */
        public final static String TAG_INTENT_PHONE_CALL_LOGS = "打电话";

        public final static String TAG_TASK_ALBUM_LIST = "电台";
        public final static String TAG_TASK_MUSIC_LIST = "播放列表";
        public final static String TAG_INTENT_MUSIC_NEWS = "新闻播报";
        public final static String TAG_INTENT_MUSIC_TRAFFIC_PROMPT = "手机流量提醒意图";
        public final static String TAG_TASK_MUSIC_TRAFFIC_PROMPT = "手机流量播放提醒";
        public final static String TAG_INTENT_MUSIC_NEWS_EMPTY = "最新新闻意图";
        public final static String TAG_TASK_MUSIC_NEWS_EMPTY = "播报新闻";
        public final static String TAG_INTENT_MUSIC_NEWS_LOAD_MORE = "加载更多头条新闻";

        /**
         * Slot names for news requests. TAG_SLOT_MUSIC_NEWS_KEYWORD carries free text, while the
         * others name a category, source, person or place.
         */
        public final static String TAG_SLOT_MUSIC_NEWS_CATEGORY = "类别";
        public final static String TAG_SLOT_MUSIC_NEWS_SOURCE = "媒体";
        public final static String TAG_SLOT_MUSIC_NEWS_CHARACTER = "新闻人物";
        public final static String TAG_SLOT_MUSIC_NEWS_KEYWORD = "任意文本";
        public final static String TAG_SLOT_MUSIC_NEWS_CITY = "城市";
        public final static String TAG_SLOT_MUSIC_NEWS_PROVINCE = "省份";
        public final static String TAG_SLOT_MUSIC_NEWS_NATION = "国家";

        //SKILL
        public final static String TAG_SKILL_NAVI = "车萝卜青春版导航";
        public final static String TAG_SKILL_PHONE = "车萝卜电话";
        public final static String TAG_SKILL_MUSIC = "车萝卜青春版音乐";
        public final static String TAG_SKILL_LETING_NEWS = "车萝卜乐听头条";
    }

    /**
     * 路况模块相关配置
     */
    public static class TrafficModule{
        /**
         * Six groups (traffic, navi, music, common, main, phone) use this same Module value, and
         * only VoiceModule and AICoreModule differ. Module alone therefore does not identify a
         * group, and Provider, Name or Action must be checked as well.
         */
        public final static String Module = "com.dorbevan.lite";
        public final static String Provider = "traffic";
        public final static String Name = "traffic";
        public final static String Action = "traffic";
        public final static class TrafficAction{
            public final static String TAG_TYPE = "type";
            public final static String TAG_TYPE_PHONE = "type.phone";
            public final static String TAG_DATA_PHONE_STATUS = "data.phone.status";
            public final static String TAG_MUSIC_ON_READY = "onready";
            public final static String TAG_PLAYING = "playing";
            public final static String TAG_EXIT = "exit";
            public final static String TAG_RESPONSE = "response";
        }
    }
    /**
     * 导航模块相关配置
     */
    public static class NaviModule{
        public final static String Module = "com.dorbevan.lite";
        public final static String Provider = "navi";
        public final static String Name = "navi";
        public final static String Action = "navi";
        /**
         * NaviAction holds the same seven keys with the same values as TrafficAction, so a payload
         * built with these keys does not show which of the two groups it belongs to.
         */
        public final static class NaviAction{
            public final static String TAG_TYPE = "type";
            public final static String TAG_TYPE_PHONE = "type.phone";
            public final static String TAG_DATA_PHONE_STATUS = "data.phone.status";
            public final static String TAG_MUSIC_ON_READY = "onready";
            public final static String TAG_PLAYING = "playing";
            public final static String TAG_EXIT = "exit";
            public final static String TAG_RESPONSE = "response";
        }
    }
    /**
     * 音乐模块相关配置
     */
    public static class MusicModule{
        public final static String Module = "com.dorbevan.lite";
        public final static String Provider = "music";
        public final static String Name = "music";
        public final static String Action = "music";
        public final static class MusicAction{
            public final static String TAG_TYPE = "type";
            public final static String TAG_TYPE_PHONE = "type.phone";
            public final static String TAG_MUSIC_STATUS = "music_status";
            /** 请求命令，可以请求当前播放器状态 */
            public final static String TAG_REQUEST = "request";
            public final static String TAG_DATA_PHONE_STATUS = "data.phone.status";
            public final static String TAG_PAUSE_SONG = "pause_song";
            public final static String TAG_RESUM_SONG = "resume_song";
            public final static String TAGE_TYPE_DESTORY = "type.destory";
            /**
             * pause_song_dialog and resume_song_dialog are values distinct from pause_song and
             * resume_song, so code that checks for one pair will not match the other.
             */
            public final static String TAG_PAUSE_SONG_BY_DIALOG = "pause_song_dialog";
            public final static String TAG_RESUM_SONG_BY_DIALOG = "resume_song_dialog";
            public final static String TAG_NEXT_SONG = "next_song";
            public final static String TAG_PLAY_STATE = "play_state";
            //搜索并播放
            public final static String TAG_SEARCH_AND_PLAY_MUSIC = "search_and_play_music";
        }
    }

    /**
     * 通用模块相关配置
     */
    public static final class CommonModule{
        public final static String Module = "com.dorbevan.lite";
        public final static String Provider = "main";
        public final static String Name = "main";
        /**
         * Action 'common' is the only thing that sets this group apart from MainModule, whose
         * Module and Provider ('main') are the same.
         */
        public final static String Action = "common";
        public final static class CommonAction{
            public final static String TAG_TYPE = "type";
            public final static String TAG_RESPONSE = "response";
        }
    }

    /**
     * DUI 模块相关配置
     */
    public static final class VoiceModule{
        /**
         * Concatenation of two constant strings, so it is itself a compile-time constant:
         * "com.dorbevan.lite:voice". It changes if MainModule.Module changes.
         */
        public final static String Module = Config.MainModule.Module + ":voice";
        /**
         * Provider and Name are both 'voice'. Action is not set here: each nested class below
         * carries its own Action value.
         */
        public final static String Provider = "voice";
        public final static String Name = "voice";

        /**
         * Unlike the other module groups, where Action sits on the module class, VoiceModule
         * spreads its actions across WakeupAction, SystemAction, TTSAction, DDSAction and
         * RPCAction, each with its own Action string.
         */
        public final static class WakeupAction{
            public final static String Action = "wakeup";
            public final static String TAG_NAME = "name";
            public final static String TAG_VALUE = "value";
            public final static String TAG_PINYIN = "pinyin";
            public final static String TAG_THRESHOLD = "threshold";
            public final static String TAG_OPERATION = "operation";
            public final static String TAG_ACTION = "action";
            public final static String TAG_GREETING = "greeting";
            /**
             * Command words and short words each get add, remove and clear operations, six values
             * in all, and they are named separately so the two word lists can be changed
             * independently.
             */
            public final static String TAG_COMMANDWORD_ADD = "add_commandword";
            public final static String TAG_COMMANDWORD_RM = "rm_commandword";
            public final static String TAG_COMMANDWORD_CLEAR = "clear_commandword";
            public final static String TAG_SHORTWORD_ADD = "add_shortword";
            public final static String TAG_SHORTWORD_RM = "rm_shortword";
            public final static String TAG_SHORTWORD_CLEAR = "clear_shortword";
        }
        public final static class SystemAction {
            public final static String Action = "system";
            public final static String TAG_TYPE = "type";
            public final static String TAG_TYPE_REGISTER = "register";
            public final static String TAG_TYPE_UNREGISTER = "unregister";
            public final static String TAG_TYPE_TRIGGER = "trigger";
            public final static String TAG_TYPE_START = "start";
            public final static String TAG_TYPE_END = "end";
            /**
             * 'wakeup' here has the same text as WakeupAction.Action, so the field it appears in
             * decides its meaning.
             */
            public final static String TAG_TYPE_WAKEUP = "wakeup";
            public final static String TAG_TYPE_DELETE_CONTACT = "delete_contact";
            public final static String TAG_TYPE_ENABLE_WAKEUP = "enable_wakeup";
            public final static String TAG_TYPE_DISABLE_WAKEUP = "disable_wakeup";
            public final static String TAG_TYPE_STATUS_UPLOAD = "status_upload";
            /**
             * These combined types pair a wakeup switch with a dialog change. They are different
             * strings from enable_wakeup and disable_wakeup, so matching one does not match the
             * other.
             */
            public final static String TAG_TYPE_ENABLE_WAKEUP_AND_END_DIALOG = "enable_wakeup_and_end_dialog";
            public final static String TAG_TYPE_DISABLE_WAKEUP_AND_DIALOG = "disable_wakeup_and_dialog";
            public final static String TAG_TYPE_ENABLE_SHORTCUT_WAKEUP = "enable_shortcut_wakeup";
            public final static String TAG_SKILL = "skill";
            public final static String TAG_INTENT = "intent";
            public final static String TAG_TASK = "task";
            public final static String TAG_SLOT = "slot";
            public final static String TAG_SKILL_RECOVERY = "recovery";
            public final static String TAG_PROVIDER = "provider";
            public final static String TAG_ACTION = "action";
            public final static String TAG_STATUS = "status";
            public final static String TAG_PKG = "pkg";
            public final static String TAG_DEVICE = "device";
        }
        public final static class TTSAction {
            public final static String Action = "tts";
            public final static String TAG_TYPE = "type";
            public final static String TAG_SPEAK = "speak";
            public final static String TAG_STOP = "stop";
            /**
             * TTS status values. MESSAGE_TTS_END is 'end', the same text as
             * SystemAction.TAG_TYPE_END.
             */
            public final static String MESSAGE_TTS_BEGINNING = "beginning";
            public final static String MESSAGE_TTS_END = "end";
            public final static String TAG_STATUS = "status";
            /**
             * The key is 'ttsID', while DDSAction uses 'id', so the two id keys cannot be used in
             * place of each other.
             */
            public final static String TAG_ID = "ttsID";
            public final static String TAG_VOLUME = "volume";
        }
        public final static class DDSAction {
            public final static String Action = "dds";
            public final static String TAG_WIDGET = "widget";
            public final static String TAG_WIDGET_LIST = "list";
            public final static String TAG_WIDGET_TEXT = "text";
            public final static String TAG_DATA = "data";
            public final static String TAG_DATA_EXTRA = "extra";
            public final static String TAG_ID = "id";
            public final static String TAG_TYPE = "type";
            /**
             * Values for TAG_TYPE: a DDS payload is either a message, a command or a nativeapi
             * call.
             */
            public final static String TAG_TYPE_MESSAGE = "message";
            public final static String TAG_TYPE_COMMAND = "command";
            public final static String TAG_TYPE_NATIVEAPI = "nativeapi";
        }
        public final static class RPCAction {
            public final static String Action = "rpc";
            public final static String TAG_TYPE = "type";
            public final static String TAG_TOPIC = "topic";
            public final static String TAG_TYPE_CALL = "call";
            public final static String TAG_VALUE = "value";
            public final static String TAG_VALUE_REQID = "value_reqid";
            /**
             * Unlike the keys around them, these two request ids are not final, so any code may
             * reassign them at runtime and every later reader sees the new value. Their default
             * values are one apart.
             */
            public static String QUERY_CONTACTS_REQ_ID = "100000";
            public static String DUI_STATUS_STATICS_REQ_ID = "100001";
            /**
             * publish and publish_sticky are further values for TAG_TYPE, alongside call.
             */
            public final static String TAG_TYPE_PUBLISH = "publish";
            public final static String TAG_TYPE_PUBLISH_STICKY = "publish_sticky";
        }
    }

    /**
     * DUI 消息相关配置
     */
    public final static class DuiMessage{
        public final static class Param{
            public final static String TAG_API = "api";
            public final static String TAG_TYPE = "type";
            public final static String TAG_DATA = "data";
            public final static String TAG_MESSAGE = "message";
            public final static String TAG_COMMAND = "command";
        }
        public final static class Message{
            /**
             * Message names are dotted strings grouped by prefix: sys for dialog and service
             * events, context for text and widgets, msg for the TTS callback.
             */
            public final static String MESSAGE_DIALOG_START = "sys.dialog.start";
            public final static String MESSAGE_DIALOG_END = "sys.dialog.end";
            public final static String MESSAGE_DIALOG_JUMP = "sys.dialog.jump";
            public final static String MESSAGE_INPUT = "context.input.text";
            public final static String MESSAGE_OUTPUT = "context.output.text";
            public final static String MESSAGE_TTS_RESULT = "msg.tts.callback";
            public final static String MESSAGE_WIDGET_LIST = "context.widget.list";
            public final static String MESSAGE_DDS_INIT = "sys.dds.init";
            public final static String MESSAGE_DIALOG_STATE = "sys.dialog.state";
            public final static String MESSAGE_ASR_BEGINING = "sys.asr.beginning";
            public final static String MESSAGE_ASR_END = "sys.asr.end";
            public final static String MESSAGE_CONTACTS_UPLOAD_RESULT = "sys.upload.result";
            public final static String MESSAGE_RESTART = "sys.service.restart";
        }

        /**
         * Dialog state values all share the 'avatar.' prefix. Only understanding, speaking and
         * listening are named here.
         */
        public final static class DialogState {
            public final static String STATE_UNDERSTANDING = "avatar.understanding";
            public final static String STATE_SPEAKING = "avatar.speaking";
            public final static String STATE_LISTENING = "avatar.listening";
        }
    }

    public final static class DuiStaticsStatus {
        /**
         * ACTIVIE, BACKRUNNING, NAVI4WHAT and ROUTE4WHAT are key names. Only the first two have
         * accessors in this class.
         */
        public static final String ACTIVIE = "active";
        /**
         * Shared across the whole process and null until setActiveParam is first called. Each call
         * overwrites it with no check, so null or an empty string is stored as given.
         */
        private static String activeParam;
        public static String getActiveParam(){
            return activeParam;
        }
        /**
         * Whatever is passed here, under the parameter name backGroundParam, is what
         * getActiveParam returns afterwards.
         */
        public static void setActiveParam(String backGroundParam) {
            activeParam = backGroundParam;
        }

        public static final String BACKRUNNING = "backrunning";

        /**
         * Reports the active features as one string. For example, if navi and music are running
         * and a phone module exists, it returns "navi+music+phone"; with only traffic running it
         * returns "traffic".
         */
        public static String getBackRunningParam() {
            // A new list is built on each call, so the result reflects module state at the moment
            // of the call and nothing is cached.
            final List<String> param = new ArrayList<>();
            // The order of these checks fixes the order in the output: navi, traffic, music, then
            // phone.
            if (ModuleStatusModel.isNaviRunning()) {
                param.add(Param.TAG_NAVI);
            }
            if (ModuleStatusModel.isTrafficRunning()) {
                param.add(Param.TAG_TRAFFIC);
            }
            if (ModuleStatusModel.isMusicRunning()) {
                param.add(Param.TAG_MUSIC);
            }

            // Phone is added when a phone module exists at all, as reported by AppModuleDelegate,
            // and not from a running flag in ModuleStatusModel like the other three.
            if (AppModuleDelegate.hasPhoneModule()) {
                param.add(Param.TAG_PHONE);
            }

            // When nothing applies, the result is the single word 'null' and never an empty
            // string. This also guarantees that param.get(0) below has an element.
            if (param.size() == 0) {
                param.add(Param.TAG_NULL);
            }

            // Joins the list with '+'. The first element is written alone, the loop adds elements
            // 1 to size-2, and the final if adds the last one. For [navi, music, phone] the loop
            // runs once (i=1), giving "navi+music", and the last step gives "navi+music+phone".
            // For a single element, both the loop and the if are skipped.
            StringBuilder builder = new StringBuilder();
            builder.append(param.get(0));
            for (int i = 1; i < param.size() - 1; i++) {
                builder.append("+").append(param.get(i));
            }
            if (param.size() > 1) {
                builder.append("+").append(param.get(param.size() - 1));
            }
            // Logs the joined string under the tag DuiStaticsStatus on every call.
            AILog.d("DuiStaticsStatus", "backrunning:" + builder.toString());
            return builder.toString();
        }

        public static final String NAVI4WHAT = "navi4what";
        public static final String ROUTE4WHAT = "route4what";


        /**
         * The words getBackRunningParam can emit. recorder, wechat and settings are defined here
         * but never added by that method.
         */
        public static final class Param {
            public static final String TAG_NULL = "null";
            public static final String TAG_NAVI = "navi";
            public static final String TAG_TRAFFIC = "traffic";
            public static final String TAG_MUSIC = "music";
            public static final String TAG_RECORDER = "recorder";
            public static final String TAG_PHONE = "phone";
            public static final String TAG_WECHAT = "wechat";
            public static final String TAG_SETTINGS = "settings";
        }
    }


    /**
     * MainService模块相关配置
     */
    public final static class MainModule {
        public final static String Action = "main";
        public final static String Module = "com.dorbevan.lite";
        public final static String Provider = "main";
    }

    /**
     * AICore模块相关配置
     */
    public final static class AICoreModule {
        /**
         * Action, Provider and Name are all 'aicore'.
         */
        public final static String Action = "aicore";
        /**
         * The only Module value here with ":aicore" appended, so it differs from the shared
         * "com.dorbevan.lite".
         */
        public final static String Module = "com.dorbevan.lite:aicore";
        public final static String Provider = "aicore";
        public final static String Name = "aicore";
    }

    /**
     * Action, Provider and Name are all 'phone', and Module is the shared value used by the main
     * group.
     */
    public static class PhoneModule {
        public final static String Action = "phone";
        public final static String Module = "com.dorbevan.lite";
        public final static String Provider = "phone";
        public final static String Name = "phone";

        public final static class PhoneAction{
            public static final String TAG_TYPE = "type";
            /**
             * The value for TAG_TYPE that names a contact sync request.
             */
            public static final String TAG_SYNC_CONTACT = "sync_contact";
        }
    }

    public static class DuiStatus {
        /**
         * The numeric order differs from the declaration order: UNKNOWN is -1, INITED 0, START 1,
         * JUMP 2 and END 3, so comparisons by value follow that sequence.
         */
        public static final int STATUS_START = 1;//dui正常交互
        public static final int STATUS_JUMP = 2;//意图跳转
        public static final int STATUS_UNKNOWN = -1;
        public static final int STATUS_END = 3;
        public static final int STATUS_INITED = 0;
    }

    public static class AMAP_CUSTOM_STYLE {
        public static final String DIR = "mapstyle";
        /**
         * Fixed text that does not use SD_PATH. With DIR it resolves to
         * "/sdcard/Android/data/com.dorbevan.lite/files/mapstyle/".
         */
        public static final String PATH = "/sdcard/Android/data/com.dorbevan.lite/files/" + DIR + "/";
        /**
         * File names for the day, night and HUD map styles. Joining one to PATH gives a full file
         * path, as in PATH + NAME_DAY.
         */
        public static final String NAME_DAY = "style_day.data";
        public static final String NAME_NIGHT = "style_night.data";
        public static final String NAME_HUD = "style_hud.data";
    }

    public static class DUI_SKILLS {
        /**
         * Skill ids are fixed 16-digit strings, kept as String rather than a number, so they are
         * compared as text.
         */
        public static final String NAVI = "2018031400000022";
        public static final String PHONE = "2018031400000024";
        public static final String MUSIC = "2018031400000014";
        public static final String NETFM = "2018031400000015";
    }

    public static class APP_SKIN_NAME {
        /**
         * Skin names for the day and night themes, which pair with NAVI_MAPMODE_DAY and
         * NAVI_MAPMODE_NIGHT by name only. Nothing here links them.
         */
        public static final String DAY = "theme_day";
        public static final String NIGHT = "theme_night";
    }

    public static class Debug {
        /**
         * A mutable shared value that starts at 0. Nothing in this class writes it, so it holds
         * whatever its last writer stored.
         */
        public static long start = 0;
    }

    public interface ProcessCode {
        /**
         * Interface fields are implicitly public, static and final, so this code is a constant
         * like the class fields.
         */
        String UPLOAD_ADDRESS = "8018";
    }

    /**
     * A mutable static, 0 until assigned. Because it is not final, readers see its current value
     * rather than a copy inlined when they were compiled.
     */
    public static long TEST_COST_TIME = 0;

}
