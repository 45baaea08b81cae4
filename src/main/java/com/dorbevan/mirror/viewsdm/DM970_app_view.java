/*
 * Shows and changes a display brightness level held by the device connected through
 * LejaProjectManager. Requests are JSON messages sent on a new thread. Replies come back through
 * onRespose, which stores the level in mnLevel. For a query reply, it also posts update() to
 * redraw the seek bar and label. bQuery tells onRespose whether the pending reply answers a query
 * or a set. init must be called with a non-null root before update or a query reply, since both
 * touch mvRoot.
 */
package com.dorbevan.mirror.viewsdm;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirrorsdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DM970_app_view implements IDataManager, LejaProjectManager.SendCB{

	private static final String TAG = DM970_app_view.class.getName();
	
	View mvRoot = null;
	
	SeekBar mSeekBar = null;
	TextView mvText = null;
	
	/**
	 * -1 means the level is not known yet. getLevel then starts a query but still returns -1 for
	 * this call; the real value arrives later through onRespose.
	 */
	int mnLevel = -1;
	public int getLevel(){
		if (mnLevel==-1){
			bQuery = commandQuery(this);
		}
		return mnLevel;
	}
	boolean bQuery = false;
	
	public void init(View vRoot){
		if (vRoot!=null){
			mvRoot = vRoot;
			mSeekBar = (SeekBar)vRoot.findViewById(R.id.id_app_970_progressbar);
			mvText = (TextView)vRoot.findViewById(R.id.id_970_app_brightness);
			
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
		// Forgetting the level makes update show the syncing text until a reply arrives. bQuery is
		// false when no request could be sent, so no reply is expected.
		mnLevel = -1;
		bQuery = commandQuery(this);
	}
	
	/* (non-Javadoc)
	 * @see com.dorbevan.mirror.viewsdm.IDataManager#update()
	 */
	@Override
	public void update() {
		// Levels 0 to 5 map onto the 0–100 seek bar in sixths with integer division: level 3 gives
		// 300/6 = 50, and level 5 gives 500/6 = 83. Any other value, including -1, shows the
		// syncing text at 0.
		if (mnLevel>=0 && mnLevel<6){
			mSeekBar.setProgress(mnLevel*100/6);
			mvText.setText("亮度 " + mnLevel);
		}
		else {
			mSeekBar.setProgress(0);
			mvText.setText("亮度正在同步。。。");
		}
        mvRoot.requestLayout();
	}
	
	// query brightness
	static LejaProjectManager.SendCB mCB = null;
    /**
     * Returns true only when the device is connected and a request thread was started. The
     * callback goes into a static field shared with commandSet, and the thread reads it when it
     * sends, so a later call to either method before then changes which callback is used.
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
						jsonObject.put("msg", "getbrightlevel");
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
    
	// set brightness
	public void commandSet(int nLevel){
		commandSet(nLevel, this);
	}
	/**
	 * The thread reads this static field when it builds the message, so it sends the most recently
	 * stored level.
	 */
	static int mnLevel4Set = -1;
    public static void commandSet(int nLevel, LejaProjectManager.SendCB oCB) {
		if (LejaProjectManager.getInstance(null).isConnected()) {
			mCB = oCB; 
			mnLevel4Set = nLevel;
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("msg", "setbrightlevel");
						jsonObject.put("data", mnLevel4Set);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d(TAG, "commandSet: send " + jsonObject.toString());
					byte[] buf = jsonObject.toString().getBytes();
					LejaProjectManager.getInstance(null).sendDataByType(
							3, buf, buf.length, buf.length, mCB);
				}
			}).start();
		}
	}
    
	
	/* (non-Javadoc)
	 * @see com.lanrovio.lejaproject.LejaProjectManager.SendCB#onFinish()
	 */
	@Override
	public void onFinish() {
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
		if (buffer != null){
			// The first 8 bytes of the reply are skipped, and the remaining nLen-8 bytes are
			// parsed as JSON text.
			String strRes = new String(buffer, 8, nLen-8); // JSON protocol.
			Log.d(TAG, "onRespose: " + strRes);
			try {
				JSONObject jsonObject = new JSONObject(strRes);
				Log.d(TAG, "onRespose: json=" + jsonObject.toString() + "," + bQuery);
				// A query reply carries the level under "data" and is redrawn through post on
				// mvRoot. A set reply carries it under "value" and is only stored.
				if (bQuery){
					mnLevel = jsonObject.getInt("data");
					mvRoot.post(new Runnable() { 
						@Override
						public void run() {
							update();
						}
					});
					bQuery = false;
				}
				else {
					// set brightness: callback get {'value', 1}
					mnLevel = jsonObject.getInt("value"); 
				}
			} catch (JSONException e) {
				Log.e(TAG, "onRespose: " + e.getMessage());
			}
		}
	}
	
		
}
