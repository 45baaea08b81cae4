/*
 * Receives guidance broadcasts keyed by an integer KEY_TYPE extra and routes two of those types to
 * handlers that update a navigation screen and DM120 through the DataManager singleton.
 * processNaviMsg19 reacts to a state code. processNaviMsg turns distances, speed, an icon index,
 * heading and remaining route totals into display strings, writes them into views found in the
 * cached navi view, and passes the route totals to DM120 through setNaviDis and setNaviTime. Both
 * handlers share the cached view field, which is filled from DM120 on first need.
 */
package com.dorbevan.mirror.autonavi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirrorsdk.R;

import java.text.DecimalFormat;

public class NaviReceiver extends BroadcastReceiver {

	private static final String TAG = NaviReceiver.class.getName();
	private static final String KEY_TYPE = "KEY_TYPE";

	private static final int REQ_ID_KEY_TYPE_NAVI = 10062;
	private static final int REP_ID_KEY_TYPE_NAVI = 10001;

	private static final int REP_ID_KEY_TYPE_19 = 10019;

	/**
	 * Small turn icons indexed by the ICON extra; there are 24 entries, so indices 0 to 23 are
	 * drawn and any other index leaves the icon as it was.
	 */
	public final static int[] IDsmall = {
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_left_icon_easymode_s_4jc,
			R.drawable.navigation_guide_right_icon_easymode_s_4jc,
			R.drawable.navigation_guide_leftfront_icon_easymode_s_4jc,
			R.drawable.navigation_guide_rightfront_icon_easymode_s_4jc,
			R.drawable.navigation_guide_leftback_icon_easymode_s_4jc,
			R.drawable.navigation_guide_rightback_icon_easymode_s_4jc,
			R.drawable.navigation_guide_leftandaround_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_entercircle_icon_easymode_s_4jc,
			R.drawable.navigation_guide_exitcircle_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_s_4jc, };
	/**
	 * Large turn icons with the same indexing and also 24 entries; some positions differ from
	 * IDsmall, such as 16, which holds the tunnel icon here, and 11 and 12, which are straight
	 * here.
	 */
	public final static int[] IDlarge = {
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_left_icon_easymode_4jc,
			R.drawable.navigation_guide_right_icon_easymode_4jc,
			R.drawable.navigation_guide_leftfront_icon_easymode_4jc,
			R.drawable.navigation_guide_rightfront_icon_easymode_4jc,
			R.drawable.navigation_guide_leftback_icon_easymode_4jc,
			R.drawable.navigation_guide_rightback_icon_easymode_4jc,
			R.drawable.navigation_guide_leftandaround_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_entertunnel_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc,
			R.drawable.navigation_guide_straight_icon_easymode_4jc, };
	/**
	 * Eight heading labels, one per 45-degree sector, indexed 0 to 7 from north going clockwise.
	 */
	public final static String[] strDir = { "正北", "东北", "正东", "东南", "正南", "西南",
			"正西", "西北" };

	/**
	 * Gives one decimal place; used only when a distance of 1000 or more is not a whole multiple
	 * of 1000.
	 */
	private final DecimalFormat navifm = new DecimalFormat("0.0");
	/**
	 * Navigation layout cached from DM120 on first need; once non-null it is reused for every
	 * later broadcast, and this class never clears it.
	 */
	View view = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Received Event: " + intent.getAction() + ", ctx="
				+ LejaProjectManager.getInstance(null).getContext());

		// Intents without extras are ignored.
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// Bundle.getInt yields 0 when KEY_TYPE is missing, which matches no case and falls to
			// default.
			int nID = bundle.getInt(KEY_TYPE);
			Log.d(TAG, "KEY_TYPE =  " + nID);
			switch (nID) {
			case REP_ID_KEY_TYPE_19: {
				processNaviMsg19(context, bundle);
			}
				break;
			case REP_ID_KEY_TYPE_NAVI: {
				processNaviMsg(context, bundle);
			}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Handles type 10019 by EXTRA_STATE: codes 1, 9 and 12 set the DM120 speed to 0, codes 8 and
	 * 10 only make sure the view is cached, and any other code, including 0 for a missing extra,
	 * does nothing.
	 */
	private void processNaviMsg19(Context context, Bundle oBundle) {
		Log.d(TAG, "processNaviMsg 19");
		if (oBundle != null) {
			int nTemp = oBundle.getInt("EXTRA_STATE");
			Log.d(TAG, "processNaviMsg 19 ... EXTRA_STATE: " + nTemp);
			switch (nTemp) {
			case 1:
			case 9:
			case 12: {
				DataManager.getInstance().getDM120().setSpeed(0);
			}
				break;
			case 8:
			case 10: {

				if (view == null)
					view = DataManager.getInstance().getDM120().getNaviView();

			}
				break;

			}
		}
	}

	/**
	 * Fills the navigation view from one guidance broadcast and then pushes the totals to DM120.
	 * Every view lookup assumes getNaviView returned the layout that holds these ids; guidance is
	 * dropped while no host has set that layout up.
	 */
	private void processNaviMsg(Context context, Bundle oBundle) {
		Log.d(TAG, "processNaviMsg ");
		if (oBundle != null) {
			if (view == null)
				view = DataManager.getInstance().getDM120().getNaviView();

			// On arrival only the DM120 speed is set to -1; no view is touched and DM120.update is
			// not called for this broadcast.
			boolean bTemp = oBundle.getBoolean("ARRIVE_STATUS");
			// 到达目的地
			if (bTemp) {
				DataManager.getInstance().getDM120().setSpeed(-1);

			} else if (view != null) {
				// 下一路段
				String strTemp = oBundle.getString("NEXT_ROAD_NAME");
				if (strTemp == null)
					strTemp = "无名道路";

				TextView tvTemp = (TextView) view
						.findViewById(R.id.amap_next_road_name);
				tvTemp.setText(strTemp);

				// nDis keeps the segment distance for the icon choice below, since nTemp is reused
				// for later extras.
				int nTemp = oBundle.getInt("SEG_REMAIN_DIS");
				int nDis = nTemp;
				TextView tvTemp1 = (TextView) view
						.findViewById(R.id.amap_seg_remain_dis);

				// Under 1000 the value is shown in metres as is, e.g. 850 gives 850米; 3000 divides
				// evenly to 3公里; 1260 goes through navifm to 1.3公里.
				if (nTemp < 1000) {
					strTemp = nTemp + "米";
				} else {
					if (nTemp % 1000 == 0) {
						strTemp = nTemp / 1000 + "";
					} else {
						strTemp = navifm.format((float) nTemp / 1000);
					}
					strTemp += "公里";
				}
				tvTemp1.setText(strTemp);

				nTemp = oBundle.getInt("LIMITED_SPEED");

				View vTemp = view.findViewById(R.id.amap_limit_speed);
				// A limit of 0, which is also the value when the extra is absent, hides the limit
				// badge.
				if (nTemp > 0) {
					vTemp.setVisibility(View.VISIBLE);
					strTemp = nTemp + "";
					TextView tvTemp2 = (TextView) view
							.findViewById(R.id.amap_limit_speed_tv);
					tvTemp2.setText(strTemp);
				} else {
					vTemp.setVisibility(View.INVISIBLE);
				}

				nTemp = oBundle.getInt("CAMERA_TYPE");

				nTemp = oBundle.getInt("CAMERA_DIST");
				vTemp = view.findViewById(R.id.amap_camera);
				// The camera badge shows only for a positive CAMERA_DIST, with that distance in
				// metres.
				if (nTemp > 0) {
					vTemp.setVisibility(View.VISIBLE);

					nTemp = oBundle.getInt("CAMERA_DIST");
					strTemp = nTemp + " 米";

					TextView tvTemp2 = (TextView) view
							.findViewById(R.id.amap_camera_dist);
					tvTemp2.setText(strTemp);
				} else {
					vTemp.setVisibility(View.INVISIBLE);
				}
				int nSpeed = 0;
				// With a GPS fix the speed comes from DataManager; otherwise CUR_SPEED from the
				// broadcast is used and also pushed to DM120 as its speed.
				if (DataManager.getInstance().isGPSOK()) {
					nSpeed = DataManager.getInstance().getSpeed();
				} else {
					nTemp = oBundle.getInt("CUR_SPEED");
					nSpeed = nTemp;
					DataManager.getInstance().getDM120().setSpeed(nTemp);
				}

				nTemp = oBundle.getInt("ICON");
				ImageView ivTemp = (ImageView) view
						.findViewById(R.id.amap_icon_small);
				if (nTemp >= 0 && nTemp < IDsmall.length)
					ivTemp.setBackgroundResource(IDsmall[nTemp]);

				// The large icon shows the turn only under 1000 at speeds below 80, or under 2000
				// at speeds above 80; e.g. nDis 1500 at speed 60 falls to the last branch, and so
				// does any speed of exactly 80.
				if (nDis < 1000 && nSpeed < 80) {
					ivTemp = (ImageView) view.findViewById(R.id.amap_icon);
					if (nTemp >= 0 && nTemp < IDlarge.length)
						ivTemp.setBackgroundResource(IDlarge[nTemp]);
				} else if (nDis < 2000 && nSpeed > 80) {
					ivTemp = (ImageView) view.findViewById(R.id.amap_icon);
					if (nTemp >= 0 && nTemp < IDlarge.length)
						ivTemp.setBackgroundResource(IDlarge[nTemp]);
				} else {
					ivTemp = (ImageView) view.findViewById(R.id.amap_icon);
					// This branch does not use which turn the index names and needs it only below
					// the table length, so a negative index still gets the straight icon.
					if (nTemp < IDlarge.length)
						ivTemp.setBackgroundResource(R.drawable.navigation_guide_straight_icon_easymode_4jc);
				}

				// heading in degrees mapped to one of eight 45-degree sectors
				int nDeg = oBundle.getInt("CAR_DIRECTION") % 360;
				// Java's % keeps the sign, so a heading of -90 stays -90 after the modulo and is
				// shifted here to 270.
				if (nDeg < 0)
					nDeg += 360;
				// Adding 22.5 centres each sector on its label: 350 gives 372.5 / 45 = 8.27, and %
				// 8 leaves 0.27, index 0; 270 gives 6.5, index 6.
				int nID = (int) (((nDeg + 22.5) / 45) % 8);
				strTemp = strDir[nID];
				TextView tvTemp2 = (TextView) view
						.findViewById(R.id.amap_car_direction);
				tvTemp2.setText(strTemp);

				nTemp = oBundle.getInt("ROUTE_REMAIN_DIS");
				
				// Below 1000 the metres get a leading space, e.g. " 850"; otherwise whole or
				// one-decimal kilometres are passed, as for the segment distance.
				if (nTemp < 1000) {
					strTemp = " " + nTemp;

					DataManager.getInstance().getDM120().setNaviDis(strTemp, "米");

				} else {
					if (nTemp % 1000 == 0) {
						strTemp = nTemp / 1000 + "";
					} else {
						strTemp = navifm.format((float) nTemp / 1000);
					}

					DataManager.getInstance().getDM120().setNaviDis(strTemp, "公里");
				}
				
				nTemp = oBundle.getInt("ROUTE_REMAIN_TIME");

				// Under an hour the minutes are rounded up: 125 s gives 2 whole minutes plus 1, so
				// 3; 120 s gives exactly 2; 0 gives 0.
				if (nTemp < 3600) {
					if (nTemp % 60 == 0) {
						strTemp = nTemp / 60 + "";
					} else {
						strTemp = (nTemp / 60 + 1) + "";
					}

					DataManager.getInstance().getDM120().setNaviTime(strTemp, "分钟", null, null);

				} else {
					// From 3600 s on, hours and leftover minutes come from whole-number division,
					// so seconds are dropped: 3725 s gives 1 hour and 2 minutes, while 3600 or
					// 3630 s gives 1 hour with no minutes part.
					strTemp = nTemp / 3600 + "";

					if ((nTemp / 60) % 60 != 0) {
						strTemp = (nTemp / 60) % 60 + "";

						DataManager.getInstance().getDM120().setNaviTime((nTemp / 3600) + "", "小时", 
								(nTemp / 60) % 60 + "", "分钟");
						
					} else {
						DataManager.getInstance().getDM120().setNaviTime((nTemp / 3600) + "", "小时", null, null);
					}
				}
				// Called once after all totals are set, and only on this path with a view present.
				DataManager.getInstance().getDM120().update();
				Log.d(TAG, "processNaviMsg: ... E");
			}

		}
	}

}
