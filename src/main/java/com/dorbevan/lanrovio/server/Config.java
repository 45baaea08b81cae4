/*
 * Holds the constants shared by the account requests and other app code. Server holds endpoint
 * paths without a host. Status holds numeric result codes, Constant holds fixed
 * vehicle-description strings, Function holds numeric function codes, and TAG holds the string
 * keys used in JSON bodies, parameters, headers and stored settings. Every member is a
 * compile-time constant, so its value is inlined into callers, and callers must be recompiled
 * after a change. Several values repeat under different names, which matters wherever they serve
 * as switch labels or map keys.
 */
package com.dorbevan.lanrovio.server;

public class Config {

    /**
     * Paths carry no host; each request pairs one with a host in its URLBuilder.Path annotation.
     * GETCARINFO, DELETECARINFO and UPLOADCARINFO share one path, so the request class, not the
     * path, has to tell those calls apart.
     */
    public static class Server {

        //验证码接口地址
        public static final String VERIFYCODE = "account/verify-code";

        //用户登录接口地址
        public static final String USERLOGIN = "account/user-login";

        //用户登出接口地址
        public static final String USERLOGOUT = "account/user-logout";

        //查询用户积分
        public static final String INTEGRAL = "account/user-score";

        //用户信息绑定信息的反馈接口
        public static final String GETCARINFO = "account/car-info";

        //删除绑定账号
        public static final String DELETECARINFO = "account/car-info";

        //上传车辆信息
        public static final String UPLOADCARINFO = "account/car-info";

        //刷新Token
        public static final String REFRESHTOKEN = "account/refresh-token";

        //验证Token是否失效
        public static final String VERIFYTOKEN = "account/verify-token";

    }

    /**
     * Some codes share a value: 2016 (STATUS_LOGINOUT, PHONE_APP_DID_NOT_LOGIN), 2020
     * (VERIFICATION_CODE_TIME_OUT, OLDNUM_STATUS) and 2021 (USER_NOT_EXISTED, REGISTER_OFF). A
     * received code cannot tell such a pair apart. A switch may name only one member of each pair,
     * because duplicate case labels do not compile.
     */
    public static class Status {
        //(登录界面)车牌号码错误码
        public static final int CAR_NUMBER_CODE = 100;
        //(登录界面)车牌型号错误码
        public static final int CAR_MODEL_CODE = 101;
        //(登录界面)--正常反馈--
        public static final int STATUS_OK = 0;
        //(登录界面)--未注册--
        public static final int STATUS_NO_DATA = 2001;
        //(登录界面)--验证码不正确--
        public static final int AUTH_CODE_ERROR = 2004;
        //(个人页面)--未登录--
        public static final int STATUS_LOGINOUT = 2016;
        //(登录页面)---验证码错误---
        public static final int AUTH_CODE_ERRORS = 2024;
        //(个人中心)--秘钥验证错误
        public static final int ILLEGALTOKEN = 103108;
        //(个人中心)--秘钥非法
        public static final int ILLEGALTOKEN2 = 1002;
        //(个人中心)--秘钥失效
        public static final int ILLEGALTOKEN3 = 103601;
        //(个人中心)--登录失效
        public static final int LOGOUTED = 1003;
        //(个人中心)--未绑定设备--
        public static final int STATUS_NOT_BIND = 2014;
        //(账号信息界面)--手机号码已被注册或核验码错误--
        public static final int ILLEGALPHONE = 103621;
        //(账号信息界面)--请求过于频繁，请稍后再试--
        public static final int ILLEGALVISIT = 103625;
        /**
         * Codes here mix four-digit values such as 2004 with six-digit ones such as 103615, so any
         * check by numeric range must allow for both widths.
         */
        public static final int SENDCODEERROR = 103615;
        public static final int NEEDPARAMS = 103653;
        //(账号信息界面)--验证码超时--
        public static final int AUTHCODETIMEOUT = 103634;
        //(账号信息界面)--验证码错误--
        public static final int AUTHCODEERROR = 103635;
        //(商家接口)--车主360行车建议:未设置限行数--
        public static final int STATUS_NO_SET = 2012;
        //(商家接口)--车主360行车建议:车辆信息获取失败--
        public static final int STATUS_OLD_ERROR = 2023;

        /**
         * 发送验证码
         */

        //	手机号格式错误
        public static final int MOBILE_NO_FORMAT_ERROR = 2027;
        //	验证码尚未过期，客户端请不要频繁请求
        public static final int VERIFICATION_CODE_TIME_OUT = 2020;
        //	非官方账号不允许登陆
        public static final int UNOFFICIAL_NUMBER = 2026;
        //	请求人数过多，请稍后再试
        public static final int MESSAGE_NOTWORK_ERROR = 2017;

        /**
         * 登录接口
         */
        //  手机App没有登录
        public static final int PHONE_APP_DID_NOT_LOGIN = 2016;
        //  用户未注册，则返回用户未注册状态码，上传车辆信息，注册用户
        public static final int USER_NOT_EXISTED = 2021;
        //  超过14天没登录,则提示老号受限
        public static final int OLDNUM_STATUS = 2020;
        //  老号受限 必须手机app登录
        public static final int PHONE_ASTRICT = 2019;
        //  上传车辆信息失败
        public static final int REGISTER_OFF = 2021;

        /**
         * 2025 is unique, while the failure counterpart REGISTER_OFF shares 2021 with
         * USER_NOT_EXISTED, so only the failure side is ambiguous.
         */
        public static final int REGISTER_ON = 2025;

        //服务信息接口
        public static final int UNBIND_LANROVIO = 2028;


    }

    /**
     * Fixed vehicle-description strings. TAG has keys with matching names (CAR_CJMC, CAR_SCNF,
     * CAR_VIN, CAR_ENGINENUM, CAR_CX, CAR_XSMC) in its car-info group.
     */
    public static class Constant {
        public static final String CJMC = "长安福特马自达";
        /**
         * Kept as a String, so if put into a JSONObject it goes out as the quoted text "2011", not
         * as a number.
         */
        public static final String SCNF = "2011";
        public static final String VIN = "LCVCU2696A5019328";
        public static final String ENGINENUM = "1019304";
        public static final String CX = "嘉年华-两厢";
        public static final String XSMC = "1.5 手自一体 运动型";
    }

    /**
     * Function codes are plain ints with no ordering rule, and only the exact value matters.
     * Values are not contiguous: TPDATA is 3008 while 3007 is unused.
     */
    public static class Function {

        //定位请求值
        public static final int POSITION = 3002;

        //获取用户设置的内容
        public static final int SETTING = 3001;

        //第一次获取定位的状态
        public static final int SETTSYNC = 3003;

        //家庭/单位定位状态返回
        public static final int SETTSYNCARK = 8007;

        //微信消息
        public static final int WXMESSAGE = 3004;

        //客服绑定
        public static final int BIND = 8501;

        //客服解绑
        public static final int UNBIND = 8502;

        //服务器设置
        public static final int SERVER_SETTING = 8503;

        /**
         * Equals LOCATION (8504), so code comparing function codes sees both as one, and a switch
         * can have a case for only one of them.
         */
        public static final int CLOUD_SETTING = 8504;

        //定位信息
        public static final int LOCATION = 8504;

        public static final int UPLOAD_CODE = 8505;

        //绑定手机号
        public static final int BINDING_PHONE = 8506;

        //获取车牌号码
        public static final int CAR_NUMBER = 8507;

        public static final int BIND_CAMERA = 8511;

        //查询流量
        public static final int QUERY_FLOW = 8513;

        //胎压设置
        public static final int TPSETT = 3005;

        //胎压同步
        public static final int TPSYNC = 3006;

        public static final int TPDATA = 3008;

        /**
         * Belongs to the 80xx group next to TRAVEL_ROUTE (8015) and DELETE_TRACES (8017), not to
         * the 85xx group that follows.
         */
        public static final int CAR_LAST_LOCATION = 8014;

        //行车轨迹
        public static final int TRAVEL_ROUTE = 8015;

        //删除轨迹
        public static final int DELETE_TRACES = 8017;
        //收藏地址列表获取
        public static final int COMMONLY_ADDRESS = 8018;

        //车速驾考
        public static final int CAR_EXAM_SCORE = 8518;

        //行车事件上传
        public static final int TRAVEL_EVENT = 8519;
        /**
         * The only code in the 88xx range; nothing else in Function is near it.
         */
        public static final int TRAVEL_INFO = 8807;
    }

    /**
     * String keys for JSON fields, parameters, headers and stored values. Many values repeat under
     * different names, for example "phoneNum" (LOGIN_MOBILE, MOBILE_NUMBER), "deviceId"
     * (LOGIN_DEVICEID, DEVICE_ID), "name" (SET_AP_NAME, NAME, POI_NAME), "type" (TYPE,
     * DEVICETYPE), "code" (LOGIN_CODE, CODE), "nickname" (NICK_NAME, NICKNAME), "address"
     * (ADDRESS, POI_ADDRESS) and "score" (SCORE, EXAM_SCORE). If two names from one group are
     * written into the same JSON object or map, the later write overwrites the earlier one.
     */
    public static class TAG {

        public static final String PATH = "PATH";
        //下载的ZIP包名称
        public static final String ZIPNAME= "updateZipName";
        /**
         * ACCESS_TOKEN ("accessToken"), TOKEN ("TOKEN") and USER_TOKEN ("token") are three
         * different keys, and because string comparison is case-sensitive they never match each
         * other.
         */
        public static final String ACCESS_TOKEN = "accessToken";
        public static final String TIME_OUT = "timeOut";

        public static final String SET_AP = "AP";
        /**
         * Status.CAR_NUMBER_CODE and Function.CAR_NUMBER are ints with the same simple names as
         * the strings here, so uses must name the enclosing class.
         */
        public static final String CAR_NUMBER_CODE = "carNumberCode";
        public static final String SET_AP_NAME = "name";
        public static final String SET_AP_PSD = "password";
        public static final String SET_AP_BSSID = "bssid";
        public static final String APPNAME = "appname";
        public static final String TYPE = "type";
        public static final String PKGNAME = "pkgname";
        public static final String HOT_TIME = "hotTime";
        public static final String ADJUST_SPEED = "adjustSpeed";
        //行程统计标志
        public static final String DRIVE_MILEAGE = "driveMileage";
        public static final String HIGHEST_SPEED = "highestSpeed";
        public static final String DRIVE_TIME = "driveTime";
        public static final String DRIVE_FUEL = "driveFuel";
        /**
         * The key written is the value "turnNum", not the constant name; whatever reads the data
         * must use that exact string.
         */
        public static final String TURN_TIMES = "turnNum";
        public static final String ACC_TIMES = "accTimes";
        public static final String DEC_TIMES = "decTimes";
        public static final String HIGHEST_ROTATE = "highestRotate";
        public static final String IDLING_TIME = "idlingTime";
        public static final String SUMMARY = "summary";
        public static final String BATCH_ADD = "batchAdd";
        public static final String ROUTE_TRACES = "traces";
        public static final String ROUTE_DAY = "day";
        public static final String ID = "id";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String IDLE_FUEL = "idleFuel";

        //TP  全称 Tyre Pressure Monitoring System 轮胎压力检测系统
        /* 胎压相关*/
        public static final String TP_PRESSURE = "pressure";
        public static final java.lang.String TP_TEMPERATURE = "temperature";
        public static final String TP_VOLTAGE = "voltage";
        public static final String TP_WHEEL = "wheel";
        public static final String TP_SERIAL = "serial";
        public static final String TP_TIMESTAMP = "timestamp";
        public static final String TP_LEFTFRONT = "lf";
        public static final String TP_RIGHTFRONT = "rf";
        public static final String TP_LEFTBACK = "la";
        public static final String TP_RIGHTBACK = "ra";
        //收藏地址列表获取
        public static final String COLLECTIONS = "collections";
        //收藏地址标志
        public static final String COLLECTION = "collection";
        //地址标签
        public static final String ADDRESS_TYPE = "addressType";
        //收藏地址删除 add：增加地址   delete：删除地址
        public static final String ADD = "add";
        public static final String DELETE = "delete";

        public static final String LJ_C1 = "LJ_C1";
        public static final String LJ_C2 = "LJ_C2";

        //SharedPreferences用户收藏地址
        public static final String USER_SET_HOME = "USER_SET_HOME";
        public static final String USER_SET_OFFICE = "USER_SET_OFFICE";

        //胎压设置
        public static final String GET = "get";
        public static final String UPDATE = "update";
        public static final String TOKEN = "TOKEN";
        /**
         * Also the HTTP header name that carries the user token in DeleteCarInfoRequest.
         */
        public static final String USER_TOKEN = "token";
        public final static String SET_MAIN_WAKEUP = "setMainWakeup";
        public final static String MAIN_WAKEUP_NAME = "MainWakeupName";
        public final static String MAIN_WAKEUP_PINYIN = "MainWakeupPinyin";
        public final static String MAIN_WAKEUP_THRESHOLD = "MainWakeupThreshold";
        public final static String APKS = "apks";
        //提示
        public static final String CONNECT_PHONE_WIFI = "CONNECT_PHONE_WIFI";
        public static final String SEND_ERROR = "send_error";
        //初始化车辆信息

        public final static String CAR_CJMC = "cjmc";
        public final static String CAR_SCNF = "scnf";
        /**
         * Also the parameter name for the VIN in DeleteCarInfoRequest; for example, vin ABC gives
         * the pair vin=ABC.
         */
        public final static String CAR_VIN = "vin";
        public final static String CAR_ENGINENUM = "engineNum";
        public final static String CAR_CX = "cx";
        public final static String CAR_XSMC = "xsmc";
        public final static String CAR_NUMBER = "carNum";
        public final static String CAR_BRAND = "brand";
        public final static String CAR_AGE = "age";
        public final static String CAR_STYPE = "style";
        public final static String CAR_MODEL = "model";
        public final static String CAR_LOCATION_TIME = "lastOnLineTime";

        //老车主登录
        public final static String STATUS = "status";
        public final static String LOGIN_TYPE = "loginType";
        public final static String TERM_END_DATE = "termEndDate";
        public final static String MESSAGE = "message";

        public final static String REMEM_AUTH = "Rmem-auth";
        //设置车牌号
        public final static String SET_CAR_NUMBER = "carNumber";
        //车身ID
        public final static String CAR_INFOID = "infoId";
        /**
         * The mixed case of "timesTamp" is part of the key and must be matched exactly; it is a
         * different key from TP_TIMESTAMP ("timestamp").
         */
        public final static String TIMESTAMP = "timesTamp";
        /**
         * An int number of milliseconds: 180 * 60 * 60 * 1000 = 648,000,000, that is 180 hours or
         * 7.5 days, which fits the int maximum of 2,147,483,647. Scaling it again in int
         * arithmetic, for example times 4 (2,592,000,000), overflows, so widen it to long first.
         */
        public final static int DATELONG = 180 * 60 * 60 * 1000;
        //Http
        public final static String DATA = "data";
        public final static String CODE = "code";
        // 上传语音 图片请求参数 用户id
        public final static String UID = "uid";
        //上传语音 图片 请求参数 headUrl
        public final static String HEAD_URL = "headUrl";
        public final static String URL = "url";
        public final static String CAR_PLAteNUMBER = "plateNumber";
        //微信登录
        public final static String WXID = "wxLoginId";
        public final static String WX_DATA = "weixin";
        public final static String HEADIMGURL = "headImgUrl";
        public final static String GENDER = "gender";
        //QQ 登录
        public final static String QQID = "qqLoginId";
        public final static String QQ_DATA = "qq";
        public final static String APKTYPE = "upgradeType";
        public final static String VERSION = "version";
        public final static String DETAIL = "detail";
        public final static String ADDRESS = "address";
        public final static String NAME = "name";
        public final static String LAT = "lat";
        public final static String LON = "lon";

        public final static String SOFTVER = "softVer";
        public final static String SCORE = "score";
        public final static String USER_INTEGERAL = "integral";
        public final static String KEY_MAIN_SKIN = "setMainSkin";
        public final static String KEY_FM = "fmtxFreq";


        //设备配置信息
        public final static String SET_AUTO_STOP = "autoStop";
        public final static String SET_LIMIT_NUMBER = "setLimit";
        public final static String SET_TRAFFIC = "setTraffic";
        public final static String SET_WAKEUP = "setWakeup";
        public final static String SET_DOG = "setDog";
        public final static String SET_WIFI = "wifi";
        public final static String SET_WIFI_NAME = "wifiName";
        public final static String SET_WIFI_PSD = "wifiPassword";
        public final static String SET_ON = "on";
        public final static String SET_OFF = "off";
        public final static String SET_DISTRACTION = "setDistraction";
        public final static String SET_FM = "setFm";
        public final static String SET_FATIGUE = "setFatigue";
        public final static String SET_UPDATE = "autoUpdate";
        public final static String SET_FACTORY_RESET = "factoryReset";
        public final static String SET_GESTURE = "setGesture";
        //登录
        public final static String LOGIN_MOBILE = "phoneNum";
        /**
         * Also the parameter name for the user id in DeleteCarInfoRequest; for example, userId 42
         * gives userId=42.
         */
        public final static String LOGIN_ID = "userId";
        public final static String LOGIN_CODE = "code";
        public final static String LOGIN_SMSCODE = "verifyCode";
        public final static String LOGIN_DEVICEID = "deviceId";
        public final static String SESSION_ID = "sessionId";
        //设备Id

        public final static String DEVICE_ID = "deviceId";
        public final static String NICK_NAME = "nickname";

        public final static String FEEDBACK_MODEL = "phoneType";

        //记录OBD的状态

        public final static String OBD = "obd";
        public final static String ONLINE = "onLine";

        //OBD_Trip
        public final static String OBD_TRIP = "obdTrip";
        //导航设置
        public final static String SET_MAP = "setMap";
        /**
         * Map choices are single letters, "G" or "B". A comparison with equals is case-sensitive,
         * so "g" matches neither.
         */
        public final static String SET_MAP_GAODE = "G";
        public final static String SET_MAP_BAIDU = "B";
        public static final String PHONE_NEWNUM = "newNum";
        public static final String PHONE_OLDNUM = "oldNum";
        public static final String PHONE_CHECK = "check";
        //手机号
        public static final String MOBILE_NUMBER = "phoneNum";
        public static final String UP_TYPE = "head_img";
        //车机引导页面
        public static final String ADDRESS_SET_UP = "ADDRESS_SETUP";
        //设备相关 信息
        public static final String DEVICE_SETUP = "DEVICE_SETUP";
        /**
         * SN maps to the key "mobile", so code reading or writing this field must use that string
         * and not the constant's name.
         */
        public static final String SN = "mobile";
        public static final String NICKNAME = "nickname";
        public final static String EQUIPMENTS = "equipments";
        public final static String UNIQUEID = "uniqueid";
        public final static String DEVICETYPE = "type";
        public final static String ROMVER = "romVersion";
        //导航标签
        public static final String POI_ADDRESS = "address";
        public static final String POI_LABEL = "label";
        public static final String POI_NAME = "name";
        public static final String DENSITY = "density";
        public static final String FUNCTION_CODE = "functionCode";

        //车速驾考
        public static final String EXAM_TIME = "time";
        public static final String EXAM_SCORE = "score";
        public static final String EXAM_DSC = "dsc";
        public static final String EXAM_TROUBLE_COUNT = "troubleCount";

        // 短信验证码
        public static final String PHONENUMBER = "phoneNumber";

        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String SET_SOFT_VERSION = "softVersion";
        public static final String IMEI = "imei";

        public static final String VALUE = "value";

        //手机联系人过滤字段
        public final static String SORTMODEL = "SortModel";

        //车机反馈
        public static final String FEEDBACK_CONTACT = "contact";
        public static final String FEEDBACK_CONTENT = "content";
        /**
         * LEFT_FLOW ("leftFlow") and REMAIN_FLOW ("remainFlow") are distinct keys; a reader must
         * use the one the data was written with.
         */
        public static final String LEFT_FLOW = "leftFlow";

        //请求流量字段
        public static final String REMAIN_FLOW = "remainFlow";
        public static final String ACTION = "action";
        public static final String HUD_CMD_TYPE = "hudCmdType";
    }

}
