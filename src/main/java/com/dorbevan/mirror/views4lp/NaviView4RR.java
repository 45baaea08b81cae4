/*
 * Renders turn-by-turn navigation data from Bundle messages onto a navigation view and mirrors key
 * values into DataManager's DM120 and DMNavi objects. processNaviMsg19 reacts to state codes: stop
 * states zero the speeds, raise the static stop flag and drop the clock view, while start states
 * fetch the view, clear the flag and reset DMNavi. processNaviMsg looks the view up lazily, then
 * writes segment and route distance, speed, remaining time, speed limit, camera distance, heading
 * and maneuver icon, and ends with a DM120 update. The first update after the clock view is
 * cleared starts a self-reposting TimeRunable that refreshes an HH : MM clock each second until
 * mbStop is set.
 */
package com.dorbevan.mirror.views4lp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirrorsdk.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class NaviView4RR implements INaviViewInterface {
    private static final String TAG = "NaviView4RR";
    /**
     * Eight compass labels ordered clockwise from north, one per 45-degree sector; indexed by the
     * value computed from CAR_DIRECTION.
     */
    public static final String[] strDir = {"正北", "东北", "正东", "东南", "正南", "西南", "正西",
            "西北"};
    /**
     * Static, so the clock view and the stop flag below are shared by every instance; a null value
     * means the next processNaviMsg must look the view up and start a new clock loop.
     */
    static TextView mTime = null;

    static boolean mbStop = false;
    /**
     * Drawable per ICON code, indexed directly by the code (24 entries, 0 to 23); many codes fall
     * back to navi_1.
     */
    public static final int[] IDImage = {R.drawable.navi_1, R.drawable.navi_1,
            R.drawable.navi_7, R.drawable.navi_3, R.drawable.navi_6,
            R.drawable.navi_2, R.drawable.navi_8, R.drawable.navi_4,
            R.drawable.navi_9, R.drawable.navi_1, R.drawable.navi_1,
            R.drawable.navi_15, R.drawable.navi_16, R.drawable.navi_1,
            R.drawable.navi_1, R.drawable.navi_1, R.drawable.navi_11,
            R.drawable.navi_1, R.drawable.navi_1, R.drawable.navi_1,
            R.drawable.navi_1, R.drawable.navi_1, R.drawable.navi_1,
            R.drawable.navi_1};
    View view = null;
    private int mnDirDis = -1;
    private int mnLength = -1;
    private int mnDir = -1;
    /**
     * Holds the first SEG_REMAIN_DIS received, because it is only assigned while still at its
     * initial -1.
     */
    private int mnLasDIs = -1;
    /**
     * Previous CAR_DIRECTION, copied from mnDir just before mnDir takes the new value.
     */
    private int mnDirLast = -1;
    private boolean mbUpdate = false;
    /**
     * One decimal place for kilometre values, e.g. 1500 m becomes "1.5".
     */
    private final DecimalFormat navifm = new DecimalFormat("0.0");
/**
 * One clock tick: writes the current time, then schedules a fresh instance one second later on the
 * view unless mbStop is set, so the loop keeps itself alive.
 */
private class TimeRunable implements Runnable {

	@Override
	public void run() {
		Calendar c  = Calendar.getInstance();
		int hour    =c.get(Calendar.HOUR_OF_DAY);
		int minute  =c.get(Calendar.MINUTE);
		// Pads hour and minute to two digits, e.g. 9:05 becomes "09 : 05".
		StringBuffer sb = new StringBuffer();
		if(hour < 10)sb.append("0").append(hour);
		else
		sb.append(hour);
		sb.append(" : ");
		if(minute < 10)sb.append("0").append(minute);
		else
		sb.append(minute);
		if(mTime != null)mTime.setText(sb.toString());
		// The stop check comes after the text update, so the tick running when mbStop is raised
		// still writes once before the chain ends.
		if(mbStop)return;
		view.postDelayed(new TimeRunable(), 1000);
	}
	
}
    @Override
    public void processNaviMsg19(Context context, Bundle oBundle) {
        Log.e(TAG,"processNaviMsg 19");
        if (oBundle != null) {
            int nTemp = oBundle.getInt("EXTRA_STATE");
            Log.e(TAG, "processNaviMsg19: EXTRA_STATE = "+nTemp);

            // EXTRA_STATE 1, 9 and 12 stop navigation, 8 and 10 start it; any other value is
            // ignored.
            switch (nTemp) {
                case 1:
                case 9:
                case 12:
                    DataManager.getInstance().getDMNavi().setSpeed(0.0F);
                    DataManager.getInstance().getDM120().setSpeed(-1);
                    mbStop =true;
                    // With mTime null and mbStop true, a pending TimeRunable neither writes nor
                    // reposts, so the clock chain ends; the next processNaviMsg then finds the
                    // clock view again and restarts it.
                    if(mTime != null)mTime =null;
                    break;
                case 8:
                case 10:
                    // The view must exist before any later update posts the clock runnable on it.
                    if (view == null) {
                        view = DataManager.getInstance().getDM120()
                                .getNaviView();
                    }
        			// Cleared before the next processNaviMsg starts the clock; if it stayed true
        			// the new chain would stop after its first tick.
        			mbStop =false;
                    DataManager.getInstance().getDMNavi().reset();
                    DataManager.getInstance().getDMNavi().setSpeed(30.0F);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void processNaviMsg(Context context, Bundle oBundle) {

        if (oBundle != null) {

            // Fetched once and reused, so every findViewById below works against the same view
            // from DM120.
            if (view == null) {
                view = DataManager.getInstance().getDM120().getNaviView();
            }
            boolean bTemp = oBundle.getBoolean("ARRIVE_STATUS");
            // 已到达终点
            if (bTemp) {

                DataManager.getInstance().getDMNavi().setSpeed(0.0F);
                DataManager.getInstance().getDM120().setSpeed(-1);
            }
            else {

                int nLenTemp = -1;
                String strTemp = "";

                // 剩余里程
                int nDis = 0;

                TextView tvTemp = (TextView) view
                        .findViewById(R.id.lp_navi_info1);
                // Every guidance field is written only when this first text view exists in the
                // layout.
                if (tvTemp != null) {
                    // 下段路剩余距离
                    int nTemp = oBundle.getInt("SEG_REMAIN_DIS");
                    nLenTemp = nTemp;
                    if (mnLasDIs < 0) {
                        mnLasDIs = nLenTemp;
                    }
                    // Below 1000 m the raw metre count is shown; otherwise kilometres, whole when
                    // an exact multiple (3000 gives "3"), else one decimal (1500 gives "1.5").
                    if (nTemp < 1000) {
                        tvTemp.setText("" + nTemp);
                        TextView tvTemp1 = (TextView) view
                                .findViewById(R.id.lp_navi_info2);
                        tvTemp1.setText("米后");
                    }
                    else {
                        if (nTemp % 1000 == 0) {
                            strTemp = "" + (nTemp / 1000);
                        }
                        else {
                            strTemp = navifm.format(((float) nTemp) / 1000);
                        }
                        tvTemp.setText(strTemp);
                        TextView tvTemp1 = (TextView) view
                                .findViewById(R.id.lp_navi_info2);
                        tvTemp1.setText("公里后");
                    }

                    strTemp = oBundle.getString("NEXT_ROAD_NAME");

                    tvTemp = (TextView) view.findViewById(R.id.lp_navi_info3);
                    // A missing road name is replaced by a fixed placeholder label.
                    if (strTemp == null) {
                        strTemp = "无名道路";
                    }
                    tvTemp.setText(strTemp);

                    // 当前速度（公里/小时）
                    nTemp = oBundle.getInt("CUR_SPEED");
                    strTemp = "" + nTemp;
                    tvTemp = (TextView) view.findViewById(R.id.lp_navi_cur_speed);
                    tvTemp.setText(strTemp);

                    // 试图计算用的速度
                    int nSpeed = nTemp;

                    // 当前速度扇形
                    NaviCircle4RR oTemp = (NaviCircle4RR) view
                            .findViewById(R.id.lp_navi_cir_left);
                    // The speed sector treats 200 km/h as full, with integer division: 120 km/h
                    // gives 60; speeds above 200 give more than 100.
                    oTemp.setProgress(nTemp * 100 / 200);

                    // 更新二级页面数据
                    DataManager.getInstance().getDM120().setSpeed(nTemp);

                    // 剩余路程(米)
                    nTemp = oBundle.getInt("ROUTE_REMAIN_DIS");
                    // Same metre/kilometre rule as the segment distance; the metre text keeps a
                    // leading space, and the chosen text and unit are also handed to DM120.
                    if (nTemp < 1000) {
                        strTemp = " " + nTemp;
                        TextView tvTemp1 = (TextView) view
                                .findViewById(R.id.lp_navi_remain_dis1);
                        tvTemp1.setVisibility(View.VISIBLE);
                        tvTemp1.setText(strTemp);
                        tvTemp1 = (TextView) view
                                .findViewById(R.id.lp_navi_remain_dis2);
                        tvTemp1.setVisibility(View.VISIBLE);
                        tvTemp1.setText(" 米");
                        DataManager.getInstance().getDM120()
                                .setNaviDis(strTemp, "米");
                    }
                    else {
                        if (nTemp % 1000 == 0) {
                            strTemp = "" + (nTemp / 1000);
                        }
                        else {
                            strTemp = navifm.format(((float) nTemp) / 1000);
                        }

                        TextView tvTemp1 = (TextView) view
                                .findViewById(R.id.lp_navi_remain_dis1);
                        tvTemp1.setVisibility(View.VISIBLE);
                        tvTemp1.setText(strTemp);
                        tvTemp1 = (TextView) view
                                .findViewById(R.id.lp_navi_remain_dis2);
                        tvTemp1.setVisibility(View.VISIBLE);
                        tvTemp1.setText("公里");
                        DataManager.getInstance().getDM120()
                                .setNaviDis(strTemp, "公里");
                    }

                    NaviCircle4RR oTemp1 = (NaviCircle4RR) view
                            .findViewById(R.id.lp_navi_cir_right);
                    // Integer percentage of the route still left, e.g. 2500 of 10000 gives 25. A
                    // missing or zero ROUTE_ALL_DIS leaves the circle as it was.
                    if (oBundle.getInt("ROUTE_ALL_DIS") != 0) {
                        oTemp1.setProgress(oBundle.getInt("ROUTE_REMAIN_DIS") * 100
                                / oBundle.getInt("ROUTE_ALL_DIS"));
                    }

                    // 剩余时间
                    nTemp = oBundle.getInt("ROUTE_REMAIN_TIME");
                    // ROUTE_REMAIN_TIME is in seconds. Under an hour only whole minutes are sent
                    // (59 s gives "0"); 5400 s gives 1 hour plus 30 minutes; 7200 s gives 2 hours
                    // with no minute part.
                    if (nTemp < 3600) {
                        strTemp = "" + nTemp / 60;
                        DataManager.getInstance()
                                .getDM120()
                                .setNaviTime(strTemp, "分钟",
                                        null, null);
                    }
                    else if ((nTemp / 60 % 60) != 0) {
                        strTemp = "" + nTemp / 3600;
                        DataManager.getInstance().getDM120()
                                .setNaviTime(strTemp, "小时", (nTemp / 60 % 60) + "",
                                        "分钟");
                    }
                    else {
                        strTemp = "" + nTemp / 3600;
                        DataManager.getInstance().getDM120()
                                .setNaviTime(strTemp, "小时", null, null);
                    }

                    // 限制车速
                    nTemp = oBundle.getInt("LIMITED_SPEED");
                    NaviSpeedCircleRR naviSpeedCircleRR = (NaviSpeedCircleRR) view
                            .findViewById(R.id.lp_navi_limit_speed);
                    naviSpeedCircleRR.setSpeed(nTemp);
                    // A positive limit turns the limit display on; zero or negative turns it off.
                    if (nTemp > 0) {
                        naviSpeedCircleRR.setmSpeed(true);
                        naviSpeedCircleRR.setSpeed(nTemp);
                    }
                    else {
                        naviSpeedCircleRR.setmSpeed(false);
                    }

                    oBundle.getInt("CAMERA_TYPE");
                    // A positive camera distance is shown as metres, e.g. 350 becomes "350 m";
                    // otherwise the camera marker and its text are cleared.
                    if (oBundle.getInt("CAMERA_DIST") > 0) {
                        nTemp = oBundle.getInt("CAMERA_DIST");
                        naviSpeedCircleRR.setInfo("" + nTemp + " m");
                        naviSpeedCircleRR.setCamera(true);
                    }
                    else {
                        naviSpeedCircleRR.setCamera(false);
                        naviSpeedCircleRR.setInfo(null);
                    }

                    nTemp = oBundle.getInt("CAR_DIRECTION");// 方向
                    mnDirLast = mnDir;
                    mnDir = nTemp;
                    // Shifts by half a sector so each label covers 22.5 degrees either side of its
                    // bearing: 100 gives 122.5/45 = 2.72, index 2; 350 gives 8.28 % 8 = 0.28,
                    // index 0 (north). Any non-negative heading lands in 0 to 7.
                    nTemp = (int) ((nTemp + 22.5) / 45 % 8);
                    strTemp = strDir[nTemp];
                    tvTemp = (TextView) view.findViewById(R.id.lp_navi_dir);
                    tvTemp.setText(strTemp);

                    // 方向
                    nTemp = oBundle.getInt("ICON");
                    int nDirC = nTemp;
                    // Maps the ICON code to a turn phrase for the log line; code 11 and unlisted
                    // codes share the plain phrase, but unlisted codes also set nDirC to -1.
                    switch (nTemp) {
                        case 2:// 左转
                            strTemp = "左转进入 ";
                            break;
                        case 3:// 右转
                            strTemp = "右转进入 ";
                            break;
                        case 4:// 向左前方行驶
                            strTemp = "左前方 进入 ";
                            break;
                        case 5:// 向右前方行驶
                            strTemp = "右前方 进入 ";
                            break;
                        case 6:// 向左后方行驶
                            strTemp = "左后方 进入 ";
                            break;
                        case 7:// 向右后方行驶
                            strTemp = "右后方 进入 ";
                            break;
                        case 8:// 掉头
                            strTemp = "掉头进入 ";
                            break;
                        case 12:
                            strTemp = "驶出环岛进入 ";
                            break;
                        case 11:
                            strTemp = "进入 ";
                            break;
                        default:
                            strTemp = "进入 ";
                            nDirC = -1;
                            break;
                    }
                    Log.e(TAG, "processNaviMsg: " + strTemp + ", " + nDirC
                            + ", " + mnDirDis + " ," + nLenTemp);

                    ImageView ivTemp = (ImageView) view
                            .findViewById(R.id.lp_navi_dir_icon);
                    // With nDis at 0, speeds below 80 or at least 100 show the ICON image from
                    // IDImage, while 80 to 99 km/h shows navi_1; ICON values of 24 or more leave
                    // the image unchanged.
                    if (nDis < 2000 && nSpeed < 80) {
                        if (nTemp < IDImage.length) {
                            ivTemp.setBackgroundResource(IDImage[nTemp]);
                        }
                    }
                    else if (nDis < 5000 && nSpeed >= 100) {
                        if (nTemp < IDImage.length) {
                            ivTemp.setBackgroundResource(IDImage[nTemp]);
                        }
                    }
                    else {
                        if (nTemp < IDImage.length) {
                            ivTemp.setBackgroundResource(R.drawable.navi_1);
                        }
                    }
                    // Runs only when the clock view is unknown, at first use or after a stop state
                    // cleared it, so only one clock chain is started per restart.
                    if(mTime == null){
                    	mTime = (TextView)view
                                .findViewById(R.id.lp_navi_clock);
                    	Calendar c  = Calendar.getInstance();
                		int hour    =c.get(Calendar.HOUR_OF_DAY);
                		int minute  =c.get(Calendar.MINUTE);
                		StringBuffer sb = new StringBuffer();
                		if(hour < 10)sb.append("0").append(hour);
                		else
                		sb.append(hour);
                		sb.append(" : ");
                		if(minute < 10)sb.append("0").append(minute);
                		else
                		sb.append(minute);
                		mTime.setText(sb.toString());
                    	// The first tick is posted after 1 ms; each later tick reposts itself
                    	// every 1000 ms.
                    	view.postDelayed(new TimeRunable(), 1l);
                    }
                    // Called after all fields are set, so DM120 pushes the speed, distance and
                    // time values written above in one pass.
                    DataManager.getInstance().getDM120().update();
                }
            }
        }
    }

}
