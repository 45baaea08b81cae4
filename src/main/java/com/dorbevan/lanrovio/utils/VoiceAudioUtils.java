/*
 * Converts between PoiInfo objects and two JSON shapes, builds the skillId/async JSON envelope for
 * a voice skill, and lists custom audio clips from a local directory or an asset folder.
 * PoiJsonParser.toJsonString and parsePoiInfo share one flat shape with numbers as strings;
 * PoiJsonWriter and parsePoiArray share a title/subTitle shape with coordinates under extra. The
 * audio listers take two values from dot-separated file names and register each clip once per
 * entry in questionMarks plus once bare.
 */
package com.dorbevan.lanrovio.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.component.voice.CustomAudioInfo;
import com.dorbevan.ailbs.bean.PoiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAudioUtils {
    /**
     * Each mark is appended in turn to the text part of every audio file name, giving one extra
     * CustomAudioInfo per mark, so adding a mark here adds an entry for every clip.
     */
    public static String questionMarks[] = {"？", "?"};

    public static class PoiJsonParser {

        /**
         * cityname, name and address are read only when present, and distance only when non-empty;
         * longitude and latitude have no presence check, so an absent or non-numeric value throws
         * NumberFormatException, which is not caught here and reaches the caller.
         */
        public static PoiInfo parsePoiInfo(String content) {
            PoiInfo poiInfo = new PoiInfo();
            try {
                JSONObject poiObj = new JSONObject(content);
                if (poiObj.has("cityname")) {
                    poiInfo.setCityName(poiObj.optString("cityname"));
                }

                if (poiObj.has("name")) {
                    poiInfo.setName(poiObj.optString("name"));
                }

                if (poiObj.has("address")) {
                    poiInfo.setAddress(poiObj.optString("address"));
                }

                poiInfo.setLongitude(Double.parseDouble(poiObj.optString("longitude")));
                poiInfo.setLatitude(Double.parseDouble(poiObj.optString("latitude")));

                if (!TextUtils.isEmpty(poiObj.optString("distance"))) {
                    poiInfo.setDistance(Long.parseLong(poiObj.optString("distance")));
                }

            } catch (JSONException e) {
                // Malformed JSON is only printed; the returned PoiInfo carries whatever fields
                // were set before the error.
                e.printStackTrace();
            }

            return poiInfo;
        }

        /**
         * content holds the array as JSON text, not as a nested array; when it is absent,
         * optString yields an empty string, the JSONArray constructor throws, and the empty
         * poiList is returned.
         */
        public static List<PoiInfo> parsePoiListFromContent(JSONObject resultObj) {
            ArrayList<PoiInfo> poiList = new ArrayList<>();
            try {
                String poiListStr = resultObj.optString("content");
                JSONArray arr = new JSONArray(poiListStr);
                return parsePoiArray(arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return poiList;
        }

        public static List<PoiInfo> parsePoiArray(JSONArray arr) {

            List<PoiInfo> poiList = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // Each element has its own try, so a bad element is skipped and the rest are kept
                // in order. Unlike parsePoiInfo, distance is required here: a missing extra object
                // or an empty distance throws and drops that element.
                try {
                    PoiInfo poi = new PoiInfo();
                    JSONObject poiObj = arr.getJSONObject(i);
                    JSONObject extraObj = poiObj.optJSONObject("extra");

                    poi.setName(poiObj.optString("title"));
                    poi.setAddress(poiObj.optString("subTitle"));
                    poi.setLatitude(Double.parseDouble(extraObj.optString("latitude")));
                    poi.setLongitude(Double.parseDouble(extraObj.optString("longitude")));
                    poi.setCityName(extraObj.optString("cityname"));
                    poi.setDistance(Long.parseLong(extraObj.optString("distance")));

                    poiList.add(poi);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return poiList;
        }

        /**
         * Writes the flat keys that parsePoiInfo reads, with numbers as strings, so the two
         * round-trip; JSONObject.put with a null value removes the key, so a null name comes back
         * unset.
         */
        public static String toJsonString(PoiInfo poi) {
            JSONObject poiObj = new JSONObject();
            try {
                poiObj.put("cityname", poi.getCityName());
                poiObj.put("name", poi.getName());
                poiObj.put("address", poi.getAddress());
                poiObj.put("longitude", String.valueOf(poi.getLongitude()));
                poiObj.put("latitude", String.valueOf(poi.getLatitude()));
                poiObj.put("distance", String.valueOf(poi.getDistance()));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return poiObj.toString();
        }
    }

    public static class PoiJsonWriter {

        /**
         * List order is kept; a null list throws NullPointerException.
         */
        public static JSONArray toJsonArray(List<PoiInfo> arrs) {
            JSONArray poiArr = new JSONArray();
            for (PoiInfo poiInfo : arrs) {
                poiArr.put(toJsonObject(poiInfo));
            }
            return poiArr;
        }

        public static JSONObject toJsonObject(PoiInfo poiInfo) {
            JSONObject poiObj = new JSONObject();
            try {
                poiObj.put("title", poiInfo.getName());
                poiObj.put("subTitle", poiInfo.getAddress());

                //extra
                JSONObject extraObj = new JSONObject();
                // Numbers are stored as JSON numbers; parsePoiArray reads them back with
                // optString, which renders them as text, so parseDouble and parseLong still accept
                // them.
                extraObj.put("distance", poiInfo.getDistance());
                extraObj.put("cityname", poiInfo.getCityName());
                extraObj.put("latitude", poiInfo.getLatitude());
                extraObj.put("longitude", poiInfo.getLongitude());

                poiObj.put("extra", extraObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return poiObj;
        }
    }

    /**
     * Returns true for any topic other than null, empty, or exactly user.click.
     */
    public static boolean isNotUserClick(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return false;
        }

        if (TextUtils.equals(topic, "user.click")) {
            return false;
        }

        return true;
    }

    public static class VoiceAudioInfo {

        /**
         * Returns {skillId, async:{intent, task, slots:[{value, name:sys.页码}]}} with the page
         * number as a string, so page 2 gives value "2"; returns null if a put throws.
         */
        public static JSONObject buildPageSkill(String skillId, String task, String intent, int curPageNum) {
            try {

                JSONArray slots = new JSONArray();
                JSONObject pageObj = new JSONObject();
                pageObj.put("value", String.valueOf(curPageNum));
                pageObj.put("name", "sys.页码");
                slots.put(pageObj);

                JSONObject async = new JSONObject();
                async.put("intent", intent);
                async.put("task", task);
                async.put("slots", slots);

                JSONObject rawVoice = new JSONObject();
                rawVoice.put("skillId", skillId);
                rawVoice.put("async", async);

                return rawVoice;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds the same envelope as buildPageSkill, with the intent fixed to sys.用户选择.
         */
        public static JSONObject buildUserSelectPageSkill(String skillId, String task, int curPageNum) {
            try {

                JSONArray slots = new JSONArray();
                JSONObject pageObj = new JSONObject();
                pageObj.put("value", String.valueOf(curPageNum));
                pageObj.put("name", "sys.页码");
                slots.put(pageObj);

                JSONObject async = new JSONObject();
                async.put("intent", "sys.用户选择");
                async.put("task", task);
                async.put("slots", slots);

                JSONObject rawVoice = new JSONObject();
                rawVoice.put("skillId", skillId);
                rawVoice.put("async", async);

                return rawVoice;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds the same skillId/async envelope but uses the caller's slot array as is; a null
     * slotValues removes the slots key.
     */
    public static JSONObject buildAsyncSkillJson(String skillId, String task, String intent, JSONArray slotValues) {
        try {
            JSONObject async = new JSONObject();
            async.put("intent", intent);
            async.put("task", task);
            async.put("slots", slotValues);

            JSONObject rawVoice = new JSONObject();
            rawVoice.put("skillId", skillId);
            rawVoice.put("async", async);

            return rawVoice;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * listFiles returns null for a missing path or a non-directory; the loop then throws and the
     * catch leaves the list empty. Because the catch sits outside the loop, any failure ends the
     * scan but keeps the entries already added.
     */
    public static List<CustomAudioInfo> listLocalAudioInfos(String localDir) {
        List<CustomAudioInfo> infos = new ArrayList<>();
        File localAudioDir = new File(localDir);
        try {
            File[] files = localAudioDir.listFiles();
            for (File file : files) {
                if (file != null) {
                    // Names are split on every dot; with at least three parts, part 1 and part 2
                    // become the first two constructor arguments and the rest are ignored.
                    // Example: 01.hello.mp3 yields hello？, hello? and hello, each with mp3 and the
                    // absolute path.
                    String[] fileSegments = file.getName().split("\\.");
                    if (fileSegments.length >= 3) {
                        for (int i = 0; i < questionMarks.length; i++) {
                            infos.add(new CustomAudioInfo(fileSegments[1] + questionMarks[i], fileSegments[2], file.getAbsolutePath()));
                        }
                        infos.add(new CustomAudioInfo(fileSegments[1], fileSegments[2], file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }


    public static List<CustomAudioInfo> listAssetAudioInfos(AssetManager assetManager, String folder, String assetFilePrefix) {
        List<CustomAudioInfo> infos = new ArrayList<>();
        try {
            // An empty folder adds nothing; an exception from list, open or reading a zip ends the
            // whole scan, keeping the entries already collected.
            String[] assetFiles = assetManager.list(folder);
            if (assetFiles.length > 0) {
                for (String fileName : assetFiles) {
                    if (!TextUtils.isEmpty(fileName)) {
                        if (fileName.endsWith(".zip")) {
                            // Each entry inside a .zip asset is registered by its own name, and
                            // the stored path is assetFilePrefix plus the entry name, without the
                            // zip file's name.
                            ZipInputStream in = new ZipInputStream(assetManager.open(folder + "/" + fileName));
                            try {
                            // getNextEntry returns null after the last entry, which ends the loop;
                            // the finally closes the stream even when an entry throws.
                            ZipEntry zipEntry = in.getNextEntry();
                            while (zipEntry != null) {
                                String zipFileName = zipEntry.getName();
                                String[] fileSegments = zipFileName.split("\\.");
                                if (fileSegments.length >= 3) {
                                    for (int i = 0; i < questionMarks.length; i++) {
                                        infos.add(new CustomAudioInfo(fileSegments[1] + questionMarks[i], fileSegments[2], assetFilePrefix + "/" + zipFileName));
                                    }

                                    CustomAudioInfo audioInfo = new CustomAudioInfo(fileSegments[1], fileSegments[2], assetFilePrefix + "/" + zipFileName);
                                    infos.add(audioInfo);
                                    Log.e("audio_dev", "getCustomAudioList info : " + audioInfo);
                                }
                                zipEntry = in.getNextEntry();
                            }
                            } finally {
                                in.close();
                            }
                        } else {
                            // Non-zip assets follow the same naming rule as local files, with the
                            // path built from assetFilePrefix and the asset name.
                            String[] fileSegments = fileName.split("\\.");
                            if (fileSegments.length >= 3) {
                                for (int i = 0; i < questionMarks.length; i++) {
                                    infos.add(new CustomAudioInfo(fileSegments[1] + questionMarks[i], fileSegments[2], assetFilePrefix + "/" + fileName));
                                }
                                infos.add(new CustomAudioInfo(fileSegments[1], fileSegments[2], assetFilePrefix + "/" + fileName));
                            }
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return infos;
    }

}
