/*
 * Shared helpers for place search implementations: normalising names, prefixing a destination city
 * onto a place name, and merging several result lists round-robin into one PoiQueryResult.
 */
package com.dorbevan.ailbs.query.base;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Poi查询抽象基类
 * <br>对必备方法进行定义</br>
 */
public abstract class BasePoiQuery extends BaseQuery {

    /**
     * 对名字进行标准格式处理
     *
     * @param name 源名字
     * @return 处理后的名字
     */
    protected String nameFormat(String name) {
        // Uppercases with Locale.US, then deletes every character except CJK ideographs, the A-z
        // range, digits and parentheses. The |_ alternative also removes underscores, which lie
        // inside A-z. For example, "ab_c (1)!" becomes "ABC(1)".
        return name == null? null: name.toUpperCase(Locale.US).replaceAll("[^\u4e00-\u9fa5A-z0-9\\(\\)]|_", "");
    }

    protected String appendCityNameIfCrossCity(String currenCity, String destPoiCity, String poiName) {
        // The prefix is added only when the destination city is non-empty, differs from the
        // current city and is not the name itself. For example, current "Beijing", destination
        // "Shanghai" and name "Station" give "Shanghai-Station".
        if (!TextUtils.isEmpty(destPoiCity) && !TextUtils.equals(currenCity, destPoiCity) && !TextUtils.equals(poiName, destPoiCity)) {
            poiName = destPoiCity + "-" + poiName;
        }
        return poiName;
    }

    /**
     * 合并查询结果
     * @param queryResults 查询结果
     */
    protected PoiQueryResult mergeResult(List<QueryResult> queryResults) {
        // This stays null when queryResults is null, and that null is passed to addPoiInfoList; an
        // empty input list gives an empty merge.
        List<PoiInfo> mergedPoiList = null;
        if (queryResults != null) {
            mergedPoiList = new ArrayList<>();
            int index = 0;
            int maxCount = 0;
            boolean stopMerger = queryResults.size() > 0;
            while (stopMerger) {
                // Takes the item at position index from each list in turn, skips any already
                // merged (by equals), and stops adding once more than 10 are held. Each element
                // must be a PoiQueryResult with a non-null list. For example, [A,B,C] and [D,A]
                // give A, D, B, C.
                for (int queryResultIndex = 0; queryResultIndex < queryResults.size(); queryResultIndex++) {
                    PoiQueryResult queryResult = (PoiQueryResult) queryResults.get(queryResultIndex);
                    List<PoiInfo> poiInfoList = queryResult.getPoiInfoList();
                    maxCount = Math.max(maxCount, poiInfoList.size());
                    if (poiInfoList.size() > index) {
                        PoiInfo poiInfo = poiInfoList.get(index);
                        if (!mergedPoiList.contains(poiInfo)) {
                            if (mergedPoiList.size() > 10) {
                                break;
                            }
                            mergedPoiList.add(poiInfo);
                        }
                    } else {
                        // The merge ends only when the last list has nothing at index and index
                        // has reached the longest list size seen so far.
                        if (queryResultIndex == queryResults.size() - 1 && maxCount == index) {
                            stopMerger = false;
                            break;
                        }
                    }
                }
                index++;
            }
        }
        AILog.d("AIQuery", "merge Result, after: " + mergedPoiList);
        PoiQueryResult queryResult = new PoiQueryResult();
        queryResult.addPoiInfoList(mergedPoiList);
        return queryResult;
    }
}
