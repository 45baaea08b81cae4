/*
 * Shared constants for the OBD app: relative server paths plus two builders for the detection web
 * page, then navigation keys and request codes, numeric result codes, and user-facing Chinese
 * text. Every member is static, so callers use them through the nested classes without creating
 * instances. Only tenantId is mutable; everything else is a compile-time constant or a pure string
 * builder.
 */
package com.dorbevan.car.obd.config;

public class ObdConfig {

    /**
     * Not final, unlike the other fields, so any code can reassign it at runtime and later readers
     * see the new value; it starts as "200".
     */
    public  static String tenantId = "200";

    /** 接口地址 */
    public static class URL {

        // 设备注册登录
        public static final String URL_DEVICE_REGISTER_LOGIN = "car_robot/device/register_login";
        public static final String URL_DEVICE_LOGIN          = "car_robot/device/login";
        public static final String URL_DEVICE_REGISTER       = "car_robot/device/register";

        // user/obd
        public static final String URL_OBD_LIST = "user/obd/list";
        public static final String URL_OBD_BIND = "user/obd/bind";
        public static final String URL_OBD_UNBIND = "user/obd/unbind";

        // car
        public static final String URL_QUERY_CAR = "user/get/carinfo";
        public static final String URL_CAR_REGISTER = "car/register";
        public static final String URL_MODIFY_CAR = "car/modify/info";

        /**
         * Like the other URL constants, this is a relative path with no scheme or host, so a base
         * address must be joined to it before a request is sent.
         */
        public static final String URL_DATA_STREAM = "car/get/data-stream";
        public static final String URL_ERROR_CODE = "car/faultcode";

        public static final String URL_HISTORY_DETECTION = "car/get/history/detection";
        public static final String URL_REMOVE_CAR = "car/remove";

        /**
         * Builds the page address by plain concatenation with no escaping. For example, uid "42"
         * and vin "ABC" end the query with "uid=42&vin=ABC". A null argument is inserted as the
         * text "null".
         */
        public static String makeDetectUlr(String uid,String vin ){
            return "https://obdweb.example/vehicleDetection.html?mode=release&uid="+uid+"&vin="+vin;
        }

        /**
         * Same query as makeDetectUlr, followed by the fragment "#/historicalTrends". The fragment
         * stays in the browser and is not sent to the server, so only the page's own routing sees
         * it.
         */
        public static String makeHistoryUlr(String uid,String vin ){
            return "https://obdweb.example/vehicleDetection.html?mode=release&uid="+uid+"&vin="+vin+"#/historicalTrends";
        }

    }

    /**
     * Holds keys and codes for moving between screens: the String fields serve as extra or flag
     * keys, and the int fields as request, result or status codes.
     */
    public static class TAG{

        public static final String IS_GO_DETECT = "detect";
        public static final String IS_FROM_HISTORY = "histroy";
        public static final String IS_FROM_SETTING = "setting";

        public static final String OPEN_BLUE_TOOTHFAILED = "open";
        /**
         * 111 to 113 repeat the values of CODE.NOTFINDOBD and the codes after it. They live in a
         * separate class, so a value alone does not show which set it came from.
         */
        public static final int OPEN_GUIDE = 111;
        public static final int OPEN_NOHISTORY = 112;
        public static final int OPEN_CARACTIVITY = 113;

        /**
         * The failure and connecting states are negative ints, while the connected and
         * disconnected states are Strings. A check on connection state must therefore compare the
         * matching type.
         */
        public static final int OBD_CONNECT_FAILED = -1;
        public static final int OBD_ISCONNECTING = -2;
        public static final String OBD_DISCONNECTED = "CONNECT_ERROR";
        public static final String OBD_CONNECTED = "CONNECT_SUCCESS";

        /**
         * Key names for passing the selected car's index, VIN and other details between screens.
         * The sender and the receiver must use the same constant for the value to be found.
         */
        public static final String CAR_INDEX = "carIndex";
        public static final String CAR_VIN = "carVIN";
        public static final String CAR_PL = "carPl";
        public static final String CAR_LX = "carLx";
        public static final String CAR_INFO = "carInfo";



        /**
         * Request codes 1 to 7 are small and distinct, so a result handler can switch on them
         * without ambiguity. Note the REQUET spelling on code 4.
         */
        public static final int REQUEST_DETECT = 1;
        public static final int REQUEST_SETTING = 2;
        public static final int REQUEST_CARINFO = 3;
        public static final int REQUET_MODIFY_CAR = 4;
        public static final int REQUEST_ADD_CAR = 5;
        public static final int REQUEST_ADD_OBD = 6;
        public static final int REQUEST_BLUETOOTH = 7;

        /**
         * 999 and 998 are far from the request codes 1 to 7, so result and request values cannot
         * be confused.
         */
        public static final int RESULT_DISSCONECT_OBD = 999;
        public static final int RESULT_NO_CAR_INFO = 998;

        /**
         * The "errorCode" and "result" keys are used to pass a detection outcome back to a caller.
         */
        public static final String DETECT_ERROR = "errorCode";
        public static final String DETECT_RESULT = "result";
        public static final String EXTRA_PARAM = "obd-detect-history";

    }

    /**
     * Numeric status codes. 100 to 129 are grouped as server codes, 500 as a server internal
     * error, and 257 and 260 to 263 as local OBD errors.
     */
    public static class CODE{
        /**
         * 9999 lies outside every other range in this class, so it cannot be mistaken for a server
         * or local code.
         */
        public static final int NULL_MESSAGE = 9999;
        //usecode in server
        public static final int SUCCESS = 100;
        public static final int INVALIDPHONENUMBER = 101;
        public static final int INVALIDPHONENUMBERORUSERNAME = 102;
        public static final int INVALIDVCODE = 103;
        public static final int PHONENUMBERHASREGISTER = 104;
        public static final int INVALIDNICKNAME = 105;
        public static final int NICKNAMEEXISTS = 106;
        public static final int VINPARSEERROR = 107;
        public static final int NOPERMISSION = 108;
        public static final int NODATA = 109;
        public static final int USERHASBINDOBD = 110;
        public static final int NOTFINDOBD = 111;
        public static final int INVALIDTIMEFORMAT = 112;
        public static final int REQUESTFIELDMISSING = 113;
        public static final int INVALIDREQUESTFORMAT = 114;
        public static final int USERNOTREGISTER = 115;
        public static final int USEREXISTS = 116;
        public static final int INVALIDUSERNAMEORPASSWD = 117;
        public static final int CARNOTBIND = 118;
        public static final int TIREHASBOUND = 119;
        public static final int INVALIDINPUTPARA = 120;
        public static final int TENANTNOTEXIST = 121;
        public static final int TENANTEXISTS = 122;
        public static final int NOTLOGIN = 123;
        public static final int REGISTERCARMORETHANLIMIT = 124;
        public static final int OBDINVALID = 125;
        public static final int NOTENOUGHDETECTIVETIMES = 126;
        public static final int LICENSEEXPIRED = 127;
        public static final int OBDNOTBELONGTOCURRENTTENANT = 128;
        /**
         * The server codes run without gaps from SUCCESS at 100 up to 129 here.
         */
        public static final int OBDBINDCOUNTFULL = 129;

        //server internal error
        public static final int INTERNALSERVERERROR = 500;
        // local error for obd
        public static final int OBDDISCONNECTED = 257;
        /**
         * The local codes 257 and 260 to 263 fall between 129 and 500, so they never overlap a
         * server code.
         */
        public static final int STARTHOT = 260;
        public static final int INTERNALOBDERROR = 261;
        public static final int VINNUMBERERROR = 262;
        public static final int INTERNETERROR = 263;


    }

    /**
     * Fixed Chinese strings shown to users: detection progress and failure messages, connection
     * guidance, and confirmation dialog titles and bodies.
     */
    public static class DESC{
        public static final String DETECT_FIRST = "检测即将开始";
        public static final String DETECT_SECONDE = "正在检测";
        public static final String DETECT_THIRD = "请点火";
        public static final String DETECT_TEMP_DEST = "水温过高,结果可能不精确";
        public static final String DETECT_FAILED_INTERNALOBDERROR = "内部错误";
        public static final String DETECT_FAILED_TIME = "检测时间过短";
        public static final String DETECT_FAILED_IGITIONOUTOFTIME= "检测失败,请按照提示点火";
        public static final String DETECT_FAILED_VINNUMBERERROR= "检测车辆与选择车辆不一致";
        public static final String DETECT_FAILED_INTERNETERROR= "检测失败,请先联网";
        public static final String DETECT_FAILED_DISSCONNECT= "OBD连接断开";
        public static final String DETECT_FAILED_DEFAULT= "检测失败";



        /**
         * The embedded "\n" plus leading spaces are part of the value, so the displayed text
         * breaks onto a second, indented line.
         */
        public static final String TITLE_1= "接通安全检测仪电源，然后打开手机蓝\n        牙，并靠近安全检测仪";
        public static final String TITLE_2= "参考图片确定需要连接的安全检测仪";

        public static final String OBD_HAS_BIND_DESC = "安全检测仪已经绑定";
        /**
         * The two-account limit appears only in this text and is not enforced here.
         */
        public static final String OBD_BINDCOUNTFULL_DESC= "此安全检测仪已经绑定了两个账号,同一个安全检测仪最多只能与两个账号绑定!";
        public static final String OBD_INVALID_DESC = "安全检测仪不可用";
        public static final String OBD_DEFAULT_INVALID_DESC = "安全检测仪绑定失败";
        public static final String NEED_OBD_DESC = "请先连接安全监测仪";
        public static final String CONNECT_OBD_FAIL_DESC = "请先连接安全监测仪";
        public static final String ISCONNECTING_OBD_DESC = "安全检测仪正在执行回连中,请稍后再试";
        public static final String NOT_SUPPORT_DESC = "读取车辆VIN码失败";
        public static final String ADDCAR_DESC = "当前安全检测仪连接的车辆还未添加,要添加么?";
        public static final String CANT_ADDCAR_DESC = "车辆已达上限,添加新车辆,请先删除其他车辆";
        public static final String SWITCHCAR_DESC = "当前安全检测仪连接的车辆要切换吗?";
        /**
         * The five-car limit is likewise only stated in this message and is not checked by this
         * class.
         */
        public static final String MAX_CAR_DESC = "最多添加五辆车";

        public static final String REMOVE_CAR_TITLE = "确定要删除这辆车？";
        public static final String REMOVE_CAR_DESC = "将无法为此车辆检测，也无法再查看此车辆的历史检测结果。";
        public static final String REMOVE_OBD_TITLE = "确定要删除？";
        public static final String REMOVE_OBD_DESC = "将无法再使用此安全检测仪";
        public static final String RE_CONENCT_OBD_TITLE = "要激活此安全检测仪么?";
        public static final String RE_CONENCT_OBD_DESC = "将会自动连接此安全检测仪";
        public static final String OBD_RECONNECT_DESC = "同一时间只能激活一个安全检测仪,\n激活的安全检测仪，会在开机后自动完成连接。";

        public static final String ADD_CAR_DESC = "车辆信息";
        public static final String EDIT_CAR_DESC = "编辑车辆";


        /**
         * One label per progress percentage from 10 to 100. Pairs 40/50 and 60/70 share the same
         * text, so two steps can show the same label.
         */
        public static final String DETECT_PERSENT_10 =  "安全检测仪初始化";
        public static final String DETECT_PERSENT_20 =  "检测静态电压";
        public static final String DETECT_PERSENT_25 =  "正在等待点火";
        public static final String DETECT_PERSENT_30 =  "检测冷却系统";
        public static final String DETECT_PERSENT_40 =  "怠速检测";
        public static final String DETECT_PERSENT_50 =  "怠速检测";
        public static final String DETECT_PERSENT_60 =  "检测车辆流数据";
        public static final String DETECT_PERSENT_70 =  "检测车辆流数据";
        public static final String DETECT_PERSENT_80 =  "检测发动机";
        public static final String DETECT_PERSENT_90 =  "检测氧传感数据";
        public static final String DETECT_PERSENT_100 =  "分析数据";

        /**
         * The two ignition prompts differ only in the action asked for: the first asks the user to
         * switch ignition on, the second to switch it off.
         */
        public static final String DETECT_NEED_IGNITION =  "请您点火";
        public static final String DETECT_NOT_NEED_IGNITION =  "请您关闭点火";
        public static final String OBD_DO_CANCLE_DETECT =  "确定要退出本次检测么？";

    }




}
