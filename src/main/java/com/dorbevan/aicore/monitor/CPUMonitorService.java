/*
 * Polls a CPU thermal zone once a second on a background thread, smooths each reading with a
 * running average, and broadcasts a high or normal temperature state. onStartCommand starts the
 * loop only while the running flag is false, and onDestroy clears the flag so the loop ends after
 * its current sleep. lastTemp and highCount are only touched from the monitor thread.
 */
package com.dorbevan.aicore.monitor;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aicore.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CPUMonitorService extends BaseRemoteService {

    /**
     * -1 marks that no reading has been taken yet; after that it holds the previous smoothed
     * value, not a raw one.
     */
    private int lastTemp = -1;//上次的温度
    private int highCount = 0;//温度超过80的计数
    /**
     * volatile so the monitor thread sees the false written by onDestroy on the main thread.
     */
    private volatile boolean running = false;//监控是否运行

    @Override
    public int getAppNameRes() {
        return R.string.app_name;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands while the loop runs do not spawn a second thread.
        if (!running) {
            running = true;
            startMonitorThread();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    private void startMonitorThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    checkTemperature();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void checkTemperature() {
        int temp = readCpuTemp();

        // Seeding with the first reading makes the first filtered value equal the raw one instead
        // of averaging it against -1.
        if(lastTemp == -1){//第一次读取时以当前温度作为上次的温度
            lastTemp = temp;
        }

        int currentTemp = filterTemp(temp);

        Logger.log("CPUMonitorService", "current cpu temp = " + temp + " lowpass = " + currentTemp);

        // The high test uses the previous smoothed value, while the low test below uses the new
        // one. highCount counts from 1, so the 5th, 10th and later high ticks send 1, about every
        // 5 seconds. Between 60 and 80 neither branch runs and highCount is kept.
        if (lastTemp > 80) {//高温时每5次发送一次高温广播
            highCount++;
            if (highCount % 5 == 0) {
                Log.d("CPUMonitorService", "send high warning");
                sendTempBroadcast(1);
            }
        }else if(currentTemp < 60){//温度降到60度以下时解除高温状态，发平稳状态的广播
            highCount = 0;
            Log.d("CPUMonitorService", "send low warning");
            // Below 60 the 0 broadcast repeats on every tick, once a second.
            sendTempBroadcast(0);
        }

        lastTemp = currentTemp;
    }

    private int filterTemp(int temp){
        // Equal-weight average truncated toward zero: last 84 and new 90 give 87, and last 84 and
        // new 91 also give 87 (87.5 cut down).
        return (int)(0.5f * lastTemp + 0.5f * temp);
    }

    private int readCpuTemp() {
        String stringBuffer = "";

        File file = new File("/sys/devices/virtual/thermal/thermal_zone7/temp");
        if (!file.exists()) {
            // A missing zone file returns 0 without the division by 1000, so it counts as 0
            // degrees and pulls the average down.
            return 0;
        }

        FileInputStream fileReader = null;
        try {
            fileReader = new FileInputStream(file);
            byte[] buffer = new byte[fileReader.available()];
            fileReader.read(buffer);
            stringBuffer = new String(buffer, "GB2312").trim();
        } catch (IOException e) {
        } finally {
            if (fileReader != null){
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The file value is in thousandths of a degree. An unreadable, empty or non-digit value,
        // including one with a minus sign, falls back to 50000, which is 50 degrees, and 45678
        // becomes 45 by integer division.
        int temp = 50000;
        if(!TextUtils.isEmpty(stringBuffer)){
            if(TextUtils.isDigitsOnly(stringBuffer)){
                temp = Integer.parseInt(stringBuffer);
            }
        }

        return temp / 1000;
    }

    private void sendTempBroadcast(int value){
        // When QQMusicLauncher.isBlocked() is true nothing is sent, but highCount has still
        // advanced.
        if (QQMusicLauncher.isBlocked()) {
            return;
        }
        Intent intent = new Intent("com.dorbevan.monitor.cpu");
        intent.putExtra("com.dorbevan.monitor.cpu.value", value);
        sendBroadcast(intent);
    }
}
