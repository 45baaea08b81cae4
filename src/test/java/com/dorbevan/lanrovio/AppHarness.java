package com.dorbevan.lanrovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.ContextWrapper;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.WideRouter;
import com.dorbevan.stubserver.CloudStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Android's part that Robolectric lacks, and nothing more: each process the manifest declares gets its name and,
 * when something first binds into it, its own Application (the app's class, through MaApplication's logic
 * registration); bindService reaches the service's own onBind (in the app's own process Robolectric binds it for
 * real and hands its binder as it is). The cloud stand-in answers the app's requests.
 */
public final class AppHarness {
    private static final Map<String, Integer> PIDS = new LinkedHashMap<>();
    private static final Map<String, Application> UP = new LinkedHashMap<>();
    private static int shot;

    private AppHarness() {
    }

    public static void install() throws Exception {
        CloudStub.start();
        CloudStub.reset();
        // the app's statics live as long as the test JVM: each test starts with the routers a fresh process has
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(LocalRouter.class, "sInstances").clear();
        ReflectionHelpers.setStaticField(WideRouter.class, "sInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        PIDS.clear();
        UP.clear();
        UP.put(app.getPackageName(), app);
        pid(app.getPackageName());
        pid(WideRouter.PROCESS_NAME);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (ServiceInfo s : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            pid(s.processName);
            if (s.processName.equals(app.getPackageName())) {
                continue; // bound for real (robolectric.bindRealServices): the caller gets the service's own binder
            }
            LazyBinder binder = new LazyBinder(s);
            ComponentName cn = new ComponentName(s.packageName, s.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, binder);
            for (IntentFilter f : pm.getIntentFiltersForService(cn)) {
                for (int i = 0; i < f.countActions(); i++) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            new Intent(f.getAction(i)).setPackage(s.packageName), cn, binder);
                }
            }
        }
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : PIDS.entrySet()) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(e.getKey(), e.getValue(), null);
            list.add(info);
        }
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(list);
        ShadowProcess.setPid(PIDS.get(app.getPackageName()));
    }

    private static void pid(String process) {
        if (!PIDS.containsKey(process)) {
            // numbers above the kernel's pid_max, so ProcessUtil finds no /proc entry and asks ActivityManager
            PIDS.put(process, 0x40000000 + PIDS.size());
        }
    }

    /** Starts a process as Android does for its first bind: its own Application instance, created for that name. */
    static synchronized Application bringUp(String process) {
        Application app = UP.get(process);
        if (app != null) {
            return app;
        }
        Application main = RuntimeEnvironment.getApplication();
        try {
            app = main.getClass().getDeclaredConstructor().newInstance();
            ReflectionHelpers.callInstanceMethod(app, "attach", ReflectionHelpers.ClassParameter.from(Context.class, main.getBaseContext()));
            UP.put(process, app);
            ShadowProcess.setPid(PIDS.get(process));
            app.onCreate();
        } catch (Exception e) {
            throw new IllegalStateException("start of " + process, e);
        } finally {
            ShadowProcess.setPid(PIDS.get(main.getPackageName()));
            // each process has its own statics on a device; the main process keeps its Application here
            ReflectionHelpers.setStaticField(MaApplication.class, "sInstance", main);
        }
        return app;
    }

    /** The binder a bound service hands back, made by that service's own onBind once its process is up. */
    static final class LazyBinder extends Binder {
        private final ServiceInfo info;
        private IBinder real;

        LazyBinder(ServiceInfo info) {
            this.info = info;
        }

        private synchronized IBinder real() {
            if (real == null) {
                bringUp(info.processName);
                if (real != null) return real; // bringing up the process may have bound it already
                try {
                    Intent intent = new Intent().setComponent(new ComponentName(info.packageName, info.name));
                    Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
                    real = service.onBind(intent);
                } catch (Exception e) {
                    System.err.println("AppHarness: no binder from " + info.name + ": " + e);
                }
            }
            return real;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            IBinder b = real();
            return b == null ? null : b.queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            IBinder b = real();
            try {
                return b != null && b.transact(code, data, reply, flags);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /** Starts the launcher activity of the manifest, as the launcher icon does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        settle(1000);
        return a;
    }

    /** Opens the activity the app last started (Android would bring it to the front), or null. */
    public static Activity follow() throws Exception {
        Intent next = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next == null || i.getComponent() != null) {
                next = i;
            }
        }
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /** Taps the privacy dialog's accept button. */
    public static void acceptPrivacy() throws Exception {
        Dialog d = dialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no privacy dialog");
        }
        tap(d.findViewById(R.id.tv_confirm));
        settle(500);
        // as a user waits for the app to be ready: the start-up tasks queued so far (voice, devices ...) have run
        java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
        app.util.ExecutorHolder.getExecutor().execute(started::countDown);
        for (long end = System.currentTimeMillis() + 60000; started.getCount() > 0 && System.currentTimeMillis() < end; ) {
            settle(50);
        }
    }

    public static void declinePrivacy() throws Exception {
        tap(dialog().findViewById(R.id.tv_cancel));
        settle(300);
    }

    /**
     * A user's tap: fails when the view does not show on its screen (not shown, no width or height, or outside its
     * window); inside a scrolling parent or a list it first scrolls there, as the user would. Then clicks it (a row
     * of a list or grid: its item click).
     */
    public static void tap(View v) {
        shown(v);
        if (v.getParent() instanceof AdapterView) {
            // a list or grid turns the touch on one of its rows into an item click
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        idle();
    }

    /**
     * A finger put down and lifted at a point of the view (fx, fy: fractions of its width and height), through its
     * window, after the checks of {@link #tap}: for views that act on the touch itself (switches, dials).
     */
    public static void press(View v, float fx, float fy) {
        shown(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * fx, y = at[1] + v.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Fails when the view does not show on its screen; scrolls a scrolling parent or list there first. */
    private static void shown(View v) {
        if (v == null) {
            throw new AssertionError("no view to tap");
        }
        idle();
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
        if (!v.isShown()) {
            throw new AssertionError(name + " is not shown");
        }
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError(name + " has no size: " + v.getWidth() + "x" + v.getHeight());
        }
        Rect seen = new Rect();
        View root = v.getRootView();
        if (!v.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, root.getWidth(), root.getHeight())) {
            throw new AssertionError(name + " lies outside its window");
        }
    }

    public interface Step {
        void on(Activity a, int index) throws Exception;
    }

    /** The system's permission dialog: the user allows each permission the activity asks for, one by one. */
    public static int grantPermissions(Activity a, Step each) throws Exception {
        ShadowActivity.PermissionsRequest seen = null;
        int n = 0;
        for (ShadowActivity.PermissionsRequest r; (r = shadowOf(a).getLastRequestedPermission()) != null && r != seen; ) {
            seen = r;
            each.on(a, ++n);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            // the framework ends the request before it delivers the result (Activity.dispatchRequestPermissionsResult)
            ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
            settle(200);
        }
        settle(1500);
        return n;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets background work (executor threads, the cloud stand-in) finish and the main looper run what it posts. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Saves what the user sees (the activity and a dialog that it shows) into target/screens/. */
    public static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Dialog d = dialog();
        Context owner = d == null ? null : d.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner != a) {
            d = null;
        }
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            c.save();
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
            c.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
