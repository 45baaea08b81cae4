/*
 * Receives broadcasts whose extras carry an int event code under KEY_TYPE and a JSON string under
 * EXTRA_DATA, and turns each one into screen changes. The JSON is handed to
 * LPProxyParser.ParserAll first, before any view is switched or updated, so whatever state it
 * stores is in place when the managers refresh. The code then picks a viewSwitch mode for the
 * DM110 and DM120 managers of DataManager and updates them. For POI and route lists it instead
 * updates one manager and hands its root view to LejaProjectManager for projection. Nothing runs
 * until LejaProjectManager already holds a context.
 */
package com.dorbevan.mirror.lpproxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirror.viewsdm.WXObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播接收器
 *
 */
public class LPReceiver extends BroadcastReceiver {
	/**
	 * Log tag shared by every message below.
	 */
	private static final String TAG = LPReceiver.class.getSimpleName();
	
	/**
	 * Bundle keys a sender must use: KEY_TYPE holds the int event code, EXTRA_DATA the JSON
	 * payload string.
	 */
	private static final String KEY_TYPE = "KEY_TYPE";
	private static final String EXTRA_DATA = "EXTRA_DATA";

	/**
	 * Codes 1001 and 1002 have no case of their own in the switch, so they take the default branch
	 * just like any unknown code.
	 */
	private static final int KEY_TYPE_1001_TTS = 1001;
	private static final int KEY_TYPE_1002_TIP = 1002;
	private static final int KEY_TYPE_1003_TIP_BAR = 1003;
	private static final int KEY_TYPE_12001_POI_LIST = 12001;
	private static final int KEY_TYPE_12002_ROUTE_LIST = 12002;
	private static final int KEY_TYPE_12003_TEL_CONTACT_LIST = 12003;
	private static final int KEY_TYPE_12004_TEL_CALL = 12004;
	private static final int KEY_TYPE_12005_MUSIC_LIST = 12005;
	private static final int KEY_TYPE_13001_WX_CONTACT_LIST = 13001;
	private static final int KEY_TYPE_13002_WX_CONTENT = 13002;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A null intent is dropped silently.
		if (intent == null) return;

		Log.i(TAG, "Received Event: " + intent.getAction());
		
		// 判断是否已初始化LPSDK组件，调用LPSDK的所有Api必须在LPSDK初始化完成之后才能正常使用
		if(LejaProjectManager.getInstance(null).getContext() != null) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Bundle.getInt returns 0 when KEY_TYPE is absent; 0 matches no case, so such a
				// broadcast takes the default branch.
				int nID = bundle.getInt(KEY_TYPE);
				Log.i(TAG, "KEY_TYPE =  " + nID + ", msg = " + bundle.getString(EXTRA_DATA));
				// Called for every broadcast that has extras, whatever its code, and before the
				// payload is parsed.
				LejaProjectManager.getInstance(null).setSend(true);

				JSONObject oTemp = null;
				// A null payload skips parsing, and a malformed one only prints a stack trace; in
				// both cases the switch below still runs on the state left by earlier broadcasts.
				try {
					String strTemp = bundle.getString(EXTRA_DATA);
					if(strTemp != null) {
						oTemp = new JSONObject(strTemp);
						LPProxyParser.ParserAll(oTemp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (nID) {
				// Refreshes both managers without changing their current view mode.
				case KEY_TYPE_1003_TIP_BAR :
					DataManager.getInstance().getDM110().update();
					DataManager.getInstance().getDM120().update();
					break;
				case KEY_TYPE_12001_POI_LIST :
					// 先更新界面，然后把界面生成bitmap,再画布
					DataManager.getInstance().getDM210().update();
					// Unlike the route case, passes null to setBitmap before projecting DM210's
					// root view.
					LejaProjectManager.getInstance(null).setBitmap(null);
					LejaProjectManager.getInstance(null).setView2Project(DataManager.getInstance().getDM210().getRootView());
					break;
				case KEY_TYPE_12002_ROUTE_LIST:
					DataManager.getInstance().getDM220().update();
						// The route case passes the DM220 manager itself to setBitmap before
						// projecting its root view.
						LejaProjectManager.getInstance(null).setBitmap(DataManager.getInstance().getDM220());
						LejaProjectManager.getInstance(null).setView2Project(DataManager.getInstance().getDM220().getRootView());
					break;
				case KEY_TYPE_12003_TEL_CONTACT_LIST :
					// 设置分屏为通讯录选择模式
					DataManager.getInstance().getDM110().viewSwitch(2);
					DataManager.getInstance().getDM120().viewSwitch(2);
					DataManager.getInstance().getDM110().update();
					DataManager.getInstance().getDM120().update();
					break;
				case KEY_TYPE_12004_TEL_CALL :
					DataManager.getInstance().getDM110().viewSwitch(3);
					DataManager.getInstance().getDM110().update();
					DataManager.getInstance().getDM120().viewSwitch(3);
					DataManager.getInstance().getDM120().update();
					break;
				case KEY_TYPE_12005_MUSIC_LIST :
					// 设置分屏为音频选择模式
					DataManager.getInstance().getDM110().viewSwitch(32);
					DataManager.getInstance().getDM120().viewSwitch(32);
					DataManager.getInstance().getDM110().update();
					DataManager.getInstance().getDM120().update();
					break;
				case KEY_TYPE_13001_WX_CONTACT_LIST :
					// 按联系人数量选择分屏布局
					int nLen = DataManager.getInstance().getWxListLen();
					if(nLen == 2){
						DataManager.getInstance().getDM110().viewSwitch(18);
						DataManager.getInstance().getDM120().viewSwitch(18);
					}else if(nLen == 3){
						DataManager.getInstance().getDM110().viewSwitch(19);
						DataManager.getInstance().getDM120().viewSwitch(19);
					}else{
						DataManager.getInstance().getDM110().viewSwitch(20);
						DataManager.getInstance().getDM120().viewSwitch(20);
					}
					DataManager.getInstance().getDM110().update();
					DataManager.getInstance().getDM120().update();
					break;
				case KEY_TYPE_13002_WX_CONTENT :
					// With no WXObj stored, neither mode is changed and both managers just refresh
					// in their current mode. Voice is tested before position, so a message flagged
					// as both gets mode 22.
					if(DataManager.getInstance().getWxinfo() != null) {
						WXObj oWx = DataManager.getInstance().getWxinfo();
						if(oWx.isVoic()) {
							Log.i(TAG, "onReceive: KEY_TYPE_13002_WX_CONTENT voice");
							DataManager.getInstance().getDM110().viewSwitch(22);
							DataManager.getInstance().getDM120().viewSwitch(22);
						}else if(oWx.isPosition()) {
							Log.i(TAG, "onReceive: KEY_TYPE_13002_WX_CONTENT positioin");
							DataManager.getInstance().getDM110().viewSwitch(23);
							DataManager.getInstance().getDM120().viewSwitch(23);
						}else {
							Log.i(TAG, "onReceive: KEY_TYPE_13002_WX_CONTENT text");
							DataManager.getInstance().getDM110().viewSwitch(21);
							DataManager.getInstance().getDM120().viewSwitch(21);
						}
					}
					DataManager.getInstance().getDM110().update();
					DataManager.getInstance().getDM120().update();
					break;
				// Only this branch and the POI branch update DM210.
				default:
					// 设置分屏为主要信息界面
							DataManager.getInstance().getDM110().viewSwitch(1);
							DataManager.getInstance().getDM110().update();
						
							DataManager.getInstance().getDM120().viewSwitch(1);
							DataManager.getInstance().getDM120().update();
							DataManager.getInstance().getDM210().update();
					break;
				}
			}			
		}		
	}
}
