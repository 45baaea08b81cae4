/*
 * Holds two process-wide mutable collections of string keys. The set drops duplicates; the list
 * keeps insertion order and duplicates.
 */
package com.dorbevan.aitelcomm.music.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemRegistry {

    public static Set<String> keySet = new HashSet<String>();
    public static List<String> keyList = new ArrayList<String>();

}
