/*
 * Creates framework services on demand from a fixed table that maps each service name to its
 * implementation class, and caches one instance per name. getService instantiates the class
 * reflectively, registers it, then calls create with the application context. unload and
 * unloadSpec remove instances and call destroy. Both maps are static, so every caller in the
 * process shares the same instances.
 */
package com.dorbevan.framework;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.HFService.HFServiceName;
import com.dorbevan.framework.service.bluetoothext.HFBluetoothExtService;
import com.dorbevan.framework.service.bluetoothext.HFFotaService;
import com.dorbevan.framework.service.car.HFCvbsCameraService;
import com.dorbevan.framework.service.car.HFShineLightService;
import com.dorbevan.framework.service.car.HFTirePressureService;
import com.dorbevan.framework.service.core.HFBeepPlayerService;
import com.dorbevan.framework.service.core.HFDataService;
import com.dorbevan.framework.service.core.HFLogService;
import com.dorbevan.framework.service.core.HFPageAnalyseService;
import com.dorbevan.framework.service.lbs.HFEDogService;
import com.dorbevan.framework.service.lbs.HFLocationService;
import com.dorbevan.framework.service.lbs.HFQueryService;
import com.dorbevan.framework.service.lbs.HFRouteService;
import com.dorbevan.framework.service.popmsg.HFPopMsgService;
import com.dorbevan.framework.service.taskqueue.HFSequentialQueueService;
import com.dorbevan.framework.service.telcomm.HFMusicPlayService;
import com.dorbevan.framework.service.telcomm.HFMusicQueryService;

import java.util.EnumMap;
import java.util.Map;

/**
 * HF*服务的管理(GlobalService使用): 按名称创建服务并调用create, 卸载时调用destroy
 */
public class HudSystem {
    private static final String TAG = "HudSystem";
    /**
     * Covers all 17 HFServiceName values, so for a non-null name the class lookup in getService
     * always finds an entry.
     */
    private static final Map<HFServiceName, Class<? extends HFService>> CLASSES = new EnumMap<>(HFServiceName.class);
    /**
     * Holds only services that were created and not yet unloaded; it is written only inside the
     * synchronized methods.
     */
    private static final Map<HFServiceName, HFService> SERVICES = new EnumMap<>(HFServiceName.class);

    static {
        CLASSES.put(HFServiceName.HFLocationService, HFLocationService.class);
        CLASSES.put(HFServiceName.HFQueryService, HFQueryService.class);
        CLASSES.put(HFServiceName.HFRouteService, HFRouteService.class);
        CLASSES.put(HFServiceName.HFEDogService, HFEDogService.class);
        CLASSES.put(HFServiceName.HFLogService, HFLogService.class);
        CLASSES.put(HFServiceName.HFDataService, HFDataService.class);
        CLASSES.put(HFServiceName.HFBeepPlayerService, HFBeepPlayerService.class);
        CLASSES.put(HFServiceName.HFPageAnalyseService, HFPageAnalyseService.class);
        CLASSES.put(HFServiceName.HFMusicPlayService, HFMusicPlayService.class);
        CLASSES.put(HFServiceName.HFMusicQueryService, HFMusicQueryService.class);
        CLASSES.put(HFServiceName.HFBluetoothExtService, HFBluetoothExtService.class);
        CLASSES.put(HFServiceName.HFPopMsgService, HFPopMsgService.class);
        CLASSES.put(HFServiceName.HFSequentialQueueService, HFSequentialQueueService.class);
        CLASSES.put(HFServiceName.HFFotaService, HFFotaService.class);
        CLASSES.put(HFServiceName.HFTirePressureService, HFTirePressureService.class);
        CLASSES.put(HFServiceName.HFShineLightService, HFShineLightService.class);
        CLASSES.put(HFServiceName.HFCvbsCameraService, HFCvbsCameraService.class);
    }

    /**
     * Only logs; services are created lazily by getService, not here.
     */
    public static void load(Context context) {
        Logger.d(TAG, "load");
    }

    /**
     * 取得服务, 首次取得时创建并启动
     */
    public static synchronized HFService getService(Context context, HFServiceName name) {
        HFService service = SERVICES.get(name);
        if (service == null) {
            try {
                // Needs a no-arg constructor accessible to this class. If instantiation fails, the
                // error is logged, null is returned and nothing is cached, so a later call tries
                // again.
                service = CLASSES.get(name).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Logger.w(TAG, "create " + name + " fail: " + e);
                return null;
            }
            // The instance is registered before create runs, so a create that asks for the same
            // name again (the lock is reentrant) gets this instance instead of building a second
            // one. If create throws, the instance stays registered.
            SERVICES.put(name, service);
            service.create(context.getApplicationContext());
        }
        return service;
    }

    public static void unload(Context context) {
        // Takes a snapshot of the current names so that unloadSpec does not loop over the map it
        // removes from. EnumMap key order means services are destroyed in enum declaration order,
        // e.g. HFLocationService before HFCvbsCameraService.
        unloadSpec(context, SERVICES.keySet().toArray(new HFServiceName[0]));
    }

    public static synchronized void unloadSpec(Context context, HFServiceName[] list) {
        for (HFServiceName name : list) {
            // Removing the service before destroy means a later getService for this name builds a
            // fresh instance; names that are not loaded are skipped.
            HFService service = SERVICES.remove(name);
            if (service != null) {
                service.destroy(context.getApplicationContext());
            }
        }
    }
}
