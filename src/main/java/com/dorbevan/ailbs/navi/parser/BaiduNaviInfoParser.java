/*
 * Turns guidance panel messages from the Baidu navigation SDK into updates of one shared NaviInfo.
 * Each panel show, update or hide handler logs its event. The handlers that return NaviInfo ignore
 * the Message content and read the simple-guide Bundle of the SDK singleton RGSimpleGuideModel,
 * through onNaviInfoUpdate and then parserPathRetainValue. That path writes the next road name and
 * the remaining distance of the current step into the NaviInfo given to the constructor. It
 * returns that same object, so every caller sees one instance mutated in place.
 */
package com.dorbevan.ailbs.navi.parser;

import android.os.Bundle;
import android.os.Message;

import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.navi.NaviInfo;

public class BaiduNaviInfoParser {

    /**
     * Set once by the constructor and never replaced. Every returning handler mutates and returns
     * this object, so a caller that kept an earlier result also sees later changes.
     */
    private NaviInfo mNaviInfo;
    private final static String TAG = "BaiduNaviInfoParser";

    public BaiduNaviInfoParser(NaviInfo naviInfo) {
        mNaviInfo = naviInfo;
    }

    /**
     * 简单引导面板展示
     *
     * @param msg
     */
    public void parserSimpleGuideInfoShow(Message msg) {
        AILog.d(TAG, "onSimpleGuideInfoShow " + msg);
    }

    /**
     * 更新简单引导面板
     *
     * @param msg
     */
    public NaviInfo parserSimpleGuideInfoUpdate(Message msg) {
        // The log reads the SDK model's bundle rather than msg, which is the same source that
        // parserPathRetainValue reads next.
        AILog.d(TAG, "onSimpleGuideInfoUpdate " + printBundle(RGSimpleGuideModel.getInstance().mSimpleGuideBundle));
        return onNaviInfoUpdate();
    }

    /**
     * 隐藏简单引导面板
     *
     * @param msg
     */
    public void parserSimpleGuideInfoHide(Message msg) {
        AILog.d(TAG, "onSimpleGuideInfoHide " + msg);
    }


    /**
     * 剩余距离时间栏更新
     *
     * @param msg
     */
    public NaviInfo parserRemainDistTimeUpdate(Message msg) {
        AILog.d(TAG, "parserRemainDistTimeUpdate " + printBundle(RGSimpleGuideModel.getInstance().mSimpleGuideBundle));
        return onNaviInfoUpdate();
    }


    /*************************  辅助引导面板	 **********************************/

    /**
     * 辅助引导面板显示，车标面板
     *
     * @param msg
     */
    public void parserAssistInfoShow(Message msg) {
        AILog.d(TAG, "onAssistInfoShow " + printBundle(RGSimpleGuideModel.getInstance().mSimpleGuideBundle));
    }


    /**
     * 辅助引导面板更新，车标面板
     *
     * @param msg
     */
    public void parserAssistInfoUpdate(Message msg) {
        AILog.d(TAG, "parserAssistInfoUpdate " + printBundle(RGSimpleGuideModel.getInstance().mSimpleGuideBundle));
    }

    /**
     * 辅助引导面板隐藏，车标面板
     *
     * @param msg
     */
    public void parserAssistInfoHide(Message msg) {
        AILog.d(TAG, "parserAssistInfoHide " + printBundle(RGSimpleGuideModel.getInstance().mSimpleGuideBundle));
    }


    /***************************  简单放大图面板	****************************/

    /**
     * 简单放大图面板显示
     *
     * @param msg
     */
    public NaviInfo parserRasterExpandMapShow(Message msg) {
        AILog.d(TAG, "parserRasterExpandMapShow " + printBundle(RGSimpleGuideModel.getInstance().mSimpleGuideBundle));
        return onNaviInfoUpdate();
    }

    /**
     * 简单放大图面板更新 或 车标更新
     *
     * @param msg
     */
    public NaviInfo parserRasterExpandMapUpdate(Message msg) {
        NaviInfo naviInfo = onNaviInfoUpdate();
        AILog.d(TAG, "onRasterExpandMapUpdate " + msg);
        return naviInfo;
    }

    /**
     * 简单放大图面板隐藏
     *
     * @param msg
     */
    public NaviInfo parserRasterExpandMapHide(Message msg) {
        NaviInfo naviInfo = onNaviInfoUpdate();
        AILog.d(TAG, "onRasterExpandMapHide data:" + printBundle(null));
        return naviInfo;

    }

    /**
     * 全览图面板展示
     *
     * @param msg
     */
    public void parserDirectBoardShow(Message msg) {
        AILog.d(TAG, "onRasterExpandMapShow " + msg);
    }

    /**
     * 全览图面板更新
     *
     * @param msg
     */
    public void parserDirectBoardUpdate(Message msg) {
        AILog.d(TAG, "onDirectBoardUpdate " + msg);
    }

    /**
     * 全览图面板隐藏
     *
     * @param msg
     */
    public void parserDirectBoardHide(Message msg) {
        AILog.d(TAG, "onDirectBoardHide " + msg);
    }


    /************************  放大图面板		**********************/

    /**
     * 放大图面板展示
     *
     * @param msg
     */
    public void parserVectorExpandMapShow(Message msg) {
        AILog.d(TAG, "onVectorExpandMapShow " + msg);
    }

    /**
     * 放大图面板更新
     *
     * @param msg
     */
    public void parserVectorExpandMapUpdate(Message msg) {
        AILog.d(TAG, "onVectorExpandMapUpdate " + msg);
    }

    /**
     * 放大图面板隐藏
     *
     * @param msg
     */
    public void parserVectorExpandMapHide(Message msg) {
        AILog.d(TAG, "onVectorExpandMapHide " + msg);
    }


    /****************** 当前车辆所在路名更新		********************/

    public void parserCurRoadNameUpdate(Message msg) {
        AILog.d(TAG, "onCurRoadNameUpdate " + msg);
    }


    /**
     * hud数据更新
     *
     * @param msg
     */
    public void parserHUDUpdate(Message msg) {
        AILog.d(TAG, "onHUDUpdate " + msg);
    }


    /**
     * 同步操作，仅记录类型
     *
     * @param msg
     */
    public void parserRGSyncOperation(Message msg) {
        // Only arg1 of the message is read, as the operation type, and it is used only for
        // logging.
        int type = msg.arg1;
        AILog.d(TAG, "onRGSyncOperation type:" + type);
    }

    /**
     * This is the single entry point for all returning handlers, so changing what they extract
     * only needs parserPathRetainValue.
     */
    private NaviInfo onNaviInfoUpdate() {
        return parserPathRetainValue();
    }

    // 简单引导面板、简单放大图，车辆所在路名变更信息
    private NaviInfo parserPathRetainValue() {
        // When the SDK has no bundle yet, the NaviInfo is returned unchanged.
        Bundle data = RGSimpleGuideModel.getInstance().mSimpleGuideBundle;
        if (data != null) {
            AILog.d(TAG, "parserPathRetainValue data:" + printBundle(data));
            // Bundle.getInt returns 0 for a missing key, so an absent remain_dist is stored as 0.
            // Only an explicit -1 leaves the previous distance in place.
            int curStepRetainDistance = data.getInt("remain_dist");
            if (data.containsKey("resid")) {
            }
            // The road name is updated only when the key exists, so an older name survives a
            // bundle without one. A key mapped to null still writes null.
            if (data.containsKey("road_name")) {
                String nextRoadName = data.getString("road_name");
                mNaviInfo.setNextRoadName(nextRoadName);
            }

            if (curStepRetainDistance != -1) {
                mNaviInfo.setCurStepRetainDistance(curStepRetainDistance);
            }
        }
        return mNaviInfo;
    }

    /**
     * Builds a log string of key-value pairs, each followed by a comma and a space, in the order
     * of the bundle's key set. For example, remain_dist=120 gives "remain_dist-120, ". A null
     * bundle gives an empty string.
     */
    private String printBundle(Bundle bundle) {
        StringBuffer sb = new StringBuffer();
        if (bundle != null) {
            Object[] objKey = bundle.keySet().toArray();
            for (Object obj : objKey) {
                sb.append(obj).append("-").append(bundle.get(obj.toString())).append(", ");
            }
        }
        return sb.toString();
    }
}
