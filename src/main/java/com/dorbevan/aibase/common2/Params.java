/*
 * Builds a flat map of string keys to string values, either by chained put calls or by reading the
 * top-level keys of a JSON object, and writes it back out as a JSON string. Every value is stored
 * as a string, so an int put in comes out quoted.
 */
package com.dorbevan.aibase.common2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Params {

    public static ParamsBuilder builder;

    public static class ParamsBuilder {

        /**
         * Backing store for put and toString; a repeated key overwrites the earlier value, and
         * HashMap gives no fixed key order.
         */
        Map<String, String> map = new HashMap<>();

        public ParamsBuilder put(String k, String v) {
            map.put(k, v);
            return this;
        }

        public ParamsBuilder put(String k, int v) {
            // The int is stored as its decimal text, so put("a", 1) then toString() yields
            // {"a":"1"}.
            map.put(k, String.valueOf(v));
            return this;
        }

        /**
         * Fills a fresh builder rather than this one, so the caller must use the returned object;
         * if the text cannot be parsed, the stack trace is printed and an empty builder comes
         * back.
         */
        public ParamsBuilder fromJson(String data) {
            ParamsBuilder builder = new ParamsBuilder();
            try {
                JSONObject object = new JSONObject(data);
                for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // optString turns each value into its string form, so nested objects or
                    // numbers are kept as text.
                    builder.put(key, object.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return builder;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            // Output key order follows HashMap iteration, not insertion order; an entry whose put
            // throws is skipped after printing its trace.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
    }
}
