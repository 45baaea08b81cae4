/*
 * Turns the download manager's province list into the rows of an offline map list, with one entry
 * per catalog province in catalog order. rebuildList places each province in a 36-slot array by
 * its catalog id and then walks the array. A province with several cities gets a state and a
 * completion percentage summed from its cities, while a directly listed one is replaced by a copy
 * of its first city. The download queue and the removed list then override that state, and the
 * province of the current location is moved near the top. getView binds each entry to a recycled
 * OfflineMapChildView, and refresh reruns the whole rebuild.
 */
package com.dorbevan.lanrovio.offlinemap;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.jsbridge.LocationManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineMapAdapter extends BaseAdapter {
    private Context context;
    private String currentLocationProvince;
    /**
     * Fetched once in the constructor; refresh rebuilds from this same list rather than fetching
     * it again.
     */
    ArrayList<OfflineMapProvince> offlineProvinces;
    private List<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();

    /**
     * Points at the row view created most recently, not necessarily the one bound last, because
     * recycled rows don't update it.
     */
    private OfflineMapChildView currentItemView;

    private static final String TAG = "OfflineMapAdapter";

    public OfflineMapAdapter(Context context) {
        this.context = context;
        offlineProvinces = OfflineMapDownloadManager.getInstance().getProvinceList();
        rebuildList();
    }

    public void refresh() {
        rebuildList();
    }

    private void rebuildList() {

        // Indexed by catalog id, so ids must lie in 0..35; two provinces with the same id leave
        // only the later one, and empty slots are skipped below.
        OfflineMapProvince[] indexProvinces = new OfflineMapProvince[36];

        // Empties the backing list in place so the rebuilt entries replace the old ones instead of
        // being appended.
        if (provinces != null) {
            Iterator<OfflineMapProvince> it = provinces.iterator();
            while (it.hasNext()) {
                OfflineMapProvince temp = it.next();
                it.remove();
            }
        }
        for (int i = 0; offlineProvinces != null && i < offlineProvinces.size(); ++i) {
            OfflineMapProvince item = offlineProvinces.get(i);
            int index = OfflineMapCatalog.getProvinceId(item.getProvinceName());
            if (index != -1) {
                indexProvinces[index] = item;
            }
        }

        PoiInfo poiInfo = LocationManager2.getInstance().getCurrentPoi();
        // Keeps the last resolved value when there is no current POI or its city name is empty.
        if (poiInfo != null && !TextUtils.isEmpty(poiInfo.getCityName())) {
            currentLocationProvince = OfflineMapCatalog.getPathOverride(poiInfo.getCityName());
        }
        // Called on every rebuild, even when the value is null or unchanged.
        OfflineMapDownloadManager.getInstance().setPendingProvince(currentLocationProvince);

        ArrayList<OfflineMapProvince> localArrayList = new ArrayList<OfflineMapProvince>();

        for (int i = 0; i < indexProvinces.length; ++i) {
            OfflineMapProvince offlineMapProvince = indexProvinces[i];
            if (offlineMapProvince != null) {
                // -1 marks a province built from several cities; any other id means a single-city
                // entry, handled in the else branch.
                if (OfflineMapCatalog.getDirectProvinceId(offlineMapProvince.getProvinceName()) == -1) {
                    ArrayList<OfflineMapCity> citys = offlineMapProvince.getCityList();
                    Long allSize = offlineMapProvince.getSize();
                    Long downloadingSize = 0L;
                    // Both flags start at -2 and are only ever set to 2 and 3; newState stays 6
                    // unless some city has state 1 or 0, which sets it to 0.
                    int isWaiting = -2; //标记有没有处于等待状态的城市
                    int newState = 6;
                    int isError = -2;//标记有没有处于暂停状态的城市
                    for (int j = 0; citys != null && j < citys.size(); ++j) {
                        OfflineMapCity city = citys.get(j);
                        Logger.d(TAG, "notifyCityChange get province name:" + offlineMapProvince.getProvinceName() + ",city name:" + city.getCity() + ",state: " + city.getState() + ",completeCode:" + city.getcompleteCode());
                        // States 4 and 1 count a city's full size as downloaded; state 0 counts
                        // only its completed share.
                        if (city.getState() == 4) {
                            downloadingSize += city.getSize();
                        } else if (city.getState() == 1) {
                            downloadingSize += city.getSize();
                            if (city.getState() == 1) {
                                newState = 0;
                            }
                        } else if (city.getState() == 0) {
                            // 按完成百分比累计已下载大小
                            downloadingSize += city.getcompleteCode() * city.getSize() / 100L;
                            newState = 0;
                        } else if (city.getState() == 2) {
                            isWaiting = 2;//标记有没有处于等待状态的城市
                        } else if (city.getState() == 3
                                || city.getState() == 102
                                || city.getState() == 101
                                || city.getState() == 103
                                || city.getState() == -1) {
                            isError = 3;//标记有没有处于暂停状态的城市
                        }
                    }
                    // Stays 4 only when completeCode is exactly 100; every other value goes
                    // through the branches below.
                    int provinceState = 4;
                    // Divides in double and truncates, so 20,000,000 of 80,000,000 gives 0.25 *
                    // 100 = 25; with allSize 0 the result is NaN, cast to 0, or Infinity, cast to
                    // Integer.MAX_VALUE.
                    int completeCode = (int) (downloadingSize.doubleValue() / allSize.longValue() * 100.0);
                    offlineMapProvince.setCompleteCode(completeCode);

                    List<String> downLoadList = OfflineMapDownloadManager.getInstance().getDownloadProvinces();
                    if (completeCode != 100) {
                        // Partly complete with no city in state 0 or 1: the province gets 3 if any
                        // city is waiting or paused or newState is 6, and otherwise the
                        // head-of-queue test decides.
                        if (newState != 0 && completeCode > 0 && completeCode < 100) {
                            if (isWaiting == 2 || isError == 3 || newState == 6) {
                                provinceState = 3;
                            } else if (downLoadList == null || downLoadList.size() <= 0
                                    || !offlineMapProvince.getProvinceName().equalsIgnoreCase(downLoadList.get(0))) {
                                provinceState = newState;
                            } else {
                                provinceState = 0;
                            }
                        } else if (downLoadList == null || downLoadList.size() <= 0
                                || !offlineMapProvince.getProvinceName().equalsIgnoreCase(downLoadList.get(0))) {
                            provinceState = newState;
                        } else if (isError == 3 || newState == 6 || isWaiting == 2) {
                            provinceState = 3;
                        } else {
                            provinceState = 0;
                        }
                    }
                    // Any queue position after the first forces 2, overriding the state worked out
                    // above; names match case-insensitively.
                    if (downLoadList != null && downLoadList.size() > 1) {
                        int i2 = 1;
                        for (; i2 < downLoadList.size(); ++i2) {
                            String provinceName = downLoadList.get(i2);
                            Logger.d(TAG, "notifyCityChange needDownLoadedList province name:" + provinceName + ", currentProvince: " + offlineMapProvince.getProvinceName());
                            if (offlineMapProvince.getProvinceName().equalsIgnoreCase(provinceName)) {  //如果它不是第一个正在下载的省，且在下载列表内
                                provinceState = 2;
                                break;
                            }
                        }
                    }

                    // Checked last, so a removed province always ends as 6; getRemovedProvinces
                    // must not return null.
                    List<String> removedList = OfflineMapDownloadManager.getInstance().getRemovedProvinces(); // 判断是否已经移除过
                    for (int i3 = 0; i3 < removedList.size(); ++i3) {
                        if (offlineMapProvince.getProvinceName().equalsIgnoreCase(removedList.get(i3))) {
                            provinceState = 6;
                            break;
                        }
                    }
                    offlineMapProvince.setState(provinceState);

                    Logger.d(TAG, "notifyCityChange set province name:" + offlineMapProvince.getProvinceName() + ",state: " + offlineMapProvince.getState() + ",completeCode:" + offlineMapProvince.getcompleteCode() + ",allsize:" + allSize + ",downloadingSize:" + downloadingSize + ",completeCode:" + completeCode);
                } else {
                    // The city list must be non-empty; the entry becomes a fresh copy, so later
                    // setState calls change the copy, not the manager's province object.
                    offlineMapProvince = toProvince(offlineMapProvince.getCityList().get(0));
                    Logger.d(TAG, "notifyCityChange get city name:" + offlineMapProvince.getProvinceName() + ",state: " + offlineMapProvince.getState() + ",completeCode:" + offlineMapProvince.getcompleteCode());

                    List<String> downLoadList = OfflineMapDownloadManager.getInstance().getDownloadProvinces();
                    // Only the head of the queue is lifted from 6 or 2 to 3; the checks after this
                    // can still turn it into 2 or 6.
                    if (downLoadList != null && downLoadList.size() > 0 && (offlineMapProvince.getProvinceName().equalsIgnoreCase(downLoadList.get(0)))) { //如果第一个正在下载是这个省
                        if (offlineMapProvince.getState() == 6) {
                            offlineMapProvince.setState(3);
                        } else if (offlineMapProvince.getState() == 2) {
                            offlineMapProvince.setState(3);
                        }
                    }
                    if (downLoadList != null && downLoadList.size() > 1) {
                        int i2 = 1;
                        for (; i2 < downLoadList.size(); ++i2) {
                            String provinceName = downLoadList.get(i2);
                            if (offlineMapProvince.getProvinceName().equalsIgnoreCase(provinceName)) {  //如果它不是第一个正在下载的省，且在下载列表内
                                offlineMapProvince.setState(2);
                                break;
                            }
                        }
                    }

                    List<String> removedList = OfflineMapDownloadManager.getInstance().getRemovedProvinces(); // 判断是否已经移除过
                    for (int i3 = 0; i3 < removedList.size(); ++i3) {
                        if (offlineMapProvince.getProvinceName().equalsIgnoreCase(removedList.get(i3))) {
                            offlineMapProvince.setState(6);
                            break;
                        }
                    }
                    Logger.d(TAG, "notifyCityChange set city name:" + offlineMapProvince.getProvinceName() + ",state: " + offlineMapProvince.getState() + ",completeCode:" + offlineMapProvince.getcompleteCode());
                }

                // Goes in at index 1, behind whichever province came first in catalog order, or at 0 if none came before.
                if (!TextUtils.isEmpty(currentLocationProvince) && offlineMapProvince.getProvinceName().equalsIgnoreCase(currentLocationProvince)) {
                    // When several entries match, each later one also lands at index 1, ahead of
                    // the earlier match.
                    localArrayList.add(Math.min(1, localArrayList.size()), offlineMapProvince);
                }else {
                    localArrayList.add(offlineMapProvince);
                }
                Logger.i(TAG, "notifyCityChange last name:" + offlineMapProvince.getProvinceName() + ",state: " + offlineMapProvince.getState() + ",completeCode:" + offlineMapProvince.getcompleteCode() + ",currentLocationProvince:" + currentLocationProvince);
            }
        }
        provinces.addAll(localArrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't stay tied to a province across rebuilds.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            currentItemView = new OfflineMapChildView(context);
            convertView = currentItemView.getView();
            holder.item = currentItemView;
            convertView.setTag(holder);
        }

        OfflineMapProvince city = (OfflineMapProvince) getItem(position);
        holder.item.bind(city, this);
        return convertView;
    }

    public final class ViewHolder {
        public OfflineMapChildView item;
    }

    /**
     * Copies the city name as the province name, plus size, progress, state and url; the city list
     * stays unset.
     */
    public OfflineMapProvince toProvince(OfflineMapCity offlineMapCity) {
        OfflineMapProvince localMapProvince = new OfflineMapProvince();
        localMapProvince.setProvinceName(offlineMapCity.getCity());
        localMapProvince.setSize(offlineMapCity.getSize());
        localMapProvince.setCompleteCode(offlineMapCity.getcompleteCode());
        localMapProvince.setState(offlineMapCity.getState());
        localMapProvince.setUrl(offlineMapCity.getUrl());
        return localMapProvince;
    }
}
