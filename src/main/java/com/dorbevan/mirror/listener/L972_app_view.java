package com.dorbevan.mirror.listener;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirrorsdk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Panel that sends a motor angle to the device: the absolute value from the first field, or that
 * value stepped up or down by the delta field. It also receives the send callbacks.
 */
public class L972_app_view implements LMainActivity.Iv9xxListener, LejaProjectManager.SendCB {
    EditText mvText = null;
    EditText mvTextDelta = null;

    Button mbtOK = null;
    LMainActivity mBase = null;
    int nLevel = -1;

    private v972OnClickListener mClick = new v972OnClickListener();

    @Override
    public void init(View vRoot, LMainActivity baseListener) {
        if (vRoot != null) {
            mvText = (EditText) vRoot.findViewById(R.id.id_972_app_motoangel);
            mbtOK = (Button) vRoot.findViewById(R.id.id_972_bt_ok);
            // OK, Add and Reduce all share one listener, which tells them apart by view id.
            mbtOK.setOnClickListener(mClick);
            mvTextDelta = (EditText) vRoot.findViewById(R.id.id_972_delta);
            vRoot.findViewById(R.id.id_972_bt_Add).setOnClickListener(mClick);
            vRoot.findViewById(R.id.id_972_bt_reduce).setOnClickListener(mClick);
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
        if (buffer != null) {
            // The response payload starts at byte 8. nLen must be at least 8, or the String
            // constructor throws.
            String strRes = new String(buffer, 8, nLen - 8);
        }
    }

    /** Sends the absolute motor angle to the connected device. */
    private void RomSet(int nVin) {
        // While no device is connected, the value is dropped without any message.
        if (LejaProjectManager.getInstance(null).isConnected()) {


            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "setmotorangle");
                jsonObject.put("data", nVin);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            LejaProjectManager.getInstance(null).debugToast(jsonObject.toString());

            byte[]buf = jsonObject.toString().getBytes();

            // The message goes out as type 3. Passing this routes the result to onFinish, onError
            // and onRespose above.
            LejaProjectManager.getInstance(null).sendDataByType(3, buf, buf.length, buf.length, this);
        }
    }

    class v972OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
            if (v.getId() == R.id.id_972_bt_ok) {
                // parseInt throws NumberFormatException on empty or non-numeric text; the click
                // is then ignored.
                int nRest = Integer.parseInt(String.valueOf(mvText.getText()));
                RomSet(nRest);

            }
            if(v.getId() == R.id.id_972_bt_Add){
                // Add steps the angle in the first field by the delta, shows it there and sends
                // the new absolute angle, e.g. angle 30 and delta 5 send 35.
                int nRest = Integer.parseInt(String.valueOf(mvText.getText()))
                        + Integer.parseInt(String.valueOf(mvTextDelta.getText()));
                mvText.setText(String.valueOf(nRest));
                RomSet(nRest);
            }

            if(v.getId() == R.id.id_972_bt_reduce){
                // Reduce steps the angle down by the delta the same way, e.g. angle 30 and
                // delta 5 send 25.
                int nRest = Integer.parseInt(String.valueOf(mvText.getText()))
                        - Integer.parseInt(String.valueOf(mvTextDelta.getText()));
                mvText.setText(String.valueOf(nRest));
                RomSet(nRest);
            }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }
}
