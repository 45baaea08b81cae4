/*
 * On each job run, checks whether the Bluetooth service is running and, if not, starts it and
 * briefly binds to it to call connect(). onStartJob hands the JobParameters to a Handler message,
 * whose callback runs the check and then finishes the job without a reschedule; the bind itself is
 * posted 500 ms later. The connection keeps the remote interface in bluetoothService, unbinds at
 * once, and relies on a death recipient to clear that reference if the remote binder dies.
 */
package com.dorbevan.aicore.monitor;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.LanrovioBluetoothService;
import com.dorbevan.aicore.bluetooth.IBluetoothService;

import java.util.ArrayList;

/**
 * 执行任务时检查蓝牙服务，未运行时启动并绑定
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    private Handler handler = null;

    /**
     * Set in onServiceConnected and cleared by either onServiceDisconnected or the death
     * recipient.
     */
    private IBluetoothService bluetoothService = null;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Logger.log("JobSchedulerService", "onServiceConnected()");
            bluetoothService = IBluetoothService.Stub.asInterface(service);

            try {
                // A RemoteException from connect() is only printed; the death link and unbind
                // below still run.
                bluetoothService.connect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // After this unbind the connection receives no further callbacks, so the death
            // recipient is what clears bluetoothService if the remote process dies.
            unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("JobSchedulerService", "onServiceDisconnected()");
            if(bluetoothService != null) {
                // Unlinks first so a later binder death does not reach binderDied for a reference
                // already dropped.
                bluetoothService.asBinder().unlinkToDeath(deathRecipient, 0);
                bluetoothService = null;
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Logger.log("JobSchedulerService", "onBindingDied()");
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.log("JobSchedulerService",
                    "DeathRecipient, binder died. name:" + Thread.currentThread().getName());
            // binderDied runs on a binder thread; the null check covers the case where
            // onServiceDisconnected already cleared the field.
            if (null == bluetoothService) {
                return;
            }
            bluetoothService.asBinder().unlinkToDeath(this, 0);
            bluetoothService = null;
        }
    };

    public JobSchedulerService() {
        // A Handler built without a Looper argument uses the Looper of the thread constructing the
        // service.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Logger.log("JobSchedulerService", "handleMessage(), msg:" + msg);
                startBluetoothService();
                // The job finishes right away, with no reschedule, without waiting for the 500 ms
                // bind or for connect().
                jobFinished((JobParameters) msg.obj, false);
                return true;
            }
        });
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }

        Logger.log("JobSchedulerService", "isServiceRunning(), serviceName:" + serviceName);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked, matched by fully qualified class name,
        // so a match beyond that count reads as not running.
        ArrayList<ActivityManager.RunningServiceInfo> infos = (ArrayList<ActivityManager.RunningServiceInfo>)am.getRunningServices(30);

        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).service.getClassName().toString().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    private void startBluetoothService() {
            boolean isRunning = isServiceRunning(this, LanrovioBluetoothService.class.getName());
            Logger.log("JobSchedulerService", "startBluetoothService(), running:" + isRunning);

            if (isRunning) {
                return;
            }

            // Starts the service by action plus explicit package, while the check above matches by
            // class name.
            final Intent intent = new Intent("com.dorbevan.aicore.service.bluetooth");
            intent.setPackage("com.dorbevan.lite");
            startService(intent); //启动蓝牙相关的Service

            // The bind runs 500 ms after startService on the same handler; as a Runnable rather
            // than message 1, it is not removed by onStopJob.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                          bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
            },500);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        handler.sendMessage(Message.obtain(handler, 1, params));
        Logger.log("JobSchedulerService", "onStartJob");
        // true tells JobScheduler the work continues after return, until the handler calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Only a message still waiting is dropped. A startBluetoothService call already running
        // is not stopped.
        handler.removeMessages(1); //不让它运行
        Logger.log("JobSchedulerService", "onStopJob");
        // false means a stopped job is not rescheduled.
        return false;
    }
}
