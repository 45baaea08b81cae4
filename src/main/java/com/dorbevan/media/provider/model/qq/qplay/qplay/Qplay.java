/*
 * Turns playback broadcasts into player state changes, toasts and status text. Each intent carries
 * a message code in "what", two ints in "arg1" and "arg2", and text in "arg3". The receiver
 * reaches the player through its qplay field. A null player only skips the player update; status
 * text still goes out through QPlayAutoJNI.notifyStatus.
 */
package com.dorbevan.media.provider.model.qq.qplay.qplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.dorbevan.media.provider.model.qq.qplay.qplay.player.PlayerControl;
import com.dorbevan.media.provider.model.qq.qplay.qplay.util.device.QPlayAutoJNI;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Qplay {
    /**
     * Static, so one queue is shared across all Qplay instances; the concurrent queue allows
     * adding and polling from several threads without locking.
     */
    public static ConcurrentLinkedQueue<Object> messageQueue = new ConcurrentLinkedQueue<>();


    private PlayerControl player;

    public class PlayServiceReceiver extends BroadcastReceiver {

        /**
         * Qplay whose player receives the state updates from this receiver.
         */
        Qplay qplay;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, so an intent without "what" falls to the default case
            // and does nothing.
            int message = intent.getIntExtra("what", 0);
            int arg1 = intent.getIntExtra("arg1", 0);
            int arg2 = intent.getIntExtra("arg2", 0);
            String arg3 = intent.getStringExtra("arg3");

            String temp="";
            switch (message) {
                // Code 11 reports a play result: arg1 1 is success and 0 is failure, and arg2
                // picks the sub-case.
                case 11:
                    if(arg1==1){//播放成功
                        if(arg2==0) {//开始播放
                            if(qplay.player!=null){
                                qplay.player.setPlaying(true,false,0);
                            }
                        }else if(arg2==1){//播放完成
                            if(qplay.player!=null){
                                // Completion keeps playing true but asks for resources to be
                                // released.
                                qplay.player.setPlaying(true,true,0);
                            }
                        }
                    }else if(arg1==0){//播放失败
                        if(arg2==0) {//无法播放，读取PCM数据错误
                            temp="无法播放，读取PCM数据错误!";
                            // This path sends two status notifications: this error text first,
                            // then the general failure text below.
                            QPlayAutoJNI.notifyStatus(1,"IQplay",temp);
                            if(qplay.player!=null){
                                qplay.player.setPlaying(false,false,0);
                            }

                        }else if(arg2==1){
                            if(qplay.player!=null){
                                qplay.player.setPlaying(false,false,0);
                            }
                        }else if(arg2==2){
                            if(qplay.player!=null){
                                // Failure with arg2 2 is treated exactly like completion: playing
                                // true, release true.
                                qplay.player.setPlaying(true,true,0);
                            }

                        }
                    }
                    //播放完成
                    if(arg1==1){
                        temp="播放完成!";

                    }else{
                        temp="播放失败!"+arg2;
                    }
                    QPlayAutoJNI.notifyStatus(1,"IQplay",temp);

                    break;
                case 5:
                    // A toast appears only when arg1 is 1 and text is present; the method returns
                    // because no status follows.
                    if(arg1==1 && arg3!=null){
                        ToastUtils.showShort(arg3);
                    }
                    return;
                case 6:
                    //出错返回错误信息
                    temp="出现错误:"+arg3;
                    QPlayAutoJNI.notifyStatus(1,"IQplay",temp);
                    break;
                case 13://播放状态改变
                    Log.d("IQplay", "onReceive: MESSAGE_RECEIVE_PLAY_STATE_CHANGE === " + arg1);
                    if(qplay.player != null) {
                        // arg1 is passed unchanged as the new play state.
                        qplay.player.setPlayState(arg1);
                    }
                    break;
                case 12://正在缓冲数据
                    // Buffering only sends status text and leaves the player untouched.
                    temp="正在缓冲数据...";
                    QPlayAutoJNI.notifyStatus(1,"IQplay",temp);
                    break;
                default:
                    break;
            }
        }

    }

}
