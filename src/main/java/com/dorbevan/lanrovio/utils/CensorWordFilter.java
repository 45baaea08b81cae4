/*
 * Keeps one process-wide list of sensitive words, read line by line from an asset text file, and
 * tests text against it by plain substring search. Callers take the singleton from getInstance,
 * call loadWords with a Context, then call containsCensorWord; until words are loaded the list is
 * empty and every check returns false.
 */
package com.dorbevan.lanrovio.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CensorWordFilter {
    private String fileName = "CensorWords.txt";
    private Context context;
    /**
     * Distinct lines of the asset file in file order; lines are not trimmed, so surrounding spaces
     * are part of the word.
     */
    private List<String> words = new ArrayList<String>();

    @SuppressLint("StaticFieldLeak")
    public static volatile CensorWordFilter instance = null;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even when
     * threads race here.
     */
    public static CensorWordFilter getInstance() {
        if (instance == null) {
            synchronized (CensorWordFilter.class) {
                if (instance == null) {
                    instance = new CensorWordFilter();
                }
            }
        }

        return instance;
    }

    private CensorWordFilter() {

    }

    public void loadWords(Context context) {
        BufferedReader isr = null;
        BufferedReader bfr = null;
        this.context = context;

        try {
            isr = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            bfr = new BufferedReader(isr);
            String line = null;

            // Lines already in the list are skipped, so a second loadWords call adds only new
            // lines and does not double the list.
            while ((line = bfr.readLine()) != null) {
                if (!words.contains(line)) {
                    words.add(line);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bfr != null) {
                try {
                    bfr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Searches for each keyword with indexOf starting at position 0; any occurrence sets the
     * result to true and moves on to the next keyword. Example: words [ab, xy] and text zzabzz
     * give true from ab at index 2. A null text throws from the StringBuilder constructor, and an
     * empty word matches any text.
     */
    public boolean containsCensorWord(String text) {
        StringBuilder sb = new StringBuilder(text);
        boolean contains = false;
        //存放索引位置和该位置已命中关键字的结束位置
        Map<Integer, Integer> matchedKeywords = new HashMap<Integer, Integer>(words.size());

        for (int i = 0; i < words.size(); i++) {
            String keyword = words.get(i);

            int fromIndex = 0;

            int index = -1;

            while (true) {

                index = sb.indexOf(keyword, fromIndex);

                if (index > -1) {
                    fromIndex = index + keyword.length();

                    Integer keywordLen = matchedKeywords.get(index);
                    //索引未命中过，或者本次命中的结束位置比前一次更靠后才算命中
                    if (null == keywordLen || (null != keywordLen && fromIndex > keywordLen)) {
                        contains = true;
                        //退出此次循环，检测下一个关键字
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        return contains;
    }

}
