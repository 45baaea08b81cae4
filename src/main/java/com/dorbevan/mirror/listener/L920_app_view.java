/*
 * Connects the single button of the 920 screen to a listener that asks LMainActivity to show the
 * 930 screen.
 */
package com.dorbevan.mirror.listener;

import android.view.View;

import com.dorbevan.mirrorsdk.R;

public class L920_app_view implements LMainActivity.Iv9xxListener {

	View mvButton = null;

	LMainActivity mBase = null;
	private v910OnClickListener mClick = new v910OnClickListener();

	@Override
	public void init(View vRoot, LMainActivity baseListener) {
		if (vRoot != null) {
			mvButton = vRoot.findViewById(R.id.id_920_app_bt);

			mvButton.setOnClickListener(mClick);
		}
		// The listener checks mBase, so a null baseListener turns the click into a no-op.
		mBase = baseListener;
	}

	class v910OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.id_920_app_bt) {
				if (mBase != null)
					mBase.switch2View(R.id.id_930_app);
			}
		}
	}
}
