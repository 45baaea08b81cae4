/*
 * Plays frame animations on a voice icon, one at a time, through a Handler on the main looper.
 * startAnimator clears pending work and posts a message 100 ms later. handleMessage stops whatever
 * is playing, then plays the drawable that matches the message. The JM animation reposts itself 5
 * s after each run and the music animation reposts with no delay, so both loop until a new start
 * replaces them; the click animation plays once.
 */
package com.dorbevan.lanrovio.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.utils.MainAnimationFrame;

public class MainAnimation {
    private static final String TAG = "MainAnimation";
    public static final int MAIN_ANIMATION_JM = 1001;
    public static final int MAIN_ANIMATION_MUSIC = 1002;
    public static final int MAIN_ANIMATION_CLICK = 1003;

    private static final int MSG_WHAT_JM = 10;
    private static final int MSG_WHAT_CLICK = 11;
    private static final int MSG_WHAT_MUSIC_START = 12;
    private static final int MSG_WHAT_MUSIC = 13;
    private static final int MSG_WHAT_MUSIC_END = 14;

    private static final int ANIMATION_PERFORM_FIRST = 100;
    private static final int ANIMATION_PERFORM_INNER = 101;

    private ImageView mVoiceIcon;


    public MainAnimation(ImageView mVoiceIcon) {
        this.mVoiceIcon = mVoiceIcon;
    }

    public void startAnimator(int animationID){
        // Dropping pending messages first means a new request cancels a queued loop; an unknown id
        // does only this and posts nothing.
        mHandler.removeCallbacksAndMessages(null);
        switch (animationID){
            case MAIN_ANIMATION_JM:
                // arg1 marks the first run and obj carries the requested id; handleMessage
                // switches only on what.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_JM, ANIMATION_PERFORM_FIRST,0,animationID),100);
                break;
            case MAIN_ANIMATION_CLICK:
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_CLICK, ANIMATION_PERFORM_FIRST,0,animationID),100);
                break;
            case MAIN_ANIMATION_MUSIC:
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_MUSIC, ANIMATION_PERFORM_FIRST,0,animationID),100);
                break;
        }
    }


    /**
     * Being bound to the main looper, every frame call below runs on the UI thread, whichever
     * thread called startAnimator.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stopping the current frame animation and clearing the queue keeps a single animation
            // running. This step runs even when the icon is null, so a null icon just stops
            // everything.
            stopAllRunable();

            if (mVoiceIcon == null) return;
            switch (msg.what) {
                case MSG_WHAT_CLICK:
                    MainAnimationFrame.getInstance().animateRawManuallyFromXML(R.drawable.anim_main_click, mVoiceIcon, null, null);
                    break;

                case MSG_WHAT_JM:
                    MainAnimationFrame.getInstance().animateRawManuallyFromXML(R.drawable.anim_main_jm, mVoiceIcon, null,  new Runnable() {
                        @Override
                        public void run() {
                            // The runnable passed last posts the next JM run with a 5000 ms delay,
                            // so each run queues the one after it.
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_JM,ANIMATION_PERFORM_INNER,0),5000);
                        }
                    });
                    break;
                case MSG_WHAT_MUSIC:
                    MainAnimationFrame.getInstance().animateRawManuallyFromXML(R.drawable.anim_main_yy,mVoiceIcon,null, new Runnable() {
                        @Override
                        public void run() {
                            // A delay of 0 queues the next music run at once, so the music
                            // animation repeats back to back.
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_MUSIC,ANIMATION_PERFORM_INNER,0),0);
                        }
                    });
                    break;
            }
            AILog.d(TAG,"what:"+msg.what);
        }
    };


    public void start() {
    }

    public void stop() {
    }

    public void stopAllRunable(){
        MainAnimationFrame.getInstance().stop();
        mHandler.removeCallbacksAndMessages(null);
    }

}
