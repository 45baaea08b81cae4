/*
 * Compares the connected device's firmware version with the one offered by the upgrade server, and
 * shows the result with an upgrade button. The device version is fetched with a "version" JSON
 * message through LejaProjectManager. onRespose stores it and sends message 12 to the handler held
 * by DataManager's base. The server version is filled in by onQueryFinished from
 * RomUpgradeManager. update picks one of three displays from which versions are known. Both
 * version fields are static, so all instances share them and reset clears them for all.
 */
package com.dorbevan.mirror.viewsdm;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeInfo;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpdateUtils;
import com.dorbevan.mirrorsdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DM980_app_view implements IDataManager, LejaProjectManager.SendCB{

	private static final String TAG = DM980_app_view.class.getName();
	
	View mvRoot = null;
	
	TextView mvTextInfo = null;
	TextView mvTextVersion = null;
	Button mBT = null;
	
	public static String mstrVersionMiniC = null; // current version: query local.
	public static String mstrVersionMiniS = null; // server version: query server.
	/**
	 * The server query is passed the device version, so it starts only once that is known. A
	 * missing device version starts a device query. Either way the value returned is what is
	 * stored now, possibly null, and answers arrive later.
	 */
	public String getVersion(boolean bServer){
		Log.i(TAG, "getVersion: C: " + mstrVersionMiniC + " , S = " +  mstrVersionMiniS);
		if (mstrVersionMiniS==null && mstrVersionMiniC!=null){
			RomUpgradeManager.getInstance().queryUpgrade(LejaProjectManager.getInstance(null).getContext(), mstrVersionMiniC);
		}
		
		String ret = null;
		if (bServer){
			ret = mstrVersionMiniS;
		}
		else{
			if (mstrVersionMiniC==null){
				commandQuery(this);
			}
			ret = mstrVersionMiniC;
		}
		return ret;
	}
	
	public void init(View vRoot){
		if (vRoot!=null){
			mvRoot = vRoot;
			mvTextInfo = (TextView)vRoot.findViewById(R.id.id_980_app_info);
			mvTextVersion = (TextView)vRoot.findViewById(R.id.id_980_app_versioin);
			mBT = (Button)vRoot.findViewById(R.id.id_980_app_bt);
			reset();
			update();
		}
	}
	/* (non-Javadoc)
	 * @see com.dorbevan.mirror.viewsdm.IDataManager#getRootView()
	 */
	@Override
	public View getRootView() {
		return mvRoot;
	}
	/* (non-Javadoc)
	 * @see com.dorbevan.mirror.viewsdm.IDataManager#reset()
	 */
	@Override
	public void reset() {
		mstrVersionMiniC = null; 
		mstrVersionMiniS = null; 
	}
	
	/* (non-Javadoc)
	 * @see com.dorbevan.mirror.viewsdm.IDataManager#update()
	 */
	@Override
	public void update() {
		if ((mstrVersionMiniS!=null) && (mstrVersionMiniC!=null)) {
			int[] vS = RomUpdateUtils.parseVersion(mstrVersionMiniS); // version format eg : 1.2
			int[] vC = RomUpdateUtils.parseVersion(mstrVersionMiniC);
			
			boolean bNewVersion = false;
			// Only the first two parts are compared, and the minor only when both arrays have at
			// least two entries. So server 1.3 against device 1.2 is new, 2.0 against 1.9 is new,
			// and 1 against 1.2 counts as up to date.
			if (vS[0]>vC[0])
				bNewVersion = true;
			else if (vS[0]==vC[0] && vS.length>1 && vC.length>1 && vS[1]>vC[1])
				bNewVersion = true;
			
			if (bNewVersion) {
				mvTextInfo.setText("检测到新版本");
				mvTextVersion.setText(mstrVersionMiniS);
				mBT.setVisibility(View.VISIBLE);
			}
			else{
				mvTextInfo.setText("已是最新版本");
				mvTextVersion.setText(mstrVersionMiniC);
				mBT.setVisibility(View.INVISIBLE);
			}
		}
		else if (mstrVersionMiniS==null && mstrVersionMiniC!=null){
			mvTextInfo.setText("正在检查是否有新版本");
			mvTextVersion.setText(mstrVersionMiniC);
			mBT.setVisibility(View.INVISIBLE);			
		}
		else if(mstrVersionMiniC==null){
			mvTextInfo.setText("正在检查是否有新版本");
			mvTextVersion.setText(mstrVersionMiniC);
			mBT.setVisibility(View.INVISIBLE);			
			bQuery = commandQuery(this);
		}
        mvRoot.requestLayout();
	}
	
	// query version
	boolean bQuery = false;
	static LejaProjectManager.SendCB mCB = null;
    /**
     * Returns true only when connected and a thread was started. The callback is kept in a static
     * field that the thread reads when it sends.
     */
    public static boolean commandQuery(LejaProjectManager.SendCB oCB) {
		boolean bFlag = false;
		if (LejaProjectManager.getInstance(null).isConnected()) {
			mCB = oCB; 
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("msg", "version");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d(TAG, "QueryCommand: send " + jsonObject.toString());
					byte[] buf = jsonObject.toString().getBytes();
					LejaProjectManager.getInstance(null).sendDataByType(
							3, buf, buf.length, buf.length, mCB);
				}
			}).start();
			bFlag = true;
		}
		return bFlag;
	}
    
	/* (non-Javadoc)
	 * @see com.lanrovio.lejaproject.LejaProjectManager.SendCB#onFinish()
	 */
	@Override
	public void onFinish() {
		if (mvRoot.getVisibility()==View.VISIBLE){
		}
	}
	/* (non-Javadoc)
	 * @see com.lanrovio.lejaproject.LejaProjectManager.SendCB#onError()
	 */
	@Override
	public void onError() {
	}
	/* (non-Javadoc)
	 * @see com.lanrovio.lejaproject.LejaProjectManager.SendCB#onRespose(int, byte[], int)
	 */
	@Override
	public void onRespose(int nType, byte[] buffer, int nLen) {
		// Every reply skips the first 8 bytes and is taken as the device version under "data". The
		// display is not redrawn here; instead message 12 goes to the base handler, if there is
		// one.
		String strRes = new String(buffer, 8, nLen-8); // JSON protocol.
		Log.d(TAG, "onRespose: " + strRes);
		try {
			JSONObject jsonObject = new JSONObject(strRes);
			mstrVersionMiniC = jsonObject.getString("data"); // current version.
			Handler oHandler = DataManager.getInstance().getLBase().getHandler();
			if (oHandler!=null) {
				oHandler.sendMessage(oHandler.obtainMessage(12)); 
			}
		} catch (JSONException e) {
			Log.e(TAG, "onRespose: " + e.getMessage());
		}
	}
	
	public void onGetMiniVersion(){
		update();
	}
	
	public void onQueryStart(){
		update();
	}
	
	/**
	 * Server info that is missing, or that equals DataManager's default string, counts as no
	 * server version. update then shows the checking text instead of comparing against that value.
	 */
	public void onQueryFinished(){
		RomUpgradeInfo rInfo = RomUpgradeManager.getInstance().getRomUpgradeinfo();
		if (rInfo==null){
			mstrVersionMiniS = null;
		}
		else{
			mstrVersionMiniS = rInfo.getVersion();
			if (DataManager.DEFAULT_STRING.equals(mstrVersionMiniS))
				mstrVersionMiniS = null;
		}
		update();
	}
	
}
