/*
 * Maps a SeekBar on the 970 screen to a level from 0 to 5, shows that level in a label while
 * dragging, and sends it through DM970 when the drag ends. init also hands the root view to DM970.
 */
package com.dorbevan.mirror.listener;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.viewsdm.DataManager;
import com.dorbevan.mirrorsdk.R;

public class L970_app_view implements LMainActivity.Iv9xxListener {

	SeekBar mSeekBar = null;
	TextView mvText = null;

	LMainActivity mBase = null;
	private v970OnClickListener mClick = new v970OnClickListener();
	/**
	 * Last level sent; -1 means none yet, so the first drag that ends while connected always
	 * sends.
	 */
	int nLevel = -1;

	@Override
	public void init(View vRoot, LMainActivity baseListener) {
		if (vRoot != null) {
			mSeekBar = (SeekBar) vRoot.findViewById(R.id.id_app_970_progressbar);
			mvText = (TextView) vRoot.findViewById(R.id.id_970_app_brightness);
			mSeekBar.setOnSeekBarChangeListener(mClick);

			DataManager.getInstance().getDM970().init(vRoot);
		}
		mBase = baseListener;
	}

	class v970OnClickListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 50 gives 300 / 100 = 3; the clamp catches products above 5, e.g. progress
			// 100 gives 6, shown as 5.
			int nMode = (progress * 6) / 100;
			if (nMode > 5) {
				nMode = 5;
			}
			mvText.setText("亮度 " + nMode);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Skips resending an unchanged level; nLevel changes only after a send while
			// connected, so after a drag made while disconnected, the next drag that ends while
			// connected is compared against the older value.
			if (nLevel == ((seekBar.getProgress() * 6) / 100)) {
				return;
			}

			if (LejaProjectManager.getInstance(null).isConnected()) {
				DataManager.getInstance().getDM970()
						.commandSet((seekBar.getProgress() * 6) / 100);
				nLevel = (seekBar.getProgress() * 6) / 100;
			}
		}

	}
}
