/*
 * Drives the main navigation screen: a top bar with speed, GPS icon, clock, OBD readout and route
 * summary, an area that shows either a map image or a navigation panel, and a set of child views
 * that are switched by a numeric key. init binds the widgets and children, and then reset starts a
 * clock task that runs once a second and calls update. onGetBitmap receives frames from
 * LejaProjectManager, stores them under this object's lock and calls update. update reads that
 * bitmap, the setter values and DataManager state to refresh every widget and any visible child.
 */
package com.dorbevan.mirror.viewsdm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirrorsdk.R;

import java.util.Calendar;

public class DM120_main_navi_view implements
		IDataManager, LejaProjectManager.IBitmap4Project{
	
	/**
	 * Layout root passed to init. It stays null until init gets a non-null view, and update
	 * returns early while it is null.
	 */
	View mvRoot = null;
	
	/**
	 * Child panels, each bound in init to its own sub-view of the root. The three
	 * DM510_wx_list_view fields are separate objects bound to different layouts and selected by
	 * keys 18, 19 and 20.
	 */
	DM111_tip_view mDM111 = new DM111_tip_view();
	DM310_music_list_view mDM310 = new DM310_music_list_view();
	DM410_tel_list_view mDM410 = new DM410_tel_list_view();
	DM420_tel_call_view mDM420 = new DM420_tel_call_view();
	DM510_wx_list_view mDM510_2 = new DM510_wx_list_view();
	DM510_wx_list_view mDM510_3 = new DM510_wx_list_view();
	DM510_wx_list_view mDM510_456 = new DM510_wx_list_view();
	DM520_wx_chat_view mDM520 = new DM520_wx_chat_view();
	DM530_wx_voice mDM530 = new DM530_wx_voice();
	DM540_wx_navi_view mDM540 = new DM540_wx_navi_view();
	
	/**
	 * Key of the child last shown through viewSwitch. The start value -1 matches no case, so the
	 * first switch hides nothing. update re-applies this key, so a child hidden while the bar was
	 * off comes back when the bar returns.
	 */
	int mnCurrent = -1;
	
	/**
	 * Copy of the latest frame, reused across frames. It is guarded by this object's monitor
	 * because onGetBitmap writes it and update hands it to mMap.
	 */
	Bitmap mobmMap = null;
	ImageView mMap = null;
	
	TextView mtvNaviAll = null;
	TextView mtvSpeed = null;
	ImageView mivGps = null;
	TextView mtvTime = null;
	
	/**
	 * Route text pieces set by setNaviDis and setNaviTime. update joins them into mtvNaviAll only
	 * when both distance parts are non-null.
	 */
	String mstrNaviDis1 = null;
	String mstrNaviDis2 = null;
	String mstrNaviTime1 = null;
	String mstrNaviTime2 = null;
	String mstrNaviTime3 = null;
	String mstrNaviTime4 = null;
	
	/**
	 * Fallback speed shown when DataManager reports that GPS is not OK.
	 */
	int mnSpeed = 0;
	
	String mstrTime = null;
	
	/**
	 * True while a TimeRunable is scheduled. reset and update check it so that only one chain of
	 * clock posts runs, and TimeRunable clears it when it stops.
	 */
	boolean mbRun = false;
	
	public void setSpeed(int nIn){
		mnSpeed = nIn;
	}
	
	public void setNaviDis(String strIn1, String strIn2){
		mstrNaviDis1 = strIn1;
		mstrNaviDis2 = strIn2;
	}
	
	public void setNaviTime(String strIn1, String strIn2, String strIn3, String strIn4){
		mstrNaviTime1 = strIn1;
		mstrNaviTime2 = strIn2;
		mstrNaviTime3 = strIn3;
		mstrNaviTime4 = strIn4;
	}
	
	protected Bitmap getbmMap(){
		return mobmMap;
	}
	
	@Override
	public void onGetBitmap(Bitmap obmIn) {
		if(null == obmIn){
			return;
		}
		if(mvRoot.equals(LejaProjectManager.getInstance(null).getView4Send())){
			synchronized (this) {
				// First frame: it is copied into a mutable bitmap so that later frames can be
				// drawn into it.
				if(null == mobmMap){
					mobmMap = obmIn.copy(obmIn.getConfig(), true);
				}else if(mobmMap.getHeight() == obmIn.getHeight()
						&& mobmMap.getWidth() == obmIn.getWidth()){
					// Same size: the new frame is drawn over the existing bitmap instead of
					// allocating a new one for each frame.
					Canvas cTemp = new Canvas(mobmMap);
					cTemp.drawBitmap(obmIn, 0, 0, null);
				}else{
					// Size changed: the old pixels are freed and the frame is copied anew.
					mobmMap.recycle();
					mobmMap = obmIn.copy(obmIn.getConfig(), true);
				}
			}
			// Called outside the lock. update takes the lock again only around setImageBitmap.
			update();
		}
	}
	
	public View getNaviView(){
		return mvRoot;
	}
	
	/**
	 * Hides the child for the previous key, records nKey, then shows the child for nKey. Passing
	 * the current key hides and re-shows the same child. An unlisted key, such as 0, hides the
	 * previous child and shows none.
	 */
	public void viewSwitch(int nKey){
		switch (mnCurrent) {
			case 1:
				mDM111.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 2:
				mDM410.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 3:
				mDM420.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 32:
				mDM310.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 18:
				mDM510_2.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 19:
				mDM510_3.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 20:
				mDM510_456.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 21:
				mDM520.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 22:
				mDM530.getRootView().setVisibility(View.INVISIBLE);
				break;
			case 23:
				mDM540.getRootView().setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
		mnCurrent = nKey;
		switch (nKey) {
		case 1:
			mDM111.getRootView().setVisibility(View.VISIBLE);
			break;
		case 2:
			mDM410.getRootView().setVisibility(View.VISIBLE);
			break;
		case 3:
			mDM420.getRootView().setVisibility(View.VISIBLE);
			break;
		case 32:
			mDM310.getRootView().setVisibility(View.VISIBLE);
			break;
		case 18:
			mDM510_2.getRootView().setVisibility(View.VISIBLE);
			break;
		case 19:
			mDM510_3.getRootView().setVisibility(View.VISIBLE);
			break;
		case 20:
			mDM510_456.getRootView().setVisibility(View.VISIBLE);
			break;
		case 21:
			mDM520.getRootView().setVisibility(View.VISIBLE);
			break;
		case 22:
			mDM530.getRootView().setVisibility(View.VISIBLE);
			break;
		case 23:
			mDM540.getRootView().setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	View mvNaviBar = null;
	View mvOBD = null;
	
	/**
	 * A null root leaves the object unbound. Bar widgets are looked up under id_120_navi_bar,
	 * while the map and children are looked up under the root. The reset call at the end relies on
	 * mvRoot being set.
	 */
	public void init(View vRoot) {
		if(vRoot == null){
			return;
		}
		
		mvRoot = vRoot;
	
		mvNaviBar = mvRoot.findViewById(R.id.id_120_navi_bar);
	
		mtvNaviAll = (TextView) mvNaviBar.findViewById(R.id.id_120_Info_all);
		mtvSpeed = (TextView) mvNaviBar.findViewById(R.id.id_120_speed);
		mivGps = (ImageView) mvNaviBar.findViewById(R.id.id_120_gps);
		mtvTime = (TextView) mvNaviBar.findViewById(R.id.id_120_time);
		mvOBD = mvNaviBar.findViewById(R.id.id_123_obd);
		
		mMap = (ImageView) mvRoot.findViewById(R.id.id_120_map);
		
		mDM111.init(mvRoot.findViewById(R.id.id_110_tip));
		
		mDM310.init(mvRoot.findViewById(R.id.id_310_music_list));
		
		mDM410.init(mvRoot.findViewById(R.id.id_410_tel_list));
		mDM420.init(mvRoot.findViewById(R.id.id_420_tel_call));
		mDM510_2.init(mvRoot.findViewById(R.id.id_510_wx_list2));
		mDM510_3.init(mvRoot.findViewById(R.id.id_510_wx_list3));
		mDM510_456.init(mvRoot.findViewById(R.id.id_510_wx_list456));
		mDM520.init(mvRoot.findViewById(R.id.id_520_wx_chat));
		mDM530.init(mvRoot.findViewById(R.id.id_530_wx_voice));
		mDM540.init(mvRoot.findViewById(R.id.id_540_wx_navi));
		
		reset();
	}

	@Override
	public View getRootView() {
		return mvRoot;
	}

	@Override
	public void reset() {
		if(mtvNaviAll != null){
			mtvNaviAll.setText(DataManager.DEFAULT_STRING);
		}
		
		if(mtvSpeed != null){
			mtvSpeed.setText(DataManager.DEFAULT_STRING);
		}
		
		mDM111.reset();
		mDM310.reset();
		mDM410.reset();
		mDM420.reset();
		mDM510_2.reset();
		mDM510_3.reset();
		mDM510_456.reset();
		mDM520.reset();
		mDM530.reset();
		mDM540.reset();
		
		// Starts the clock chain after a 1 ms delay unless one is already running.
		if(!mbRun){
			mvRoot.postDelayed(new TimeRunable(), 1l);
			mbRun = true;
		}
	}
	
	@Override
	public void update() {
		if(mvRoot == null){
			return;
		}
				
		if(!mbRun){
			mvRoot.postDelayed(new TimeRunable(), 1l);
			mbRun = true;
		}
		
		// A non-null bitmap output from LejaProjectManager selects map mode: the stored frame is
		// shown and the navigation panel is swapped for the map. Otherwise the panel is shown and
		// the map is hidden.
		if(LejaProjectManager.getInstance(null).getmIBitmap4Out() != null){
			if(mobmMap != null){
				synchronized (this) {
					mMap.setImageBitmap(mobmMap);
				}
			}
			// Visibility changes only when the map is not yet visible, so repeated frames do not
			// set it again.
			if(mMap.getVisibility() != View.VISIBLE){
				mvRoot.findViewById(R.id.id_120_navi).setVisibility(View.INVISIBLE);
				mMap.setVisibility(View.VISIBLE);
			}
		}else{
			mvRoot.findViewById(R.id.id_120_navi).setVisibility(View.VISIBLE);
			mMap.setVisibility(View.INVISIBLE);
		}
		
		// Speed comes from DataManager while GPS is OK, and otherwise from the value given to
		// setSpeed.
		if(DataManager.getInstance().isGPSOK()){
			mtvSpeed.setText((DataManager.getInstance().getSpeed()) + "");
		}else{
			mtvSpeed.setText(mnSpeed + "");
		}
		
		// The OBD row appears only when getRSpeed is positive, and that value is written into its
		// text field.
		if(DataManager.getInstance().getRSpeed() > 0){
			mvNaviBar.findViewById(R.id.id_123_obd).setVisibility(View.VISIBLE);
			((TextView)mvNaviBar.findViewById(R.id.id_123_obd_rspeed)).setText(DataManager.getInstance().getRSpeed() + "");
		}else{
			mvNaviBar.findViewById(R.id.id_123_obd).setVisibility(View.INVISIBLE);
		}
		
		// Example: distance "12", "km" and times "30", "min" give "12 km   30 min". The second
		// time pair is appended only when both of its parts are non-null, whether or not the first
		// pair was.
		if(mstrNaviDis1 != null && mstrNaviDis2 != null){
			String strInfo = mstrNaviDis1 + " " + mstrNaviDis2;
			if(mstrNaviTime1 != null && mstrNaviTime2 != null){
				strInfo += "   " + mstrNaviTime1 + " " + mstrNaviTime2;
			}
			if(mstrNaviTime3 != null && mstrNaviTime4 != null){
				strInfo += mstrNaviTime3 + " " + mstrNaviTime4;
			}
			mtvNaviAll.setText(strInfo);
		}
		
		mtvTime.setText(mstrTime);
		
		if(DataManager.getInstance().isGPSOK()){
			mivGps.setVisibility(View.INVISIBLE);
		}else{
			mivGps.setVisibility(View.VISIBLE);
		}
		
		// With the bar shown, the current child is re-applied and only visible children are
		// updated. With the bar hidden, every child is hidden, but mnCurrent is kept so the child
		// can return.
		if(DataManager.getInstance().isShowBar()){
			viewSwitch(mnCurrent);
			if(mDM111.getRootView().getVisibility() == View.VISIBLE){
				mDM111.update();
			}
			if(mDM310.getRootView().getVisibility() == View.VISIBLE){
				mDM310.update();
			}
			if(mDM410.getRootView().getVisibility() == View.VISIBLE){
				mDM410.update();
			}
			if(mDM420.getRootView().getVisibility() == View.VISIBLE){
				mDM420.update();
			}
			if(mDM510_2.getRootView().getVisibility() == View.VISIBLE){
				mDM510_2.update();
			}
			if(mDM510_3.getRootView().getVisibility() == View.VISIBLE){
				mDM510_3.update();
			}
			if(mDM510_456.getRootView().getVisibility() == View.VISIBLE){
				mDM510_456.update();
			}
			if(mDM520.getRootView().getVisibility() == View.VISIBLE){
				mDM520.update();
			}
			if(mDM530.getRootView().getVisibility() == View.VISIBLE){
				mDM530.update();
			}
			if(mDM540.getRootView().getVisibility() == View.VISIBLE){
				mDM540.update();
			}
		}else{
			if(mDM111.getRootView().getVisibility() == View.VISIBLE){
				mDM111.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM310.getRootView().getVisibility() == View.VISIBLE){
				mDM310.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM410.getRootView().getVisibility() == View.VISIBLE){
				mDM410.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM420.getRootView().getVisibility() == View.VISIBLE){
				mDM420.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM510_2.getRootView().getVisibility() == View.VISIBLE){
				mDM510_2.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM510_3.getRootView().getVisibility() == View.VISIBLE){
				mDM510_3.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM510_456.getRootView().getVisibility() == View.VISIBLE){
				mDM510_456.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM520.getRootView().getVisibility() == View.VISIBLE){
				mDM520.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM530.getRootView().getVisibility() == View.VISIBLE){
				mDM530.getRootView().setVisibility(View.INVISIBLE);
			}
			if(mDM540.getRootView().getVisibility() == View.VISIBLE){
				mDM540.getRootView().setVisibility(View.INVISIBLE);
			}
		}
		
		mvRoot.requestLayout();
	}

	/**
	 * Clock task. While the root is visible, it formats the hour and minute with zero padding
	 * (9:05 gives "09 : 05"), refreshes the screen and posts a new instance 1000 ms later. Once
	 * the root is not visible, it clears mbRun and stops, and the next reset or update starts it
	 * again.
	 */
	private class TimeRunable implements Runnable{
		@Override
		public void run() {
			if(mvRoot != null && mvRoot.getVisibility() == View.VISIBLE){
				Calendar c = Calendar.getInstance();
				int nH = c.get(Calendar.HOUR_OF_DAY);
				int nM = c.get(Calendar.MINUTE);
				StringBuffer strTime = new StringBuffer();
				if(nH < 10){
					strTime.append("0").append(nH);
				}else{
					strTime.append(nH);
				}
				strTime.append(" : ");
				if(nM < 10){
					strTime.append("0").append(nM);
				}else{
					strTime.append(nM);
				}
				mstrTime = strTime.toString();
				update();
				mvRoot.postDelayed(new TimeRunable(), 1000l);
			}else{
				mbRun = false;
			}
		}
	}
}
