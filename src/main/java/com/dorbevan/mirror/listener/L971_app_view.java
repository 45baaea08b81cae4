/*
 * Reads an integer from a text field on the 971 screen when the OK button is pressed. While
 * connected, it sends that number to LejaProjectManager as a JSON message with msg
 * "setmotorperiod" and the number as data, passing this object as the send callback.
 */
package com.dorbevan.mirror.listener;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirrorsdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class L971_app_view implements LMainActivity.Iv9xxListener,
		LejaProjectManager.SendCB {

	EditText mvText = null;
	EditText mvTextDelta = null;
	Button mbtOK = null;

	LMainActivity mBase = null;
	private v971OnClickListener mClick = new v971OnClickListener();
	int nLevel = -1;

	@Override
	public void init(View vRoot, LMainActivity baseListener) {
		if (vRoot != null) {
			mvText = (EditText) vRoot.findViewById(R.id.id_971_app_motospeed);
			mbtOK = (Button) vRoot.findViewById(R.id.id_971_bt_ok);
			mbtOK.setOnClickListener(mClick);
		}
		mBase = baseListener;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onRespose(int nType, byte[] buffer, int nLen) {
		if (buffer == null)
			return;

		new String(buffer, 8, nLen - 8);
	}

	/**
	 * Builds {"msg":"setmotorperiod","data":nVin}, converts it to bytes with the platform default
	 * charset and sends it with type 3, giving the byte length for both length arguments; nothing
	 * is sent while disconnected.
	 */
	private void RomSet(int nVin) {

		if (LejaProjectManager.getInstance(null).isConnected()) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("msg", "setmotorperiod");
				jsonObject.put("data", nVin);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			byte[] buf = jsonObject.toString().getBytes();
			LejaProjectManager.getInstance(null).sendDataByType(3, buf,
					buf.length, buf.length, this);
		}
	}

	class v971OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.id_971_bt_ok) {
				int nRest;
				try {
					// Integer.parseInt accepts a leading minus sign, so negative values reach
					// RomSet unchanged.
					nRest = Integer.parseInt(String.valueOf(mvText.getText()));
				} catch (NumberFormatException e) {
					// ignore empty or non-numeric input
					return;
				}
				RomSet(nRest);
			}
		}
	}
}
