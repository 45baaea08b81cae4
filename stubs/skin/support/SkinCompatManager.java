// Stand-in for skin-support 3.x's SkinCompatManager (not served): build-in skins (resources named <name>_<skin>) applied to skinnable views and activities.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public final class SkinCompatManager {
    private static volatile SkinCompatManager sInstance;
    private final Application mApp;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final Set<Object> mObservers = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Kept only in memory; the library stores the chosen skin in its preferences so it survives a
     * restart.
     */
    private String mSkinName = "";
    private boolean mStatusBarColorEnable = true;
    private boolean mWindowBackgroundEnable = true;
    private boolean mAllActivityEnable = true;

    private SkinCompatManager(Application app) {
        mApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The platform calls this hook only from API 29, before the activity's onCreate; the
            // library instead installs its factory when the activity is created.
            @Override
            public void onActivityPreCreated(Activity activity, Bundle b) {
                LayoutInflater inflater = activity.getLayoutInflater();
                if (isSkinned(activity) && inflater.getFactory2() == null) inflater.setFactory2(new Factory(activity));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle b) {
                if (!isSkinned(activity)) return;
                synchronized (mObservers) {
                    mObservers.add(activity);
                }
                applyWindow(activity);
            }

            @Override public void onActivityStarted(Activity a) { }
            // Empty here; the library reapplies a skin that changed while the activity was in the
            // background when it resumes.
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (mObservers) {
                    mObservers.remove(activity);
                }
            }
        });
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) sInstance = new SkinCompatManager(application);
            }
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mApp;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mWindowBackgroundEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        mAllActivityEnable = enable;
        return this;
    }

    public String getCurSkinName() {
        return mSkinName;
    }

    /** Only the build-in strategy exists here, so {@code strategy} selects nothing else. */
    public void loadSkin(String skinName, int strategy) {
        mSkinName = skinName == null ? "" : skinName;
        // Reapplies on the main thread with no loading step; the library first loads the skin in a
        // background task and notifies observers only if loading succeeds.
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Object> observers;
            synchronized (mObservers) {
                observers = new ArrayList<>(mObservers);
            }
            for (Object o : observers) {
                if (o instanceof Activity) applyWindow((Activity) o);
                if (o instanceof SkinCompatSupportable) ((SkinCompatSupportable) o).applySkin();
            }
        });
    }

    private boolean isSkinned(Activity activity) {
        return mAllActivityEnable || activity instanceof SkinCompatSupportable;
    }

    private void applyWindow(Activity activity) {
        if (!mStatusBarColorEnable && !mWindowBackgroundEnable) return;
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.statusBarColor, android.R.attr.windowBackground});
        int statusBar = a.getResourceId(0, 0);
        int background = a.getResourceId(1, 0);
        a.recycle();
        if (mStatusBarColorEnable && statusBar != 0) activity.getWindow().setStatusBarColor(SkinCompatResources.getColor(activity, statusBar));
        if (mWindowBackgroundEnable && background != 0) {
            activity.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, SkinCompatResources.getInstance().getResId(background)));
        }
    }

    private final class Factory implements LayoutInflater.Factory2 {
        private final Activity mActivity;

        Factory(Activity activity) {
            mActivity = activity;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            for (SkinLayoutInflater inflater : mInflaters) {
                View view = inflater.createView(context, name, attrs);
                if (view != null) {
                    if (view instanceof SkinCompatSupportable) {
                        synchronized (mObservers) {
                            mObservers.add(view);
                        }
                    }
                    return view;
                }
            }
            return mActivity instanceof AppCompatActivity
                    ? ((AppCompatActivity) mActivity).getDelegate().createView(parent, name, context, attrs) : null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
