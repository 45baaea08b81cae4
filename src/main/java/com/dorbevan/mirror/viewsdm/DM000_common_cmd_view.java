/*
 * Shows two command strings from the shared DataManager in two TextViews. init binds the views and
 * clears them, and each update copies command 1 and command 2 into them, using the default string
 * for either one that is null.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM000_common_cmd_view implements IDataManager {

	private static final String TAG = DM000_common_cmd_view.class.getName();

	View mvRoot = null;
	TextView mCmd1 = null;
	TextView mCmd2 = null;
	
	/**
	 * Views are bound only when vRoot is non-null. reset and update use the bound TextViews, so
	 * they need an earlier init with a real root.
	 */
	public void init(View vRoot){
		if(vRoot != null){
			mvRoot = vRoot;
			mCmd1 = (TextView)mvRoot.findViewById(R.id.id_000_cmd1);
			mCmd2 = (TextView)mvRoot.findViewById(R.id.id_000_cmd2);
			reset();
		}
	}
	
	@Override
	public View getRootView() {
		return mvRoot;
	}

	@Override
	public void reset() {
		mCmd1.setText(DataManager.DEFAULT_STRING);
		mCmd2.setText(DataManager.DEFAULT_STRING);
	}

	@Override
	public void update() {
		String strCmd = DataManager.getInstance().getCmd(1);
		if(strCmd != null){
			mCmd1.setText(strCmd);
		}else{
			mCmd1.setText(DataManager.DEFAULT_STRING);
		}
		strCmd = DataManager.getInstance().getCmd(2);
		if(strCmd != null){
			mCmd2.setText(strCmd);
		}else{
			mCmd2.setText(DataManager.DEFAULT_STRING);
		}
	}
}
