/*
 * Holds, in one shared instance from getInstance, the state that the mirror's views read and
 * write: the view data models, the navigation line model, fixed-size slots for POI, route, phone,
 * message and weather results, the latest dialog text, GPS speed, network and signal values, and
 * upgrade server settings. Producers call the setters and views poll the getters; nothing here
 * notifies listeners. Out-of-range reads on the result slots fall back to slot 0. The GPS path
 * ties setSpeedGPS, which stamps the receive time, to isGPSOK and getSpeed, which read that fix.
 */
package com.dorbevan.mirror.viewsdm;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.listener.LMainActivity;
import com.dorbevan.mirror.views4lp.NaviLine3DDM;

public class DataManager {
    private static final String TAG = DataManager.class.getName();

    /**
     * RouteObj falls back to DEFAULT_STRING for null text; it is a mutable static, so reassigning
     * it changes the fallback only for later RouteObj creation and set calls.
     */
    public static String DEFAULT_STRING = "";
    public static String STRING_Editing = "正在手动编辑 ...";
    public static String STRING_Help = "有什么可以帮您";

    /**
     * Codes for setNetType and getNetType; mnType starts at -1, which matches NETWORK_TYPE_NONE
     * until a value is set.
     */
    public static final int NETWORK_TYPE_NONE = -1;
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2_G = 2;
    public static final int NETWORK_TYPE_3_G = 3;
    public static final int NETWORK_TYPE_4_G = 4;

    /**
     * getTip returns strLatest; setDialog writes it on every call, and also writes strSR or strTTS
     * for the "sr" and "tts" keys.
     */
    String strSR = null, strTTS = null, strLatest = null;

    LMainActivity mLBase = null;
    /**
     * These models are created with the manager and returned by the getters; reset discards them
     * along with the instance.
     */
    DM110_main_view oDM110 = new DM110_main_view();  // 首页， 搜索框 与 背景
    DM210_navi_poi_list_view oDM210 = new DM210_navi_poi_list_view(); // 目的地 3个
    DM220_navi_route_list_view oDM220 = new DM220_navi_route_list_view(); // 路径 3个

    DM120_main_navi_view mDM120 = new DM120_main_navi_view(); // 导航 条
    DM970_app_view mDM970 = new DM970_app_view(); // 导航 工具条, 车况 信息图标
    DM980_app_view mDM980 = new DM980_app_view(); // 车况 信息按钮
    /**
     * getInstance creates this lazily, and reset clears it.
     */
    private static DataManager mDManager = null;
    NaviLine3DDM mDMNavi = new NaviLine3DDM();

    /**
     * Current tab and tab count of the POI list start at 1 of 3 until setTabInfoOfPoiList runs;
     * nothing checks that current is within total.
     */
    int mnCurrent = 1, mnTotal = 3;
    /**
     * Four POI slots, indexes 0 to 3; getNaviPoiByID and setPoi redirect any other index to 0.
     */
    PoiObj mpPoi[] = new PoiObj[4]; // Poi列表

    RouteObj mpRoute[] = new RouteObj[3]; // 导航 路径列选项

    /**
     * Tab position used by the Xoi tab accessors.
     */
    int mnCurrent4Toi = 1, mnTotal4Toi = 3;
    /**
     * For this list and the message and weather lists, the Len methods count leading non-null
     * entries, so a null gap ends the list.
     */
    ToiObj mToiList[] = new ToiObj[6]; // Tel列表
    ToiObj mToi = null; // Tel 结果

    MoiObj mMoiList[] = new MoiObj[4]; // Sms列表
    MoiObj mMoi = null; // SMS 内容

    boolean mbEdit = false; // 首页 条目小区域 手动编辑状态

    String mstrCmd1 = null, mstrCmd2 = null;

    /**
     * Stored by setRSpeed, with -1 meaning not set; getSpeed does not use it.
     */
    int mnRSpeed = -1; // 相对设置速度
    /**
     * mlTimestamp is the wall-clock time setSpeedGPS ran, not the fix's own time, and isGPSOK
     * clears this fix once that time is 2000 ms old.
     */
    Location mGpsInfo = null; // 车速 信息
    long mlTimestamp = 0;
    String mstrOri = null; // 屏幕 方向
    boolean mbBarShow = true;

    int mnType = -1, mnLevel = -1;// 网络信息

    /**
     * setServerInfo4RomUpgrade may override these defaults; mnVersionCode starts non-negative, so
     * getVersioncode returns it without querying the package manager.
     */
    protected String mstrServerUrl4Rom = "http://upgrade-server.example/upgrade/";
    protected String mstrChannelInfo = "C0006";
    protected int mnVersionCode = 20097;
     WXObj mWXList[] = new WXObj[6]; // 天气列表
     WXObj mWXInfo = null; // 天气结果
    /**
     * Calibration as {scale, offset} for adjustSpeedValue; the default leaves speed unchanged.
     */
    float [] ratios = new float[]{1.0f, 0};// 默认系数
    public boolean isEditing(){
        return mbEdit;
    }

    public void setEditing(boolean bIn){
        mbEdit = bIn;
    }
    public void reset(){
        // Only the static reference is dropped: the next getInstance builds a fresh instance with
        // all defaults, while holders of the old one keep its state.
        mDManager = null;
    }
    public void setServerInfo4RomUpgrade(String strUrl, String strC000X){
        // A null argument keeps the current value, so either setting can change alone.
        if(strUrl != null){
            mstrServerUrl4Rom = strUrl;
        }
        if(strC000X != null){
            mstrChannelInfo = strC000X;
        }
    }

    /**
     * 设置速度校准系数
     * @param ratio
     */
    public void setSpeedRadio( float[] ratio){
        // The array is stored as given, so later writes to it change calibration; a null array or
        // one shorter than two entries turns calibration off.
        this.ratios = ratio;
    }

    public String getServerUrl() {
        return mstrServerUrl4Rom;
    }

    public String getChannelInfo() {
        return mstrChannelInfo;
    }

    public int getVersioncode(){
        // The package lookup runs only while the code is negative; if the package is not found,
        // the stored value is returned unchanged.
        if(mnVersionCode < 0){
            PackageManager pm = LejaProjectManager.getInstance(null).getContext().getPackageManager();
            if( pm != null ) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(LejaProjectManager.getInstance(null).getContext().getPackageName(), 0);
                    mnVersionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException x) {
                }
            }
        }
        return mnVersionCode;
    }

    public int getPhoneSingleLevel(){
        // Negative levels, including the initial -1, read as 0.
        return mnLevel < 0 ? 0 : mnLevel;
    }

    public void setPhoneSingleLevel(int nIn){
        mnLevel = nIn;
    }

    public int getNetType(){
        return mnType;
    }

    public void setNetType(int nType){
        mnType = nType;
    }

    public LMainActivity getLBase() {
        return mLBase;
    }

    public void setLBase(LMainActivity oIn) {
        mLBase = oIn;
    }

    public DM970_app_view getDM970(){
        return mDM970;
    }

    public DM980_app_view getDM980(){
        return mDM980;
    }

    public String getOri() {
        return mstrOri;
    }

    public boolean setOri(String strIn) {
        // Returns true when the orientation is stored for the first time or differs from the
        // stored one, and false when compareTo finds it equal.
        if (mstrOri == null) {
            mstrOri = strIn;
        } else {
            if (mstrOri.compareTo(strIn) == 0) {
                return false;
            } else {
                mstrOri = strIn;
            }
        }

        return true;
    }

    public boolean isShowBar(){
        return mbBarShow;
    }

    public void setShowBar(boolean bIn){
        mbBarShow = bIn;
    }

    public boolean isGPSOK() {
        if (mGpsInfo != null) {
            // Age is measured from when setSpeedGPS ran: a fix stored at 1000 ms reads OK at 2500
            // but not at 3100, and that late check also discards the fix, so getSpeed then returns
            // 0.
            if (System.currentTimeMillis() - mlTimestamp < 2000) {
                return true;
            } else {
                mGpsInfo = null;
            }
        }

        return false;
    }
    
    public void setRSpeed(int nR){
        mnRSpeed = nR;
    }
    
    public int getRSpeed(){
        return mnRSpeed;
    }
    
    public int getSpeed() {
        if (mGpsInfo != null) {
            long timestamp = mGpsInfo.getTime();
            long oCurrent = System.currentTimeMillis();
            // isValid is only logged: integer division gives 0 when the GPS time is within 1999 ms
            // of the clock either way, and the speed is returned regardless.
            boolean isValid =  ((timestamp - oCurrent) / 2000) == 0;
            Log.d(TAG, "getSpeed isValid:" + isValid + "," + "gpsTime:" + timestamp + "," + "currentTime:" + oCurrent);
            // Location speed is in metres per second; times 3.6 gives km/h, so 10 m/s becomes 36
            // before calibration.
            return adjustSpeedValue(ratios, mGpsInfo.getSpeed() * 3.6f);
        }

        return 0;
    }

    /**
     * 调整计算{@link #getSpeed()}的校准系数, 此校准系数只在速度大于20Km/h时生效
     * @param ratios
     * @param speed
     * 
     * @return 校准后的速度
     */
    private int adjustSpeedValue(float[] ratios, double speed) {
    	// Calibration applies only above 20 km/h with at least two ratios; ratios {1.1, -2} turn
    	// 36 into 37.6, which the int cast truncates to 37, while 15 stays 15.
    	if (speed > 20 && null != ratios && ratios.length >= 2) {
    		return (int) (ratios[0] * speed + ratios[1]);
    	}
    	return (int) speed;
    }


    public void setSpeedGPS(Location oLoc) {
        mGpsInfo = oLoc;
        // A null location clears the fix, so isGPSOK reports false at once.
        mlTimestamp = System.currentTimeMillis();
        if(oLoc != null){
            // The navigation model gets the raw metres-per-second speed, without the km/h
            // conversion or calibration that getSpeed applies.
            getDMNavi().setSpeed(oLoc.getSpeed());
        }
    }
    
    public void resetWxInfo() {
        mWXInfo = null;
    }

    public WXObj getWxinfo() {
        return mWXInfo;
    }

    public void setWxInfo(WXObj oWxinfo) {
        mWXInfo = oWxinfo;
    }
    
    public void resetWXList() {
        for (int i = 0; i < mWXList.length; i++) {
            mWXList[i] = null;
        }
    }

    public int getWxListLen() {
        int i = 0;
        // Counts entries up to the first null: for slots [a, b, null, d] it returns 2.
        for (i = 0; i < mWXList.length; i++) {
            if (mWXList[i] == null) {
                break;
            }
        }

        return i;
    }

    public WXObj getWXByID(int nID) {
        // A bad index reads slot 0 instead of failing, so the caller gets the first entry or null.
        if (nID < 0 || nID >= mWXList.length) {
            nID = 0;
        }

        return mWXList[nID];
    }
    
    public void setWXList(int nID, WXObj oWX) {
        // An index at or past the array length is ignored without notice.
        if (nID < mWXList.length) {
            mWXList[nID] = oWX;
        }
    }
    
    public void resetToi() {
        mToi = null;
    }

    public ToiObj getToi() {
        return mToi;
    }

    public void setToi(ToiObj oToi) {
        mToi = oToi;
    }
    
    public void resetCmd() {
        mstrCmd1 = null;
        mstrCmd2 = null;
    }

    public String getCmd(int nID) {
        // Any id other than 1 or 2 falls through to the first command.
        String str = mstrCmd1;
        switch (nID) {
        case 1:
            str = mstrCmd1;
            break;
        case 2:
            str = mstrCmd2;
            break;
        }
        return str;
    }

    public void setCommand(String cmd1, String cmd2) {
        mstrCmd1 = cmd1;
        mstrCmd2 = cmd2;
    }
    
    public void resetMoiList() {
        for (int i = 0; i < mMoiList.length; i++) {
            mMoiList[i] = null;
        }
    }

    public int getMoiListLen() {
        int i = 0;
        for (i = 0; i < mMoiList.length; i++) {
            if (mMoiList[i] == null) {
                break;
            }
        }

        return i;
    }

    /**
     * 设置一条需要回复的短信
     * @param nID
     * @param oTel
     */
    public void setMoiList(int nID, MoiObj oTel) {
        if (nID < mMoiList.length) {
            mMoiList[nID] = oTel;
        }
    }
    
    public MoiObj getMoiByID(int nID) {
        if (nID < 0 || nID >= mMoiList.length) {
            nID = 0;
        }

        return mMoiList[nID];
    }

    public void resetToiList() {
        for (int i = 0; i < mToiList.length; i++) {
            mToiList[i] = null;
        }
    }

    public int getToiListLen() {
        int i = 0;
        for (i = 0; i < mToiList.length; i++) {
            if (mToiList[i] == null) {
                break;
            }
        }

        return i;
    }

    /**
     * 设置 列表条目索引
     * @param nID
     * @param oTel
     */
    public void setToiList(int nID, ToiObj oTel) {
        if (nID < mToiList.length) {
            mToiList[nID] = oTel;
        }
    }

    public ToiObj getToiByID(int nID) {
        if (nID < 0 || nID >= mToiList.length) {
            nID = 0;
        }

        return mToiList[nID];
    }
    
    public RouteObj getRouteObj(int nID) {
        // Valid route slots are 0 to 2; any other index reads slot 0.
        switch (nID) {
        case 0:
        case 1:
        case 2:
            break;
        default:
            nID = 0;
            break;
        }
        return mpRoute[nID];
    }

    public void resetRouteList() {
        mpRoute[0] = null;
        mpRoute[1] = null;
        mpRoute[2] = null;
    }

    public void setRoute(int nID, RouteObj obj) {
        // An out-of-range index is rewritten to 0, so it overwrites the first route instead of
        // being rejected.
        switch (nID) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                nID = 0;
                break;
        }
        mpRoute[nID] = obj;
    }

    public int getTabCurrentOfPoiList(){
        Log.d(TAG, "getTabCurrentOfPoiList: " + mnCurrent);
        return  mnCurrent;
    }

    public int getTabTotalOfPoiList(){
        Log.d(TAG, "getTabTotalOfPoiList: " + mnTotal);
        return  mnTotal;
    }

    public void setTabInfoOfPoiList(int nCurrent, int nTotal){
        Log.d(TAG, "setTabInfoOfPoiList: nCurrent = " + nCurrent + ", nTotal = " + nTotal);
        mnCurrent = nCurrent;
        mnTotal = nTotal;
    }


    public int getTabCurrentOfXoiList(){
        Log.d(TAG, "getTabCurrentOfXoiList: " + mnCurrent4Toi);
        return  mnCurrent4Toi;
    }

    public int getTabTotalOfXoiList(){
        Log.d(TAG, "getTabTotalOfXoiList: " + mnTotal4Toi);
        return  mnTotal4Toi;
    }

    public void setTabInfoOfXoiList(int nCurrent, int nTotal){
        Log.d(TAG, "setTabInfoOfXoiList: nCurrent = " + nCurrent + ", nTotal = " + nTotal);
        mnCurrent4Toi = nCurrent;
        mnTotal4Toi = nTotal;
    }

    /**
     * 取得导航poi信息
     * @param nID
     * @return
     */
    public PoiObj getNaviPoiByID(int nID) {
        switch (nID) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                nID = 0;
                break;
        }
        return mpPoi[nID];
    }

    public void resetPoiList() {
        mpPoi[0] = null;
        mpPoi[1] = null;
        mpPoi[2] = null;
        mpPoi[3] = null;
    }

    /**
     * 设置导航POI
     * @param nID
     * @param obj
     */
    public void setPoi(int nID, PoiObj obj) {
        // An index outside 0 to 3 is rewritten to 0, so it replaces the first POI.
        switch (nID) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                nID = 0;
                break;
        }
        mpPoi[nID] = obj;
    }

    
    public NaviLine3DDM getDMNavi() {
        return mDMNavi;
    }


    public DM220_navi_route_list_view getDM220() {
        return oDM220;
    }

    public DM210_navi_poi_list_view getDM210() {
        return oDM210;
    }

    public DM120_main_navi_view getDM120() {
        return mDM120;
    }

    public DM110_main_view getDM110() {
        return oDM110;
    }

    public String getTip() {
        return strLatest;
    }


    public void setDialog(String strKey, String strVaule) {
        Log.d(TAG, "setDialog: " + strKey + " = " + strVaule);
        // A null key updates only the latest text; keys other than "sr" and "tts" still set the
        // latest text.
        if(strKey == null){
            strLatest = strVaule;
        } else {
            if (strKey.equals("sr")) {
                strSR = strVaule;
            } else if (strKey.equals("tts")) {
                strTTS = strVaule;
            }
            strLatest = strVaule;
        }
    }

    public static DataManager getInstance(){
        // The instance is created on first use and again after reset.
        if(mDManager == null){
            mDManager = new DataManager();
        }
        
        return  mDManager;
    }
    
}
