/*
 * Creates framework services lazily by name and keeps one cached instance per name in static maps.
 * The class table has 16 entries and leaves HFDataService unmapped, so asking for it logs a
 * warning and returns null. init stores an application context that getService then prefers for
 * create. unloadServices removes instances and destroys them.
 */
package com.dorbevan.framework;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.HFService.HFServiceName;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;
import com.dorbevan.framework.service.audiomode.FotaService;
import com.dorbevan.framework.service.lbs.EDogService;
import com.dorbevan.framework.service.lbs.LocationService;
import com.dorbevan.framework.service.lbs.QueryService;
import com.dorbevan.framework.service.lbs.RouteService;
import com.dorbevan.framework.service.music.MusicPlayService;
import com.dorbevan.framework.service.music.MusicQueryService;
import com.dorbevan.framework.service.pageanalyse.BeepPlayerService;
import com.dorbevan.framework.service.pageanalyse.PageAnalyseService;
import com.dorbevan.framework.service.pageanalyse.PageLogService;
import com.dorbevan.framework.service.popmsg.PopMsgService;
import com.dorbevan.framework.service.queue.SequentialQueueService;
import com.dorbevan.framework.service.vehicle.CvbsCameraService;
import com.dorbevan.framework.service.vehicle.ShineLightService;
import com.dorbevan.framework.service.vehicle.TirePressureService;

import java.util.EnumMap;
import java.util.Map;

/**
 * 框架服务的管理: 按名称创建服务并调用create, 卸载时调用destroy
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    /**
     * Lookup table from name to implementation class; it is filled once in the static block and
     * only read afterwards.
     */
    private static final Map<HFServiceName, Class<? extends HFService>> CLASSES = new EnumMap<>(HFServiceName.class);
    private static final Map<HFServiceName, HFService> SERVICES = new EnumMap<>(HFServiceName.class);

    static {
        CLASSES.put(HFServiceName.HFLocationService, LocationService.class);
        CLASSES.put(HFServiceName.HFQueryService, QueryService.class);
        CLASSES.put(HFServiceName.HFRouteService, RouteService.class);
        CLASSES.put(HFServiceName.HFEDogService, EDogService.class);
        CLASSES.put(HFServiceName.HFBeepPlayerService, BeepPlayerService.class);
        CLASSES.put(HFServiceName.HFMusicPlayService, MusicPlayService.class);
        CLASSES.put(HFServiceName.HFSequentialQueueService, SequentialQueueService.class);
        CLASSES.put(HFServiceName.HFPageAnalyseService, PageAnalyseService.class);
        CLASSES.put(HFServiceName.HFLogService, PageLogService.class);
        CLASSES.put(HFServiceName.HFMusicQueryService, MusicQueryService.class);
        CLASSES.put(HFServiceName.HFBluetoothExtService, BluetoothExtService.class);
        CLASSES.put(HFServiceName.HFPopMsgService, PopMsgService.class);
        CLASSES.put(HFServiceName.HFFotaService, FotaService.class);
        CLASSES.put(HFServiceName.HFTirePressureService, TirePressureService.class);
        CLASSES.put(HFServiceName.HFShineLightService, ShineLightService.class);
        CLASSES.put(HFServiceName.HFCvbsCameraService, CvbsCameraService.class);
    }

    /**
     * Set by init. When it is null, getService falls back to the caller's application context, so
     * getService also works before init.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * 取得服务, 首次取得时创建并启动
     */
    public static synchronized HFService getService(Context context, HFServiceName name) {
        HFService service = SERVICES.get(name);
        if (service == null) {
            Class<? extends HFService> cls = CLASSES.get(name);
            // Reached for any name without a mapped class, HFDataService being the one such enum
            // value; nothing is cached, so each later call logs again.
            if (cls == null) {
                Logger.w(TAG, "no service for " + name);
                return null;
            }
            try {
                // Requires an accessible no-arg constructor; on failure the error is logged, null
                // is returned and nothing is cached.
                service = cls.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Logger.w(TAG, "create " + name + " fail: " + e);
                return null;
            }
            // Registered before create so that a reentrant request for the same name during create
            // returns this instance; an exception from create leaves it registered.
            SERVICES.put(name, service);
            service.create(sContext != null ? sContext : context.getApplicationContext());
        }
        return service;
    }

    /**
     * Destroy uses the passed context's application context, not the one stored by init. Names
     * that were never created or were already removed are skipped, and a name repeated in the
     * array is destroyed only once.
     */
    public static synchronized void unloadServices(Context context, HFServiceName[] names) {
        for (HFServiceName name : names) {
            HFService service = SERVICES.remove(name);
            if (service != null) {
                service.destroy(context.getApplicationContext());
            }
        }
    }
}
