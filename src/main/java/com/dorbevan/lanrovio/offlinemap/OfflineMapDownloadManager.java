/*
 * Keeps an ordered queue of province names for offline map downloads through the AMap
 * OfflineMapManager SDK, and downloads the head entry one city at a time. The queue is saved as a
 * comma-joined preference and reloaded when the lazily created singleton is built. SDK callbacks
 * (onDownload, onRemove, onVerifyComplete) and network events (onEvent) move the queue forward,
 * and each result is passed on to the registered status and province listeners. Download calls do
 * nothing until onVerifyComplete sets the valid flag, which then resumes the queue. A second,
 * unsaved list holds provinces awaiting removal, and a province's data file is deleted when it
 * leaves that list.
 */
package com.dorbevan.lanrovio.offlinemap;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager.NetWorkListener.NetState;
import com.dorbevan.aitelcomm.ipmsg.util.StorageUtils;
import com.dorbevan.lanrovio.dispatch.Listener;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.bean.StatusInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the SDK's verification listener (onVerifyComplete), the SDK's download listener
 * (onDownload, onCheckUpdate, onRemove) and the app's network-state listener (onEvent), so all
 * three event sources drive the same queue.
 */
public class OfflineMapDownloadManager implements OfflineMapManager.OfflineLoadedListener,
        OfflineMapManager.OfflineMapDownloadListener, Listener<StatusInfo> {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a reference to a
     * half-built object.
     */
    private static volatile OfflineMapDownloadManager instance = null;

    /**
     * Created on first use by getMapManager; every SDK call in this class goes through that
     * method.
     */
    private OfflineMapManager mapManager;

    private boolean initialized = false;

    /**
     * 离线地图数据是否完整
     */
    private boolean offlineMapValid = false;

    /**
     * Runnables posted here run on the main thread, which is where delayed status notifications
     * and the delayed network-error check are delivered.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Together with the next two fields, this records the last download callback so onDownload can
     * drop an exact repeat; a callback passes unless status, percentage and name all match.
     */
    private int lastStatus = -2;
    private int lastCompleteCode = -1;
    private String lastDownName = "";
    /**
     * Set just before each SDK download request; onDownload compares it against the current time
     * to decide whether a status 0 is delivered late.
     */
    private long lastDownloadTime;
    /**
     * Only stored and returned here; nothing in this class reads it to make a decision.
     */
    private String pendingProvince;
    /**
     * HashSets, so registering the same listener twice adds it once; the notify methods iterate
     * them on the caller's thread.
     */
    private Set<OfflineMapListener> statusListeners = new HashSet<OfflineMapListener>();
    private Set<OfflineMapProvinceListener> provinceListeners = new HashSet<OfflineMapProvinceListener>();
    /**
     * Index 0 is the province currently being downloaded; entries are unique when added through
     * addDownloadProvince. CopyOnWriteArrayList lets one pass read the list while a nested call
     * removes from it, without a ConcurrentModificationException.
     */
    private List<String/* provinceName */> downloadProvinces = new CopyOnWriteArrayList<String>();
    /**
     * Provinces whose data removal is awaited; unlike the download queue, this list is kept only
     * in memory.
     */
    private List<String/* provinceName */> removedProvinces = new CopyOnWriteArrayList<String>();

    private OfflineMapLock lock = new OfflineMapLock();

    // 声明一个私有的构造函数
    private OfflineMapDownloadManager() {
        // The saved queue is loaded first. getProvinceList then creates the SDK manager through
        // getMapManager, with this object registered as its listener.
        loadDownloadList();
        ArrayList<OfflineMapProvince> provinces = getProvinceList();
        for (int i = 0; provinces != null && i < provinces.size(); i++) {
            OfflineMapProvince p = provinces.get(i);
            ArrayList<OfflineMapCity> cities = p.getCityList();
            for (int j = 0; cities != null && j < cities.size(); j++) {
                String fileName = cities.get(j).getCity();
                String provinceName = p.getProvinceName();
                // Registers each city name against its province name, so a province P with cities
                // A and B produces the calls (A, P) and (B, P).
                OfflineMapCatalog.setPathOverride(fileName,provinceName);
            }
        }

        Logger.i("AIOfflineMapManager","OfflineMap innerSdcardPath:" + StorageUtils.getVolumePath(StartupTaskRunner.getApplication(), false) + ",outerSdcardPath:" + StorageUtils.getVolumePath(StartupTaskRunner.getApplication(), true), LogLevel.RELEASE);
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * check is repeated inside so only one thread constructs it.
     */
    public static OfflineMapDownloadManager getInstance() {
        if (instance == null) {
            synchronized (OfflineMapDownloadManager.class) {
                if (instance == null) {
                    instance = new OfflineMapDownloadManager();
                }
            }
        }
        return instance;
    }

    private OfflineMapManager getMapManager() {
        if (mapManager == null) {
            // The application context is used rather than an activity. This object is passed as
            // the download listener, and the next line makes it the loaded listener whose
            // onVerifyComplete enables downloads.
            mapManager = new OfflineMapManager(StartupTaskRunner.getApplication(), this);
            mapManager.setOnOfflineLoadedListener(this);
        }
        return mapManager;
    }

    private void saveDownloadList() {
        // When the SDK storage directory is missing, unreadable or unwritable, the queue change
        // stays in memory only and is not saved.
        if(isSdcardDirNotWorking()){
            return;
        }
        // Joins the names with commas and no trailing separator, for example [A, B, C] becomes
        // "A,B,C" and an empty queue becomes "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < downloadProvinces.size(); i++) {
            sb.append(downloadProvinces.get(i));
            if (i != (downloadProvinces.size() - 1)) {
                sb.append(",");
            }
        }
        PrefHelper.setOfflineMapProvince(StartupTaskRunner.getApplication(), sb.toString());
    }

    /**
     * Reverses saveDownloadList. A missing or empty preference keeps the initial empty queue, and
     * "A,B" reloads as [A, B].
     */
    private void loadDownloadList() {
        String province = PrefHelper.getOfflineMapProvince(StartupTaskRunner.getApplication());
        if (!TextUtils.isEmpty(province)) {
            String[] strs = province.split(",");
            if (strs != null) {
                // String.split drops trailing empty strings, so a stored value of "," yields zero
                // elements and returns here with the initial list.
                if (strs.length == 0)
                    return;
                downloadProvinces = new CopyOnWriteArrayList<String/* provinceName */>();
                for (int i = 0; i < strs.length; i++) {
                    downloadProvinces.add(strs[i]);
                }
            }
        }
    }

    /**
     * Drops the name from the removal list first, which deletes that province's data file if it
     * was listed there. The name is then appended at the tail only if absent, and only a new entry
     * is saved.
     */
    public synchronized void addDownloadProvince(String provinceName) {
        removeRemovedProvince(provinceName);
        if (!downloadProvinces.contains(provinceName)) {
            downloadProvinces.add(provinceName);
            saveDownloadList();
            Logger.i("AIOfflineMapManager","addOfflineMapDownloadProvince province name:" + provinceName + " add to list size:"
                    + downloadProvinces.size() + ".", LogLevel.RELEASE);
        }else {
            Logger.i("AIOfflineMapManager","addOfflineMapDownloadProvince province name:" + provinceName + " already add to list size:"
                    + downloadProvinces.size() + ".",LogLevel.RELEASE);
        }
    }

    /**
     * After removing, this starts the new head of the queue, if any. downloadByProvinceName and
     * downloadByCityName can call back into this method on the same thread. Synchronized is
     * reentrant, so the nested call does not block, and each pass advances the queue again.
     */
    public synchronized void removeDownloadProvince(String provinceName) {
        // A name not in the queue is only logged. A successful removal is saved before the next
        // head is started.
        if (downloadProvinces.contains(provinceName)) {
            downloadProvinces.remove(provinceName);
            saveDownloadList();
            if(downloadProvinces!=null&&downloadProvinces.size()>0){
                // This lookup can return null when the head entry is not a province name the SDK
                // knows, which is why the raw queue entry is used as a fallback below.
                OfflineMapProvince  provice = getMapManager().getItemByProvinceName(downloadProvinces.get(0));
                // An entry with more than one city is fetched city by city. Any other entry is
                // passed to downloadByCityName using its province name.
                boolean isItemProvince =(provice!=null&&provice.getCityList().size()>1) ;
                try {
                    if(isItemProvince){
                        downloadByProvinceName(provice.getProvinceName());
                    }else {
                        downloadByCityName(provice != null ? provice.getProvinceName() : downloadProvinces.get(0));
                    }
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                // Province listeners receive the new head's SDK object, which can be null.
                notifyProvinceLoaded(provice);
            }
            Logger.i("AIOfflineMapManager","removeOfflineMapDownloadProvince province name:" + provinceName + " remove to list sucess size:"
                    + downloadProvinces.size() + ".",LogLevel.RELEASE);
        }else {
            Logger.i("AIOfflineMapManager","removeOfflineMapDownloadProvince province name:" + provinceName + " remove to list fail size:"
                    + downloadProvinces.size() + ".",LogLevel.RELEASE);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes, and any change they
     * make skips saveDownloadList.
     */
    public synchronized List<String> getDownloadProvinces() {
        return downloadProvinces;
    }


    /**
     * The contains check keeps the list free of duplicates; a repeated name is only logged.
     */
    public synchronized void addRemovedProvince(String provinceName) {
        if (!removedProvinces.contains(provinceName)) {
            removedProvinces.add(provinceName);
            Logger.i("AIOfflineMapManager","addOfflineRemovedDownloadProvince province name:" + provinceName + " add to list size:"
                    + removedProvinces.size() + ".",LogLevel.RELEASE);
        }else {
            Logger.i("AIOfflineMapManager","addOfflineRemovedDownloadProvince province name:" + provinceName + " already add to list size:"
                    + removedProvinces.size() + ".",LogLevel.RELEASE);
        }
    }

    /**
     * When the name is listed, removes it and deletes the province's file under the offline map
     * directory at data/VMAP2/ plus the catalog file name. An empty file name skips the deletion,
     * and the result of delete is not checked.
     */
    public synchronized void removeRemovedProvince(String provinceName) {
        if (removedProvinces.contains(provinceName)) {
            removedProvinces.remove(provinceName);
            String fileName = OfflineMapCatalog.getProvinceFileName(provinceName);
            if(!TextUtils.isEmpty(fileName)){
                String fileNamePath = OfflineMapStorage.getOfflineMapDir() + "/data/VMAP2/" + fileName;
                File fileDelete= new File(fileNamePath);
                if(fileDelete.exists()){
                    fileDelete.delete();
                }
            }
            Logger.i("AIOfflineMapManager","removeOfflineRemovedDownloadProvince province name:" + provinceName + " remove to list sucess size:"
                    + removedProvinces.size() + ".",LogLevel.RELEASE);
        }else {
            Logger.i("AIOfflineMapManager","removeOfflineRemovedDownloadProvince province name:" + provinceName + " remove to list fail size:"
                    + removedProvinces.size() + ".",LogLevel.RELEASE);
        }
    }

    public synchronized List<String> getRemovedProvinces() {
        return removedProvinces;
    }

    public void setPendingProvince(String provinceName) {
        this.pendingProvince = provinceName;
    }

    public String getPendingProvince() {
        return pendingProvince;
    }

    /**
     * Province listeners are notified from removeDownloadProvince and pruneCompletedDownloads, on
     * whatever thread those run.
     */
    public void addProvinceListener(OfflineMapProvinceListener listener) {
        provinceListeners.add(listener);
    }

    /**
     * Status listeners receive progress, verification, update-check and removal results through
     * the notify methods below.
     */
    public void addStatusListener(OfflineMapListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(OfflineMapListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Does nothing but log until onVerifyComplete has run. Precondition: the SDK must know
     * provinceName, because the lookup result below is used without a null check.
     */
    public void downloadByProvinceName(String provinceName) throws AMapException {
        if (!isOfflineMapValid()) {
            Logger.w("AIOfflineMapManager","offlineMap downloadByProvinceName not allowed name:" + provinceName
                    + ",due to offline map not init...", LogLevel.RELEASE);
            return;
        }
        Logger.i("AIOfflineMapManager","offlineMap downloadByProvinceName start downloading name:" + provinceName, LogLevel.RELEASE);
        ArrayList<OfflineMapCity> citys = getMapManager().getItemByProvinceName(provinceName).getCityList();
        boolean downloadAll = true;
        // Starts only the first city whose state is not 4. For example, cities in states [4, 0, 4]
        // start the second city and stop there. When every city is at 4, the province leaves the
        // queue, and removeDownloadProvince starts the next head.
        for(int i=0;i<citys.size();i++){
            OfflineMapCity city = citys.get(i);
            int status = city.getState();
            // 4: download finished
            if(status != 4){
                String cityName = city.getCity();
                Logger.w("AIOfflineMapManager",
                        "downloadByProvinceName cityName:" + cityName + ",provinceName:" + provinceName + ",status:" + status, LogLevel.RELEASE);
                downloadByCityName(cityName);
                downloadAll = false;
                // One city at a time: the next city is started when the SDK reports status 4 and
                // pruneCompletedDownloads calls back into downloadByProvinceName.
                break;
            }
        }
        if (downloadAll) {
            removeDownloadProvince(provinceName);
        }
    }



    /**
     * Also receives province names from the fallback paths that start a queue head. Returns with
     * only a log until verification has completed.
     */
    public void downloadByCityName(String cityName) throws AMapException {
        if (!isOfflineMapValid()) {
            Logger.w("AIOfflineMapManager",
                    "offlineMap downloadByCityName not allowed name:" + cityName + ",due to offline map not init...", LogLevel.RELEASE);
            return;
        }
        boolean isNoDownLoad = true;
        // A case-insensitive match in the SDK's downloaded list means this name needs no download,
        // so its province is taken off the queue instead, which starts the next head.
        List<OfflineMapCity> citys = getDownloadCityList();
        for (int i = 0; i < citys.size(); i++) {
            if (citys.get(i).getCity().equalsIgnoreCase(cityName)) {
                isNoDownLoad = false;
                String provinceName =
                        OfflineMapCatalog.getProvinceFullName(cityName);
                removeDownloadProvince(provinceName);
                break;
            }
        }
        if (isNoDownLoad) {
            // The timestamp is recorded before the SDK request so that onDownload's 2500 ms window
            // is measured from here.
            lastDownloadTime = System.currentTimeMillis();
            getMapManager().downloadByCityName(cityName);
            Logger.w("AIOfflineMapManager",
                    "offlineMap downloadByCityName downloading name:" + cityName, LogLevel.RELEASE);
        } else {
            Logger.w("AIOfflineMapManager",
                    "offlineMap downloadByCityName has already downloaded name:" + cityName, LogLevel.RELEASE);
        }
    }

    /**
     * Logs the queue and returns when it is empty. With checkNetStatus true, it also returns when
     * the user has paused downloads or Wi-Fi is not connected; onVerifyComplete passes true.
     */
    public void continueDownload(boolean checkNetStatus) {
        List<String> list = getDownloadProvinces();
        Logger.i("AIOfflineMapManager","continueDownloadProvince list:" + list, LogLevel.RELEASE);
        for (int i = 0; list != null && i < list.size(); i++) {
            Logger.i("AIOfflineMapManager","OfflineMap continue download name i:" + i + "==>name:" + list.get(i), LogLevel.RELEASE);
        }
        if (list == null||list.size()==0){
            return;
        }
        if(checkNetStatus&&(PrefHelper.isOfflineMapPaused(StartupTaskRunner.getApplication())||!NetWorkMonitorManager.getInstance().isWifiConnected(StartupTaskRunner.getApplication()))){
            return;
        }
        try {
            // Uses the same head-start rule as removeDownloadProvince and onEvent: more than one
            // city goes through downloadByProvinceName, anything else through downloadByCityName.
            OfflineMapProvince  provice = getMapManager().getItemByProvinceName(list.get(0));
            if(provice!=null&&provice.getCityList()!=null&&provice.getCityList().size()>1){
                downloadByProvinceName(provice.getProvinceName());
            }else {
                downloadByCityName(provice != null ? provice.getProvinceName() : list.get(0));
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * The outcome arrives later through onRemove, which updates the removal list.
     */
    public void removeOfflineMap(String cityName) {
        getMapManager().remove(cityName);
        Logger.i("AIOfflineMapManager","offlineMap remove name:" + cityName);
    }

    /**
     * Only stops the SDK. The queue is untouched, so continueDownload or a later Wi-Fi event can
     * resume it.
     */
    public void stopDownload() {
        getMapManager().stop();
        Logger.i("AIOfflineMapManager","offlineMap stop ...");
    }

    /**
     * Both lookups go through getMapManager, so calling either one creates the SDK manager if it
     * does not exist yet.
     */
    public ArrayList<OfflineMapProvince> getProvinceList() {
        return getMapManager().getOfflineMapProvinceList();
    }

    public ArrayList<OfflineMapCity> getDownloadCityList() {
        return getMapManager().getDownloadOfflineMapCityList();
    }

    private void notifyProvinceLoaded(OfflineMapProvince province) {
        for (OfflineMapProvinceListener l : provinceListeners) {
            l.onProvinceSelected(province);
        }
    }

    /**
     * Unlike notifyProvinceLoaded, this passes the province name rather than an SDK province
     * object.
     */
    private void notifyProvinceRemoved(String provinceName) {
        for (OfflineMapProvinceListener l : provinceListeners) {
            l.onProvinceSelected(provinceName);
        }
    }

    /**
     * Runs on the caller's thread. From onDownload that is either the SDK callback thread or the
     * main thread, through the delayed post.
     */
    private void notifyDownloadStatus(final int status, final int completeCode,
            final String downName) {
        for (final OfflineMapListener l : statusListeners) {
          l.onProgress(status, completeCode, downName);
        }
    }

    private void notifyVerified() {
        for (OfflineMapListener l : statusListeners) {
          l.onVerified();
        }
    }

    private void notifyUpdateCheck(boolean hasNew, String name) {
        for (OfflineMapListener l : statusListeners) {
            l.onResult(hasNew, name);
        }
    }

    private void notifyRemove(boolean success, String moudle, String describe) {
        for (OfflineMapListener l : statusListeners) {
            l.onResultDetailed(success, moudle, describe);
        }
    }

    /**
     * Maps the finished city to its province and looks for that province in the queue. A province
     * whose catalog id is not -1 is removed at once. Otherwise its cities are checked: if every
     * city is at state 4 it is removed, and if not, the next city is started. Example: queue [P,
     * Q], P's cities both at 4, so P is removed and Q starts.
     */
    private void pruneCompletedDownloads(String downName){
        List<String> list = getDownloadProvinces();
        for(int i = 0;list!=null&&i<list.size();i++){
            String provinceName = list.get(i);
            // The result depends only on downName, so every pass compares the same province
            // against a different queue entry.
            String province = OfflineMapCatalog.getProvinceFullName(downName);
            if( OfflineMapCatalog.getDirectProvinceId(province)!=-1){
                if(!TextUtils.isEmpty(province)&&province.equalsIgnoreCase(provinceName)){
                    Logger.i("AIOfflineMapManager","remove offline city name:" + province, LogLevel.RELEASE);
                    removeDownloadProvince(provinceName);
                    break;
                }
            }else {
                if(!TextUtils.isEmpty(province)&&province.equalsIgnoreCase(provinceName)){
                    OfflineMapProvince provice = getMapManager().getItemByProvinceName(province);
                    boolean isAllDownloadComple = true;
                    for(int j = 0; j<provice.getCityList().size();j++){
                        if(provice.getCityList().get(j).getState()!= 4){
                            isAllDownloadComple=false;
                            break;
                        }
                    }
                    if(!isAllDownloadComple){
                        try {
                            downloadByProvinceName(province);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        // Province listeners are told which province continues downloading.
                        notifyProvinceRemoved(province);
                    }else {
                        removeDownloadProvince(provinceName);
                    }
                }
            }
        }
    }

    @Override
    public void onDownload(final int status, final int completeCode, final String downName) {
        // Drops exact repeats. For example, (1, 37, "X") twice delivers once, but (1, 38, "X")
        // after it is handled.
        if (lastStatus == status && lastCompleteCode == completeCode
                && lastDownName.equalsIgnoreCase(downName)) {
            return;
        }
        // The previous status is saved before it is overwritten, because the delayed-delivery rule
        // below needs it.
        int previousStatus = lastStatus;
        lastStatus = status;
        lastCompleteCode = completeCode;
        lastDownName = downName;

        // Only statuses 4 and -1 change the queue. Statuses 101, 102 and 103 show a message, and
        // the rest are only logged.
        switch (status) {
            case 4:
                Logger.i("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                        + ",completeCode: " + completeCode + "%" + ",downName:" + downName + ",provinceName:"
                        + OfflineMapCatalog.getProvinceFullName(downName),LogLevel.RELEASE);
                // A finished city may either start the next city of its province or take the
                // province off the queue and start the next head.
                pruneCompletedDownloads(downName);
                break;
            case 0:
                Logger.i("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                        + ",completeCode: " + completeCode + "%" + ",downName:" + downName + ",provinceName:"
                        +OfflineMapCatalog.getProvinceFullName(downName), LogLevel.RELEASE);
                break;

            case 1:
                Logger.i("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",completeCode: " + completeCode + "%" + ",downName:" + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName)
                        , LogLevel.RELEASE);
                break;

            case 2:
                Logger.i("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",completeCode: " + completeCode + "%" + ",downName:" + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName)
                        , LogLevel.RELEASE);
                break;
            case 3:
                Logger.i("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",completeCode: " + completeCode + "%" + ",downName:" + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName)
                        , LogLevel.RELEASE);
                break;
            case 5:
                Logger.i("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",completeCode: " + completeCode + "%" + ",downName:" + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName)
                        , LogLevel.RELEASE);
                break;
            case -1:
                // The failed city's data is removed before the queue is advanced, so the next
                // download starts even though this one failed.
                removeOfflineMap(downName);
                pruneCompletedDownloads(downName);
                Toast.makeText(StartupTaskRunner.getApplication(), R.string.set_offline_download_error, Toast.LENGTH_LONG).show();
                Logger.w("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",download:  ERROR" + ",downName: " + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName),
                        LogLevel.RELEASE);
                break;

            case 102:
                Toast.makeText(StartupTaskRunner.getApplication(), R.string.set_offline_download_error, Toast.LENGTH_LONG).show();
                Logger.w("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",download:  EXCEPTION_AMAP" + ",downName: " + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName),
                        LogLevel.RELEASE);
                break;
            case 101:
                // Waits 3 seconds and shows the network toast only if there is still no
                // connection, so a brief drop shows nothing.
                mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (!NetWorkMonitorManager.getInstance().isNetworkConnected(StartupTaskRunner.getApplication())) {
                            Toast.makeText(StartupTaskRunner.getApplication(), R.string.set_offline_download_net_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, 3 * 1000);
                Logger.w("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",download:  EXCEPTION_NETWORK_LOADING" + ",downName: " + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName),
                        LogLevel.RELEASE);
                break;
            case 103:
                Toast.makeText(StartupTaskRunner.getApplication(), R.string.set_offline_dialog_content_sdcard_space_not_enough, Toast.LENGTH_LONG).show();
                Logger.w("AIOfflineMapManager","status:" + status + "==>" + OfflineMapCatalog.getStatusName(status)
                                + ",download:  EXCEPTION_SDCARD" + ",downName: " + downName + ",provinceName:"+ OfflineMapCatalog.getProvinceFullName(downName),
                        LogLevel.RELEASE);
                break;
            default:
                break;
        }

        // Statuses 4 and 2 reach listeners through the main looper 2000 ms late, and so does a 0
        // that follows a 3 within 2500 ms of a download start. Every other status is delivered at
        // once on the thread that called onDownload.
        if (status == 4
                || status == 2
                || (previousStatus == 3 && status == 0 && System
                        .currentTimeMillis() - lastDownloadTime < 2500)) {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyDownloadStatus(status, completeCode, downName);
                }
            }, 2000);
        } else {
            notifyDownloadStatus(status, completeCode, downName);
        }
    }

    /**
     * Forwards the result to status listeners before logging it.
     */
    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        notifyUpdateCheck(hasNew, name);
        Logger.i("AIOfflineMapManager","onCheckUpdate hasNew:" + hasNew + ",name:" + name, LogLevel.RELEASE);
    }

    /**
     * Removal results update removedProvinces. Listeners are notified whether or not the removal
     * succeeded.
     */
    @Override
    public void onRemove(boolean success, String name, String describe) {

                    // When the catalog id is not -1, the name itself is matched case-insensitively
                    // against the removal list, and a match is dropped, which deletes its data
                    // file.
                    int isCity = OfflineMapCatalog.getDirectProvinceId(name);
                    // This local variable shadows the field, but holds the same live list returned
                    // by the getter.
                    List<String>  removedProvinces = getRemovedProvinces();
                    if(isCity!=-1){
                        for(int i=0;i<removedProvinces.size();i++){
                            if(name.equalsIgnoreCase(removedProvinces.get(i))){
                                removeRemovedProvince(name);
                                break;
                            }
                        }
                    }else {
                        // Each pass checks the same province, which must be known to the SDK. The
                        // province is dropped from the removal list once none of its cities is at
                        // state 4, and removeRemovedProvince only logs if the province is not
                        // listed.
                        for(int i=0;i<removedProvinces.size();i++){
                            String province = OfflineMapCatalog.getProvinceFullName(name);
                            boolean isAllRemoved = true;
                            List<OfflineMapCity> cities = getMapManager().getItemByProvinceName(province).getCityList();
                            for(OfflineMapCity city:cities){
                                if(city.getState()== 4){
                                    isAllRemoved=false;
                                    break;
                                }
                            }
                            if(isAllRemoved){
                                removeRemovedProvince(province);
                                break;
                            }
                        }
                    }
        notifyRemove(success, name, describe);
        Logger.i("AIOfflineMapManager","onRemove success:" + success + ",name:" + name + ",describe:" + describe, LogLevel.RELEASE);
    }

    /**
     * Ignored when value is null or the queue is empty. On Wi-Fi it closes a type-3
     * OfflineMapDialog if one is showing, then starts the head unless the user paused. On mobile
     * data it stops the SDK and shows a prompt, but keeps the queue.
     */
    @Override
    public void onEvent(String key, StatusInfo value) {
        if (value != null) {
            NetState netState = value.getCurrentNetState();
            List<String> downloadList = getDownloadProvinces();
            if (downloadList == null)return;
            // With an empty queue there is nothing to resume or stop, so network changes are
            // ignored.
            if (downloadList != null&&downloadList.size()==0)return;
            boolean isOerateUserPaused = PrefHelper.isOfflineMapPaused(StartupTaskRunner.getApplication());
            Logger.i("AIOfflineMapManager","network update netState:"+netState+",isUserPaused:"+isOerateUserPaused, LogLevel.RELEASE);
            if (netState == NetState.WIFI_CONNECT) {
                try {
                    if(OfflineMapDialog.isDialogShowing()){
                        if(OfflineMapDialog.getDialogType() ==  3){
                            OfflineMapDialog.dismissDialog();
                        }
                    }
                    if(!isOerateUserPaused){
                        // Uses the same head-start rule as continueDownload.
                        OfflineMapProvince  provice = getMapManager().getItemByProvinceName(downloadList.get(0));
                        if(provice!=null&&provice.getCityList()!=null&&provice.getCityList().size()>1){
                            downloadByProvinceName(provice.getProvinceName());
                        }else {
                            downloadByCityName(provice != null ? provice.getProvinceName() : downloadList.get(0));
                        }
                    }
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            } else if (downloadList != null && downloadList.size()>0&&netState == NetState.MOBILE_CONNECT) {
                // The queue is left intact, so the next Wi-Fi event resumes from the same head.
                stopDownload();
                Toast.makeText(StartupTaskRunner.getApplication(),R.string.set_offline_download_net_4G_prompt,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * False until onVerifyComplete sets it; nothing in this class resets it.
     */
    public boolean isOfflineMapValid() {
        return offlineMapValid;
    }

    /**
     * The sense is inverted: returns true when MapsInitializer.sdcardDir is missing, unreadable or
     * unwritable, and logs on every call.
     */
    public boolean isSdcardDirNotWorking() {
        boolean dirValid = true;
        File file = new File(MapsInitializer.sdcardDir);
        if (!file.exists() || !file.canRead() || !file.canWrite()) {
            dirValid = false;
        }
        Logger.i("AIOfflineMapManager","isOfflineMapDirNotWorking:"+!dirValid+",dir:"+ MapsInitializer.sdcardDir,LogLevel.RELEASE);
        return !dirValid;
    }

    @Override
    public void onVerifyComplete() {
        // The flag must be set before continueDownload, because both download methods return early
        // while it is false.
        offlineMapValid = true;
        Logger.w("AIOfflineMapManager","onVerifyComplete isOfflineMapValid:"+offlineMapValid+",OfflineMapDir:"+ MapsInitializer.sdcardDir,LogLevel.RELEASE);
        // Passing true makes the resume respect the user's pause setting and the Wi-Fi
        // requirement.
        continueDownload(true);
        notifyVerified();
    }

    class OfflineMapLock {}
}
