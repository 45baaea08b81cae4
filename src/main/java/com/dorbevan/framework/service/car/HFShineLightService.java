/*
 * Drives an LED by broadcasting an intent whose single string extra holds a comma-separated light
 * id, command code and on and off durations. Every start first sends a close command, then sends
 * the new command with both durations snapped to the nearest of five fixed levels. clearShining
 * and stopShining send durations of 200 without rounding. No binding is done, so create and
 * destroy are empty, and the alarm path schedules its follow-up through the base class's handler.
 */
package com.dorbevan.framework.service.car;

import android.content.Context;
import android.content.Intent;

import com.dorbevan.framework.service.HFService;

/********************************************************************************
 * 此类是LED灯的一个manager。通过此类可以设置对应灯的状态。
 ********************************************************************************/
public class HFShineLightService extends HFService {

    public static final String LIGHT_ACTION = "com.dorbevan.intent.action.SET_LEJA_LED";
    public static final String LIGHT_EXTRA = LIGHT_ACTION + ".EXTRA";


    public static final int LIGHT_ID = 8;
    public static final int CLEAR_LIGHT_COMMAND = 0;
    public static final int RED_LIGHT_COMMAND = 4;
    public static final int GREEN_LIGHT_COMMAND = 0x10;
    public static final int LIGHT_CLOSE_COMMAND = 0x40;

    /**
     * Allowed duration levels, each double the last; getCloseLightDuration maps any requested
     * duration onto one of them.
     */
    public static final int LIGHT_DURATION_L1 = 256;
    public static final int LIGHT_DURATION_L2 = 512;
    public static final int LIGHT_DURATION_L3 = 1024;
    public static final int LIGHT_DURATION_L4 = 2048;
    public static final int LIGHT_DURATION_L5 = 4096;

    @Override
    public HFServiceName getName() {
        return HFServiceName.HFShineLightService;
    }

    @Override
    public void create(Context context) {

    }

    @Override
    public void destroy(Context context) {

    }

    /**
     * 此方法使灯闪烁
     * @param context
     * @param command 设置具体对应的灯命令
     * @param openPeriod 设置灯亮时间
     * @param closePeriod 设置灯灭时间
     *
     */
    public void startShining(Context context, int command, int openPeriod, int closePeriod) {
        // Sends a close broadcast first, so a start always produces two broadcasts in order:
        // close, then the new pattern.
        stopShining(context);
        // Both periods are rounded, e.g. 100 and 200 both become 256, giving "8,4,256,256," for
        // the red command.
        String value = getLightExtra(LIGHT_ID, command, getCloseLightDuration(openPeriod), getCloseLightDuration(closePeriod));
        Intent intent = new Intent(LIGHT_ACTION);
        intent.putExtra(LIGHT_EXTRA, value);
        context.sendBroadcast(intent);
    }

    public void clearShining(Context context) {
        Intent intent = new Intent(LIGHT_ACTION);
        // Command 0 with raw durations of 200, which skip the level rounding that startShining
        // applies.
        intent.putExtra(LIGHT_EXTRA, getLightExtra(LIGHT_ID, 0, 200, 200));
        context.sendBroadcast(intent);
    }

    public void stopShining(Context context) {
        Intent intent = new Intent(LIGHT_ACTION);
        intent.putExtra(LIGHT_EXTRA, getLightExtra(LIGHT_ID, LIGHT_CLOSE_COMMAND, 200, 200));
        context.sendBroadcast(intent);
    }

    /**
     * Builds "id,command,open,close," with a trailing comma after the last field, e.g.
     * "8,64,200,200," for stopShining.
     */
    private String getLightExtra(int lightID, int lightCommand, int open, int close) {
        StringBuffer sb = new StringBuffer();
        sb.append(lightID).append(",");
        sb.append(lightCommand).append(",");
        sb.append(open).append(",");
        sb.append(close).append(",");
        return sb.toString();
    }

    // 将时长取整到最接近的档位
    private int getCloseLightDuration(int lightDuration) {
        // Anything at or below 256, including zero or negative input, maps to 256; above 2048 the
        // result is 2048 or 4096, so 5000 gives 4096.
        if (lightDuration <= LIGHT_DURATION_L1) {
            return LIGHT_DURATION_L1;
        } else if (lightDuration <= LIGHT_DURATION_L2) {
            return minCloseDuration(lightDuration, LIGHT_DURATION_L1, LIGHT_DURATION_L2);
        } else if (lightDuration <= LIGHT_DURATION_L3) {
            return minCloseDuration(lightDuration, LIGHT_DURATION_L2, LIGHT_DURATION_L3);
        } else if (lightDuration <= LIGHT_DURATION_L4) {
            return minCloseDuration(lightDuration, LIGHT_DURATION_L3, LIGHT_DURATION_L4);
        } else {
            return minCloseDuration(lightDuration, LIGHT_DURATION_L4, LIGHT_DURATION_L5);
        }
    }

    private int minCloseDuration(int lightDuration, int s, int b) {
        int sr = Math.abs(lightDuration - s);
        int br = Math.abs(lightDuration - b);
        // Ties go to the larger level: 384 sits 128 from both 256 and 512 and returns 512, while
        // 300 returns 256.
        return sr >= br ? b : s;
    }

    /**
     * 此方法开启告警灯
     * @param context
     * @param delayclose 设置多少时间后告警灯关闭
     */
    public void shineAlarmLight(final Context context, long delayclose) {
        startShining(context, RED_LIGHT_COMMAND, 100, 200);

        // Posted on the base class's innerHandler; after delayclose it restarts shining with
        // command 0, again preceded by a close broadcast.
        innerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startShining(context, CLEAR_LIGHT_COMMAND, 100, 200);
            }
        }, delayclose);
    }


}
