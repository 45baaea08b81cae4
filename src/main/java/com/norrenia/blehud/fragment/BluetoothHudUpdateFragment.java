/*
 * Runs an over-the-air firmware upgrade of the connected BLE HUD from a bundled asset and shows
 * its progress. When the view is created, the image is read into a 256 KiB buffer and its header
 * fields are decoded. Pressing update writes the first 16 bytes of the image. That write's success
 * resets the shared progress cursor and starts a loop driven by callbacks: each successful 18-byte
 * chunk write triggers the next, so one write is in flight at a time. After the last chunk, a
 * one-second countdown moves progressPercent from 90 toward 100 and then shows completion, while a
 * WakeupEvent that finds the link gone switches to a 400 ms timer ending in the success view.
 */
package com.norrenia.blehud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.WakeupEvent;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.ui.widget.CircleProgressWidget;
import com.dorbevan.fastble.BleManager;
import com.dorbevan.fastble.callback.BleWriteCallback;
import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;
import com.norrenia.blehud.BluetoothHudManager;
import com.norrenia.blehud.R;
import com.norrenia.blehud.util.ByteUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothHudUpdateFragment extends BasePresenterFragment {
    Unbinder unbinder;

    @BindView(R.id.tv_dev_version)
    TextView tv_dev_version;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.bt_bluetooth_update)
    Button btUpdate;
    @BindView(R.id.cl_updating)
    ConstraintLayout cl_updating;
    @BindView(R.id.upgrading_progress_bar)
    CircleProgressWidget upgrading_progress_bar;
    @BindView(R.id.upgrade_success)
    ImageView upgrade_success;
    @BindView(R.id.upgrade_fail)
    ImageView upgrade_fail;
    @BindView(R.id.tv_upgrading_tips)
    TextView tv_upgrading_tips;
    @BindView(R.id.tv_upgrading_hint)
    TextView tv_upgrading_hint;

    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Cursor for the chunk loop. offset is the byte position in firmware of the next chunk and
     * always equals chunkIndex * 16, because the two change together only in reset and after a
     * successful chunk write.
     */
    private class UpgradeProgress {
        long offset = 0;
        long chunkIndex = 0;
        long chunkCount = 0;
        int sequence = 0;
        void reset() {
            this.offset = 0;
            this.chunkIndex = 0;
            this.sequence = 0;
            // The count is the 16-bit header value from bytes 6-7, divided by 4 and narrowed to
            // short. For example, 4096 gives 1024 chunks, which at 16 bytes each cover 16384
            // bytes. reset() reads header, so loadFirmware must have run first.
            this.chunkCount = (short)(header.softwareVersion / 4L);
        }
    }
    /**
     * Filled by loadFirmware from the image's leading bytes; the -1 defaults last only until that
     * call in onCreateView.
     */
    private class FirmwareHeader {
        long hardwareVersion = -1;
        long softwareVersion = -1;
        long imageSize = -1;
        byte[] signature = new byte[4];
    }

    private UpgradeProgress progress = new UpgradeProgress();
    private FirmwareHeader header = new FirmwareHeader();
    /**
     * Reallocated for every chunk in sendNextChunk, so this initial array is never the one sent.
     */
    private byte[] packet = new byte[18];
    private BleDevice device = null;
    /**
     * Holds the whole image; chunks are read from it by offset, and bytes past the end of the
     * asset stay zero.
     */
    private final byte[] firmware = new byte[256 * 1024];
    private boolean writeSucceeded = true;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; a clickable root consumes touches so they do not reach views
        // underneath.
        View rootView = inflater.inflate(R.layout.fragment_bluetooth_update_detail, null);
        rootView.setClickable(true);
        unbinder = ButterKnife.bind(this, rootView);
        // Lets EventBus deliver WakeupEvent to onEventMainThread; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The image must be loaded before any click, since sendVersionHeader and progress.reset
        // both read from it.
        loadFirmware("bk3432_ble_app_app.bin");
        // Captured once here; if null, both write methods return without writing, so the upgrade
        // never starts.
        device = BluetoothHudManager.Holder.getInstance().getBleDevice();
        String version = BasePrefProvider.getBluetoothVersion(getActivity());
        tv_dev_version.setText("V" + version);

        return rootView;
    }

    @OnClick({R.id.bt_bluetooth_update, R.id.iv_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.bt_bluetooth_update) {
            if(BluetoothHudManager.Holder.getInstance().isConnected()) {
                sendVersionHeader();
                // Disabling the button, and hiding it in showUpdating, keeps a second press from
                // restarting the header write mid-transfer.
                btUpdate.setClickable(false);
                showUpdating();
            }else{
                Toast.makeText(getContext(), "设备未连接", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    /**
     * The first 16 bytes of the image hold the fields decoded in loadFirmware. Only the success
     * callback of this write begins the chunk loop.
     */
    private void sendVersionHeader() {
        upgrading_progress_bar.setProgress(0);
        byte[] data = new byte[16];
        System.arraycopy(firmware, 0, data, 0, 16);
        writeIdentify("f000ffc0-0451-4000-b000-000000000000", "f000ffc1-0451-4000-b000-000000000000", data);
    }

    /**
     * One step of the write loop, re-entered from writeChunk's callbacks after every result. While
     * chunks remain, it builds and writes the packet at the current offset; otherwise it hands off
     * to startCountdown on the UI thread.
     */
    private void sendNextChunk() {
        if (progress.chunkIndex < progress.chunkCount) {
            // 2 bytes of block index followed by 16 bytes of image data
            packet = new byte[18];
            packet[0] = ByteUtils.lowByte(progress.chunkIndex);
            packet[1] = ByteUtils.highByte(progress.chunkIndex);
            // Example: chunk 10 has offset 160 and copies firmware bytes 160 to 175 into
            // packet[2..17].
            System.arraycopy(firmware, (int)progress.offset, packet, 2, 16);
            // A detached fragment makes getActivity() null; the NullPointerException is caught
            // before writeChunk runs, so the loop just stops.
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the chunk phase onto about 1-91 percent. Chunk 512 of 1024 gives
                        // 512/1024*90+1 = 46, and the last chunk, 1023, shows 90, which leaves the
                        // remainder to the timers.
                        upgrading_progress_bar.setProgress((int)(progress.chunkIndex * 1.0 / progress.chunkCount * 90.0 + 1.0));
                    }
                });
                writeChunk("f000ffc0-0451-4000-b000-000000000000", "f000ffc2-0451-4000-b000-000000000000", packet);
            } catch (NullPointerException ex) {
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startCountdown();
                }
            });
        }
    }

    /**
     * A single read call fills at most the buffer length and may return fewer bytes. An
     * IOException is ignored, and the header is decoded from whatever the buffer holds.
     */
    private void loadFirmware(String name) {
        try {
            InputStream inputStream = getResources().getAssets().open(name);
            inputStream.read(firmware, 0, firmware.length);
            inputStream.close();
        } catch (IOException e) {
        }
        // Bytes 4-5, 6-7 and 14-15 each yield a 16-bit value through ByteUtils.decodeShort, passed
        // the higher-index byte first; bytes 8-11 are copied as the signature.
        header.hardwareVersion = ByteUtils.decodeShort(firmware[5], firmware[4]);
        header.softwareVersion = ByteUtils.decodeShort(firmware[5 + 2], firmware[4 + 2]);
        header.imageSize = ByteUtils.decodeShort(firmware[((15))], firmware[((14))]);
        System.arraycopy(firmware, 8, header.signature, 0, 4);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all upgrade logic lives in this fragment.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers are stopped too, since their tasks call getActivity() and touch views after
        // the fragment is gone.
        EventBus.getDefault().unregister(this);
        stopTimers();
        stopCountdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
        }
        // Back finishes the host activity but the key still goes to the base class.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called on the main thread for each WakeupEvent. When checkConnection reports false, the
     * one-second countdown is replaced by the 400 ms progress timer. Repeated events do no harm,
     * because startProgressTimer returns early once its task exists.
     */
    public void onEventMainThread(WakeupEvent wakeupEvent) {
        if(!BluetoothHudManager.Holder.getInstance().checkConnection(getActivity())) {
            stopCountdown();
            startProgressTimer();
        }
    }

    /**
     * On success it resets the cursor, which also recomputes chunkCount, and calls sendNextChunk
     * to start the loop. On failure it only shows a retry toast, and the update button stays
     * disabled and hidden.
     */
    public void writeIdentify(String serviceUuid, String writeUuid, byte[] data) {
        if(device == null) {
            return;
        }
        BleManager.getInstance().write(
                device,
                serviceUuid,
                writeUuid,
                data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        writeSucceeded = true;
                        progress.reset();
                        sendNextChunk();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Logger.e("BluetoothHudUpdateFragment","writeToIdentify --> onWriteFailure");
                        writeSucceeded = false;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),"版本号写入失败，请重试",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
    }
    /**
     * Drives the loop from its callbacks. Success while connected advances index and offset
     * together and sends the next chunk. Failure while connected resends the same chunk with no
     * retry limit. Either result after disconnection shows the failed state on the UI thread.
     */
    public void writeChunk(String serviceUuid, String writeUuid, byte[] data) {
        if(device == null) {
            return;
        }
        BleManager.getInstance().write(
                device,
                serviceUuid,
                writeUuid,
                data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if(BluetoothHudManager.Holder.getInstance().isConnected()){
                            progress.chunkIndex += 1;
                            progress.offset += 16;
                            sendNextChunk();
                        }else{
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "设备已断开", Toast.LENGTH_SHORT).show();
                                    showUpdateFailed();
                                }
                            });
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        if(BluetoothHudManager.Holder.getInstance().isConnected()) {
                            sendNextChunk();
                        }else{
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"设备已断开",Toast.LENGTH_SHORT).show();
                                    showUpdateFailed();
                                }
                            });

                        }

                    }
                });
    }

    /**
     * Keeps back visible so the user can leave; the update button is not restored here.
     */
    private void showUpdateFailed(){
        upgrading_progress_bar.setProgress(0);
        tv_upgrading_hint.setText(getActivity().getText(R.string.bluetooth_update_failed));
        tv_upgrading_tips.setVisibility(View.INVISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        upgrading_progress_bar.setVisibility(View.INVISIBLE);
        upgrade_success.setVisibility(View.INVISIBLE);
        upgrade_fail.setVisibility(View.VISIBLE);
    }

    private void showUpdating(){
        btUpdate.setVisibility(View.GONE);
        upgrading_progress_bar.setVisibility(View.VISIBLE);
        tv_upgrading_tips.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        cl_updating.setVisibility(View.VISIBLE);

        tv_upgrading_hint.setText(getActivity().getText(R.string.ble_hud_update_hint_updating));
        upgrade_success.setVisibility(View.INVISIBLE);
        upgrade_fail.setVisibility(View.INVISIBLE);

    }

    private void showUpdateSuccess(){


        iv_back.setVisibility(View.VISIBLE);
        tv_upgrading_tips.setVisibility(View.INVISIBLE);
        upgrading_progress_bar.setVisibility(View.INVISIBLE);
        upgrade_success.setVisibility(View.VISIBLE);
        upgrade_fail.setVisibility(View.INVISIBLE);
        if(getActivity()!=null) {
            tv_upgrading_hint.setText(getActivity().getText(R.string.bletooth_update_success));
        }
        upgrading_progress_bar.setProgress(100);
    }

    private void showUpdateComplete(){


        iv_back.setVisibility(View.VISIBLE);
        tv_upgrading_tips.setVisibility(View.INVISIBLE);
        upgrading_progress_bar.setVisibility(View.INVISIBLE);
        upgrade_success.setVisibility(View.VISIBLE);
        upgrade_fail.setVisibility(View.INVISIBLE);
        tv_upgrading_hint.setText(getActivity().getText(R.string.bletooth_update_complete));
        upgrading_progress_bar.setProgress(100);
    }

    /**
     * Shared by both timers after the chunk phase, whose own display tops out near 90.
     */
    private int progressPercent = 90;
    /**
     * Seconds counted by the countdown task. It is never reset, so a second countdown resumes from
     * the earlier count.
     */
    private int waitTicks = 0;
    public void startProgressTimer() {
        // Only one progress task is scheduled at a time; later calls return here until stopTimers
        // clears it.
        if (progressTask != null) {
            return;
        }
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // Each 400 ms tick adds one percent, so from 90 the bar reaches 100 after ten
                    // ticks, about 4 s. After that, every tick shows the success view again until
                    // the timer is stopped.
                    if(progressPercent < 100) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upgrading_progress_bar.setProgress(progressPercent);
                                progressPercent++;
                            }
                        });
                    }else{
                        if(getActivity()==null){ return; }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateSuccess();
                            }
                        });

                    }
                }
            };
        }

        progressTimer.schedule(progressTask, 0, 400);
    }

    /**
     * Clears both fields so that startProgressTimer can build a fresh timer and task.
     */
    public void stopTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Worked timing: while waitTicks is at most 60 it counts up to 61. Every sixth tick (6, 12,
     * ... 60) adds one percent, ten in all, taking progressPercent from 90 to 100. From about 62 s
     * on, each tick shows the complete view.
     */
    public void startCountdown() {
        if(countdownTask == null){
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    if(waitTicks <= 60) {
                        waitTicks++;
                        // Five of every six ticks only count; the sixth updates the bar.
                        if(waitTicks % 6 != 0) {
                            return;
                        }
                        // The increment runs on the UI thread, as in startProgressTimer.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressPercent++;
                                upgrading_progress_bar.setProgress(progressPercent);
                            }
                         });

                    }else{
                        // A detached fragment ends this tick quietly instead of throwing on the
                        // timer thread.
                        if(getActivity()==null){ return; }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateComplete();
                            }
                        });
                    }
                }
            };
        }

        // reset the task's internal state so that it can be scheduled again
        try {
            // Timer.schedule throws IllegalStateException for a task already scheduled or
            // cancelled, so a reused countdownTask needs its private state set back to 0. If the
            // field is not found, the exceptions are ignored and schedule may then throw.
            Field f1 = TimerTask.class.getDeclaredField("state");
            f1.setAccessible(true);
            f1.set(countdownTask, 0);
        } catch ( NoSuchFieldException e) {
        } catch ( IllegalAccessException e) {
        }

        if(countdownTimer == null){
            countdownTimer = new Timer();
        }
        // Fires at once, then every 1000 ms until stopCountdown.
        countdownTimer.schedule(countdownTask, 0, 1000);

    }

    /**
     * Clears both fields so the next startCountdown builds a new task; waitTicks and
     * progressPercent keep their values.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

}
