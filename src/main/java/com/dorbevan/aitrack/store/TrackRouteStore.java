/*
 * Persists the routes planned for a navigation session and reads or deletes them by session id.
 * insertRoute encodes up to two calculated paths into compact step JSON via buildStepsJson,
 * derives a fallback start name from the steps' road names, and writes one row combining session
 * id, account data, strategy, start and end points and the selected route index. Route and
 * re-route tables each have their own DAO, fetched lazily from the application Context; for
 * re-routes only deletion is offered.
 */
package com.dorbevan.aitrack.store;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.dorbevan.DbManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.route.RouteConverter;
import com.dorbevan.common.db.model.ArticleRecord;
import com.dorbevan.control.db.TrackReRouteDBModelDao;
import com.dorbevan.control.db.TrackRouteDBModelDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackRouteStore {
    private TrackRouteDBModelDao routeDao;
    private TrackReRouteDBModelDao reRouteDao;

    private TrackRouteStore() {
    }

    public static TrackRouteStore getInstance() {
        return TrackRouteStore.Holder.INSTANCE;
    }

    private static class Holder {
        private static final TrackRouteStore INSTANCE = new TrackRouteStore();
    }

    private TrackRouteDBModelDao getRouteDao(Context context) {
        if (routeDao == null) {
            routeDao = DbManager.getDaoSession(context.getApplicationContext()).getTrackRouteDBModelDao();
        }
        return routeDao;
    }

    private TrackReRouteDBModelDao getReRouteDao(Context context) {
        if (reRouteDao == null) {
            reRouteDao = DbManager.getDaoSession(context.getApplicationContext()).getTrackReRouteDBModelDao();
        }
        return reRouteDao;
    }

    /**
     * 插入路线
     */
    public void insertRoute(Context context, String sessionId, List<AMapNaviPath> navPath, int selectRouteIndex, NaviOption naviOption) {
        // Each call inserts a new row; an existing row with the same session id is not replaced.
        ArticleRecord mArticleRecord = new ArticleRecord();
        mArticleRecord.setTitle(sessionId);
        // Account id and token are read from the account preferences at insert time, and the
        // current time goes into the author id field.
        mArticleRecord.setSubtitle(MmkvAccountPreferences.getInstance().getAccountId());
        mArticleRecord.setContent(MmkvAccountPreferences.getInstance().getToken());
        mArticleRecord.setAuthorId(System.currentTimeMillis());
        // Summary stays unset when no strategy is chosen.
        if (naviOption.getStrategy() != null) {
            mArticleRecord.setSummary(naviOption.getStrategy().toJson().toString());
        }
        String mName = "";
        JSONArray linkArray = new JSONArray();
        int index = 0;
        // index counts paths from 1 and the third path hits the break, so at most the first two
        // paths are encoded, whatever selectRouteIndex is.
        for (AMapNaviPath mNaviPath : navPath) {

            //最多存储两条
            if (++index > 2) {
                break;
            }
            JSONArray stepsJson = buildStepsJson(mNaviPath);
            // A null result, from a null path or a path without a step list, adds nothing to
            // linkArray, so its positions can shift relative to the path list.
            if (stepsJson != null) {
                linkArray.put(stepsJson);
                try {
                    for (int i = 0, count = stepsJson.length(); i < count; i++) {
                        JSONObject stepOb = stepsJson.getJSONObject(i);
                        String name = stepOb.optString("name");
                        // mName takes each step's name until one is neither empty nor the
                        // unnamed-road label; that one gets the "附近" suffix and the scan stops.
                        // Example: names "", the unnamed label, then "Main Rd" give "Main Rd附近".
                        // Because mName is reassigned for each path, the value kept comes from the
                        // last path scanned, and if no step qualifies it is that path's final step
                        // name.
                        mName = name;
                        if (TextUtils.isEmpty(name) || TextUtils.equals("无名道路", name)) {
                            //找下一条
                        } else {
                            mName = mName + "附近";
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.i("TrackRouteHelper", "insertRoute: tempName = " + mName);


        try {
            JSONObject startPoint = new JSONObject();
            // Coordinates are scaled by 1e6 and truncated to int, e.g. latitude 31.5 becomes
            // 31500000; degrees within ±180 stay well inside the int range.
            startPoint.put("lat", (int) (naviOption.getStartPoi().getLatitude() * 1e6));
            startPoint.put("lng", (int) (naviOption.getStartPoi().getLongitude() * 1e6));
            // The start POI's own name wins; only an empty one falls back to the road-derived
            // name.
            startPoint.put("name", !TextUtils.isEmpty(naviOption.getStartPoi().getName()) ? naviOption.getStartPoi().getName() : mName);
            if (TextUtils.isEmpty(startPoint.toString())) {
                Logger.w("TrackRouteHelper", "insertRoute() startPoint empty called with: context = [" + context + "], sessionId = [" + sessionId + "], navPath = [" + navPath + "], selectRouteIndex = [" + selectRouteIndex + "], naviOption = [" + naviOption + "]");
            }
            // If any put throws, the start point is left unset on the record but the insert still
            // proceeds.
            mArticleRecord.setStartPoint(startPoint.toString());
        } catch (JSONException e) {
            Logger.w("TrackRouteHelper", "insertRoute: startPoint exception " + e);
        }

        try {
            JSONObject endPoint = new JSONObject();
            endPoint.put("lat", (int) (naviOption.getEndPoi().getLatitude() * 1e6));
            endPoint.put("lng", (int) (naviOption.getEndPoi().getLongitude() * 1e6));
            // Unlike the start point, the end name has no fallback; an empty name is stored as is
            // and a null one leaves the key out.
            endPoint.put("name", naviOption.getEndPoi().getName());
            if (TextUtils.isEmpty(endPoint.toString())) {
                Logger.w("TrackRouteHelper", "insertRoute() endPoint empty called with: context = [" + context + "], sessionId = [" + sessionId + "], navPath = [" + navPath + "], selectRouteIndex = [" + selectRouteIndex + "], naviOption = [" + naviOption + "]");
            }
            mArticleRecord.setSource(endPoint.toString());
        } catch (JSONException e) {
            Logger.w("TrackRouteHelper", "insertRoute: endPoint exception " + e);
        }

        // Image URL holds an empty JSON array; link holds a JSON array with one step array per
        // encoded path.
        mArticleRecord.setImageUrl(new JSONArray().toString());
        mArticleRecord.setLink(linkArray.toString());
        // The selected route index goes into the view count field and is not checked against the
        // number of encoded paths.
        mArticleRecord.setViewCount(selectRouteIndex);

        getRouteDao(context).insert(mArticleRecord);
        Logger.i("TrackRouteHelper", "insertRoute: ");

    }

    //------------------------------------删除数据-------------------------------------------
    public void deleteRoute(Context context, String sessionId) {
        // Removes every route row of the session with a bulk SQL delete; re-route rows are removed
        // separately by deleteReRoute.
        getRouteDao(context).queryBuilder()
                .where(TrackRouteDBModelDao.Properties.sessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public List<ArticleRecord> getRoutes(Context context, String sessionId) {
        // Returns all route rows of the session, an empty list when none were inserted.
        return getRouteDao(context).queryBuilder().where(TrackRouteDBModelDao.Properties.sessionId.eq(sessionId)).list();
    }

    public void deleteReRoute(Context context, String sessionId) {
        getReRouteDao(context).queryBuilder()
                .where(TrackReRouteDBModelDao.Properties.SessionId.eq(sessionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    //------------------------------------private func-------------------------------------------

    /**
     * 按步骤生成道路名称和坐标串（首点为绝对坐标，其余为相对首点的偏移）
     */
    private static JSONArray buildStepsJson(AMapNaviPath step) {

        // Returns null only for a null path or a null step list; otherwise one object per step is
        // returned, even for steps without coordinates.
        if (step == null) return null;

        List<AMapNaviStep> amapNaviSteps = step.getSteps();
        if (amapNaviSteps == null) return null;
        // firstPoint, pointX and pointY are shared across all steps: the first coordinate written
        // anywhere in the path is the base, stored absolute, and every later point is written as
        // its offset from that base, with pointX holding latitude and pointY longitude.
        NaviLatLng firstPoint = null;

        // Paths longer than 200000 in getAllLength units keep only each step's end points; shorter
        // ones sample the step's links instead.
        boolean simplify = step.getAllLength() > 200000;//20万

        int pointX = 0;
        int pointY = 0;

        StringBuffer pt;


        JSONArray stepArray = new JSONArray();
        for (AMapNaviStep curStep : amapNaviSteps) {

            String name = RouteConverter.getStepName(curStep);
            List<NaviLatLng> coords = curStep.getCoords();
            JSONObject stepObject = new JSONObject();
            // The object is added to the array before its fields are filled, so a step with
            // missing coordinates still appears with its name and an empty pt.
            stepArray.put(stepObject);
            try {
                stepObject.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pt = new StringBuffer();
            try {
                // The buffer itself is stored, not its text; org.json turns it into a string only
                // when serialised, so the points appended below still end up in the output.
                stepObject.put("pt", pt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (coords == null || coords.size() <= 0) {
                continue;
            }

            if (simplify) {
                // Simplified mode: a step with more than two points contributes its first and last
                // point, a step with one or two points only its first.
                if (coords.size() > 2) {
                    NaviLatLng mFirstPoint = coords.get(0);
                    if (firstPoint == null) {
                        firstPoint = mFirstPoint;
                        //记录基准点，坐标乘以1e6取整
                        pointX = (int) (mFirstPoint.getLatitude() * 1e6);
                        pointY = (int) (mFirstPoint.getLongitude() * 1e6);
                        pt.append((int) (mFirstPoint.getLatitude() * 1e6) + "," + (int) (mFirstPoint.getLongitude() * 1e6));
                        pt.append(";");
                    } else {
                        // Offset example: base 31500000,121500000 and scaled point
                        // 31500600,121500500 give "600,500".
                        pt.append(((int) (mFirstPoint.getLatitude() * 1e6) - pointX) + "," + ((int) (mFirstPoint.getLongitude() * 1e6) - pointY));
                        pt.append(";");
                    }
                    NaviLatLng mEndPoint = coords.get(coords.size() - 1);

                    // The end point is written as an offset even when the base was set earlier in
                    // this same step.
                    pt.append(((int) (mEndPoint.getLatitude() * 1e6) - pointX) + "," + ((int) (mEndPoint.getLongitude() * 1e6) - pointY));
                    pt.append(";");
                } else {
                    NaviLatLng mFirstPoint = coords.get(0);
                    if (firstPoint == null) {
                        firstPoint = mFirstPoint;
                        //记录基准点，坐标乘以1e6取整
                        pointX = (int) (mFirstPoint.getLatitude() * 1e6);
                        pointY = (int) (mFirstPoint.getLongitude() * 1e6);
                        pt.append((int) (mFirstPoint.getLatitude() * 1e6) + "," + (int) (mFirstPoint.getLongitude() * 1e6));
                        pt.append(";");
                    } else {
                        pt.append((int) (mFirstPoint.getLatitude() * 1e6) - pointX + "," + ((int) (mFirstPoint.getLongitude() * 1e6) - pointY));
                        pt.append(";");
                    }
                }
                //移除末尾；
                if (pt.length() > 0) {
                    // Every point is followed by a semicolon, so the last one is dropped, e.g.
                    // "a,b;c,d;" becomes "a,b;c,d".
                    pt.deleteCharAt(pt.length() - 1);
                }
            } else {
                List<AMapNaviLink> amapLinks = curStep.getLinks();

                List<NaviLatLng> coords1;
                int linkNum = 0;
                // Full mode walks the step's links rather than its coordinate list.
                for (AMapNaviLink aMapNaviLink : amapLinks) {

                    coords1 = aMapNaviLink.getCoords();
                    ++linkNum;
                    // linkNum is counted before any other check, so links 2, 4, 6 and so on are
                    // skipped in step order, and a skipped null link still advances the count; the
                    // counter restarts for each step.
                    if (linkNum % 2 == 0) {
                        continue;
                    }

                    if (coords1 == null) {
                        continue;
                    }
                    // Each kept link follows the simplified-mode rule: its first and last point
                    // when it has more than two points, otherwise only its first.
                    if (coords1.size() > 2) {
                        NaviLatLng mFirstPoint = coords1.get(0);
                        if (firstPoint == null) {
                            firstPoint = mFirstPoint;
                            //记录基准点，坐标乘以1e6取整
                            pointX = (int) (mFirstPoint.getLatitude() * 1e6);
                            pointY = (int) (mFirstPoint.getLongitude() * 1e6);
                            pt.append((int) (mFirstPoint.getLatitude() * 1e6) + "," + (int) (mFirstPoint.getLongitude() * 1e6));
                            pt.append(";");
                        } else {
                            pt.append(((int) (mFirstPoint.getLatitude() * 1e6) - pointX) + "," + ((int) (mFirstPoint.getLongitude() * 1e6) - pointY));
                            pt.append(";");
                        }
                        NaviLatLng mEndPoint = coords1.get(coords1.size() - 1);

                        pt.append(((int) (mEndPoint.getLatitude() * 1e6) - pointX) + "," + ((int) (mEndPoint.getLongitude() * 1e6) - pointY));
                        pt.append(";");
                    } else {
                        NaviLatLng mFirstPoint = coords1.get(0);
                        if (firstPoint == null) {
                            firstPoint = mFirstPoint;
                            //记录基准点，坐标乘以1e6取整
                            pointX = (int) (mFirstPoint.getLatitude() * 1e6);
                            pointY = (int) (mFirstPoint.getLongitude() * 1e6);
                            pt.append((int) (mFirstPoint.getLatitude() * 1e6) + "," + (int) (mFirstPoint.getLongitude() * 1e6));
                            pt.append(";");
                        } else {
                            pt.append(((int) (mFirstPoint.getLatitude() * 1e6) - pointX) + "," + ((int) (mFirstPoint.getLongitude() * 1e6) - pointY));
                            pt.append(";");
                        }
                    }
                }
                //移除末尾；
                if (pt.length() > 0) {
                    // Trims the trailing semicolon; a step whose kept links gave no points leaves
                    // pt empty.
                    pt.deleteCharAt(pt.length() - 1);
                }

            }
        }

        return stepArray;
    }


}
