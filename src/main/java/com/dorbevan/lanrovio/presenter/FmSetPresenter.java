/*
 * Base presenter for FM frequency screens. It debounces frequency changes, sends them to the
 * Bluetooth service, reads the value back with retries and stores a confirmed frequency. Attach
 * captures the view's activity as context and creates a LoopPlayer; detach stops any tip sound and
 * releases the player, so it exists only between the two. connectedTips plays a tip sound while a
 * shared VolumeFader ramps the player's volume up over four seconds. Timing goes through the
 * handler field, and setFmFrequency and queryFm give up when it is null.
 */
package com.dorbevan.lanrovio.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.LoopPlayer;
import com.dorbevan.aicore.bluetooth.QueryFmCallback;
import com.dorbevan.basepref.ContactsMd5Store;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ResponseContract;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;

public abstract class FmSetPresenter<V extends VoiceView> extends BasePresenter<V>  {

    /**
     * One reusable task: each setFmFrequency call overwrites its frequency and callback, so only
     * the latest values run.
     */
    SetFrequencyTask frequencyTask = new SetFrequencyTask();
    /**
     * Activity context taken on attach; used for the fader singleton and for the preference write.
     */
    private Context context;
    private LoopPlayer bluetooth;
    /**
     * Counts consecutive failed reads in queryFm; reset by each new setFmFrequency and after the
     * final failure.
     */
    private int retryCount = 0;


    @Override
    public void onViewAttached() {
        Logger.d("BaseFmSetFragmentPresenterImpl", "start()");
        // Both fields are set here and read by connectedTips and the frequency task, so those need
        // an attached presenter.
        context = getView().getActivity();
        bluetooth = new LoopPlayer("BaseFmSetFragmentPresenterImpl");
    }

    @Override
    public void onViewDetached() {
        Logger.d("BaseFmSetFragmentPresenterImpl", "end()");
        // This must run before bluetooth is nulled, because connectedTips skips stopping the
        // player when bluetooth is null.
        connectedTips(false);
        bluetooth.stop();
        bluetooth = null;
    }

    /**
     * 设置fm频率，延时300毫秒
     */
    public void setFmFrequency(int frequency, final ResponseContract.Callback cb) {
        Logger.d("BaseFmSetFragmentPresenterImpl", "setFmFrequency(), frequency:" + frequency);

        // Without a handler nothing is scheduled and cb is never called.
        if (handler == null) {
            return;
        }
        retryCount = 0;
        // Removing the pending task first debounces: calls less than 300 ms apart collapse into
        // one send of the latest value, so 880, 885 and 890 in quick succession send only 890.
        handler.removeCallbacks(frequencyTask);
        frequencyTask.set(frequency, cb);
        handler.postDelayed(frequencyTask, 300);
    }


    /**
     * 重试三次
     */
    private void queryFm(final ResponseContract.Callback callback) {
        Logger.d("BaseFmSetFragmentPresenterImpl", "_queryFm(), cb:" + callback);
        // A frequency of zero or below counts as failure. The first two failures each schedule
        // another query 1000 ms later; the third takes retryCount to 3, resets it and reports
        // false, so at most three queries run per attempt.
        GlobalServices.getBluetoothExtService().queryFm(new QueryFmCallback.Stub() {
            @Override
            public void onFmResult(final int frequency) {
                Logger.d("BaseFmSetFragmentPresenterImpl", "_queryFm(), callback frequency:" + frequency);
                final boolean success;
                if (frequency <= 0) {
                    retryCount++;
                    if (retryCount <= 2) {
                        if (handler == null) {
                            return;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryFm(callback);
                            }
                        }, 1000);
                        return;
                    }
                    retryCount = 0;
                    success = false;
                    Logger.w("BaseFmSetFragmentPresenterImpl", "_queryFm(), set default frequency failed, frequency:" + frequency);
                } else {
                    success = true;
                }
                if (handler == null) {
                    return;
                }
                // The result goes through the handler, so the callback runs on the handler's
                // looper rather than on the thread that invoked onFmResult.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(success, frequency);
                    }
                });
            }
        });
    }

    /**
     * Plays the default tip asset.
     */
    public void connectedTips(boolean start) {
        connectedTips(start, "audio/carbt_tips.wav");
    }

    public void connectedTips(boolean start, String uri) {
        Logger.d("BaseFmSetFragmentPresenterImpl", "connectedTips(), start:" + start);
        // getView is called without a check, so this needs an attached view; a null context skips
        // both starting and stopping.
        Context viewContext = getView().getContext();
        if (viewContext == null) {
            return;
        }
        if (start) {
            // The fader reports volumes through this callback, which skips them once the player
            // has been released.
            VolumeFader.getInstance(context).startFade(new VolumeCallback() {
                @Override
                public void onVolume(float volume) {
                    if (bluetooth != null) {
                        bluetooth.setVolume(volume);
                    }
                }
            });
            if (bluetooth != null) {
                bluetooth.play(viewContext, uri);
            }
        } else {
            if (bluetooth != null) {
                bluetooth.stop();
            }
            // stopFade pushes volume 1 through the stored callback, so a fade that is cut short
            // leaves the player at full volume.
            VolumeFader.getInstance(context).stopFade();
        }
    }

    // 逐渐升高音量直到正常音量
    private static class VolumeFader extends CountDownTimer {

        /**
         * Counts down 4000 ms with a tick every 300 ms. Each tick sets the volume to the elapsed
         * fraction, so 3100 ms remaining gives 1 - 3100/4000 = 0.225, and onFinish sets 1.
         */
        private static final int millisInFuture = 4000;
        private static final int countDownInterval = 300;
        /**
         * A single instance per process; the context given to getInstance is not stored, so every
         * caller gets the same fader.
         */
        private static VolumeFader volumeFaderInstance;
        /**
         * True from startFade until stopFade or onFinish; while it is set, startFade ignores new
         * callbacks, so the first caller's callback keeps receiving volumes.
         */
        private boolean fading = false;
        private VolumeCallback callback;

        private VolumeFader(Context context) {
            super(millisInFuture, countDownInterval);
        }

        public void startFade(VolumeCallback cb) {
            if (!fading) {
                fading = true;
                callback = cb;
                this.start();
            }

        }

        public void stopFade() {
            if (fading) {
                fading = false;
                this.cancel();
                callback.onVolume(1f);
            }
        }

        public static VolumeFader getInstance(Context context) {
            if (volumeFaderInstance == null) {
                synchronized (VolumeFader.class) {
                    if (volumeFaderInstance == null) {
                        volumeFaderInstance = new VolumeFader(context);
                    }
                }
            }
            return volumeFaderInstance;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            callback.onVolume(1f - (1f * millisUntilFinished) / millisInFuture);
        }

        @Override
        public void onFinish() {
            Logger.i("BaseFmSetFragmentPresenterImpl", "gradualVolume(), onFinish");
            callback.onVolume(1f);
            fading = false;
        }
    }

    private interface VolumeCallback{
        void onVolume(float volume);
    }

    /**
     * A reused Runnable holding the latest frequency and callback; run sends the frequency, waits
     * 1000 ms, then reads it back through queryFm.
     */
    class SetFrequencyTask implements Runnable{

        private int frequency;
        private ResponseContract.Callback callback;

        public void set(int frequency, ResponseContract.Callback callback) {
            this.frequency = frequency;
            this.callback = callback;
        }
        @Override
        public void run() {
            Logger.d("BaseFmSetFragmentPresenterImpl", "execute setFm frequency:" + frequency);
            // 设置FM频率
            GlobalServices.getBluetoothExtService().sendAudioParams(0, frequency);
            // 查询FM设置结果
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryFm(new ResponseContract.Callback() {
                        @Override
                        public void onResult(boolean success, int frequency) {
                            Logger.d("BaseFmSetFragmentPresenterImpl", "execute setFm frequency result:" + success + " ,frequency:" + frequency);
                            if (success) {
                                // Only a confirmed read-back is stored, and the stored number is
                                // the value read, which may differ from the one requested.
                                ContactsMd5Store.BasePrefProvider.putInt(context, MeebotAutoConnectManager.getFrequencyKey(), frequency);
                            }
                            // callback is read when the result arrives, so if a newer
                            // setFmFrequency has replaced it, the newer caller receives this
                            // result.
                            if (callback != null) {
                                callback.onResult(success, frequency);
                            }
                        }
                    });
                }
            }, 1000);

        }
    }

}
