/*
 * Abstract presenter base that sets an FM frequency on the Bluetooth extension service, reads it
 * back with retries, and plays a looping tip sound whose volume ramps up. start() must run first,
 * because it captures mContext and creates mLoopPlayer, which end() and connectedTips use.
 * setFmFrequency is debounced through one reusable SetFmTask on the inherited mHandler.
 * queryAndSetFm keeps its retry budget in mQueryCount. The volume ramp comes from a process-wide
 * VolumeCountDownTimer singleton that feeds progress into mLoopPlayer.
 */
package com.dorbevan.lanrovio.contract;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicore.bluetooth.IQueryFmCallback;
import com.dorbevan.aicore.bluetooth.LoopPlayer;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.common.GlobalService;

public abstract class BaseFmSetFragmentPresenterImpl<V extends AIVoiceBaseView> extends AIBasePresenter<V>
{

    private static final String TAG = "BaseFmSetFragmentPresenterImpl";

    private Context mContext;
    /**
     * One task instance is reused for every request, so each reposting replaces the pending
     * frequency instead of queuing another.
     */
    BaseFmSetFragmentPresenterImpl<V>.SetFmTask mTask = new SetFmTask();
    private LoopPlayer mLoopPlayer;

    /**
     * Counts failed reads in the current queryAndSetFm round; it is reset at the start of a round
     * and after giving up.
     */
    private int mQueryCount = 0;

    private static final String TIPS_AUDIO = "audio/tips.wav";//蓝牙连接成功语音

    public interface QueryFmCallback
    {
        void onGotFmFrequency(int frequency);
    }

    @Override
    public void start()
    {
        AILog.d(TAG, "start()");
        // The activity context kept here is later passed to the timer singleton.
        mContext = getView().getActivity();
        mLoopPlayer = new LoopPlayer(TAG);
    }

    @Override
    public void end()
    {
        AILog.d(TAG, "end()");
        // Stops the tip ramp before stopping and dropping the player. mLoopPlayer is dereferenced
        // directly, so start() is a precondition.
        connectedTips(false);
        mLoopPlayer.stop();
        mLoopPlayer = null;
    }

    public void setFmFrequency(int frequency)
    {
        AILog.d(TAG, "setFmFrequency(), frequency:" + frequency);
        // Debounce: calls at 0, 100 and 200 ms leave only the last frequency, which is sent at
        // about 500 ms. If there is no handler, the request is dropped.
        if (mHandler != null)
        {
            mHandler.removeCallbacks(mTask);
            mTask.setFrequency(frequency);
            mHandler.postDelayed(mTask, 300);
        }
    }

    /**
     * The service answers through a binder stub. The result is posted to mHandler, so cb runs on
     * that handler's thread.
     */
    private void _queryAndSetFm(final QueryFmCallback cb)
    {
        AILog.d(TAG, "_queryAndSetFm(), cb:" + cb);
        GlobalService.getBluetoothExtService().queryFm(new IQueryFmCallback.Stub()
        {
            @Override
            public void fmFrequency(final int frequency) throws RemoteException
            {
                AILog.d(TAG, "_queryAndSetFm(), callback frequency:" + frequency);
                // A non-positive result counts as a failure. Trace: the first and second failures
                // raise mQueryCount to 1 and 2; each sets the default value, waits one second and
                // queries again. The third failure resets the count and falls through, so cb still
                // receives the non-positive frequency.
                if (frequency <= 0)
                {
                    mQueryCount++;
                    if (mQueryCount <= 2)
                    {
                        // fall back to the default frequency and query again
                        GlobalService.getBluetoothExtService().setFm(1013);
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                _queryAndSetFm(cb);
                            }
                        }, 1000);
                        return;
                    } else
                    {
                        mQueryCount = 0;
                        AILog.e(TAG, "_queryAndSetFm(), set default frequency failed, frequency:" + frequency);
                    }
                }

                if (mHandler != null)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cb.onGotFmFrequency(frequency);
                        }
                    });
                }

            }
        });
    }

    /**
     * A null callback makes the whole call a no-op. Resetting the count gives every call a fresh
     * budget of two retries.
     */
    public void queryAndSetFm(QueryFmCallback cb)
    {
        if (cb != null)
        {
            mQueryCount = 0;
            _queryAndSetFm(cb);
        }

    }

    /**
     * Receives ramp progress as a fraction from 0 to 1.
     */
    private interface VolumeImpl
    {
        void volumeProgress(float percent);
    }

    /**
     * A 4000 ms countdown that ticks every 300 ms and turns elapsed time into volume progress.
     * There is one instance for all presenters, and the timerOnTime flag tracks whether a ramp is
     * running.
     */
    private static class VolumeCountDownTimer extends CountDownTimer
    {

        static final long duration = 4000;
        static final long interval = 300;

        private boolean timerOnTime = false;

        private VolumeImpl mVolumeImpl;

        private VolumeCountDownTimer(Context context)
        {
            super(duration, interval);
        }

        public void startTimer(VolumeImpl volumeImpl)
        {
            // A second startTimer call while a ramp is running is ignored, and the first
            // VolumeImpl stays attached.
            if (timerOnTime)
            {
                return;
            }
            timerOnTime = true;
            mVolumeImpl = volumeImpl;
            start();
        }

        public void cancelTimer()
        {
            if (!timerOnTime)
            {
                return;
            }
            // Cancelling forces progress to 1, which is full volume, before the callback is
            // dropped. When no ramp is running, cancelling does nothing.
            timerOnTime = false;
            cancel();

            mVolumeImpl.volumeProgress(1);
            mVolumeImpl = null;
        }

        private static VolumeCountDownTimer mInstance = null;

        /**
         * Lazy double-checked creation. The context argument is passed only on the first call that
         * creates the instance.
         */
        public static VolumeCountDownTimer getInstance(Context context)
        {

            if (mInstance == null)
            {
                synchronized (VolumeCountDownTimer.class)
                {
                    if (mInstance == null)
                    {
                        mInstance = new VolumeCountDownTimer(context);
                    }
                }
            }

            return mInstance;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Progress is 1 minus remaining over duration. With 3700 ms left, 1 - 0.925 = 0.075;
            // with 1000 ms left, 0.75. The volume therefore climbs from near zero toward full.
            float p = 1.0f - millisUntilFinished * 1.0f / duration;
            if (mVolumeImpl != null)
            {
                mVolumeImpl.volumeProgress(p);
            }
        }

        @Override
        public void onFinish()
        {
            // Completion sets full volume and clears the flag, so the next startTimer call can run
            // again.
            AILog.i(TAG, "gradualVolume(), onFinish");
            mVolumeImpl.volumeProgress(1);
            mVolumeImpl = null;
            timerOnTime = false;
        }
    }

    /**
     * true starts the volume ramp and then the looping tip audio; false stops the audio and
     * cancels the ramp. Nothing happens when the view has no context. The player uses the view's
     * context, while the timer gets mContext from start().
     */
    public void connectedTips(boolean start)
    {
        AILog.d(TAG, "connectedTips(), start:" + start);
        Context context = getView().getContext();
        if (context != null)
        {
            if (start)
            {
                // The ramp is started before the audio so that playback begins at a low volume.
                VolumeCountDownTimer.getInstance(mContext).startTimer(new VolumeImpl()
                {
                    @Override
                    public void volumeProgress(float percent)
                    {
                        if (mLoopPlayer != null)
                        {
                            mLoopPlayer.setVolume(percent);
                        }
                    }
                });
                if (mLoopPlayer != null)
                {
                    mLoopPlayer.start(context, TIPS_AUDIO);
                }
            } else
            {
                if (mLoopPlayer != null)
                {
                    mLoopPlayer.stop();
                }
                VolumeCountDownTimer.getInstance(mContext).cancelTimer();
            }
        }
    }

    /**
     * Holds the most recent frequency and applies it to the service when the handler runs it.
     */
    class SetFmTask implements Runnable
    {
        private int frequency;

        public void setFrequency(int frequency)
        {
            this.frequency = frequency;
        }

        @Override
        public void run()
        {
            AILog.d(TAG, "execute setFm frequency:" + frequency);
            GlobalService.getBluetoothExtService().setFm(frequency);
        }
    }

}
