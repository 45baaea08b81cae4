/*
 * Binds a contact name and destination from DataManager's current WXObj to two text views, plus a
 * shared command bar. init must run first with a non-null root, because reset and update both use
 * the views it looks up.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM540_wx_navi_view implements IDataManager {

	private static final String TAG = DM540_wx_navi_view.class.getName();
	
	View mvRoot = null;
	
	TextView mWx = null;
	TextView mWxPos = null;
	DM000_common_cmd_view mvCmd = new DM000_common_cmd_view();
	
	public void init(View vRoot){
		if (vRoot!=null){
			mvRoot = vRoot;
			mWx = (TextView)mvRoot.findViewById(R.id.id_540_wx_contact);
			mWxPos = (TextView)mvRoot.findViewById(R.id.id_540_dest);
			
			mvCmd.init(mvRoot.findViewById(R.id.id_540_cmd));
			
			reset();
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
        mWx.setText(DataManager.DEFAULT_STRING);
        mWxPos.setText(DataManager.DEFAULT_STRING);
        
        mvCmd.reset();
        // Each reset gives the command bar's two buttons this screen's cancel and navigate labels.
        mvCmd.mCmd1.setText("取消");
        mvCmd.mCmd2.setText("导航");
	}
	
	/* (non-Javadoc)
	 * @see com.dorbevan.mirror.viewsdm.IDataManager#update()
	 */
	@Override
	public void update() {
		WXObj oWx = DataManager.getInstance().getWxinfo();
        // With no WXObj the previous text stays, so after a reset the default string remains
        // shown.
        if (oWx!=null){
        	mWx.setText(oWx.getName());
        	mWxPos.setText(oWx.getAddr());
        }
		mvCmd.update();
		
        mvRoot.requestLayout();
	}
	
		
}
