// Stand-in for the QQ Music app, a host the app binds (its third-party API service): it answers the calls of the
// API from the cloud stand-in's song catalogue (audio/search) and plays a song by sending the events QQ Music sends.
package com.dorbevan.stubserver;

import android.os.Bundle;

import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QQMusicHost extends IQQMusicApi.Stub {
    private static final int STARTED = 4, PAUSED = 5, STOPPED = 6;
    private final Map<IQQMusicApiEventListener, List<String>> listeners = new ConcurrentHashMap<>();
    private final List<String> played = new ArrayList<>();
    private volatile JSONObject song;

    /** The song ids played so far. */
    public synchronized List<String> played() {
        return new ArrayList<>(played);
    }

    @Override
    public Bundle execute(String action, Bundle params) {
        switch (action) {
            case "hi":
                return reply(0, null);
            case "pauseMusic":
                return state(PAUSED);
            case "resumeMusic":
                return state(STARTED);
            case "stopMusic":
                return state(STOPPED);
            case "getCurrentSong":
                return reply(0, song == null ? null : song.toString());
            case "getTotalTime":
                return number(song == null ? 0 : song.optInt("duration"));
            // Answers 0 whatever is playing, unlike QQ Music, which gives the position reached in
            // the current song.
            case "getCurrTime":
                return number(0);
            default:
                return reply(1, null);
        }
    }

    @Override
    public void executeAsync(final String action, final Bundle params, final IQQMusicApiCallback callback) {
        new Thread(() -> {
            try {
                if ("search".equals(action)) {
                    callback.onReturn(reply(0, songs("audio/search?audioName=" + URLEncoder.encode(params.getString("keyword"), "UTF-8")).toString()));
                } else if ("getFolderList".equals(action)) {
                    callback.onReturn(reply(0, folders(params.getInt("folderType")).toString()));
                } else if ("getSongList".equals(action)) {
                    String folder = params.getString("folderId");
                    int eq = folder.indexOf('=') + 1;
                    callback.onReturn(reply(0, songs("audio/search?" + folder.substring(0, eq) + URLEncoder.encode(folder.substring(eq), "UTF-8")).toString()));
                } else if ("playSongId".equals(action)) {
                    // Only the first id of songIdList is looked up and played, unlike QQ Music,
                    // which takes the whole list.
                    String id = ((ArrayList<?>) params.getSerializable("songIdList")).get(0).toString();
                    JSONArray all = songs("audio/search");
                    JSONObject found = null;
                    for (int i = 0; i < all.length(); i++) {
                        found = id.equals(all.getJSONObject(i).optString("id")) ? all.getJSONObject(i) : found;
                    }
                    callback.onReturn(reply(found == null ? 1 : 0, null));
                    if (found != null) {
                        play(found);
                    }
                } else {
                    callback.onReturn(reply(1, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "QQMusicHost").start();
    }

    private synchronized void play(JSONObject s) {
        song = s;
        played.add(s.optString("id"));
        Bundle b = new Bundle();
        b.putString("playSong", s.toString());
        send("API_EVENT_PLAY_SONG_CHANGED", b);
        state(STARTED);
    }

    /** The "data" list of a request to the cloud stand-in's music catalogue. */
    private static JSONArray cloud(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL("http://wx.musichub.example/service/" + path).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new JSONObject(out.toString("UTF-8")).getJSONArray("data");
    }

    /** Catalogue songs in QQ Music's form {id, title, singer, album}. */
    private static JSONArray songs(String path) throws Exception {
        JSONArray data = cloud(path), l = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject a = data.getJSONObject(i);
            l.put(new JSONObject().put("id", a.optString("id")).put("title", a.optString("audioName"))
                    .put("duration", a.optInt("duration"))
                    .put("singer", new JSONObject().put("title", a.optString("hostNameList")))
                    .put("album", new JSONObject().put("title", a.optString("albumName")).put("coverUri", a.optString("cover"))));
        }
        return l;
    }

    /** QQ Music's song folders over the catalogue: one per singer and one per album, e.g. "hostName=林一". */
    private static JSONArray folders(int type) throws Exception {
        JSONArray data = cloud("audio/search"), l = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (String[] key : new String[][]{{"hostName", "hostNameList"}, {"albumName", "albumName"}}) {
            for (int i = 0; i < data.length(); i++) {
                String id = key[0] + "=" + data.getJSONObject(i).optString(key[1]);
                if (!seen.contains(id)) {
                    seen.add(id);
                    l.put(new JSONObject().put("id", id).put("type", type).put("mainTitle", id.substring(key[0].length() + 1))
                            .put("picUrl", data.getJSONObject(i).optString("cover")).put("songFolder", true));
                }
            }
        }
        return l;
    }

    private Bundle state(int state) {
        Bundle b = new Bundle();
        b.putInt("playState", state);
        send("API_EVENT_PLAY_STATE_CHANGED", b);
        return reply(0, null);
    }

    private void send(String event, Bundle b) {
        for (Map.Entry<IQQMusicApiEventListener, List<String>> e : listeners.entrySet()) {
            if (e.getValue().contains(event)) {
                try {
                    e.getKey().onEvent(event, b);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }
    }

    private static Bundle reply(int code, String data) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        b.putString("data", data);
        return b;
    }

    private static Bundle number(int value) {
        Bundle b = reply(0, null);
        b.putInt("data", value);
        return b;
    }

    @Override
    public int registerEventListener(List<String> events, IQQMusicApiEventListener listener) {
        listeners.put(listener, new ArrayList<>(events));
        return 0;
    }

    @Override
    public int unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) {
        listeners.remove(listener);
        return 0;
    }
}
