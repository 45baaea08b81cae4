/*
 * Plays frame-by-frame avatar animations on one ImageView for the listening, speaking and
 * understanding states. startAnimator records the newest two states, clears queued work and posts
 * one step to a main-looper Handler 100 ms later. Each handled step stops the running animation,
 * swaps in a new drawable and schedules the next step after that drawable's total frame time.
 * Listening, speaking and the understanding loop therefore repeat until another state arrives.
 * Understanding opens with an intro, and when it is left for listening or speaking it closes with
 * an outro first. release detaches the view, after which queued steps do nothing.
 */
package com.dorbevan.lanrovio.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.R;

import java.util.ArrayList;

public class AvatarAnimator {
    private ImageView imageView;
    /**
     * The drawable currently playing; pause, resume and release act on it, and each handler step
     * replaces it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Created lazily; holds at most two entries, with the previous state at index 0 and the
     * current one at index 1.
     */
    private ArrayList<String> stateHistory = null;

    public AvatarAnimator(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Runs on the main thread because it updates the view; each step calls stopAll first, so at
     * most one queued step exists at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopAll();
            if (imageView == null) {
                return;
            }
            int totalDuration;
            // 10 listening, 11 speaking, 12 understanding start, 13 understanding loop, 14 understanding end
            switch (msg.what) {
                case 10:
                    imageView.setImageResource(R.drawable.anim_listening);
                    if (imageView.getDrawable() != null) {
                        // The resource must be an animation list, or this cast throws
                        // ClassCastException.
                        animationDrawable = (AnimationDrawable) imageView.getDrawable();
                        animationDrawable.start();
                    }
                    int frames = animationDrawable.getNumberOfFrames();
                    // Loops wait the full frame time plus 100 ms before restarting: with 5 frames
                    // of 80 ms, the next step fires after 100 + 400 = 500 ms.
                    totalDuration = 100;
                    for (int i = 0; i < frames; i++) {
                        totalDuration += animationDrawable.getDuration(i);
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(10, 101, 0), totalDuration);
                    break;
                case 11:
                    imageView.setImageResource(R.drawable.anim_speaking);
                    if (imageView.getDrawable() != null) {
                        animationDrawable = (AnimationDrawable) imageView.getDrawable();
                        animationDrawable.start();
                    }
                    int framecount = animationDrawable.getNumberOfFrames();
                    totalDuration = 100;
                    for (int i = 0; i < framecount; i++) {
                        totalDuration += animationDrawable.getDuration(i);
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(11, 101, 0), totalDuration);
                    break;
                case 12:
                    imageView.setImageResource(R.drawable.anim_understanding_start);
                    if (imageView.getDrawable() == null)
                        return;
                    animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.start();
                    int frameCount = animationDrawable.getNumberOfFrames();
                    // The intro waits exactly its frame time, with no extra 100 ms, then hands
                    // over to the understanding loop.
                    totalDuration = 0;
                    for (int i = 0; i < frameCount; i++) {
                        totalDuration += animationDrawable.getDuration(i);
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(13, 100, 0), totalDuration);
                    break;
                case 13:
                    imageView.setImageResource(R.drawable.anim_understanding);
                    if (imageView.getDrawable() != null) {
                        animationDrawable = (AnimationDrawable) imageView.getDrawable();
                        animationDrawable.start();
                    }
                    int framesss = animationDrawable.getNumberOfFrames();
                    totalDuration = 100;
                    for (int i = 0; i < framesss; i++) {
                        totalDuration += animationDrawable.getDuration(i);
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(13, 101, 0), totalDuration);
                    break;
                case 14:
                    imageView.setImageResource(R.drawable.anim_understanding_end);
                    if (imageView.getDrawable() == null)
                        return;
                    animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.start();
                    int frameCounts = animationDrawable.getNumberOfFrames();
                    totalDuration = 0;
                    for (int i = 0; i < frameCounts; i++) {
                        totalDuration += animationDrawable.getDuration(i);
                    }
                    // msg.obj carries the requested state string from startAnimator, so the outro
                    // ends in listening for "avatar.listening" and in speaking for anything else.
                    if ("avatar.listening".equalsIgnoreCase((String) msg.obj)) {
                        handler.sendMessageDelayed(handler.obtainMessage(10, 100, 0), totalDuration);
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(11, 100, 0), totalDuration);
                    }
                    break;
            }
        }
    };

    public void startAnimator(String state) {

        // Drops any pending step so the new state replaces the old chain instead of running beside
        // it.
        handler.removeCallbacksAndMessages(null);
        if (stateHistory == null) {
            stateHistory = new ArrayList<>();
        }
        stateHistory.add(state);
        // Example: history [understanding, speaking] plus listening becomes [speaking, listening],
        // so the outro is not played again.
        if (stateHistory.size() > 2) {
            stateHistory.remove(0);
        }
        for (int i = 0; i < stateHistory.size(); i++) {
            switch (i) {
                case 0:
                    Logger.debug("AnimationTools", "startAnimator lastState:" + stateHistory.get(0));
                    break;
                case 1:
                    Logger.debug("AnimationTools", "startAnimator currentState:" + stateHistory.get(1));
                    break;
                default:
                    break;
            }
        }
        if (imageView == null) {
            return;
        }
        // A null state throws NullPointerException here; unrecognised states are recorded and
        // cancel queued steps but start nothing new.
        switch (state) {
            case "avatar.listening":
                Logger.debug("AnimationTools", "is listening");
                // Coming from understanding, message 14 plays the outro first and then switches to
                // the requested state.
                if (stateHistory.size() > 1 && stateHistory.get(0).equalsIgnoreCase("avatar.understanding")) {
                    handler.sendMessageDelayed(handler.obtainMessage(14, 100, 0, state), 100);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(10, 100, 0, state), 100);
                }

                break;
            case "avatar.speaking":
                Logger.debug("AnimationTools", "is speaking");
                if (stateHistory.size() > 1 && stateHistory.get(0).equalsIgnoreCase("avatar.understanding")) {
                    handler.sendMessageDelayed(handler.obtainMessage(14, 100, 0, state), 100);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(11, 100, 0, state), 100);
                }
                break;
            case "avatar.understanding":
                Logger.debug("AnimationTools", "is understanding");
                // Always starts with the intro, even when the previous state was already
                // understanding.
                handler.sendMessageDelayed(handler.obtainMessage(12, 100, 0, state), 100);
                break;
            default:
                break;
        }
    }

    public void resume() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * Only stops the current drawable; queued handler steps are left in place.
     */
    public void pause() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    private void stopAll() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * After release imageView is null, so startAnimator returns before posting and any step still
     * delivered returns early. Calling startAnimator again recreates the history list.
     */
    public void release() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (stateHistory != null) {
            stateHistory.clear();
            stateHistory = null;
        }
        handler.removeCallbacksAndMessages(null);
        imageView = null;
    }
}
