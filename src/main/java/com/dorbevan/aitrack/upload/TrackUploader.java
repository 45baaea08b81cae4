/*
 * Stages navigation logs as files under a track directory in the cache and uploads them, keeping
 * each file's upload state in its name. Files in the tr subdirectory are sent with NavLogRequest
 * and files in ev with RouteLogRequest. uploadAll also turns each stored session into one JSON
 * file in ev and clears that session from the stores. A file goes from .log to .log.zip to
 * .log.zip.tmp while its request is pending; success deletes it, an error renames it back to .zip,
 * and a non-success code leaves the .tmp for a later uploadAll. The .zip suffix is only a rename,
 * and compression happens when the request builds its body.
 */
package com.dorbevan.aitrack.upload;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.aitrack.store.SessionStore;
import com.dorbevan.aitrack.store.TrackEventStore;
import com.dorbevan.aitrack.store.TrackRouteStore;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.common.db.model.ArticleRecord;
import com.dorbevan.common.db.model.TextTriple;
import com.dorbevan.common.db.model.VersionRecord;
import com.dorbevan.log.LogBody;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackUploader {
    /**
     * Both upload methods check this; when it is false they return before renaming or sending, so
     * files stay as they are.
     */
    private static boolean uploadEnabled = true;
    // Absolute paths of .tmp files whose request has not answered yet
    private static final Set<String> inFlight = Collections.synchronizedSet(new HashSet<>());

    private static File getTrackDir(Context context) {
        // Prefers external storage; getExternalCacheDir returns null when it is unavailable, and
        // the internal cache dir is used instead.
        File cacheDir = context.getExternalCacheDir();
        String dirName = (cacheDir != null ? cacheDir : context.getCacheDir()).getAbsolutePath();

        // All staged files live in a track subdirectory of the chosen cache dir, which is created
        // on first use.
        File dir = new File(dirName + File.separator + "track");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    private static File getRouteDir(Context context) {
        File file = new File(getTrackDir(context) + File.separator + "tr");
        file.mkdirs();

        return file;
    }

    /**
     * Returns tr_<sessionId>.log in the tr directory and creates it empty if it is missing; an
     * existing file keeps its contents, and a failed create is only logged, so the returned File
     * may not exist.
     */
    public static File getRouteFile(Context context, String sessionId) {
        File file = new File(getRouteDir(context) + File.separator + "tr_" + sessionId + ".log");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static File getEventDir(Context context) {
        File file = new File(getTrackDir(context) + File.separator + "ev");
        file.mkdirs();

        return file;
    }

    /**
     * Uses the same naming as getRouteFile with an ev_ prefix, e.g. session abc gives ev_abc.log;
     * uploadAll overwrites the contents because FileWriter is opened without append.
     */
    private static File getEventFile(Context context, String sessionId) {
        File dir = getEventDir(context);
        File file = new File(dir +  File.separator + "ev_" + sessionId + ".log");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Holds the class lock, which zipTrackLog and zipRouteLog share, so two uploadAll calls never
     * overlap their file scans and renames.
     */
    public synchronized static void uploadAll(Context context) {
        File[] logFiles = getRouteDir(context).listFiles(
                f -> f != null && f.getName().endsWith(".log")
        );
        // Fresh .log files in tr take priority: when any exist, each is renamed and sent, and
        // leftover .zip or .tmp files in tr are retried only on a call that finds no .log.
        if (logFiles != null && logFiles.length > 0) {
            for (File f : logFiles) {
                zipTrackLog(f);
            }
        } else {
            // Retry files left over from earlier, unfinished uploads
            File[] tmpFiles = getRouteDir(context).listFiles(
                    f -> {
                        if (f != null) {
                            if (f.getName().endsWith(".zip")) {
                                return true;
                            } else if (f.getName().endsWith(".tmp") && !inFlight.contains(f.getAbsolutePath())){
                                return true;
                            }
                        }
                        return false;
                    }
            );

            if (tmpFiles != null && tmpFiles.length > 0) {
                for (File f : tmpFiles) {
                    uploadTrackLog(f);
                }
            }
        }

        File[] eventFiles = getEventDir(context).listFiles(
                f -> {
                    if (f != null) {
                        if (f.getName().endsWith(".zip")) {
                            return true;
                        } else if (f.getName().endsWith(".tmp") && !inFlight.contains(f.getAbsolutePath())){
                            return true;
                        }
                    }
                    return false;
                }
        );

        if (eventFiles != null && eventFiles.length > 0) {
            for (File f : eventFiles) {
                uploadRouteLog(f);
            }
        }

        List<VersionRecord> sessions = SessionStore.getInstance().getAllSessions(context);
        if (sessions != null) {
            for (VersionRecord session : sessions) {
                String sessionId = session.getName();
                JSONObject routeJson = new JSONObject();
                List<ArticleRecord> routes = TrackRouteStore.getInstance().getRoutes(context, sessionId);
                if (routes != null && routes.size() > 0) {
                    ArticleRecord route = null;
                    // Uses the first route that has both a start point (keywords) and an end point
                    // (source); any later routes for the session are ignored.
                    for (ArticleRecord r : routes) {
                        if (r != null && r.getKeywords() != null && r.getSource() != null) {
                            route = r;
                            break;
                        }
                    }

                    // A session that has routes but none usable is removed from the route,
                    // reroute, event and session data and produces no file. A session with no
                    // routes at all skips this block and still gets a file that holds only its
                    // events.
                    if (route == null) {
                        Logger.warn("TrackUploader", "uploadAll() route is null !!! sessionId = " + sessionId);
                        TrackRouteStore.getInstance().deleteRoute(context, sessionId);
                        TrackRouteStore.getInstance().deleteReRoute(context, sessionId);
                        TrackEventStore.getInstance().deleteEvents(context, sessionId);
                        SessionStore.getInstance().deleteSession(context, sessionId);
                        Logger.warn("TrackUploader", "uploadAll() delete the route sessionId = " + sessionId);
                        continue;
                    }

                    // Fields are added in order; a JSONException from any of them, such as a
                    // keywords string that is not a JSON object, stops the rest, and routeJson
                    // keeps the fields already added.
                    try {
                        routeJson.put("logVersion", LogBody.logVersion);
                        routeJson.put("phone", route.getSubtitle());
                        routeJson.put("userId", route.getContent());
                        routeJson.put("sessionId", route.getTitle());
                        routeJson.put("startTime", route.getAuthorId());
                        int enable = BasePrefProvider.isNaviMyTrace(Utils.getApp()) ? 1 : 0;
                        routeJson.put("enable", enable);
                        // The session record is looked up by the route's title, which is the same
                        // value sent as sessionId; its revision becomes endTime and its path,
                        // parsed as JSON, becomes stats.
                        VersionRecord versionRecord = SessionStore.getInstance().getSession(context, route.getTitle());
                        if (versionRecord != null) {
                            routeJson.put("endTime", versionRecord.getRevision());
                            // Has its own try so that a malformed stats string drops only stats,
                            // while the start, end and way points are still added.
                            try {
                                routeJson.put("stats", new JSONObject(versionRecord.getPath()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(route.getKeywords())) {
                            routeJson.put("startPoint", new JSONObject(route.getKeywords()));
                        } else {
                            Logger.warn("TrackUploader", "uploadAll: startPoint is empty");
                        }
                        if (!TextUtils.isEmpty(route.getSource())) {
                            routeJson.put("endPoint", new JSONObject(route.getSource()));
                        } else {
                            Logger.warn("TrackUploader", "uploadAll: endPoint is empty");
                        }
                        if (!TextUtils.isEmpty(route.getImageUrl())) {
                            routeJson.put("wayPoint", new JSONArray(route.getImageUrl()));
                        }
                        routeJson.put("strategy", route.getSummary());
                        routeJson.put("selectRoute", route.getViewCount());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Logger.info("TrackUploader", "uploadAll: routeJson = " + routeJson.toString());

                List<TextTriple> events = TrackEventStore.getInstance().getEvents(context, sessionId);
                JSONArray eventArray = new JSONArray();
                // Each event's third value must be a JSON object string; the second value is added
                // to it as evt, and an event whose third value does not parse is left out of the
                // array.
                for (TextTriple event : events) {
                    try {
                        JSONObject jsonObject = new JSONObject(event.getThird());
                        jsonObject.put("evt", event.getSecond());
                        eventArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    routeJson.put("event", eventArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                File outputLog = getEventFile(context, sessionId);

                try {
                    FileWriter fileWriter = new FileWriter(outputLog);
                    fileWriter.write(routeJson.toString());
                    fileWriter.close();

                    // zipRouteLog renames the file to .log.zip and starts its upload. The stores
                    // are cleared right after, without waiting for the reply, so from here the
                    // file in ev is the only copy and later uploadAll scans retry it.
                    zipRouteLog(outputLog);

                    // For an empty sessionId the stores are not cleared, so the same session is
                    // written and sent again on every later call.
                    if (!TextUtils.isEmpty(sessionId) && context != null) {
                        TrackRouteStore.getInstance().deleteRoute(context, sessionId);
                        TrackRouteStore.getInstance().deleteReRoute(context, sessionId);
                        TrackEventStore.getInstance().deleteEvents(context, sessionId);
                        SessionStore.getInstance().deleteSession(context, sessionId);
                        Logger.debug("TrackUploader", "upload .... " + sessionId);
                    }
                } catch (IOException e) {
                    // When writing fails, the partial file is deleted and the stores are kept, so
                    // the next uploadAll rebuilds this session.
                    e.printStackTrace();
                    outputLog.delete();
                }
            }
        }
    }

    private synchronized static void zipTrackLog(File logFile) {
        if (logFile != null && logFile.exists()) {
            // Adds .zip to the full name in the same directory, e.g. tr_abc.log becomes
            // tr_abc.log.zip; the contents are not changed here.
            String parent = logFile.getParent() + "/";
            File zipLog = new File(parent + logFile.getName() + ".zip");
            logFile.renameTo(zipLog);

            uploadTrackLog(zipLog);
        }
    }

    private static void uploadTrackLog(File logFile) {
        if (logFile == null) {
            return;
        }

        if (!uploadEnabled) {
            return;
        }

        Logger.info("TrackUploader", "prepare to upload track log = " + logFile.getName(), LogLevel.RELEASE);
        NavLogRequest logRequest = new NavLogRequest(TrackManager.getInstance().getContext());
        // The body is read before the rename below, while logFile still names an existing file.
        logRequest.setBody(FileUtils2.readBytes(logFile));

        // A ".tmp" file marks an upload in progress
        boolean uploading = logFile.getName().endsWith(".tmp");
        // For a fresh file such as tr_abc.log.zip the pending name is tr_abc.log.zip.tmp; a
        // retried .tmp keeps its own name, so logFile and tmpFile are then the same path.
        File tmpFile = uploading ? logFile : new File(logFile.getAbsolutePath() + ".tmp");
        if (!uploading) {
            logFile.renameTo(tmpFile);
        }
        // Registered before sending, so a concurrent uploadAll scan skips this file until a reply
        // removes it.
        inFlight.add(tmpFile.getAbsolutePath());

        NetworkRequestSender.sendRequest(logRequest, new ResultCallback<NavLogResponse>() {
            @Override
            public void onSuccess(NavLogResponse result, boolean fromCache) {
                Logger.info("TrackUploader", "track log " + logFile + ", resp:" + result, LogLevel.RELEASE);
                // A non-success code leaves the .tmp file in place, so it is retried by a later
                // uploadAll.
                if (result.isSuccess()) {
                    tmpFile.delete();
                }
                inFlight.remove(tmpFile.getAbsolutePath());

                // After onSuccess, whatever the code, the next .zip in the same directory is sent,
                // so queued files go out one at a time; the chain ends when findZipFile returns
                // null. onError does not continue the chain, and the remaining files wait for the
                // next uploadAll.
                uploadTrackLog(findZipFile(logFile));
            }

            @Override
            public void onError(int error) {
                Logger.info("TrackUploader", "failed upload track log " + logFile + ", error:" + error, LogLevel.RELEASE);
                // Renaming back to the .zip name puts the file back in the queue for the next
                // scan; for a retried .tmp the name does not change.
                tmpFile.renameTo(logFile);
                inFlight.remove(tmpFile.getAbsolutePath());
            }
        });
    }

    private synchronized static void zipRouteLog(File logFile) {
        if (logFile != null && logFile.exists()) {
            String parent = logFile.getParent() + "/";
            File zipLog = new File(parent + logFile.getName() + ".zip");
            logFile.renameTo(zipLog);

            uploadRouteLog(zipLog);
        }
    }

    /**
     * Follows the same protocol as uploadTrackLog, but for files in ev sent with RouteLogRequest;
     * the next file in the chain also comes from ev.
     */
    private static void uploadRouteLog(File logFile) {

        if (logFile == null) {
            return;
        }

        if (!uploadEnabled) {
            return;
        }

        Logger.info("TrackUploader", "prepare to upload route log = " + logFile.getName(), LogLevel.RELEASE);
        RouteLogRequest logRequest = new RouteLogRequest(TrackManager.getInstance().getContext());
        logRequest.setBody(FileUtils2.readBytes(logFile));

        boolean uploading = logFile.getName().endsWith(".tmp");
        File tmpFile = uploading ? logFile : new File(logFile.getAbsolutePath() + ".tmp");
        if (!uploading) {
            logFile.renameTo(tmpFile);
        }
        inFlight.add(tmpFile.getAbsolutePath());

        NetworkRequestSender.sendRequest(logRequest, new ResultCallback<NavLogResponse>() {
            @Override
            public void onSuccess(NavLogResponse result, boolean fromCache) {
                Logger.info("TrackUploader", "route log " + logFile + ", resp:" + result, LogLevel.RELEASE);
                if (result.isSuccess()) {
                    tmpFile.delete();
                }
                inFlight.remove(tmpFile.getAbsolutePath());

                uploadRouteLog(findZipFile(logFile));
            }

            @Override
            public void onError(int error) {
                Logger.info("TrackUploader", "failed upload route log " + logFile + ", error:" + error, LogLevel.RELEASE);
                tmpFile.renameTo(logFile);
                inFlight.remove(tmpFile.getAbsolutePath());
            }
        });
    }

    /**
     * Returns the first .zip in src's directory, in the unsorted order listFiles gives, or null
     * when there is none or the directory cannot be listed.
     */
    private static File findZipFile(File src) {
        if (src == null) {
            return null;
        }

        String parent = src.getParent();
        File tmpDir = new File(parent);
        File[] tmpFiles = tmpDir.listFiles(f -> f.getName().endsWith(".zip"));
        if (tmpFiles != null && tmpFiles.length > 0) {
            return tmpFiles[0];
        }
        return null;
    }
}
