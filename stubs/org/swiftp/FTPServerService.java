// Stand-in for SwiFTP (no registry serves it): the FTP server service; it tracks whether it runs but serves no files.
package org.swiftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FTPServerService extends Service {
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
