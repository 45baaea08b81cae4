/*
 * Shows a point-of-interest list screen filled from DataManager: a microphone or edit icon with
 * tip text, four numbered result rows and page indicators. init binds the widgets, creates one
 * Poi_view per row with its index 0 to 3, and then calls reset to set defaults. update refreshes
 * the header, asks each row to refresh itself by its index, and marks the current page among the
 * indicators. Each row decides its own visibility from whether DataManager returns a POI with a
 * name for its index.
 */
package com.dorbevan.mirror.viewsdm;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.mirrorsdk.R;

public class DM210_navi_poi_list_view implements IDataManager{

private static final String TAG = DM210_navi_poi_list_view.class
      .getName();
	
	public static String STRING_1 = "1";
	public static String STRING_2 = "2";
	public static String STRING_3 = "3";
	public static String STRING_4 = "4";
	
	View mvRoot = null;

	ImageView mMic = null;
	TextView mInfo = null;
	/**
	 * Row i shows DataManager.getNaviPoiByID(i). mpTab holds the three page indicators.
	 */
	Poi_view[] mpPoi = new Poi_view[4];
	ImageView[] mpTab = new ImageView[3];
	
	public void init(View vRoot) {
		if(vRoot == null){
			return;
		}
		
		mvRoot = vRoot;
		
		mMic = (ImageView) mvRoot.findViewById(R.id.id_200_mic);
		mInfo = (TextView) mvRoot.findViewById(R.id.id_200_info);
		
		mpPoi[0] = new Poi_view();
		mpPoi[0].init(mvRoot.findViewById(R.id.id_210_poi_1), 0);
		
		mpPoi[1] = new Poi_view();
		mpPoi[1].init(mvRoot.findViewById(R.id.id_210_poi_2), 1);
		
		mpPoi[2] = new Poi_view();
		mpPoi[2].init(mvRoot.findViewById(R.id.id_210_poi_3), 2);
		
		mpPoi[3] = new Poi_view();
		mpPoi[3].init(mvRoot.findViewById(R.id.id_210_poi_4), 3);
		
		mpTab[0] = (ImageView) mvRoot.findViewById(R.id.id_210_tab1);
		mpTab[1] = (ImageView) mvRoot.findViewById(R.id.id_210_tab2);
		mpTab[2] = (ImageView) mvRoot.findViewById(R.id.id_210_tab3);
		
		reset();
	}

	@Override
	public View getRootView() {
		return mvRoot;
	}

	
	@Override
	public void reset() {
		Log.i(TAG, "reset: 1");
		mMic.setImageResource(R.drawable.lp_ic_microphone);
		
		mpTab[0].setVisibility(View.INVISIBLE);
		mpTab[1].setVisibility(View.INVISIBLE);
		mpTab[2].setVisibility(View.INVISIBLE);
	}

	@Override
	public void update() {
		Log.i(TAG, "update: ");
		
		// While editing, the edit icon and STRING_Editing replace the tip. Otherwise the screen
		// shows the tip text, or DEFAULT_STRING when the tip is null.
		if(DataManager.getInstance().isEditing()){
			mMic.setImageResource(R.drawable.lp_ic_edit);
			mInfo.setText(DataManager.STRING_Editing);
		}else{
			mMic.setImageResource(R.drawable.lp_ic_microphone);
			String strInfo = DataManager.getInstance().getTip();
			if(strInfo != null){
				mInfo.setText(strInfo);
			}else{
				mInfo.setText(DataManager.DEFAULT_STRING);
			}
		}
		
		for (int i1 = 0; i1 < 4; i1++) {
			mpPoi[i1].update();
		}
		
		// The current page arrives 1-based and is shifted to a 0-based index. Example: total 2 and
		// current 2 give indicator 0 default, indicator 1 selected and indicator 2 hidden. A total
		// of 0 or 1 hides all three indicators.
		int nTotal = DataManager.getInstance().getTabTotalOfPoiList();
		int nCurrent = DataManager.getInstance().getTabCurrentOfPoiList();
		nCurrent--;
		
		if(nTotal > 1){
			int i = 0;
			for (; i < nTotal; i++) {
				mpTab[i].setVisibility(View.VISIBLE);
				if(nCurrent != i){
					mpTab[i].setImageResource(R.drawable.lp_ic_paging_default);
				}else{
					mpTab[i].setImageResource(R.drawable.lp_ic_paging_selected);
				}
			}
			for (; i < 3; i++) {
				mpTab[i].setVisibility(View.INVISIBLE);
			}
		}else{
			mpTab[0].setVisibility(View.INVISIBLE);
			mpTab[1].setVisibility(View.INVISIBLE);
			mpTab[2].setVisibility(View.INVISIBLE);
		}
		
		mvRoot.requestLayout();
		mvRoot.invalidate();
	}

	/**
	 * One result row. mnID is both the lookup index passed to DataManager and the source of the
	 * row's number label.
	 */
	class Poi_view implements IDataManager{

		View mvRootPoi = null;
		int mnID = 0;
		
		TextView mvID = null;
		TextView mvName = null;
		TextView mvDis = null;
		
		public void init(View vRoot, int nID){
			if(vRoot == null){
				return;
			}
			
			mvRootPoi = vRoot;
			mnID = nID;
			
			mvID = (TextView) mvRootPoi.findViewById(R.id.id_211_poi_id);
			mvName = (TextView) mvRootPoi.findViewById(R.id.id_211_poi_name);
			mvDis = (TextView) mvRootPoi.findViewById(R.id.id_211_poi_dis);
			
			reset();
		}
		
		@Override
		public View getRootView() {
			return mvRootPoi;
		}

		@Override
		public void reset() {
			Log.i(TAG, "reset: 2");
			// Hides the row and restores its number (index 0 gives "1", up to index 3 giving "4"),
			// along with placeholder name and distance.
			mvRootPoi.setVisibility(View.INVISIBLE);
			switch (mnID) {
			case 0:
				mvID.setText(STRING_1);
				break;
			case 1:
				mvID.setText(STRING_2);
				break;
			case 2:
				mvID.setText(STRING_3);
				break;
			case 3:
				mvID.setText(STRING_4);
				break;
			default:
				break;
			}

			mvName.setText(DataManager.DEFAULT_STRING);
			mvDis.setText(DataManager.DEFAULT_STRING);
		}

		@Override
		public void update() {
			Log.i(TAG, "update: id: " + mnID);
			// When there is no POI for this index, the row is reset, which hides it.
			PoiObj oTemp = DataManager.getInstance().getNaviPoiByID(mnID);
			if(oTemp != null){
				update(oTemp.getName(), oTemp.getDis(), oTemp.getAddr());
			}else{
				reset();
			}
		}
		
		private void update(String strName, String strDis, String strAddr){
			// The row is made visible only when the name is non-null. A null name or distance
			// falls back to DEFAULT_STRING.
			if(strName != null){
				mvRootPoi.setVisibility(View.VISIBLE);
				mvName.setText(strName);
			}else{
				mvName.setText(DataManager.DEFAULT_STRING);
			}
			if(strDis != null){
				mvDis.setText(strDis);
			}else{
				mvDis.setText(DataManager.DEFAULT_STRING);
			}
			mvRootPoi.requestLayout();
		}
	}
}
