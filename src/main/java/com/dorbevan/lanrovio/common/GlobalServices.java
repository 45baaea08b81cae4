/*
 * Caches framework service instances in static fields so that any code can reach them through
 * static getters. loadServices initialises ServiceManager with the given context, then fetches
 * each service by its HFServiceName and casts it. The getters return whatever was stored, so they
 * yield null until the matching load method has run. The bluetooth extension service can be
 * refetched on its own, and the e-dog service is fetched only by its own load method. Unloading is
 * handed to ServiceManager and leaves the cached fields unchanged.
 */
package com.dorbevan.lanrovio.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.framework.ServiceManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;
import com.dorbevan.framework.service.audiomode.FotaService;
import com.dorbevan.framework.service.lbs.EDogService;
import com.dorbevan.framework.service.lbs.LocationService;
import com.dorbevan.framework.service.lbs.QueryService;
import com.dorbevan.framework.service.lbs.RouteService;
import com.dorbevan.framework.service.music.MusicPlayService;
import com.dorbevan.framework.service.music.MusicQueryService;
import com.dorbevan.framework.service.pageanalyse.BeepPlayerService;
import com.dorbevan.framework.service.pageanalyse.PageLogService;
import com.dorbevan.framework.service.popmsg.PopMsgService;
import com.dorbevan.framework.service.queue.SequentialQueueService;

/**
 * 模块名 ：维护一些公共的SERVICE <br>
 * 包名 : com.dorbevan.lanrovio.common <br>
 */
public class GlobalServices {

    /**
     * SuppressLint silences the Android lint warning about static fields that may hold a Context;
     * the object stays referenced for as long as this class stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static LocationService locationService;

    @SuppressLint("StaticFieldLeak")
    private static QueryService queryService;

    @SuppressLint("StaticFieldLeak")
    private static RouteService routeService;

    @SuppressLint("StaticFieldLeak")
    private static PageLogService logService;

    /**
     * This field and musicQueryService are the only two of the thirteen without the SuppressLint
     * annotation; both are still set by loadServices.
     */
    private static BeepPlayerService beepPlayerService;

    @SuppressLint("StaticFieldLeak")
    private static com.dorbevan.framework.service.pageanalyse.PageAnalyseService pageAnalyseService;

    @SuppressLint("StaticFieldLeak")
    private static MusicPlayService musicPlayService;

    private static MusicQueryService musicQueryService;

    @SuppressLint("StaticFieldLeak")
    private static PopMsgService popMsgService;

    @SuppressLint("StaticFieldLeak")
    private static SequentialQueueService sequentialQueueService;

    @SuppressLint("StaticFieldLeak")
    private static BluetoothExtService bluetoothExtService;

    @SuppressLint("StaticFieldLeak")
    private static EDogService eDogService;

    @SuppressLint("StaticFieldLeak")
    private static FotaService fotaService;

    /**
     * Call this before using any getter; calling it again overwrites each field it sets with a new
     * lookup.
     */
    public static void loadServices(Context context) {
        Logger.log("GlobalService", "loadService");

        // init runs before every getService call below, and all of those calls receive the same
        // context.
        ServiceManager.init(context);
        // Each cast throws ClassCastException if ServiceManager returns an object of another type
        // for that name.
        locationService = (LocationService) ServiceManager.getService(
                context, HFService.HFServiceName.HFLocationService);

        queryService = (QueryService) ServiceManager.getService(
                context, HFService.HFServiceName.HFQueryService);

        routeService = (RouteService) ServiceManager.getService(
                context, HFService.HFServiceName.HFRouteService
        );

        logService = (PageLogService) ServiceManager.getService(
                context, HFService.HFServiceName.HFLogService
        );

        beepPlayerService = (BeepPlayerService) ServiceManager
                .getService(context, HFService.HFServiceName.HFBeepPlayerService);

        pageAnalyseService = (com.dorbevan.framework.service.pageanalyse.PageAnalyseService)
                ServiceManager.getService(context, HFService.HFServiceName.HFPageAnalyseService);

        musicPlayService = (MusicPlayService) ServiceManager.getService(
                context, HFService.HFServiceName.HFMusicPlayService);

        musicQueryService = (MusicQueryService) ServiceManager.getService(
                context, HFService.HFServiceName.HFMusicQueryService);

        bluetoothExtService = (BluetoothExtService) ServiceManager.getService(
                context, HFService.HFServiceName.HFBluetoothExtService);

        popMsgService = (PopMsgService) ServiceManager.getService(
                context, HFService.HFServiceName.HFPopMsgService);

        sequentialQueueService = (SequentialQueueService) ServiceManager.getService(
                context, HFService.HFServiceName.HFSequentialQueueService);

        fotaService = (FotaService) ServiceManager.getService(
                context, HFService.HFServiceName.HFFotaService);

    }

    /**
     * Refetches only the bluetooth extension service; unlike loadServices, it does not call
     * ServiceManager.init itself.
     */
    public static void loadBluetoothExtService(Context context) {
        bluetoothExtService = (BluetoothExtService) ServiceManager.getService(
                context, HFService.HFServiceName.HFBluetoothExtService);
    }

    /**
     * The only place eDogService is assigned, since loadServices does not fetch it.
     */
    public static void loadEDogService(Context context) {
        eDogService = (EDogService) ServiceManager.getService(
                context, HFService.HFServiceName.HFEDogService
        );
    }

    /**
     * 部分卸载服务
     */
    public static void unloadServices(Context context,HFService.HFServiceName[] services) {
        // Passes the array straight to ServiceManager; the static fields here keep their earlier
        // references after this call, so the getters go on returning them until a load method runs
        // again.
        Logger.log("GlobalService", "unloadServiceSpec");
        ServiceManager.unloadServices(context,services);
    }

    /**
     * Each getter returns the cached field as it is, or null if no load method has assigned it
     * yet.
     */
    public static BeepPlayerService getBeepPlayerService() {
        return beepPlayerService;
    }

    public static LocationService getLocationService() {
        return locationService;
    }

    public static QueryService getQueryService() {
        return queryService;
    }

    public static RouteService getRouteService() {
        return routeService;
    }

    public static com.dorbevan.framework.service.pageanalyse.PageAnalyseService getPageAnalyseService() {
        return pageAnalyseService;
    }

    public static BluetoothExtService getBluetoothExtService() {
        return bluetoothExtService;
    }

    public static MusicPlayService getMusicPlayService() {
        return musicPlayService;
    }

    public static MusicQueryService getMusicQueryService() {
        return musicQueryService;
    }

    public static PopMsgService getPopMsgService() {
        return popMsgService;
    }

    public static SequentialQueueService getSequentialQueueService() {
        return sequentialQueueService;
    }

    public static FotaService getFotaService() {
        return fotaService;
    }
}
