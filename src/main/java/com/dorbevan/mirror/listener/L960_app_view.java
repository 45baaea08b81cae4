/*
 * Routes clicks on the three setting tiles of the 960 screen. The first opens the 970 screen and
 * calls getLevel on DM970, the second opens the 980 screen and calls getVersion(false) on DM980,
 * and the third does nothing.
 */
package com.dorbevan.mirror.listener;

import android.view.View;

import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirrorsdk.R;

public class L960_app_view implements LMainActivity.Iv9xxListener {

	View mvSetting1 = null;
	View mvSetting2 = null;
	View mvSetting3 = null;

	LMainActivity mBase = null;
	private v910OnClickListener mClick = new v910OnClickListener();

	@Override
	public void init(View vRoot, LMainActivity baseListener) {
		if (vRoot != null) {
			mvSetting1 = vRoot.findViewById(R.id.id_960_app_setting1);
			mvSetting2 = vRoot.findViewById(R.id.id_960_app_setting2);
			mvSetting3 = vRoot.findViewById(R.id.id_960_app_setting3);

			mvSetting1.setOnClickListener(mClick);
			mvSetting2.setOnClickListener(mClick);
			mvSetting3.setOnClickListener(mClick);
		}
		mBase = baseListener;
	}

	class v910OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.id_960_app_setting1) {
				if (mBase != null)
					mBase.switch2View(R.id.id_970_app);

				// Runs even when mBase is null, so the DM970 call does not depend on the screen
				// switch.
				DataManager.getInstance().getDM970().getLevel();
			} else if (v.getId() == R.id.id_960_app_setting2) {
				if (mBase != null)
					mBase.switch2View(R.id.id_980_app);

				DataManager.getInstance().getDM980().getVersion(false);
			} else if (v.getId() == R.id.id_960_app_setting3) {

			}
		}
	}
}
