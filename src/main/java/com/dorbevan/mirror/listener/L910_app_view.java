/*
 * Wires three tiles of the 910 screen to one shared click listener that asks LMainActivity to
 * switch screens.
 */
package com.dorbevan.mirror.listener;

import android.view.View;

import com.dorbevan.mirrorsdk.R;

/**
 * lanrovio2 opens the 920 screen and lanrovio3 opens the 950 screen. The help tile does nothing.
 */
public class L910_app_view implements LMainActivity.Iv9xxListener {

	View mvLanrovio2 = null;
	View mvLanrovio3 = null;
	View mvHelp = null;

	LMainActivity mBase = null;
	private v910OnClickListener mClick = new v910OnClickListener();

	@Override
	public void init(View vRoot, LMainActivity baseListener) {
		if (vRoot != null) {
			mvLanrovio2 = vRoot
					.findViewById(R.id.id_910_app_main_view_lanrovio2);
			mvLanrovio3 = vRoot
					.findViewById(R.id.id_910_app_main_view_lanrovio3);
			mvHelp = vRoot.findViewById(R.id.id_910_app_main_view_help);

			mvLanrovio2.setOnClickListener(mClick);
			mvLanrovio3.setOnClickListener(mClick);
			mvHelp.setOnClickListener(mClick);
		}
		// mBase is stored even when vRoot is null, but then no listener is attached, so no click
		// reaches it.
		mBase = baseListener;
	}

	class v910OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.id_910_app_main_view_lanrovio2) {
				if (mBase != null)
					mBase.switch2View(R.id.id_920_app);
			} else if (v.getId() == R.id.id_910_app_main_view_lanrovio3) {
				if (mBase != null)
					mBase.switch2View(R.id.id_950_app);
			} else if (v.getId() == R.id.id_910_app_main_view_help) {

			}
		}
	}
}
