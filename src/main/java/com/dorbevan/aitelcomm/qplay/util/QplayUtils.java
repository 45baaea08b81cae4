/*
 * Maps QPlay error codes to Chinese messages and decodes cover bytes into a Bitmap. Both methods
 * are static and keep no state.
 */
package com.dorbevan.aitelcomm.qplay.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Texts of the QPlay error codes (QPlayAuto command errors and the app's own negative codes) and
 * the album cover decoder.
 */
public class QplayUtils {

    public static String getErrorMessage(int code) {
        // Negative codes (-1, -100, -200, -300, -301) and positive codes 100 to 114 share one
        // switch. -300, -301 and 110 give the same text. Any code not listed, such as 0, 104, 109
        // or 111, falls to the default text.
        switch (code) {
            case -1:
                return "当前未连接";
            case -100:
                return "连接超时";
            case -200:
                return "数据为空";
            case -300:
            case -301:
            case 110:
                return "歌单不存在";
            case 100:
                return "播放器停止播放，加载中";
            case 101:
                return "列表已经存在";
            case 102:
                return "资源加载失败";
            case 103:
                return "画面绘图失败";
            case 105:
                return "硬解失败";
            case 106:
                return "解码失败";
            case 107:
                return "电话打进，电话中断播放";
            case 108:
                return "收到未知打断，播放被中断";
            case 112:
                return "用户未登录";
            case 113:
                return "播放模块重新播放";
            case 114:
                return "已属于收藏，无需操作";
            default:
                return "未知的错误";
        }
    }

    /**
     * Null when the bytes are no image.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        // A null array returns null before data.length is read, so no exception is thrown.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
