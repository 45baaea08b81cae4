/*
 * Gives subclasses helpers for combining several POI query results: a normalizer for comparing
 * names, a dash joiner for labels, and a merge that interleaves POI lists. The merge reads each
 * result as a PoiQueryResult and returns a new PoiQueryResult holding the combined list.
 */
package com.dorbevan.ailbs.query.merge;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PoiResultMergeQuery extends BaseQuery {
    protected String normalize(String text) {
        if (text == null) {
            return null;
        } else {
            // Upper-casing with Locale.US keeps the result independent of the device locale. Only
            // CJK ideographs U+4E00 to U+9FA5, letters, digits and parentheses survive. Underscore
            // is removed as well. "Ab c_(1)!" gives "ABC(1)".
            return text.toUpperCase(Locale.US).replaceAll("[^\u4e00-\u9fa5A-Za-z0-9\\(\\)]|_", "");
        }
    }

    /**
     * Returns rest alone when headWord is empty or equals leader or rest, and otherwise headWord,
     * a dash, then rest; leader "A", headWord "B", rest "C" gives "B-C", and leader never appears
     * in the output.
     */
    protected String joinWithDash(String leader, String headWord, String rest) {
        return TextUtils.isEmpty(headWord) || TextUtils.equals(leader, headWord) || TextUtils.equals(rest, headWord)
                ? rest
                : headWord + "-" + rest;
    }

    /**
     * Interleaves the POIs of all results row by row, skipping duplicates.
     */
    protected PoiQueryResult mergePoiResults(List<QueryResult> results) {
        List<PoiInfo> mergeResult = null;
        if (results != null) {
            mergeResult = new ArrayList<>();
            // An empty list never enters the loop and yields an empty result.
            boolean isContinue = results.size() > 0;
            int maxCount = 0;
            int i = 0;
            while (isContinue) {
                // Each outer pass takes row i from every list in turn: lists [a1, a2] and [b1]
                // merge to a1, b1, a2.
                for (int j = 0; j < results.size(); j++) {
                    // Every element must be a PoiQueryResult whose list is not null, or the cast
                    // or the size call throws.
                    List<PoiInfo> pois = ((PoiQueryResult) results.get(j)).getPoiInfoList();
                    maxCount = Math.max(maxCount, pois.size());
                    if (pois.size() > i) {
                        PoiInfo poi = pois.get(i);
                        // Duplicates are judged by PoiInfo.equals, and the first occurrence keeps
                        // its position.
                        if (!mergeResult.contains(poi)) {
                            // Once more than 10 POIs are held, the break skips the rest of this
                            // row only; the outer loop keeps running.
                            if (mergeResult.size() > 10) {
                                break;
                            }

                            mergeResult.add(poi);
                        }
                    } else if (j == results.size() - 1 && maxCount == i) {
                        isContinue = false;
                        break;
                    }
                }
                ++i;
            }
        }


        Logger.log("AIQuery", "merge Result, after: " + mergeResult);
        PoiQueryResult result = new PoiQueryResult();
        result.addPoiInfoList(mergeResult);
        return result;
    }
}
