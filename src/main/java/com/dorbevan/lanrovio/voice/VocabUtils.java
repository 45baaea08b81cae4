/*
 * Converts between a JSON array string of words and a Java list of strings, logging each result.
 */
package com.dorbevan.lanrovio.voice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.dorbevan.aibase.common.Logger;

public class VocabUtils {


    /**
     * json 字符串转 list
     */
    public static List<String> parseVocabJson(String json) {
        // Malformed JSON is caught and logged, giving an empty list; each element is cast to
        // String, so the array is expected to hold strings only.
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            if (size > 0) {
                for (int i=0; i<size; i++) {
                    list.add((String)array.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("VocabUtils","convertVocab2List: list = "+list);
        return list;
    }

    /**
     * Null and empty lists both give null rather than an empty array; the list [a, b] gives
     * ["a","b"].
     */
    public static String toVocabJson(List<String> vocabList) {
        if (vocabList == null) {
            return null;
        }
        if (vocabList.size() == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String str : vocabList) {
            array.put(str);
        }
        Logger.info("VocabUtils", "convertListToJsonArrayString: " + array.toString());
        return array.toString();
    }
}
