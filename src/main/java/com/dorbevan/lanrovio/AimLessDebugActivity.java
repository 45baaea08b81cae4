/*
 * Debug screen whose buttons each send one test command to the default Bluetooth module or to the
 * HUD helpers, taking numeric arguments from text fields. The click handlers share the activity's
 * fields: pushIndex picks one of five canned messages, aimlessState flips on each toggle, and
 * currentIndex and nextIndex walk the crossDrawables table. Number fields are parsed on each
 * click, and a failed parse shows a toast instead of sending. The quality field is looked up in
 * bindViews, so it is only usable after setContentView has run in onCreate.
 */
package com.dorbevan.lanrovio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.norrenia.blehud.BluetoothHudManager;
import com.norrenia.blehud.HudBitmapHelper;

/**
 * 无目的地测试页
 */

public class AimLessDebugActivity extends AppCompatActivity{

    /**
     * Starts at 1, so the first toggle click sends 0, the next sends 1, and so on.
     */
    private int aimlessState = 1;
    /**
     * Set from the push-message field before each send; sendPushMessage corrects it in place.
     */
    private int pushIndex = 0;
    private EditText qualityEdit;
    private EditText trafficEdit;

    /**
     * Eight entries, which nextCrossDrawable cycles through by index.
     */
    public static int crossDrawables[] = new int[]{
            R.drawable.cross_1,
            R.drawable.cross_2,
            R.drawable.cross_3,
            R.drawable.cross_4,
            R.drawable.cross_5,
            R.drawable.cross_6,
            R.drawable.cross_7,
            R.drawable.cross_8,
    };

    /**
     * Sends one fixed sample message chosen by pushIndex after pulling the index into 1..5; the
     * corrected value stays in the field.
     */
    void sendPushMessage() {

        // Values above 5 and values below 1 both become 1, so entering 0 or 6 sends the case-1
        // call notification.
        if (pushIndex > 5) {
            pushIndex = 1;
        }
        if (pushIndex < 1) {
            pushIndex = 1;
        }
        switch (pushIndex) {
            case 1:
                BlueModuleManager.getInstance().getDefaultModule().notifyCall(true,"13000000000");
                break;
            case 2:
                BlueModuleManager.getInstance().getDefaultModule().setMusicMessage("正在播放红玫瑰");
                break;
            case 3:
                BlueModuleManager.getInstance().getDefaultModule().setWeatherMessage("今天天气多云18℃");
                break;
            case 4:
                BlueModuleManager.getInstance().getDefaultModule().showMessage("小明:下班了没?明天去秦皇岛?");
                break;
            case 5:
                BlueModuleManager.getInstance().getDefaultModule().setCommonMessage("消息:平均车速110,摄像头速度80,剩余1000m");
                break;
        }
    }
    int crossIndex = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_aimless);
        // Must come after setContentView, because the lookups in bindViews find views in the
        // layout inflated on the line above.
        bindViews();
        final EditText contentEdit = (EditText) findViewById(R.id.edContent);
        final EditText visibleEdit = (EditText) findViewById(R.id.edVisible);
        final EditText speedLimitEdit = (EditText) findViewById(R.id.edSpeedLimit);
        final EditText distanceEdit = (EditText) findViewById(R.id.edDistance);
        final EditText pushMsgEdit = (EditText) findViewById(R.id.edPushMsg);
        findViewById(R.id.btn_send_road).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four fields are parsed on each click. If any is empty or non-numeric, a
                // toast is shown and nothing is sent.
                try {
                    BlueModuleManager.getInstance().getDefaultModule().showSpeedRemind(
                            Integer.parseInt(contentEdit.getText().toString()),
                            Integer.parseInt(visibleEdit.getText().toString()),
                            Integer.parseInt(speedLimitEdit.getText().toString()),
                            Integer.parseInt(distanceEdit.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.btn_cancel_road).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first field is read and the other three arguments go out as zero, so
                // empty visible, limit or distance fields don't block this button.
                try {
                    BlueModuleManager.getInstance().getDefaultModule().showSpeedRemind(
                            Integer.parseInt(contentEdit.getText().toString()),
                            0, 0, 0);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.btn_aimless).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 1 and 0 and sends the new value, so the mode sent follows the
                // click count from the starting value of 1.
                aimlessState = (aimlessState == 1) ? 0 : 1;
                BlueModuleManager.getInstance().getDefaultModule().setAimlessMode(aimlessState);
            }
        });
        findViewById(R.id.btn_pushMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = pushMsgEdit.getText().toString();
                int index;
                try{
                    // Accepts signed values such as -3; the range is not checked here but left to
                    // sendPushMessage.
                    index = Integer.valueOf(s);
                }
                catch (NumberFormatException e){
                    Toast.makeText(getApplicationContext(), "0~6", Toast.LENGTH_LONG).show();
                    return;
                }

                pushIndex = index;
                sendPushMessage();
            }
        });

        findViewById(R.id.openTrace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The explicit package and class pair addresses the service directly; closeTrace
                // must use the same pair to stop the instance started here.
                intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.service.NaviInfoTraceBackService");
                startService(intent);
            }
        });
        findViewById(R.id.closeTrace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.service.NaviInfoTraceBackService");
                stopService(intent);
            }
        });
        findViewById(R.id.cross_bitmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv_cross = (ImageView) findViewById(R.id.iv_cross);
                // Sends whatever bitmap the image view shows now; the cast needs its drawable to
                // be a BitmapDrawable, which setImageBitmap in the iv_cross handler provides.
                Bitmap bitmap = ((BitmapDrawable)iv_cross.getDrawable()).getBitmap();
                int quality;
                try {
                    quality = parseIntText(qualityEdit);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                HudBitmapHelper.Companion.getInstance().showCrossBitmap(bitmap, quality);
            }
        });
        findViewById(R.id.iv_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv_cross = (ImageView) findViewById(R.id.iv_cross);
                int quality;
                // Quality is parsed before the cycle advances, so a bad value leaves both the
                // shown image and the index pair unchanged.
                try {
                    quality = parseIntText(qualityEdit);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), nextCrossDrawable());
                iv_cross.setImageBitmap(bitmap);
                // The same decoded bitmap is shown locally and sent, so the screen and the HUD
                // show the same junction image.
                HudBitmapHelper.Companion.getInstance().showCrossBitmap(bitmap, quality);
            }
        });
        findViewById(R.id.cross_bitmap_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the overload without a quality argument and passes null in place of a
                // bitmap.
                HudBitmapHelper.Companion.getInstance().showCrossBitmap(null);
            }
        });

        findViewById(R.id.btnTraffic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a fixed hex-encoded frame straight through the HUD manager, with no input
                // from the screen.
                BluetoothHudManager.Companion.getInstance().sendRawData("4C4A014B0E0204010000A0");
            }
        });

    }

    /**
     * nextIndex holds the index last returned; currentIndex holds the one before it.
     */
    int currentIndex = 0;
    int nextIndex = 0;

    /**
     * 循环取下一张路口图资源
     */
    public int nextCrossDrawable() {
        // From the start state this returns index 1, then 2, up to 7; when currentIndex is 7, 7 +
        // 1 reaches the length 8, so both reset and index 0 is returned, and the following call
        // returns 1 again.
        currentIndex = nextIndex;
        if (currentIndex + 1 >= crossDrawables.length) {
            currentIndex = 0;
            nextIndex = 0;
            return crossDrawables[0];
        }else{
            nextIndex = currentIndex + 1;
            return crossDrawables[nextIndex];
        }
    }

    public int parseIntText(EditText editText) {
        // Trims first, so " 80 " parses as 80; an empty or non-numeric field throws
        // NumberFormatException, which both callers catch and show as a toast.
        return Integer.parseInt(editText.getText().toString().trim());
    }

    private void bindViews() {
        qualityEdit = (EditText) findViewById(R.id.et_quality);
        trafficEdit = (EditText) findViewById(R.id.edTraffic);
    }
}
