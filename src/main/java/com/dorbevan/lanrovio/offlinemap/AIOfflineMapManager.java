/*
 * Queues offline-map provinces for the AMap offline SDK and downloads them one city at a time,
 * reacting to SDK callbacks and network changes. A single lazily built instance owns the SDK
 * manager and registers itself as its download and loaded listener. Nothing is downloaded until
 * onVerifyComplete marks the map valid and resumes the persisted queue. The head of the download
 * queue decides what runs next: a finished or failed city reaches processNextNeedDownloadCity,
 * which either starts the province's next unfinished city or drops the province, and dropping one
 * starts the new head. A separate list tracks names being removed so their VMAP2 data can be
 * deleted once the SDK confirms removal, and progress is forwarded to registered listeners, some
 * of it after a delay on the main thread.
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
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager.NetWorkListener.NetState;
import com.dorbevan.aitelcomm.ipmsg.util.StorageUtils;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.bean.StatusInfo;
import com.dorbevan.lanrovio.model.StatusModel;
import com.dorbevan.lanrovio.monitor.Observer;
import com.dorbevan.lanrovio.monitor.ObserverFilter;
import com.dorbevan.lanrovio.storage.PrefHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the SDK's download listener, its loaded listener and an observer of status broadcasts;
 * all three roles read and change the same queue state below.
 */
public class AIOfflineMapManager implements OfflineMapManager.OfflineMapDownloadListener, Observer<StatusInfo>,
        OfflineMapManager.OfflineLoadedListener {

    private static final String TAG = "AIOfflineMapManager";
    private OfflineMapManager offlineMapManager;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance;
     * destroy sets it back to null.
     */
    private static volatile AIOfflineMapManager inst = null;
    /**
     * Only reset by destroy; the pause checks below read the persisted preference instead of this
     * field.
     */
    private boolean   isUserPaused           = false;
    /**
     * Set only by onVerifyComplete and cleared by destroy; both download methods start nothing
     * while it is false.
     */
    private boolean   mOfflineMapValid       = false;
    /**
     * Bound to the main looper, so delayed listener notifications and toasts run on the UI thread.
     */
    private Handler   mHandler               = new Handler(Looper.getMainLooper());
    /**
     * Last status, percentage and name seen in onDownload, used to drop repeated callbacks; they
     * start at -2, -1 and the empty string, so a first callback passes unless it carries exactly
     * those values.
     */
    private int       mStatus                = -2;
    private int       mCompleteCode          = -1;
    private String    mDownName              = "";
    /**
     * Sets, so registering the same listener twice has no effect, and listeners are called in no
     * fixed order.
     */
    private Set<AIOfflineMapDownloadListener> mAIOfflineMapDownloadListener = new HashSet<>();
    private Set<AIOfflineNextDownloadListener> mAIOfflineNextDownloadListener   = new HashSet<>();
    /**
     * Download queue of province names, persisted as one comma-joined preference; index 0 is the
     * head that decides the next download. Copy-on-write, so iterating it works on a snapshot even
     * if the list changes meanwhile.
     */
    private List<String> mNeedDownLoadProvinceList = new CopyOnWriteArrayList<>();
    /**
     * Names whose removal has been requested; an entry is cleared, and its VMAP2 data deleted, in
     * removeOfflineRemovedDownloadProvince. This list is not persisted.
     */
    private List<String> mRemovedProvinceList = new CopyOnWriteArrayList<>();
    private String     mCurrentLocationProvince;
    /**
     * Time of the last SDK download request; onDownload uses it to delay a quick change from
     * status 3 to 0.
     */
    private long mStartDownloadTime;
    private OfflineMapEventClass offlineMapEventClass = new OfflineMapEventClass();
    class OfflineMapEventClass {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two racing callers from both constructing one.
     */
    public static AIOfflineMapManager getInstance() {
        if (inst == null) {
            synchronized (AIOfflineMapManager.class) {
                if (inst == null) {
                    inst = new AIOfflineMapManager();
                }
            }
        }
        return inst;
    }

    /**
     * Restores the saved queue first, then walks every SDK province and records each city's
     * province in OfflineMapFilter, which the callbacks later use to map a downloaded city back to
     * its queue entry. Fetching the province list also creates the SDK manager through
     * getOfflineMapManager.
     */
    private AIOfflineMapManager() {
        initNeedDownloadProvinceList();
        ArrayList<OfflineMapProvince> aMapProvinceList = getOfflineMapProvinceList();
        for (int i = 0; aMapProvinceList != null && i < aMapProvinceList.size(); i++) {
            OfflineMapProvince aMapProvince = aMapProvinceList.get(i);
            ArrayList<OfflineMapCity> mapCityList;
            mapCityList = aMapProvince.getCityList();
            for (int j = 0; mapCityList != null && j < mapCityList.size(); j++) {
                OfflineMapCity city = mapCityList.get(j);
                OfflineMapFilter.setCity2ProvinceCategory(city.getCity(),
                        aMapProvince.getProvinceName());
            }
        }
        // These paths are only logged; nothing else here uses them.
        String innerPath = StorageUtils.getVolumePath(MainApplicationLogic.getApplication(), false);
        String outerPath = StorageUtils.getVolumePath(MainApplicationLogic.getApplication(), true);
        AILog.d(TAG, "OfflineMap innerSdcardPath:" + innerPath + ",outerSdcardPath:" + outerPath , LogLevel.RELEASE);
    }

    /**
     * Creates the SDK manager on first use with this instance as both download and loaded
     * listener; destroy nulls it, so a later call builds a new one.
     */
    private OfflineMapManager getOfflineMapManager() {
        if (offlineMapManager == null) {
            offlineMapManager = new OfflineMapManager(MainApplicationLogic.getApplication(), this);
            offlineMapManager.setOnOfflineLoadedListener(this);
        }
        return offlineMapManager;
    }

    /**
     * Subscribes this observer to the network-state action, so that update can resume or stop
     * downloads; unRegisterNetListener undoes it.
     */
    public void registerNetListener(){
        ObserverFilter filter = new ObserverFilter();
        filter.addAction("com.observer.action.ACTION_NETWORK_STATE_CHANGED");
        StatusModel.getInstance().registerObserver(this, filter);
    }
    
    public void unRegisterNetListener(){
        StatusModel.getInstance().unregisterObserver(this);
    }
    
    /**
     * Joins the queue with commas, e.g. [A, B, C] becomes "A,B,C" and an empty queue the empty
     * string. Nothing is written when the SDK directory is not readable and writable, so the
     * stored value keeps whatever it held before.
     */
    private void saveNeedDownloadProvinceList() {
        if (!isOfflineMapDirNotWorking()) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mNeedDownLoadProvinceList.size(); i++) {
                sb.append(mNeedDownLoadProvinceList.get(i));
                if (i != mNeedDownLoadProvinceList.size() - 1) {
                    sb.append(",");
                }
            }
            PrefHelper.setOfflineMapUserNeedDownloadProvince(
                    MainApplicationLogic.getApplication(), sb.toString());
        }
    }

    /**
     * Inverse of saveNeedDownloadProvinceList: splits the stored string on commas. A missing or
     * empty value leaves the empty list from the field initialiser.
     */
    private void initNeedDownloadProvinceList() {
        String needProvince = PrefHelper
                .getOfflineMapUserNeedDownloadProvince(MainApplicationLogic.getApplication());
        if (!TextUtils.isEmpty(needProvince)) {
            String[] needProvinceArray = needProvince.split(",");
            if (needProvinceArray != null && needProvinceArray.length != 0) {
                mNeedDownLoadProvinceList = new CopyOnWriteArrayList<>();
                for (int i = 0; i < needProvinceArray.length; i++) {
                    mNeedDownLoadProvinceList.add(needProvinceArray[i]);
                }
            }
        }
    }

    /**
     * First clears any pending removal of the same name, which also deletes its VMAP2 data if it
     * was pending. A duplicate name is ignored; a new one goes to the tail and the queue is saved
     * at once. Adding does not start a download by itself.
     */
    public synchronized void addOfflineMapDownloadProvince(String name) {
        removeOfflineRemovedDownloadProvince(name);
        if (!mNeedDownLoadProvinceList.contains(name)) {
            mNeedDownLoadProvinceList.add(name);
            saveNeedDownloadProvinceList();
            AILog.d(TAG, "addOfflineMapDownloadProvince province name:" + name +" add to list size:" + mNeedDownLoadProvinceList.size() + ".", LogLevel.RELEASE);
        } else {
            AILog.d(TAG, "addOfflineMapDownloadProvince province name:" + name +" already add to list size:" + mNeedDownLoadProvinceList.size() + ".", LogLevel.RELEASE);
        }
    }

    /**
     * Drops a finished or failed province and immediately starts the new head, so the queue
     * advances on its own. A name not in the queue changes nothing and starts nothing.
     */
    public synchronized void removeOfflineMapDownloadProvince(String name) {
        boolean isProvince = true;
        if (mNeedDownLoadProvinceList.contains(name)) {
            mNeedDownLoadProvinceList.remove(name);
            saveNeedDownloadProvinceList();
            if (mNeedDownLoadProvinceList != null && mNeedDownLoadProvinceList.size() > 0) {
                OfflineMapProvince province = getOfflineMapManager().getItemByProvinceName(
                        mNeedDownLoadProvinceList.get(0));
                // Treated as a province only if it has more than one city; a one-city province is
                // downloaded by passing its province name as the city name, and a name the SDK
                // does not know starts nothing.
                isProvince = province != null ? province.getCityList().size() > 1 ? true : false
                        : false;
                // downloadByProvinceName may find the new head already complete and call back into
                // this method, so one call can skip several finished provinces in a row; the lock
                // is reentrant, so this nesting works.
                try {
                    if (isProvince) {
                        downloadByProvinceName(province.getProvinceName());
                    } else if (province != null) {
                        downloadByCityName(province.getProvinceName());
                    }
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                // Next-province listeners are told even when the head was unknown to the SDK, in
                // which case they receive null.
                notifyDownloadNextProvince(province);
            }
            AILog.d(TAG, "removeOfflineMapDownloadProvince province name:" + name +" remove to list sucess size:" + mNeedDownLoadProvinceList.size() + ".", LogLevel.RELEASE);
        } else {
            AILog.d(TAG, "removeOfflineMapDownloadProvince province name:" + name +" remove to list fail size:" + mNeedDownLoadProvinceList.size() + ".", LogLevel.RELEASE);
        }
    }

    /**
     * Returns the live queue itself, not a copy.
     */
    public synchronized List<String> getNeedDownLoadProvinceList() {
        return mNeedDownLoadProvinceList;
    }
    
    public synchronized void addOfflineRemovedDownloadProvince(String name) {
        // Only records the name; it does not ask the SDK to remove anything. Duplicates are
        // ignored.
        if (!mRemovedProvinceList.contains(name)) {
            mRemovedProvinceList.add(name);
            AILog.d(TAG, "addOfflineRemovedDownloadProvince province name:" + name +" add to list size:" + mRemovedProvinceList.size() + ".", LogLevel.RELEASE);
        } else {
            AILog.d(TAG, "addOfflineRemovedDownloadProvince province name:" + name +" already add to list size:" + mRemovedProvinceList.size() + ".", LogLevel.RELEASE);
        }
    }
    
    /**
     * If the name was pending removal, maps it through
     * OfflineMapFilter.getProvinceCategoryByPinyin and deletes the file or directory at the SDK
     * offline path plus /data/VMAP2/ plus that result. Names not pending are only logged.
     */
    public synchronized void removeOfflineRemovedDownloadProvince(String name) {
        if (mRemovedProvinceList.contains(name)) {
            mRemovedProvinceList.remove(name);
            String provinceName = OfflineMapFilter.getProvinceCategoryByPinyin(name);
            if (!TextUtils.isEmpty(provinceName)) {
                String path = OfflineMapUtils.getOfflineMapPath() + "/data/VMAP2/" + provinceName;
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            }
            AILog.d(TAG, "removeOfflineRemovedDownloadProvince province name:" + name +" remove to list sucess size:" + mRemovedProvinceList.size() + ".", LogLevel.RELEASE);
        } else {
            AILog.d(TAG, "removeOfflineRemovedDownloadProvince province name:" + name +" remove to list fail size:" + mRemovedProvinceList.size() + ".", LogLevel.RELEASE);
        }
    }

    public synchronized List<String> getRemovedDownLoadProvinceList() {
        return mRemovedProvinceList;
    }
    
    public void setCurrentLocationProvince(String province){
        this.mCurrentLocationProvince = province;
    }
    
    public String getCurrentLocationProvince() {
        return this.mCurrentLocationProvince;
    }
    
    /**
     * Listeners added here hear which province or city the queue moves to next.
     */
    public void addOfflineNextDownloadListener(AIOfflineNextDownloadListener offlineMapDownloadListener) {
        mAIOfflineNextDownloadListener.add(offlineMapDownloadListener);
    }

    public void removeOfflineNextDownloadListener(AIOfflineNextDownloadListener offlineMapDownloadListener) {
        mAIOfflineNextDownloadListener.remove(offlineMapDownloadListener);
    }
    
    public void addOfflineMapDownloadListener(AIOfflineMapDownloadListener offlineMapDownloadListener) {
        mAIOfflineMapDownloadListener.add(offlineMapDownloadListener);
    }

    public void removeOfflineMapDownloadListener(AIOfflineMapDownloadListener offlineMapDownloadListener) {
        mAIOfflineMapDownloadListener.remove(offlineMapDownloadListener);
    }
    
    /**
     * Starts only the first city whose state is not 4 and relies on the completion callback to
     * reach the next one. When every city is already in state 4, the province leaves the queue
     * instead, which starts the following province.
     */
    public void downloadByProvinceName(String provinceName) throws AMapException {
        if (isOfflineMapValid()) {
            AILog.d(TAG,"offlineMap downloadByProvinceName start downloading name:" + provinceName, LogLevel.RELEASE);
            boolean isProvincedDownloaded = true;
            OfflineMapProvince offlineMapProvince = getOfflineMapManager()
                    .getItemByProvinceName(provinceName);
            ArrayList<OfflineMapCity> offlineCityList = offlineMapProvince
                    .getCityList();
            for (int i = 0; i < offlineCityList.size(); i++) {
                OfflineMapCity offlineMapCity = offlineCityList.get(i);
                int status = offlineMapCity.getState();
                // state 4: city already downloaded
                if (status != 4) {
                    isProvincedDownloaded = false;
                    String cityName = offlineMapCity.getCity();
                    AILog.e(TAG, "downloadByProvinceName cityName:"
                            + cityName + ",provinceName:" + provinceName + ",status:" + status , LogLevel.RELEASE);
                    downloadByCityName(cityName);
                    break;
                }
            }
            if (isProvincedDownloaded) {
                removeOfflineMapDownloadProvince(provinceName);
            }
        } else {
            AILog.e(TAG,"offlineMap downloadByProvinceName not allowed name:" 
                    + provinceName + ",due to offline map not init...", LogLevel.RELEASE);
        }
    }

    /**
     * A city already in the SDK's downloaded list, compared ignoring case, is not fetched again;
     * its province category is dropped from the queue, which moves on to the next head. Otherwise
     * the start time is recorded before the SDK call so onDownload can time the first status
     * changes.
     */
    public void downloadByCityName(String cityName) throws AMapException {
        if (isOfflineMapValid()) {
            boolean isNeedDownload = true;
            ArrayList<OfflineMapCity> cityLists = getDownloadOfflineMapCityList();
            for (int i = 0; i < cityLists.size(); i++) {
                if (cityLists.get(i).getCity().equalsIgnoreCase(cityName)) {
                    isNeedDownload = false;
                    removeOfflineMapDownloadProvince(OfflineMapFilter
                            .getCity2ProvinceCategory(cityName));
                    break;
                }
            }
            if (isNeedDownload) {
                mStartDownloadTime = System.currentTimeMillis();
                getOfflineMapManager().downloadByCityName(cityName);
                AILog.e(TAG,"offlineMap downloadByCityName downloading name:"
                        + cityName, LogLevel.RELEASE);
            } else {
                AILog.e(TAG, "offlineMap downloadByCityName has already downloaded name:"
                        + cityName, LogLevel.RELEASE);
            }
        } else {
            AILog.e(TAG,"offlineMap downloadByCityName not allowed name:" 
                    + cityName + ",due to offline map not init...", LogLevel.RELEASE);
        }
    }

    /**
     * Resumes the queue head. The guard reads as empty queue, or isWifiAuto and (paused or no
     * Wi-Fi), since && binds tighter than ||. For example, with queue [A] and only mobile data, a
     * call with true returns, while a call with false starts A.
     */
    public void continueDownloadProvince(boolean isWifiAuto) {
        List<String> provinceList = getNeedDownLoadProvinceList();
        AILog.d(TAG, "continueDownloadProvince list:" + provinceList, LogLevel.RELEASE);
        for (int i = 0; provinceList != null && i < provinceList.size(); i++) {
            AILog.d(TAG, "OfflineMap continue download name i:" + i + "==>name:" + provinceList.get(i), LogLevel.RELEASE);
        }
        if (provinceList == null
                || provinceList.size() == 0 
                || isWifiAuto
                && (PrefHelper.getOfflineMapUserPaused(MainApplicationLogic.getApplication()) 
                || !NetWorkMonitorManager.getInstance().isWifiConnected( MainApplicationLogic.getApplication()))) {
            return;
        }
        try {
            // Only the head is started; later provinces follow through the completion callbacks.
            OfflineMapProvince offlineMapProvince = getOfflineMapManager().getItemByProvinceName(
                    provinceList.get(0));
            if(offlineMapProvince != null && offlineMapProvince.getCityList() != null && offlineMapProvince.getCityList().size() > 1) {
                downloadByProvinceName(offlineMapProvince.getProvinceName());
            }else if (offlineMapProvince != null) {
                downloadByCityName(offlineMapProvince.getProvinceName());
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK to delete a city or province; the outcome arrives later through onRemove.
     */
    public void remove(String cityOrProvince) {
        getOfflineMapManager().remove(cityOrProvince);
        AILog.d(TAG, "offlineMap remove name:" + cityOrProvince);
    }

    public void stop() {
        getOfflineMapManager().stop();
        AILog.d(TAG, "offlineMap stop ...");
    }

    /**
     * Thin pass-throughs to the SDK manager; each call creates the manager first if it does not
     * exist yet.
     */
    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return getOfflineMapManager().getOfflineMapProvinceList();
    }

    public ArrayList<OfflineMapProvince> getDownloadOfflineMapProvinceList() {
        return getOfflineMapManager().getDownloadOfflineMapProvinceList();
    }

    public ArrayList<OfflineMapProvince> getDownloadingProvinceList() {
        return getOfflineMapManager().getDownloadingProvinceList();
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return getOfflineMapManager().getOfflineMapCityList();
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return getOfflineMapManager().getDownloadOfflineMapCityList();
    }

    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return getOfflineMapManager().getDownloadingCityList();
    }
    
    /**
     * Calls every next-download listener with the province now at the queue head.
     */
    private void notifyDownloadNextProvince(OfflineMapProvince offlineMapProvince){
        Iterator<AIOfflineNextDownloadListener> iterator = mAIOfflineNextDownloadListener.iterator();
        while(iterator.hasNext()){
            AIOfflineNextDownloadListener next = iterator.next();
            next.onOfflineNextProvinceDownload(offlineMapProvince);
        }
    }
    
    private void notifyDownloadNextCity(String cityOrProvinceName) {
        Iterator<AIOfflineNextDownloadListener> iterator = mAIOfflineNextDownloadListener.iterator();
        while (iterator.hasNext()) {
            AIOfflineNextDownloadListener next = iterator.next();
            next.onOfflineNextCityDownload(cityOrProvinceName);
        }
    }
    
    /**
     * Forwards download callbacks unchanged; called either directly from onDownload or from its
     * delayed main-thread runnable.
     */
    private void notifyDownload(int status, int completeCode, String downName) {
        Iterator<AIOfflineMapDownloadListener> iterator = mAIOfflineMapDownloadListener.iterator();
        while (iterator.hasNext()) {
            AIOfflineMapDownloadListener next = iterator.next();
            next.onDownload(status, completeCode, downName);
        }
    }

    private void notifyVerifyComplete(){
        Iterator<AIOfflineMapDownloadListener> iterator = mAIOfflineMapDownloadListener.iterator();
        while (iterator.hasNext()) {
            AIOfflineMapDownloadListener next = iterator.next();
            next.onVerifyComplete();
        }
    }
    
    private void notifyCheckUpdate(boolean hasNew, String name) {
        Iterator<AIOfflineMapDownloadListener> iterator = mAIOfflineMapDownloadListener.iterator();
        while (iterator.hasNext()) {
            AIOfflineMapDownloadListener next = iterator.next();
            next.onCheckUpdate(hasNew, name);
        }
    }

    private void notifyRemove(boolean success, String name, String describe) {
        Iterator<AIOfflineMapDownloadListener> iterator = mAIOfflineMapDownloadListener.iterator();
        while (iterator.hasNext()) {
            AIOfflineMapDownloadListener next = iterator.next();
            next.onRemove(success, name, describe);
        }
    }

    /**
     * Handles a city that has finished or failed. The city name is mapped to its province category
     * and compared, ignoring case, with each queued name. If OfflineMapFilter.getCityCategory
     * knows that category, the matching entry is dropped at once. Otherwise the province's cities
     * are scanned: the next unfinished city is started and next-city listeners are told, or the
     * province is dropped when all cities are in state 4. A name matching no queued entry does
     * nothing.
     */
    private void processNextNeedDownloadCity(String downName) {
        List<String> needDownloadProvinceList = getNeedDownLoadProvinceList();
        for (int i = 0; needDownloadProvinceList != null && i < needDownloadProvinceList.size(); i++) {
            String needDownloadProvince = needDownloadProvinceList.get(i);
            // Does not depend on the loop index; the loop only searches the queue for the entry
            // equal to this category.
            String provinceName = OfflineMapFilter.getCity2ProvinceCategory(downName);
            int index_city = OfflineMapFilter.getCityCategory(provinceName);
            if(index_city != -1){
                if (!TextUtils.isEmpty(provinceName) && provinceName.equalsIgnoreCase(needDownloadProvince)) {
                    AILog.d(TAG, "remove offline city name:" + provinceName, LogLevel.RELEASE);
                    removeOfflineMapDownloadProvince(needDownloadProvince);
                    break;
                }
            }else{
                if (!TextUtils.isEmpty(provinceName) && provinceName.equalsIgnoreCase(needDownloadProvince)) {
                    boolean isProvinceDownloadFinish = true;
                    OfflineMapProvince offlineMapProvince = getOfflineMapManager()
                            .getItemByProvinceName(provinceName);
                    // State 4 marks a downloaded city, as in downloadByProvinceName.
                    for (int j=0;j< offlineMapProvince.getCityList().size();j++) {
                        OfflineMapCity city = offlineMapProvince.getCityList().get(j);
                        if (city.getState() != 4) {
                            isProvinceDownloadFinish = false;
                            break;
                        }
                    }
                    if(!isProvinceDownloadFinish){
                        try {
                            downloadByProvinceName(provinceName);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        notifyDownloadNextCity(provinceName);
                    }else{
                        removeOfflineMapDownloadProvince(needDownloadProvince);
                    }
                }
            }
        }
    }
    
    @Override
    public void onDownload(final int status, final int completeCode, final String downName) {
        // Drops a callback identical to the previous one in status, percentage and name, with case
        // ignored; e.g. (0, 40, X) arriving twice is handled once, but (0, 41, X) passes.
        if(mStatus != status || mCompleteCode != completeCode || !mDownName.equalsIgnoreCase(downName)){
            // Kept before the fields are overwritten so the delay check below can see a change
            // from 3 to 0.
            int prevStatus = mStatus;
            mStatus = status;
            mCompleteCode = completeCode;
            mDownName = downName;
            switch (status) {
                case 4:
                    AILog.d(TAG,
                            "status:" + status
                                    + "==>"+ OfflineMapFilter.getOfflineMapStatus(status)
                                    + ",completeCode: "
                                    + completeCode + "%,downName:" + downName + ",provinceName:"
                                    + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    // A finished city advances the queue, to the rest of its province or to the
                    // next province.
                    processNextNeedDownloadCity(downName);
                    break;
                case 0:
                    AILog.d(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",completeCode: "
                            + completeCode + "%,downName:" + downName + ",provinceName:" 
                            + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                case 1:
                    AILog.d(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",completeCode: "
                            + completeCode + "%,downName:" + downName + ",provinceName:" 
                            + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                case 2:
                    AILog.d(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",completeCode: "
                            + completeCode + "%,downName:" + downName + ",provinceName:" 
                            + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                case 3:
                    AILog.d(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",completeCode: "
                            + completeCode + "%,downName:" + downName + ",provinceName:" 
                            + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                case 5:
                    AILog.d(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",completeCode: "
                            + completeCode + "%,downName:" + downName + ",provinceName:" 
                            + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                case -1:
                    // The failed item is removed before the queue is moved on, so one bad download
                    // does not stall the remaining provinces.
                    remove(downName);
                    processNextNeedDownloadCity(downName);
                    // The error toast is shown after the queue has already moved on.
                    Toast.makeText(MainApplicationLogic.getApplication(), R.string.set_offline_download_error, Toast.LENGTH_LONG).show();
                    AILog.e(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",download: " 
                            + " ERROR" + ",downName: " + downName 
                            + ",provinceName:" + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                // Reported with a toast and a log only; unlike -1, the item is not removed and the
                // queue does not advance.
                case 102:
                    Toast.makeText(MainApplicationLogic.getApplication(), R.string.set_offline_download_error, Toast.LENGTH_LONG).show();
                    AILog.e(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",download: " 
                            + " EXCEPTION_AMAP" + ",downName: " + downName 
                            + ",provinceName:" + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                case 101:
                    // After 3 seconds, warns only if mobile data is not connected at that moment.
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            if(!NetWorkMonitorManager.getInstance().isMobileConnected(MainApplicationLogic.getApplication())){
                                Toast.makeText(MainApplicationLogic.getApplication(), R.string.set_offline_download_net_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 3000);
                    AILog.e(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",download: " 
                            + " EXCEPTION_NETWORK_LOADING" + ",downName: " + downName 
                            + ",provinceName:" + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                case 103:
                    // Storage shortage is only reported; the queue stays where it is.
                    Toast.makeText(MainApplicationLogic.getApplication(), R.string.set_offline_dialog_content_sdcard_space_not_enough, Toast.LENGTH_LONG).show();
                    AILog.e(TAG, "status:" + status + "==>" 
                            + OfflineMapFilter.getOfflineMapStatus(status) + ",download: " 
                            + " EXCEPTION_SDCARD" + ",downName: " + downName 
                            + ",provinceName:" + OfflineMapFilter.getCity2ProvinceCategory(downName), LogLevel.RELEASE);
                    break;
                default:
                    break;
            }
            // statuses 4 and 2 are reported to listeners with a delay
            if(status == 4 || status == 2 || (prevStatus == 3 && status == 0 && System.currentTimeMillis()-mStartDownloadTime < 2500)){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDownload(status, completeCode, downName);
                    }
                }, 2000);
            }else{
                notifyDownload(status, completeCode, downName);
            }
        }
    }
    
    /**
     * Passes the SDK's update check straight to listeners, then logs it.
     */
    @Override
    public void onCheckUpdate(final boolean hasNew, final String name) {
        notifyCheckUpdate(hasNew, name);
        AILog.d(TAG, "onCheckUpdate hasNew:" + hasNew + ",name:" + name, LogLevel.RELEASE);
    }

    /**
     * Clears a pending removal once the SDK reports it. A name OfflineMapFilter.getCityCategory
     * knows is cleared only if it is in the removal list. For any other name, its province is
     * cleared when none of the province's cities is still in state 4. Listeners hear of every
     * removal, successful or not, matched or not.
     */
    @Override
    public void onRemove(final boolean success, final String name, final String describe) {
        int index_city = OfflineMapFilter.getCityCategory(name);
        List<String> provinceNameList = getRemovedDownLoadProvinceList();
        if(index_city != -1){
            for (int i = 0; i < provinceNameList.size(); i++) {
                if (name.equalsIgnoreCase(provinceNameList.get(i))) {
                    removeOfflineRemovedDownloadProvince(name);
                    break;
                }
            }
        }else{
            // The loop body does not use its index: it runs the province check at most once per
            // listed name, stops once the province is cleared and does nothing when the list is
            // empty.
            for (int i = 0; i < provinceNameList.size(); i++) {
                String provinceName = OfflineMapFilter.getCity2ProvinceCategory(name);
                OfflineMapProvince offlineMapProvince = getOfflineMapManager().getItemByProvinceName(provinceName);
                boolean isRemoveAll = true;
                for (OfflineMapCity city : offlineMapProvince.getCityList()) {
                    if (city.getState() == 4) {
                        isRemoveAll = false;
                        break;
                    }
                }
                if(isRemoveAll){
                    removeOfflineRemovedDownloadProvince(provinceName);
                    break;
                }
            }
        }
        notifyRemove(success, name, describe);
        AILog.d(TAG, "onRemove success:" + success + ",name:" + name + ",describe:" + describe , LogLevel.RELEASE);
    }

    /**
     * Reacts to network changes only while the queue is non-empty. On Wi-Fi it closes a dialog of
     * type 3 and, unless the user paused downloads, starts the queue head the same way
     * continueDownloadProvince does. On mobile data it stops downloads and shows a prompt, and any
     * other state changes nothing.
     */
    @Override
    public void update(String action, StatusInfo data) {
        if (data != null) {
            NetState netState = data.getCurrentNetState();
            List<String> provinceList = getNeedDownLoadProvinceList();
            if (provinceList == null || provinceList.size() == 0) {
                return;
            }
            // Read from preferences each time; this local hides the field of the same name.
            boolean isUserPaused = PrefHelper
                    .getOfflineMapUserPaused(MainApplicationLogic.getApplication());
            AILog.d(TAG, "network update netState:" + netState + ",isUserPaused:" + isUserPaused, LogLevel.RELEASE);
            if (netState == NetState.WIFI_CONNECT) {
                try {
                    if(AIOfflineMapDialog.isShowing() && AIOfflineMapDialog.getOfflineMapDialogType() == 3){
                        AIOfflineMapDialog.dissmiss();
                    }
                    if(!isUserPaused){
                        OfflineMapProvince offlineMapProvince = getOfflineMapManager().getItemByProvinceName(provinceList.get(0));
                        if (offlineMapProvince != null && offlineMapProvince.getCityList() != null && offlineMapProvince.getCityList().size() > 1) {
                            downloadByProvinceName(offlineMapProvince.getProvinceName());
                        } else if (offlineMapProvince != null) {
                            downloadByCityName(offlineMapProvince.getProvinceName());
                        }
                    }
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            } else{
                if(provinceList != null && provinceList.size() > 0 && netState == NetState.MOBILE_CONNECT){
                    stop();
                    Toast.makeText(MainApplicationLogic.getApplication(), R.string.set_offline_download_net_4G_prompt, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public boolean isOfflineMapValid() {
        return mOfflineMapValid;
    }

    /**
     * Returns true unless MapsInitializer.sdcardDir exists and is both readable and writable; the
     * result decides whether the queue is persisted and whether destroy clears it.
     */
    public boolean isOfflineMapDirNotWorking() {
        boolean isWorking = false;
        File file = new File(MapsInitializer.sdcardDir);
        if (file.exists() && file.canRead() && file.canWrite()) {
            isWorking = true;
        }
        AILog.d(TAG, "isOfflineMapDirNotWorking:" + !isWorking + ",dir:" + MapsInitializer.sdcardDir, LogLevel.RELEASE);
        return !isWorking;
    }

    /**
     * When the SDK directory is unusable, the stored queue is cleared so a new instance does not
     * resume it. Then the SDK manager is paused, stopped and destroyed, and both it and the
     * singleton are nulled, so the next getInstance builds a new instance that rereads
     * preferences. Listeners registered on this instance are not carried over.
     */
    public void destroy() {
        if (isOfflineMapDirNotWorking()) {
            PrefHelper.setOfflineMapUserNeedDownloadProvince(
                    MainApplicationLogic.getApplication(), "");
        }
        getOfflineMapManager().pause();
        stop();
        getOfflineMapManager().destroy();
        isUserPaused = false;
        mOfflineMapValid = false;
        offlineMapManager = null;
        inst = null;
    }

    /**
     * Marks the map valid before resuming, since the download methods start nothing while it is
     * false. Resuming uses the Wi-Fi-only rules, so nothing starts on mobile data or while paused,
     * and listeners are told after the first download request has been made.
     */
    @Override
    public void onVerifyComplete() {
        mOfflineMapValid = true;
        AILog.e(TAG, "onVerifyComplete isOfflineMapValid:" + mOfflineMapValid + ",OfflineMapDir:" + MapsInitializer.sdcardDir, LogLevel.RELEASE);
        continueDownloadProvince(true);
        notifyVerifyComplete();
    }
}
