/*
 * Turns contact names into pinyin search strings and expands a typed pinyin spelling into fuzzy
 * variants. toPinyinSegments splits a name into one list of readings per Chinese character plus
 * runs of ASCII letters and digits, and expandCombinations flattens those lists into every
 * space-delimited reading string. getFuzzyPinyins takes space-separated syllables and widens each
 * one through a whole-syllable table and initial/final swap rules, keeping only variants found in
 * the spell map. It then joins the per-syllable sets in input order. Both tables are read from app
 * assets once, by the lazily created singleton that the static methods reach through getInstance.
 */
package com.dorbevan.lanrovio.phone.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PinyinHelper {

    /**
     * Maps a one-character string to its readings in file order; filled once in the constructor
     * and only read afterwards.
     */
    private HashMap<String, LinkedList<String>> charPinyinMap = null;
    /**
     * Maps a spelling to its units joined by "_"; its keys also decide which fuzzy variants count
     * as valid spellings.
     */
    private Map<String, String> spellMap = null;

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static PinyinHelper instance = null;
    /**
     * Unit-level swaps written as "from=to"; a rule applies only when its from side equals a whole
     * unit of the word, and each swap is listed in both directions.
     */
    private static String[] fuzzyRules = {
            "ing=in", "in=ing",
            "en=eng", "eng=en",
            "an=ang", "ang=an",
            "c=ch", "ch=c",
            "sh=s", "s=sh",
            "zh=z", "z=zh",
            "l=n", "l=r",
            "n=l", "n=r",
            "r=l", "r=n"
    };
    /**
     * Whole-syllable alternatives in the same form, matched only against an entire word; "xu=xv"
     * has no reverse entry.
     */
    private static String[] fuzzySyllables = {
            "hui=fei", "fei=hui",
            "hua=fa", "fa=hua",
            "fu=hu", "hu=fu",
            "jue=jie", "jie=jue",
            "xue=xie", "xie=xue",
            "xu=xv"
    };

    /**
     * Both tables are read eagerly; each loader catches its own exceptions, so a failed read
     * leaves a partial or empty table, and the spell map stays null if its asset cannot be opened.
     */
    private PinyinHelper(Context context){
        charPinyinMap = loadCharPinyinMap(context, "hz2py2.resv2");
        spellMap = loadSpellMap(context, "py_spell_map.res");
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context is used only on
     * that first call and later ones are ignored.
     */
    public static synchronized PinyinHelper getInstance(Context context) {
        if (null == instance) {
            instance = new PinyinHelper(context);
        }
        return instance;
    }

    public static String stripPunctuation(String inputString) {
        // Character class of ASCII punctuation, their full-width Chinese forms, the hyphen and any
        // whitespace; every match is removed, so "Li, Ming" becomes "LiMing".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）+|{}【】‘；：”“’。，、？\\-\\s]";
        return inputString.replaceAll(regEx, "");
    }

    public static ArrayList<ArrayList<String>> toPinyinSegments(Context context, String word) {
        // Strip the punctuation from the word, which do not contribute to the phoneme expression
        // result.
        String name = stripPunctuation(word);
        if (name == null) return null;
        char[] nameChars = name.toCharArray();
        ArrayList<ArrayList<String>> pinyinSegs = new ArrayList<ArrayList<String>>(nameChars.length);
        // Set after a Chinese character, so the following letters or digits start a new segment.
        boolean afterHanzi = false;

        for (int i = 0; i < nameChars.length; i++) {
            // Any char above 0x80 is treated as a Chinese character; one with no table entry adds
            // no segment but still sets afterHanzi.
            if (nameChars[i] > 0x80){
                List<String> pys = PinyinHelper.getInstance(context).getPinyins(nameChars[i]);
                if (null != pys && pys.size() > 0){
                    // Readings are copied without duplicates, so a character listed twice with the
                    // same reading contributes it once.
                    ArrayList<String> rstSegs = new ArrayList<String>(pys.size());
                    pinyinSegs.add(rstSegs);
                    for (String pinyin : pys){
                        if (!rstSegs.contains(pinyin))
                            rstSegs.add(pinyin);
                    }
                }
                afterHanzi = true;
            } else if (nameChars[i] >= '0' && nameChars[i] <= 'z'){
                // The '0' to 'z' range covers digits, both letter cases and a few symbols between
                // them such as '_'; chars outside both branches are dropped without changing
                // afterHanzi.
                ArrayList<String> appendSegs = null;
                // Consecutive ASCII chars are glued into the last segment's single string, so
                // "ab李c" yields [["ab"], readings of 李, ["c"]].
                if (!afterHanzi && !pinyinSegs.isEmpty()){
                    appendSegs = pinyinSegs.get(pinyinSegs.size()-1);
                } else {
                    appendSegs = new ArrayList<String>(1);
                    pinyinSegs.add(appendSegs);
                }

                if (appendSegs.isEmpty()){
                    appendSegs.add(String.valueOf(nameChars[i]));
                } else {
                    // Segments built from ASCII runs always hold exactly one string, so removing
                    // and re-adding index 0 appends the char in place.
                    String segment = appendSegs.remove(0);
                    segment += nameChars[i];
                    appendSegs.add(segment);
                }
                afterHanzi = false;
            }
        }

        return pinyinSegs;
    }

    /**
     * Builds the Cartesian product of the segment lists, one reading from each. Each result starts
     * with a space and has a space after every segment: [["a","b"],["c"]] gives " a c " and " b c
     * ". The array length is the product of the list sizes, so any empty list yields no results
     * and an empty input yields the single string " ".
     */
    public static String[] expandCombinations(List<ArrayList<String>> phonemSegs) {
        int [] count = new int[phonemSegs.size()];
        int size = 1;
        for (int i = 0; i < count.length; i++) {
            count[i] = phonemSegs.get(i).size();
            size *= count[i];
        }

        int[] current = new int[phonemSegs.size()];
        String[] expand = new String[size];
        int currentHash = 0;

        while (currentHash < size) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(' ');
            for (int i = 0; i < current.length; i++) {
                buffer.append(phonemSegs.get(i).get(current[i]));
                buffer.append(' ');
            }

            expand[currentHash++] = buffer.toString();

            // Advance the segment indices like an odometer.
            for (int i = 0; i < current.length; i++) {
                // Index 0 turns fastest; the first position that can still advance is bumped and
                // all lower ones reset, so after the last combination nothing advances and the
                // loop stops because currentHash equals size.
                if ((current[i] + 1) < count[i]) {
                    current[i]++;
                    for (int m = 0; m < i; m++) {
                        current[m] = 0;
                    }
                    break;
                }
            }
        }

        return expand;
    }

    /**
     * Each line is tab-separated, with the key character first and its readings after it. A
     * repeated key replaces the earlier entry, and a line without tabs maps its key to an empty
     * list. An exception is only printed, and whatever was read before it is returned.
     */
    private HashMap<String, LinkedList<String>> loadCharPinyinMap(Context context, String fileName) {
        HashMap<String, LinkedList<String>> mapPy = new HashMap<>();
        InputStream inStream = null;
        BufferedReader reader = null;
        try {
            long readTime = System.currentTimeMillis();
            inStream = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(inStream));
            if (reader != null) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    String[] strings = line.split("\t");
                    LinkedList<String> list = new LinkedList<String>();
                    list.addAll(Arrays.asList(strings));
                    // removeFirst takes the key out, so the stored list holds only readings.
                    mapPy.put(list.removeFirst(),list);
                }
            }
            Log.d("AIPinYinHelper", "cost time:" + (System.currentTimeMillis() - readTime) +" , mapSize:"+mapPy.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mapPy;
    }

    /**
     * Returns the table's own list, or null when the char has no entry; changes made to the
     * returned list alter the shared table.
     */
    public List<String> getPinyins(char c){
        return charPinyinMap.get(String.valueOf(c));
    }

    /**
     * Lines have the form "key = value", and both sides are taken from the trimmed line. A line
     * without " = " throws on index 1, which stops reading and keeps the earlier entries.
     */
    private Map<String, String> loadSpellMap(Context context,String fileName) {
        Map<String, String> mapPy = null;
        InputStream inStream = null;
        BufferedReader reader = null;
        try {
            long readTime = System.currentTimeMillis();
            inStream = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(inStream));
            mapPy = new HashMap<String, String>();
            String line = null;
            while ((line = reader.readLine()) != null) {
                mapPy.put(line.trim().split(" = ")[0], line.trim().split(" = ")[1]);
            }
            Log.d("AIPinYinHelper", "cost time:" + (System.currentTimeMillis() - readTime) +" , mapSize:"+mapPy.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mapPy;
    }

    public static Set<String> getFuzzyPinyins(Context context, String spell){

        Log.d("AIPinYinHelper","getAllPinYinFuzzyCombine: pinyin = "+spell);
        // Splits on single spaces. With more than two words the array is reversed, because
        // combineFuzzySets takes each next word from the end of the remaining array; "a b c d"
        // becomes [d,c,b,a], the first pair is a and b, then c, then d, so results keep input
        // order.
        String words [] = spell.trim().split(" ");
        if (words.length > 2){
            for (int i=0; i<words.length/2; i++){
                String tmp = words[i];
                words[i] = words[words.length - 1 - i];
                words[words.length - 1 - i] = tmp;
            }
        }
        Log.e("AIPinYinHelper","getAllPinYinFuzzyCombine: the words is ");
        printStringArray(words);
        if (words.length == 1){
            return getWordFuzzyPinyins(context, words[0]);
        } else if (words.length == 2){
            return combineFuzzySets(context, null, getWordFuzzyPinyins(context, words[0]), getWordFuzzyPinyins(context, words[1]));
        } else if (words.length > 2){
            // The two tail entries are the first two input words, and the rest of the reversed
            // array is passed on for the recursion.
            return combineFuzzySets(context, Arrays.copyOfRange(words, 0, words.length - 2), getWordFuzzyPinyins(context, words[words.length - 1]), getWordFuzzyPinyins(context, words[words.length - 2]));
        } else {
            return null;
        }
    }

    /**
     * Folds the per-word sets pairwise: s1 holds the combined prefix and s2 the next word's set,
     * and the next set is pulled from the end of words. A null set, meaning the word is not in the
     * spell map, is skipped by shifting the other set into place, so that word drops out; if every
     * set is null the result is null.
     */
    private static Set<String> combineFuzzySets(Context context, String [] words, Set<String> s1, Set<String> s2){
        if (s1 == null && s2 == null){
            if (words != null && words.length > 0){
                return combineFuzzySets(context, Arrays.copyOfRange(words, 0, words.length - 1), getWordFuzzyPinyins(context,words[words.length-1]), null);
            } else {
                return s2;
            }
        } else if (s1 == null){
            if (words != null && words.length > 0){
                return combineFuzzySets(context, Arrays.copyOfRange(words, 0, words.length - 1), s2, getWordFuzzyPinyins(context,words[words.length-1]));
            }
            return s2;
        } else if (s2 == null){
            if (words != null && words.length > 0){
                return combineFuzzySets(context, Arrays.copyOfRange(words, 0, words.length - 1), s1, getWordFuzzyPinyins(context,words[words.length-1]));
            }
            return s1;
        } else {
            // Every pair is joined with a space, so {a1,a2} and {b1} give {"a1 b1","a2 b1"}; the
            // capacity is the product of the two sizes.
            Set<String> set = new HashSet<String>(s1.size() * s2.size());
            for (String word1 : s1){
                for (String word2 : s2){
                    set.add(word1+" "+word2);
                }
            }
            if (words != null && words.length >= 1){
                return combineFuzzySets(context, Arrays.copyOfRange(words, 0, words.length - 1), set, getWordFuzzyPinyins(context, words[words.length - 1]));
            } else {
                return set;
            }
        }
    }

    /**
     * get the single words pinyin , fuzzy pinyin total.
     * @param word
     * @return single word pinyin , fuzzy pinyin set
     */
    private static Set<String> getWordFuzzyPinyins(Context context, String word) {
        Log.d("AIPinYinHelper","getOneWordPinYinFuzzyCombine: word = "+word);
        Set<String> myPinyinFuzzys = new HashSet<String>();
        // Whole-syllable alternatives match the entire word, e.g. "hui" adds "fei"; they survive
        // only if the word itself is in the spell map, since an unknown word returns null below.
        for (String fuzzyPinyin : fuzzySyllables){
            String[] strs = fuzzyPinyin.split("=");
            if (TextUtils.equals(word, strs[0])){
                myPinyinFuzzys.add(strs[1]);
            }
        }
        String wordSpell = PinyinHelper.getInstance(context).spellMap.get(word);
        Log.d("AIPinYinHelper","getOneWordPinYinFuzzyCombine: wordspell = "+wordSpell);
        if (wordSpell != null){
            // The spell map value lists the word's units joined by "_".
            String [] wordPyUnits = wordSpell.split("_");
            if (wordPyUnits.length > 1){
                myPinyinFuzzys.add(word);
                // For each unit, every rule whose left side equals it is applied with
                // String.replace, which swaps every occurrence in the whole word, not only at that
                // unit's place; a result is kept only if it is itself a spell map key.
                for (int i = 0; i<wordPyUnits.length; i++){
                    List<String> pyUnitFuzzys = getFuzzyRules(wordPyUnits[i]);
                    for (String fuzzyUnit : pyUnitFuzzys){
                        String [] fuzzyUnits = fuzzyUnit.split("=");
                        String wordReplace = word.replace(fuzzyUnits[0], fuzzyUnits[1]);
                        Log.e("AIPinYinHelper","getOneWordPinYinFuzzyCombine: wordReplace = "+wordReplace);
                        if (PinyinHelper.getInstance(context).containsSpell(wordReplace))
                            myPinyinFuzzys.add(wordReplace);
                        // A second rule, taken from the last unit, is applied on top of each first
                        // replacement, so an initial and a final can change together. If "zhang"
                        // mapped to "zh_ang", "zh=z" gives "zang" and then "ang=an" gives "zan",
                        // each kept only when listed. Words of four or more units get single
                        // replacements only.
                        if (wordPyUnits.length == 2){
                            List<String> pyUnit1Fuzzys = getFuzzyRules(wordPyUnits[1]);
                            for (String fuzzyUnit1 : pyUnit1Fuzzys){
                                String [] fuzzyUnits1 = fuzzyUnit1.split("=");
                                String wordReplaceF = wordReplace.replace(fuzzyUnits1[0], fuzzyUnits1[1]);
                                Log.e("AIPinYinHelper","getOneWordPinYinFuzzyCombine: wordReplace2 = "+wordReplaceF);
                                if (PinyinHelper.getInstance(context).containsSpell(wordReplaceF))
                                    myPinyinFuzzys.add(wordReplaceF);
                            }
                        } else if (wordPyUnits.length == 3){
                            List<String> pyUnit1Fuzzys = getFuzzyRules(wordPyUnits[2]);
                            for (String fuzzyUnit1 : pyUnit1Fuzzys){
                                String [] fuzzyUnits1 = fuzzyUnit1.split("=");
                                String wordReplaceF = wordReplace.replace(fuzzyUnits1[0], fuzzyUnits1[1]);
                                Log.e("AIPinYinHelper","getOneWordPinYinFuzzyCombine: wordReplace3 = "+wordReplaceF);
                                if (PinyinHelper.getInstance(context).containsSpell(wordReplaceF))
                                    myPinyinFuzzys.add(wordReplaceF);
                            }
                        }
                    }
                }
                return myPinyinFuzzys;
            } else if (wordPyUnits.length == 1){
                // A single unit adds the mapped value rather than the word, and no swap rules are
                // applied.
                myPinyinFuzzys.add(wordPyUnits[0]);
                return myPinyinFuzzys;
            } else {
                // Reached when the value splits into no units, as a value made only of "_" does.
                Log.e("AIPinYinHelper","getOneWordPinYinFuzzyCombine: the word was not in spell map , maybe spell error !! ");
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the raw "from=to" rule strings whose left side equals the trimmed unit; "l" yields
     * "l=n" and "l=r", and an unmatched unit yields an empty list.
     */
    private static List<String> getFuzzyRules(String pyUnit){
        Log.d("AIPinYinHelper","isMateInFuzzyPyMap with: pyunit = "+pyUnit);
        List<String> fuzzyPys = new ArrayList<String>();
        for (int i = 0; i<fuzzyRules.length; i++){
            String org = fuzzyRules[i].split("=")[0].trim();
            if (TextUtils.equals(org, pyUnit.trim()))
                fuzzyPys.add(fuzzyRules[i]);
        }
        return fuzzyPys;
    }

    /**
     * Trimmed key lookup; it is an instance method, so static callers reach it through
     * getInstance.
     */
    private boolean containsSpell(String spell){
        boolean b = false;

        b = spellMap.containsKey(spell.trim());
        Log.d("AIPinYinHelper","isNormalPinyinCombine: b = "+b);
        return b;
    }

    /**
     * Logs each element at debug level, or one error line when the array is null or empty.
     */
    private static void printStringArray(String [] s){
        if (s != null && s.length >= 1){
            int i = 0;
            int len = s.length;
            for (; i < len; i++){
                Log.d("AIPinYinHelper","printStringArr: s = "+s[i]);
            }
        } else {
            Log.e("AIPinYinHelper","printStringArr: the arr is null !1");
        }
    }
}
