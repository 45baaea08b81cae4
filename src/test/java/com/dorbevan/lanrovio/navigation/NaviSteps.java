package com.dorbevan.lanrovio.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.AppHarness;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Steps of the guidance tests: a GPS fix, then guidance as the route page starts it. Tests that show the guide run
 * with {@code @GraphicsMode(NATIVE)}: in LEGACY mode {@code Interpolator.timeToValues} never reports the end, so the
 * guide's ScrollView fades its scroll bars forever and each frame's vsync moves the clock, so {@code idle()} never returns.
 */
public final class NaviSteps {
    public static final PoiInfo TOWER = new PoiInfo(31.2397, 121.4998, "东方明珠");

    private NaviSteps() {
    }

    /** Opens NaviActivity with the extras RouteSearchPresenter.startNavi sends, once its map has loaded. */
    public static NaviActivity startGuidance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        AppHarness.settle(800);
        NaviActivity navi = (NaviActivity) AppHarness.start(new Intent(app, NaviActivity.class).putExtra("dst", new PoiInfo(TOWER))
                .putExtra("strategy", RouteStrategy.AvoidCongestionAndFast).putExtra("routeid", -1));
        mapLoaded(navi.getMapContainer().getMap());
        AppHarness.settle(2000);
        return navi;
    }

    /** AMap's GL engine never runs under Robolectric, so it never reports the map loaded: report it to the listeners the app set, as the engine does. */
    private static void mapLoaded(AMap map) {
        Object listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mapDelegate"), "v");
        List<AMap.OnMapLoadedListener> loaded = ReflectionHelpers.callInstanceMethod(listeners, "a",
                ClassParameter.from(int.class, AMap.OnMapLoadedListener.class.hashCode()));
        for (AMap.OnMapLoadedListener l : loaded) {
            l.onMapLoaded();
        }
    }

    /** The navigation engine's listeners (the stand-in has no guidance engine: the test plays its events). */
    public static List<AMapNaviListener> engine() {
        return ReflectionHelpers.getField(AMapNavi.getInstance(RuntimeEnvironment.getApplication()), "listeners");
    }
}
