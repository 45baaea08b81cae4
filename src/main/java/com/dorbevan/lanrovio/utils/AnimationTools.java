/*
 * Plays looping frame animations on one ImageView for the voice states "avatar.listening",
 * "avatar.speaking" and "avatar.understanding". For a known state, startAnimator keeps the last
 * two requested states, cancels every queued step and posts one step 100 ms later. The main-looper
 * handler then stops the running drawable, clears the queue again, loads and starts that state's
 * drawable, and re-posts a step timed from the sum of its frame durations. Listening, speaking and
 * understanding re-post themselves and so loop. Entering understanding always plays a start clip
 * first, and leaving understanding plays an end clip before switching. destroy drops the view, the
 * history and the queue.
 */
package com.dorbevan.lanrovio.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.ui.R;

import java.util.ArrayList;

public class AnimationTools {
    private static final String TAG = "AnimationTools";
    /**
     * Delay in ms before the first step after startAnimator, and the pause added after each full
     * cycle of a looping clip.
     */
    private static final int ANIMATION_PERFORM_FIRST = 100;
    /**
     * Sent as arg1 on looping re-posts; first steps carry ANIMATION_PERFORM_FIRST instead.
     */
    private static final int ANIMATION_PERFORM_INNER = 101;

    /**
     * Message codes, one per clip; the handler maps each code to its drawable and to the step that
     * follows it.
     */
    private static final int MSG_WHAT_LISTENING = 10;
    private static final int MSG_WHAT_SPEAKING = 11;
    private static final int MSG_WHAT_UNDERSTANDING_START = 12;
    private static final int MSG_WHAT_UNDERSTANDING = 13;
    private static final int MSG_WHAT_UNDERSTANDING_END = 14;
    private ImageView mVoiceIcon;
    /**
     * Drawable of the clip now shown. It is replaced on each step and stopped by stop,
     * stopAllRunable and destroy.
     */
    private AnimationDrawable animationDrawable;
    /* 我的状态列表保存 */
    private ArrayList<String> mStateList = null;

    /**
     * Bound to the main looper, so every step that changes the ImageView runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the current clip and drops all queued steps first, so only the step re-posted
            // below stays alive and two states never loop at once.
            AnimationTools.this.stopAllRunable();
            // With no view (after destroy, or a null view given to the constructor) the step ends
            // here, and the queue is already empty, so the chain stops.
            if(mVoiceIcon == null){
                return;
            }
            switch (msg.what){
                case MSG_WHAT_LISTENING://Listening
                    int time = ANIMATION_PERFORM_FIRST;
                    mVoiceIcon.setImageResource(R.drawable.anim_listening);
                    if(mVoiceIcon.getDrawable() != null){
                        animationDrawable = (AnimationDrawable)mVoiceIcon.getDrawable();
                        animationDrawable.start();
                    }
                    // The loop delay is 100 ms plus one full cycle. For example, 5 frames of 80 ms
                    // give 100 + 400 = 500 ms before this clip reloads.
                    for(int index = 0; index < animationDrawable.getNumberOfFrames(); index ++) {
                        time = time + animationDrawable.getDuration(index);
                    }
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_LISTENING, ANIMATION_PERFORM_INNER, 0), time);
                    break;
                case MSG_WHAT_SPEAKING://Speaking
                    int time_speaking = ANIMATION_PERFORM_FIRST;
                    mVoiceIcon.setImageResource(R.drawable.anim_speaking);
                    if(mVoiceIcon.getDrawable() != null){
                        animationDrawable = (AnimationDrawable)mVoiceIcon.getDrawable();
                        animationDrawable.start();
                    }
                    // Same timing as listening: one full cycle plus the 100 ms pause, then the
                    // speaking clip reloads.
                    for(int index = 0; index < animationDrawable.getNumberOfFrames(); index ++) {
                        time_speaking = time_speaking + animationDrawable.getDuration(index);
                    }
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_SPEAKING, ANIMATION_PERFORM_INNER, 0), time_speaking);
                    break;
                case MSG_WHAT_UNDERSTANDING_START://start understanding
                    mVoiceIcon.setImageResource(R.drawable.anim_understanding_start);
                    if(mVoiceIcon.getDrawable() != null){
                        animationDrawable = (AnimationDrawable)mVoiceIcon.getDrawable();
                        animationDrawable.start();
                        // The start clip has no 100 ms pad: after exactly one cycle it hands over
                        // to the looping understanding clip. If no drawable was set, nothing is
                        // posted and the chain ends.
                        int time_UnderstandingStart = 0;
                        int frameNums = animationDrawable.getNumberOfFrames();
                        for(int index = 0; index < frameNums; index ++) {
                            time_UnderstandingStart = time_UnderstandingStart + animationDrawable.getDuration(index);
                        }
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_UNDERSTANDING, ANIMATION_PERFORM_FIRST, 0), time_UnderstandingStart);
                    }
                    break;
                case MSG_WHAT_UNDERSTANDING://Understanding
                    int time_Understanding = ANIMATION_PERFORM_FIRST;
                    mVoiceIcon.setImageResource(R.drawable.anim_understanding);
                    if(mVoiceIcon.getDrawable() != null){
                        animationDrawable = (AnimationDrawable)mVoiceIcon.getDrawable();
                        animationDrawable.start();
                    }
                    for(int index = 0; index < animationDrawable.getNumberOfFrames(); index ++) {
                        time_Understanding = time_Understanding + animationDrawable.getDuration(index);
                    }
                    // Keeps looping until startAnimator brings a new state, which removes this
                    // message.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_UNDERSTANDING, ANIMATION_PERFORM_INNER, 0), time_Understanding);
                    break;
                case MSG_WHAT_UNDERSTANDING_END://end understanding
                    mVoiceIcon.setImageResource(R.drawable.anim_understanding_end);
                    if(mVoiceIcon.getDrawable() != null){
                        animationDrawable = (AnimationDrawable)mVoiceIcon.getDrawable();
                        animationDrawable.start();
                        int time_UnderstandingEnd = 0;
                        int frameNums = animationDrawable.getNumberOfFrames();
                        for(int index = 0; index < frameNums; index ++) {
                            time_UnderstandingEnd = time_UnderstandingEnd + animationDrawable.getDuration(index);
                        }
                        //跳转到下一个状态
                        String jumpState = (String)msg.obj;
                        if("avatar.listening".equalsIgnoreCase(jumpState)){//当前聆听
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_LISTENING, ANIMATION_PERFORM_FIRST,0), time_UnderstandingEnd);
                        }else{//当前说话
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_SPEAKING, ANIMATION_PERFORM_FIRST, 0),time_UnderstandingEnd);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 使用此变量方法时，智能语音动画顺序会自动管理<br>
     * 智能语音动画规则:<br>
     * 1、理解状态下只能过渡到说话或聆听状态<br>
     * 2、说话和聆听可以相互过渡<br>
     */
    public AnimationTools(ImageView voiceIcon) {
        mVoiceIcon = voiceIcon;
    }

    /**
     * 当前状态
     * @param currentState 需要过渡到的状态
     */
    public void startAnimator(String currentState) {
        // Cancels any loop or transition left from the previous state before the new one is
        // queued.
        mHandler.removeCallbacksAndMessages(null);
        //第一次现进入时的数据管理
        if(mStateList == null){
            mStateList = new ArrayList<String>();
        }
        // History keeps at most two entries: index 0 is the previous state and index 1 the new
        // one. For example, understanding then speaking gives [understanding, speaking], and a
        // repeated state fills both slots.
        mStateList.add(currentState);
        if(mStateList.size() > 2){
            mStateList.remove(0);
        }
        //打印上一个状态和当前状态
        for(int index = 0; index < mStateList.size(); index ++){
            if(index == 0){
                AILog.d(TAG, "startAnimator lastState:" + mStateList.get(0));
            }else if(index == 1){
                AILog.d(TAG, "startAnimator currentState:" + mStateList.get(1));
            }
        }
        // History is updated even without a view, so a later call still sees the right previous
        // state.
        if(mVoiceIcon == null){
            return;
        }
        // A null state is recorded but then throws NullPointerException here, because switching on
        // a String dereferences it.
        switch (currentState) {
            case "avatar.listening":// 语音监听
                AILog.d(TAG, "is listening");
                //从理解状态到聆听设置过度文件
                if(mStateList.size() > 1 && mStateList.get(0).equalsIgnoreCase("avatar.understanding")){
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_UNDERSTANDING_END, ANIMATION_PERFORM_FIRST, 0, currentState), ANIMATION_PERFORM_FIRST);
                }else{
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_LISTENING, ANIMATION_PERFORM_FIRST, 0, currentState), ANIMATION_PERFORM_FIRST);
                }
                break;
            case "avatar.speaking":// 语音播报
                AILog.d(TAG, "is speaking");
                //从理解状态到说话设置过度文件
                if(mStateList.size() > 1 && mStateList.get(0).equalsIgnoreCase("avatar.understanding")){
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_UNDERSTANDING_END, ANIMATION_PERFORM_FIRST, 0, currentState), ANIMATION_PERFORM_FIRST);
                }else{
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_SPEAKING, ANIMATION_PERFORM_FIRST, 0, currentState), ANIMATION_PERFORM_FIRST);
                }
                break;
            case "avatar.understanding": // 语音理解中
                AILog.d(TAG, "is understanding");
                // Understanding always opens with the start clip, whatever the previous state was.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_UNDERSTANDING_START, ANIMATION_PERFORM_FIRST, 0, currentState), ANIMATION_PERFORM_FIRST);
                break;
            // Unknown states queue nothing. Queued steps were already removed above, but the
            // current drawable is left running.
            default:
                break;
        }
    }

    /**
     * Resumes only the current drawable and queues no step, so a chain that was cancelled stays
     * cancelled.
     */
    public void start() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * Stops only the drawable; queued steps still fire and will start the next clip.
     */
    public void stop() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    private void stopAllRunable(){
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * After this, startAnimator rebuilds the history but returns before queueing anything, and the
     * handler ignores any step.
     */
    public void destroy() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if(mStateList != null){
            mStateList.clear();
            mStateList = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mVoiceIcon = null;
    }
}
