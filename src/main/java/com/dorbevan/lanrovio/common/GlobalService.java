/*
 * Holds one static reference per HudSystem framework service so that any code can reach them
 * through static getters. loadService first loads HudSystem for the given context, then looks up
 * each service by its HFServiceName and casts it to its concrete type. loadBluetoothExtService
 * repeats only the Bluetooth lookup. The getters only return what is stored, so each returns null
 * until a lookup has set it. unloadService and unloadServiceSpec pass straight through to
 * HudSystem and leave the fields as they are.
 */
package com.dorbevan.lanrovio.common;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.framework.HudSystem;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.bluetoothext.HFBluetoothExtService;
import com.dorbevan.framework.service.bluetoothext.HFFotaService;
import com.dorbevan.framework.service.car.HFCvbsCameraService;
import com.dorbevan.framework.service.car.HFObdService;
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
import com.dorbevan.framework.service.telcomm.HFFmTxService;
import com.dorbevan.framework.service.telcomm.HFIpMsgService;
import com.dorbevan.framework.service.telcomm.HFMusicPlayService;
import com.dorbevan.framework.service.telcomm.HFMusicQueryService;

public class GlobalService {
    private static final String TAG = "GlobalService";
    /**
     * These fields are shared process-wide and are not volatile, so a value stored on one thread
     * is not guaranteed to be visible to a getter on another thread without other synchronization.
     * They keep the last looked-up instances until a new lookup replaces them.
     */
    private static HFLocationService hfLocationService;
    private static HFDataService hfDataService;
    private static HFQueryService hfQueryService;
    private static HFRouteService hfRouteService;
    private static HFLogService hfLogService;
    private static HFBeepPlayerService hfBeepPlayerService;
    private static HFObdService hfObdService;
    private static HFIpMsgService hfIpMsgService;

    private static HFShineLightService hfShineLightService;
    private static HFCvbsCameraService hfCvbsCameraService;
    private static HFFmTxService hfFmTxService;
    private static HFTirePressureService hfTirePressureService;
    private static HFPageAnalyseService hfPageAnalyseService;
    private static HFEDogService hfeDogService;
    private static HFMusicPlayService hfMusicPlayService;
    private static HFMusicQueryService hfMusicQueryService;
    private static HFBluetoothExtService hfBluetoothExtService;
    private static HFPopMsgService hfPopMsgService;
    private static HFSequentialQueueService hfSequentialQueueService;
    private static HFFotaService hfFotaService;

    public static void loadService(Context context) {
        AILog.d(TAG, "loadService");
        // Loading runs before every lookup below. Each cast assumes that the name maps to that
        // exact service class, and a mismatch throws ClassCastException here and leaves the later
        // fields unset.
        HudSystem.load(context);
        hfLocationService = (HFLocationService) HudSystem.getService(context, HFService.HFServiceName.HFLocationService);
        hfDataService = (HFDataService) HudSystem.getService(context, HFService.HFServiceName.HFDataService);
        hfeDogService = (HFEDogService) HudSystem.getService(context, HFService.HFServiceName.HFEDogService);
        hfQueryService = (HFQueryService) HudSystem.getService(context, HFService.HFServiceName.HFQueryService);
        hfRouteService = (HFRouteService) HudSystem.getService(context, HFService.HFServiceName.HFRouteService);
        hfLogService = (HFLogService) HudSystem.getService(context, HFService.HFServiceName.HFLogService);
        hfBeepPlayerService = (HFBeepPlayerService) HudSystem.getService(context, HFService.HFServiceName.HFBeepPlayerService);
        hfPageAnalyseService = (HFPageAnalyseService) HudSystem.getService(context, HFService.HFServiceName.HFPageAnalyseService);
        hfMusicPlayService = (HFMusicPlayService) HudSystem.getService(context, HFService.HFServiceName.HFMusicPlayService);
        hfMusicQueryService = (HFMusicQueryService) HudSystem.getService(context, HFService.HFServiceName.HFMusicQueryService);
        hfBluetoothExtService = (HFBluetoothExtService) HudSystem.getService(context, HFService.HFServiceName.HFBluetoothExtService);
        hfPopMsgService = (HFPopMsgService) HudSystem.getService(context, HFService.HFServiceName.HFPopMsgService);
        hfSequentialQueueService = (HFSequentialQueueService) HudSystem.getService(context, HFService.HFServiceName.HFSequentialQueueService);
        hfFotaService = (HFFotaService) HudSystem.getService(context, HFService.HFServiceName.HFFotaService);
    }

    /**
     * Looks up only the Bluetooth extension service again and, unlike loadService, does not call
     * HudSystem.load first; all other fields keep their current values.
     */
    public static void loadBluetoothExtService(Context context){
        hfBluetoothExtService = (HFBluetoothExtService) HudSystem.getService(context, HFService.HFServiceName.HFBluetoothExtService);
    }



    public static void unloadService(Context context) {
        AILog.d(TAG, "unloadService");
        // The static fields are not cleared, so after unloading the getters still return the
        // earlier references.
        HudSystem.unload(context);
    }

    public static void unloadServiceSpec(Context context,HFService.HFServiceName[] list) {
        AILog.d(TAG, "unloadServiceSpec");
        // Unloads only the listed services; the array is handed on unchanged and the matching
        // static fields keep their references.
        HudSystem.unloadSpec(context,list);
    }



    /**
     * The getters do no loading and no null checks; callers get null for any field no lookup has
     * set yet.
     */
    public static HFEDogService getEDogService() {
        return hfeDogService;
    }

    public static HFBeepPlayerService getBeepPlayerService() {
        return hfBeepPlayerService;
    }

    public static HFLocationService getLocationService() {
        return hfLocationService;
    }

    public static HFObdService getObdService() {
        return hfObdService;
    }

    public static HFDataService getDataService() {
        return hfDataService;
    }

    public static HFIpMsgService getIpMsgService(){
        return hfIpMsgService;
    }

    public static HFQueryService getQueryService() {
        return hfQueryService;
    }

    public static HFRouteService getRouteService() {
        return hfRouteService;
    }

    public static HFLogService getLogService() {
        return hfLogService;
    }

    public static HFFmTxService getFmTxService(){ return hfFmTxService;}

    public static HFPageAnalyseService getPageAnalyseService(){ return hfPageAnalyseService;}

    public static HFTirePressureService getTirePressureService(){return hfTirePressureService;}

    public static HFCvbsCameraService getCvbsCameraService(){return hfCvbsCameraService;}

    public static HFShineLightService getShineLightService(){return hfShineLightService;}

    public static HFBluetoothExtService getBluetoothExtService() {return hfBluetoothExtService;}

    public static HFMusicPlayService getMusicPlayService() {return hfMusicPlayService;}

    public static HFMusicQueryService getMusicQueryService() {return hfMusicQueryService;}

    public static HFPopMsgService getHFPopMsgService(){return hfPopMsgService;}

    public static HFSequentialQueueService getSequentialQueueService(){return hfSequentialQueueService;}

    public static HFFotaService getFotaService() { return hfFotaService; }
}
