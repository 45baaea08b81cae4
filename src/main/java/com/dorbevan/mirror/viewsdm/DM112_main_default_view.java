/*
 * Main status panel showing direction, speed, engine speed, network type and signal, a GPS warning
 * and a clock, all read from DataManager. init binds the views, prepares the listener and calls
 * reset. reset hides the panel and may start a self-rescheduling TimeRunable. update shows the
 * panel and copies the current values in. TimeRunable rebuilds the clock text each second while
 * the panel is visible, and calls update itself when the main view's root is the view being sent
 * and the project manager reports a connection.
 */
package com.dorbevan.mirror.viewsdm;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.listener.IListener;
import com.dorbevan.mirror.listener.L112_main_default_view;
import com.dorbevan.mirrorsdk.R;

import java.util.Calendar;

public class DM112_main_default_view implements IDataManager{

	
	View mvRoot = null;
	
	L112_main_default_view mListener = new L112_main_default_view();

	TextView mvDir=null;
	TextView mvSpeed=null;
	ImageView mvGps=null;
	TextView mtvTime = null;
	TextView mtv234G=null;
	ImageView miv234G = null;
	View mvObd = null;
	
	String mstrTime = null;
	
	/**
	 * True while a TimeRunable chain is pending. The runnable clears it when the chain ends, so
	 * reset or update post a new chain only when none is running.
	 */
	boolean mbRun = false;
	
	/**
	 * Indexed by the phone signal level, so that level must lie in 0 to 5.
	 */
	public static final int[] mpnImList = {
		R.drawable.lp_ic_signal0,
		R.drawable.lp_ic_signal1,
		R.drawable.lp_ic_signal2,
		R.drawable.lp_ic_signal3,
		R.drawable.lp_ic_signal4,
		R.drawable.lp_ic_signal5
	};
	
	/**
	 * Indexed by WifiManager.calculateSignalLevel(rssi, 4), which returns 0 to 3, one value per
	 * entry.
	 */
	public static final int[] mpwifiImList = {
		R.drawable.ic_main_wifi_0,
		R.drawable.ic_main_wifi_1,
		R.drawable.ic_main_wifi_2,
		R.drawable.ic_main_wifi_3,
	};
	
	public void init(View vRoot){
		if(vRoot != null){
			mvRoot = vRoot;
			mvDir = (TextView)vRoot.findViewById(R.id.id_112_direction);
			
			// The speed and engine speed widgets use the same inner id for their value TextView,
			// so each lookup is made inside its own container.
			View vSpeed = vRoot.findViewById(R.id.id_112_cspeed);
			mvSpeed = (TextView)vSpeed.findViewById(R.id.id_113_speed1);
			
			mvGps = (ImageView)vRoot.findViewById(R.id.id_112_gps);
			
			mtvTime = (TextView)vRoot.findViewById(R.id.id_112_time);
			
			mvObd = vRoot.findViewById(R.id.id_112_rspeed);
			TextView tv=(TextView)mvObd.findViewById(R.id.id_113_speed2);
			tv.setText("kr/min");
			
			mtv234G = (TextView)vRoot.findViewById(R.id.id_112_234g_text);
			miv234G = (ImageView)vRoot.findViewById(R.id.id_112_234g_image);
			
			mListener.init(vRoot.getContext());
			
			reset();
		}
	}
	
	public IListener getListener(){
		return mListener;
	}
	
	@Override
	public View getRootView() {
		return mvRoot;
	}

	@Override
	public void reset() {
		mvRoot.setVisibility(View.INVISIBLE);
		if(mvDir != null){
			mvDir.setText(DataManager.DEFAULT_STRING);
		}
		if(mvSpeed != null){
			mvSpeed.setText("0");
		}
		// The first tick is posted after 1 ms. reset has just hidden the root, so unless the panel
		// is shown first, that tick ends the chain and clears mbRun.
		if(mbRun == false){
			mvRoot.postDelayed(new TimeRunable(), 1);
			mbRun = true;
		}
	}

	@Override
	public void update() {
		if(mvRoot != null){
			if(mbRun == false){
				mvRoot.postDelayed(new TimeRunable(), 1);
				mbRun = true;
			}
			mvRoot.setVisibility(View.VISIBLE);
			mvSpeed.setText(DataManager.DEFAULT_STRING + DataManager.getInstance().getSpeed());
			
			// A non-positive engine speed is shown as "0".
			if(DataManager.getInstance().getRSpeed() > 0){
				TextView tv = (TextView)mvObd.findViewById(R.id.id_113_speed1);
				tv.setText("" + DataManager.getInstance().getRSpeed());
			}else{
				TextView tv = (TextView)mvObd.findViewById(R.id.id_113_speed1);
				tv.setText("0");
			}

			int nNetType = DataManager.getInstance().getNetType();
			switch(nNetType){
			// Types -1 and 0 show a red "4G" with the empty-signal icon.
			case -1:
			case 0:
				mtv234G.setVisibility(View.VISIBLE);
				mtv234G.setText("4G");
				mtv234G.setTextColor(Color.RED);
				miv234G.setImageResource(mpnImList[0]);
				break;
			case 2:
				mtv234G.setVisibility(View.VISIBLE);
				mtv234G.setText("2G");
				mtv234G.setTextColor(Color.WHITE);
				miv234G.setImageResource(mpnImList[DataManager.getInstance().getPhoneSingleLevel()]);
				break;
			case 3:
				mtv234G.setVisibility(View.VISIBLE);
				mtv234G.setText("3G");
				mtv234G.setTextColor(Color.WHITE);
				miv234G.setImageResource(mpnImList[DataManager.getInstance().getPhoneSingleLevel()]);
				break;
			case 4:
				mtv234G.setVisibility(View.VISIBLE);
				mtv234G.setText("4G");
				mtv234G.setTextColor(Color.WHITE);
				miv234G.setImageResource(mpnImList[DataManager.getInstance().getPhoneSingleLevel()]);
				break;
			// Wi-Fi hides the text and shows a four-level icon only when getBSSID returns
			// non-null. Otherwise the previous text and icon stay.
			case 1:
				WifiManager wifiManager = (WifiManager)LejaProjectManager.getInstance(null).getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if(wifiInfo.getBSSID()!=null){
					int level=WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
					mtv234G.setVisibility(View.INVISIBLE);
					miv234G.setImageResource(mpwifiImList[level]);
				}
				break;
			// Any other type leaves the network views unchanged.
			default:
				break;
			}
			
			// The GPS icon is a warning, shown only while GPS is not OK.
			if(DataManager.getInstance().isGPSOK()){
				mvGps.setVisibility(View.INVISIBLE);
			}else{
				if(mvGps.getVisibility() != View.VISIBLE){
					mvGps.setVisibility(View.VISIBLE);
				}
			}
			mvDir.setText(DataManager.getInstance().getOri());
			// mstrTime is set only by TimeRunable, so the time view keeps its old text until the
			// first visible tick.
			if(mstrTime != null){
				mtvTime.setText(mstrTime);
			}
			mvRoot.requestLayout();
			mvRoot.postInvalidate();
		}
	}
	
	private class TimeRunable implements Runnable{
		@Override
		public void run() {
			// Ticks run only while this panel is visible. Otherwise the chain ends and mbRun is
			// cleared.
			if(mvRoot != null && mvRoot.getVisibility() == View.VISIBLE){
				Calendar c = Calendar.getInstance();
				int nHour = c.get(Calendar.HOUR_OF_DAY);
				int nMin = c.get(Calendar.MINUTE);
				// Hours and minutes are zero-padded: 9:05 becomes "09 : 05".
				StringBuffer sb = new StringBuffer();
				if(nHour < 10){
					sb.append("0").append(nHour);
				}else{
					sb.append(nHour);
				}
				sb.append(" : ");
				if(nMin < 10){
					sb.append("0").append(nMin);
				}else{
					sb.append(nMin);
				}
				mstrTime = sb.toString();
				
				// The chain continues only while the main view has a root. update is called from
				// here only when that root is the view being sent and a connection is reported.
				if(DataManager.getInstance().getDM110().getRootView() != null){
					if(DataManager.getInstance().getDM110().getRootView() != null
							&& DataManager.getInstance().getDM110().getRootView().equals(LejaProjectManager.getInstance(null).getView4Send())
							&& LejaProjectManager.getInstance(null).isConnected()){
						update();
					}
					mvRoot.postDelayed(new TimeRunable(), 1000);
				}else{
					mbRun = false;
				}
			}else{
				mbRun = false;
			}
		}
	}
}
