/*
 * Tip panel. While DataManager reports editing, it shows an edit icon with the editing text.
 * Otherwise it shows a microphone icon with the current tip and hides itself when there is no tip.
 * reset hides it and restores the help text.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM111_tip_view implements IDataManager {

	View mvRoot = null;

	TextView mvTipText = null;

	ImageView mIMic = null;
	
	public void init(View vRoot) {
		if(vRoot != null){
			mvRoot = vRoot;
			mvTipText = (TextView)vRoot.findViewById(R.id.id_111_text_tip);
			mIMic = (ImageView)vRoot.findViewById(R.id.id_000_mic);
		}
	}

	@Override
	public View getRootView() {
		return mvRoot;
	}

	@Override
	public void reset() {
		mvRoot.setVisibility(View.INVISIBLE);
		if(mvTipText != null){
			mvTipText.setText(DataManager.STRING_Help);
		}
	}

	@Override
	public void update() {
		if(mvRoot != null){
			// Editing takes priority over the tip and leaves visibility unchanged, so a hidden
			// panel stays hidden.
			if(DataManager.getInstance().isEditing()){
				mIMic.setImageResource(R.drawable.lp_ic_edit);
				mvTipText.setText(DataManager.STRING_Editing);
				mvRoot.requestLayout();
			}else{
				mIMic.setImageResource(R.drawable.lp_ic_microphone);
				if(DataManager.getInstance().getTip() != null){
					mvRoot.setVisibility(View.VISIBLE);
					
					mvTipText.setText(DataManager.getInstance().getTip());
					mvRoot.requestLayout();
				}else{
					mvRoot.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
