/*
 * Builds pinyin search keys from two asset dictionaries held by a lazily created singleton: one
 * maps each Chinese character to its readings, and the other maps each valid pinyin to a spelling
 * of units joined by underscores. convertToPinyins turns text into a list of candidate readings
 * per character, and combinationOf expands such a list into every blank-delimited reading string.
 * getAllPinYinFuzzyCombine takes space-separated pinyin words and widens each word through
 * whole-word and per-unit substitution tables. It keeps only variants that are spell-map keys and
 * crosses the per-word sets in input order. Both dictionaries are read once, on the first
 * getInstance call, and every later call reuses them.
 */
package com.dorbevan.lanrovio.phone.utils;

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

public class AIPinYinHelper {

    private static final String TAG = "AIPinYinHelper";
    private static final String DIC_HANZI_TO_PINYIN = "hz2py2.resv2";
    private static final String DIC_PINYIN_SPELL = "py_spell_map.res";
    /**
     * Separator that combinationOf puts before the first reading and after every reading.
     */
    public static final char CHAR_BLANK = ' ';
    /**
     * Character class of ASCII and full-width punctuation plus whitespace; replaceString deletes
     * every match, so letters and digits survive.
     */
    public static final String REPLACE_REGEX = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）+|{}【】‘；：”“’。，、？\\-\\s]";
    /**
     * Shared instance, created by getInstance on first use and never replaced afterwards.
     */
    private static AIPinYinHelper mAiPinYinHelper = null;
    /**
     * Per-unit substitutions written as from=to. isMateInFuzzyPyMap matches a unit against the
     * left side only, so each direction needs its own entry, and a unit such as l gets two rules,
     * l=n and l=r.
     */
    private static String[] fuzzy_py_unit_matrix = new String[]{
            "ing=in" , "in=ing",
            "en=eng" , "eng=en",
            "an=ang" , "ang=an" ,
            "c=ch" , "ch=c",
            "sh=s" , "s=sh" ,
            "zh=z" , "z=zh" ,
            "l=n" , "l=r",
            "n=l" , "n=r",
            "r=l" ,"r=n"} ;
    // 整词模糊音对应关系
    private static String[] fuzzy_py_word_matrix = new String[]{
            "hui=fei","fei=hui","hua=fa","fa=hua","fu=hu","hu=fu","jue=jie","jie=jue","xue=xie","xie=xue"
    } ;

    /**
     * Key is a one-character string; the value holds that character's readings in file order,
     * possibly with duplicates.
     */
    private HashMap<String, LinkedList<String>> mHanziToPinyinMap = null;
    /**
     * Maps a valid pinyin to its unit spelling. The keys also serve as the list of acceptable
     * pinyin for isNormalPinyinCombine. This field is null if the asset could not be opened.
     */
    private Map<String , String> mPinyinSpellMap = null ;

    /**
     * Reads both assets synchronously, so the first getInstance call bears the whole load time.
     */
    private AIPinYinHelper(Context context) {
        super();
        // 加载汉字到拼音的map
        mHanziToPinyinMap = loadPinYinDic(context, DIC_HANZI_TO_PINYIN);

        // 加载拼音拼写map
        mPinyinSpellMap = loadPinYinSpellMap(context , DIC_PINYIN_SPELL) ;

    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context is used
     * only by the call that creates it.
     */
    public static synchronized AIPinYinHelper getInstance(Context context) {
        if (mAiPinYinHelper == null) {
            mAiPinYinHelper = new AIPinYinHelper(context);
        }
        return mAiPinYinHelper;
    }

    /**
     * The input must be non-null, since replaceAll is called on it directly.
     */
    public static String replaceString(String chines){
        return chines.replaceAll(REPLACE_REGEX, "") ;
    }
    /**
     * Returns one list per kept item. A character above 128 that the dictionary knows gets a
     * deduplicated list of its readings, and a run of characters between '0' and 'z' is gathered
     * into one single-string list. For example, "a1张b" gives [["a1"], readings of 张, ["b"]].
     * Characters missing from the dictionary add no entry, and other low characters are skipped.
     */
    public static ArrayList<ArrayList<String>> convertToPinyins(Context context, String chines) {
        String chinese = replaceString(chines) ;
        ArrayList<ArrayList<String>> pys = null;
        if (chinese != null) {
            char[] nameChar = chinese.toCharArray();
            pys = new ArrayList<ArrayList<String>>(nameChar.length);
            boolean prevIsChinese = false ;
            for (int i = 0 ; i < nameChar.length ; i++) {
                List<String> onePy = null ;
                // Any code above 128 counts as Chinese and ends the current ASCII run, even when
                // the lookup finds nothing.
                if (nameChar[i] > 128) { // 采用高位判断，快些
                    prevIsChinese = true ;
                    onePy = getInstance(context).toHanyuPinyinStringArray(nameChar[i]);
                    if (onePy != null && onePy.size() > 0) {
                        ArrayList<String> strings = new ArrayList<String>(onePy.size());
                        pys.add(strings) ;
                        for (String str : onePy) {
                            if(!strings.contains(str)) {
                                strings.add(str);
                            }
                        }
                    }
                } else if (nameChar[i] >= '0' && nameChar[i] <= 'z') {
                    ArrayList<String> pinyinList = null ;
                    // The previous entry is continued only when the last handled character was not
                    // Chinese; otherwise a new one-element list is started.
                    if (!prevIsChinese && !pys.isEmpty()) {
                        pinyinList = pys.get(pys.size() - 1) ;
                    } else {
                        pinyinList = new ArrayList<String>(1) ;
                        pys.add(pinyinList);
                    }
                    // 连续的非汉字字符拼接成一项
                    if (pinyinList.isEmpty()) {
                        pinyinList.add(String.valueOf(nameChar[i]));
                    } else {
                        // The run is kept as the sole element, so it is taken out, extended and
                        // put back.
                        String tmp = pinyinList.remove(0) ;
                        tmp += nameChar[i] ;
                        pinyinList.add(tmp) ;
                    }
                    prevIsChinese = false ;
                }
            }

        }
        return pys;
    }

    /**
     * Computes the Cartesian product of the lists, with the first list's index changing fastest.
     * For [[a,b],[c]] the count is 2 and the results are " a c " and " b c ". Any empty inner list
     * makes the count 0 and the result empty, while an empty outer list yields the single string "
     * ". The count is an int product, so the sizes must multiply without overflow.
     */
    public static String[] combinationOf(List<ArrayList<String>> listOfList) {
        int listCount = listOfList.size();
        int combinationCount = 1;

        int[] listSizes = new int[listCount];
        for (int i = 0; i < listCount; i++) {
            List<String> list = listOfList.get(i);
            listSizes[i] = list.size();
            combinationCount *= listSizes[i];
        }

        // Create variables for current indexes.
        int[] indexes = new int[listCount];

        // Create array for result.
        String[] retArray = new String[combinationCount];

        // Iterate through all combinations.
        for (int i = 0; i < combinationCount; i++) {
            // 格式化以空格分开  每个代表一个汉字可能的拼音
            StringBuffer sb = new StringBuffer();
            // Each reading is wrapped in blanks, so adjacent readings share a single blank between
            // them.
            sb.append(CHAR_BLANK) ;
            for (int n = 0; n < listCount; n++) {
                List<String> list = listOfList.get(n);
                sb.append(list.get(indexes[n])) ;
                sb.append(CHAR_BLANK) ;
            }
            retArray[i] = sb.toString();
            // Process indexes to next combinations.
            for (int n = 0; n < listCount; n++) {
                // Odometer step: the first index that can still grow is bumped and all lower
                // indexes are reset to 0. After the last combination no index can grow, and the
                // outer loop ends anyway.
                int temp = indexes[n] + 1;
                if (temp < listSizes[n]) {
                    indexes[n] = temp;
                    for (int k = 0; k < n; k++) {  // Reset to 0 all left indexes.
                        indexes[k] = 0;
                    }
                    break;    // Stop because next combination is got.
                }
            }
        }
        return retArray;
    }

    /**
     * Each line is tab-separated, with the character first and its readings after it; a later line
     * with the same key replaces the earlier one. On any error the lines read so far are kept, and
     * the map, never null, is returned.
     */
    private HashMap<String, LinkedList<String>> loadPinYinDic(Context context, String assets) {
        HashMap<String, LinkedList<String>> hanziToPinyinMap = new HashMap<String, LinkedList<String>>();// 汉字词典

        InputStream in = null;
        BufferedReader bf = null;
        try {
            long startTimestemp = System.currentTimeMillis();
            in = context.getAssets().open(assets);
            bf = new BufferedReader(new InputStreamReader(in));

            if (bf != null) {
                String buffer = null;

                while ((buffer = bf.readLine()) != null) {
                    // 每一行为汉字及其拼音，用"\t"分开
                    String[] data = buffer.split("\t");
                    LinkedList<String> list = new LinkedList<String>();
                    list.addAll(Arrays.asList(data));

                    // 第一个为汉字，作为key，其余为拼音
                    String key = list.removeFirst();
                    hanziToPinyinMap.put(key, list);
                }
            }
            long endTimestemp = System.currentTimeMillis();
            Log.d(TAG, "cost time:" + (endTimestemp - startTimestemp) + " , mapSize:" + hanziToPinyinMap.size());
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hanziToPinyinMap;
    }

    /**
     * 获取汉字拼音
     *
     * @param c 汉字
     * @return 该汉字的拼音列表，词典中没有时返回null
     */
    public List<String> toHanyuPinyinStringArray(char c) {
        // Returns the stored list itself, so changing it changes the dictionary; convertToPinyins
        // copies the values out instead.
        return mHanziToPinyinMap.get(String.valueOf(c)) ;
    }


    /**
     * Each line has the form pinyin = spelling. The map is created only after the asset opens, so
     * a failure to open returns null. A line without " = " throws inside the try and stops
     * loading, keeping the earlier entries.
     */
    private  Map<String, String> loadPinYinSpellMap(Context context, String assets) {
        Map<String, String> pinyinSpellMap = null ;// 拼音拼写表

        InputStream in = null;
        BufferedReader bf = null;
        try {
            long startTimestemp = System.currentTimeMillis();
            in = context.getAssets().open(assets);
            bf = new BufferedReader(new InputStreamReader(in));

            pinyinSpellMap = new HashMap<String , String>() ;
            String buffer = null;
            while ((buffer = bf.readLine()) != null) {
                String py = buffer.trim().split(" = ")[0] ;
                String spell = buffer.trim().split(" = ")[1] ;
                // 每一行格式为"拼音 = 音节拼写"
                pinyinSpellMap.put(py   , spell) ;
            }


            long endTimestemp = System.currentTimeMillis();
            Log.d(TAG, "cost time:" + (endTimestemp - startTimestemp) + " , mapSize:" + pinyinSpellMap.size());
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pinyinSpellMap;
    }

    /**
     * Words are reversed when there are more than two, because fuzzyPinyinSetCross crosses the two
     * given sets and then takes further words from the end of the remaining array. For input a b c
     * the array becomes [c,b,a]: the sets of a and b are crossed first and c is appended last,
     * giving strings ordered a b c.
     */
    public static Set<String> getAllPinYinFuzzyCombine(Context context, String pinyin){
        Log.d(TAG, "getAllPinYinFuzzyCombine: pinyin = "+pinyin);
        Set<String> pinyins = null ;
        String[] words = pinyin.trim().split(" ");
        // 多于两个词时反转词的顺序
        if (words.length > 2) {
            for (int i = 0; i < (words.length / 2); i++) {
                String temp = words[i];
                words[i] = words[words.length - 1 - i];
                words[words.length - 1 - i] = temp;
            }
        }
        Log.e(TAG, "getAllPinYinFuzzyCombine: the words is " );
        printStringArr(words);

        // One word needs no crossing; two words are crossed in their given order.
        if (words.length == 1) {
            pinyins = getOneWordPinYinFuzzyCombine(context , words[0]);
        } else if (words.length == 2 ) {
            pinyins = fuzzyPinyinSetCross(context , null ,
                    getOneWordPinYinFuzzyCombine(context,words[0]),
                    getOneWordPinYinFuzzyCombine(context,words[1])) ;
        } else if (words.length > 2) {
            // Everything except the last two reversed entries, which are the first two input
            // words, waits for the recursive cross.
            String[] tmps = Arrays.copyOfRange(words, 0, words.length - 2);
            pinyins = fuzzyPinyinSetCross(context, tmps,
                    getOneWordPinYinFuzzyCombine(context, words[words.length - 1]),
                    getOneWordPinYinFuzzyCombine(context, words[words.length - 2]));
        }

        return pinyins ;
    }

    /**
     * Recursively crosses sets into space-joined strings, consuming one word from the end of the
     * array per step. A null set stands for a word with no spell-map entry: the other set is
     * carried on and the next word's set is fetched. When no words remain, the non-null set is
     * returned unchanged, or null when both sets are null. For sets {a} and {b,c} with no words
     * left, the result is {"a b", "a c"}.
     */
    private static Set<String> fuzzyPinyinSetCross(Context context, String[] words , Set<String> s1, Set<String> s2){
        Set<String> out = null ;
        if (s1 == null && s2 == null) {
            if (words != null && words.length > 0) {
                out = fuzzyPinyinSetCross(context,Arrays.copyOfRange(words, 0, words.length - 1),
                        getOneWordPinYinFuzzyCombine(context, words[words.length - 1]), null);
            }
        } else if (s1 == null ) {
            if (words != null && words.length > 0) {
                out = fuzzyPinyinSetCross(context , Arrays.copyOfRange(words, 0, words.length - 1), s2,
                        getOneWordPinYinFuzzyCombine(context, words[words.length - 1]));
            } else {
                out = s2 ;
            }
        } else if (s2 == null) {
            if (words != null && words.length > 0) {
                out = fuzzyPinyinSetCross(context , Arrays.copyOfRange(words, 0, words.length - 1), s1,
                        getOneWordPinYinFuzzyCombine(context, words[words.length - 1]));
            } else {
                out = s1 ;
            }
        } else {
            //  同时有两个拼音集合, 交叉联合
            Set<String> tmpSet = new HashSet<String>(s1.size() * s2.size()) ;
            for (String pyleft : s1) {
                for (String pyright : s2) {
                    // 每个拼音用空格分开
                    tmpSet.add(pyleft + " " + pyright) ;
                }
            }
            // The crossed set becomes the left operand, so earlier words stay to the left of later
            // ones.
            if (words != null && words.length >= 1) {
                // 需要联合其他的
                out = fuzzyPinyinSetCross(context , Arrays.copyOfRange(words, 0, words.length - 1), tmpSet,
                        getOneWordPinYinFuzzyCombine(context, words[words.length - 1]));
            } else {
                out = tmpSet ;
            }

        }
        return out ;
    }

    // 一个词的模糊拼音集合
    private static Set<String> getOneWordPinYinFuzzyCombine(Context context , String word) {

        // Returns null when the word is not a spell-map key, dropping any whole-word alternates
        // already found. A one-unit spelling adds that unit itself. A multi-unit spelling adds the
        // word and every unit substitution that lands on a spell-map key.
        Log.d(TAG, "getOneWordPinYinFuzzyCombine: word = " + word);
        Set<String> fuzzyComs = new HashSet<String>();

        // Whole-word alternates come first; for example, hui adds fei. They are kept without a
        // spell-map check whenever the word itself has a spelling.
        for (String ma : fuzzy_py_word_matrix) {
            String[] fmatrix = ma.split("=");
            if (TextUtils.equals(word, fmatrix[0])) {
                fuzzyComs.add(fmatrix[1]);
            }
        }
        // 从拼写表中取出这个拼音的音节拼写
        String wordSpell = getInstance(context).mPinyinSpellMap.get(word);
        Log.d(TAG, "getOneWordPinYinFuzzyCombine: wordspell = " + wordSpell);
        if (wordSpell == null) {
            fuzzyComs = null;
        } else {
            // 先用_分割，可以分割为几个音节
            String[] pyUnit = wordSpell.split("_");
            if (pyUnit.length > 1) {
                // 这个词本身的拼音集合
                fuzzyComs.add(word);
                // Each unit's rules replace every occurrence of the unit's text in the word. If
                // the word shan split into units sh and an, unit sh gives san, and the two-unit
                // branch then applies an=ang to it, giving sang. Unit an gives shang and then
                // shangg. Each result is kept only if it is a spell-map key.
                for (int i = 0; i < pyUnit.length; i++) {
                    // 判断模糊音集合中是否有这个音节 - 最多三个音节
                    List<String> mateInFuzzyPyMap = isMateInFuzzyPyMap(pyUnit[i]);
                    for (String fpy : mateInFuzzyPyMap) {
                        String[] reps = fpy.split("=");
                        String wordReplace = word.replace(reps[0], reps[1]);
                        Log.e(TAG, "getOneWordPinYinFuzzyCombine: wordReplace = " + wordReplace);
                        // 合并的拼音是否在词典中
                        if (AIPinYinHelper.getInstance(context).isNormalPinyinCombine(wordReplace)) {
                            // 替换后正确的拼音
                            fuzzyComs.add(wordReplace);
                        }
                        // For two or three units, the last unit's rules are applied again on top
                        // of each first substitution, producing two-rule variants; with more
                        // units, no second rule is applied.
                        if (pyUnit.length == 2) {
                            List<String> mateInFuzzyPyMap2 = isMateInFuzzyPyMap(pyUnit[1]);
                            for (String fpy2 : mateInFuzzyPyMap2) {
                                String[] reps2 = fpy2.split("=");
                                String wordReplace2 = wordReplace.replace(reps2[0], reps2[1]);
                                Log.e(TAG, "getOneWordPinYinFuzzyCombine: wordReplace2 = " + wordReplace2);
                                if (AIPinYinHelper.getInstance(context).isNormalPinyinCombine(wordReplace2)) {
                                    fuzzyComs.add(wordReplace2);
                                }
                            }
                        } else if (pyUnit.length == 3) {
                            List<String> mateInFuzzyPyMap3 = isMateInFuzzyPyMap(pyUnit[2]);
                            for (String fpy3 : mateInFuzzyPyMap3) {
                                String[] reps3 = fpy3.split("=");
                                String wordReplace3 = wordReplace.replace(reps3[0], reps3[1]);
                                Log.e(TAG, "getOneWordPinYinFuzzyCombine: wordReplace3 = " + wordReplace3);
                                if (AIPinYinHelper.getInstance(context).isNormalPinyinCombine(wordReplace3)) {
                                    fuzzyComs.add(wordReplace3);
                                }
                            }
                        }
                    }
                }
            } else if (pyUnit.length == 1) {
                // 只有一个音节时直接加入
                fuzzyComs.add(pyUnit[0]);
            } else {
                // Reached only when the spelling consists solely of underscores, since split drops
                // trailing empty strings.
                Log.e(TAG, "getOneWordPinYinFuzzyCombine: the word was not in spell map , maybe spell error !! ");
                fuzzyComs = null;
            }
        }
        return fuzzyComs;
    }
    /**
     * Returns the rule strings whose left side equals the unit after trimming, in table order. For
     * example, n yields n=l and n=r, and an unknown unit yields an empty list.
     */
    private static List<String> isMateInFuzzyPyMap(String pyunit){
        Log.d(TAG, "isMateInFuzzyPyMap with: pyunit = " + pyunit);
        List<String> tmp = new ArrayList<String>() ;
        for (int j = 0; j < fuzzy_py_unit_matrix.length; j++) {
            if (TextUtils.equals(fuzzy_py_unit_matrix[j].split("=")[0].trim(),  pyunit.trim())) {
                tmp.add(fuzzy_py_unit_matrix[j]) ;
            }
        }
        return tmp ;


    }

    /**
     * Membership test that keeps only substitutions existing as spell-map keys.
     */
    private boolean isNormalPinyinCombine(String py){
        boolean b = mPinyinSpellMap.containsKey(py.trim());
        Log.d(TAG, "isNormalPinyinCombine: b = "+b);
        return b ;
    }

    // 打印字符串数组
    private static void printStringArr(String[] arr){
        // Logs each element for debugging; a null or empty array logs a single error line.
        if (arr == null || arr.length < 1) {
            Log.e(TAG, "printStringArr: the arr is null !1" );
        } else {
            for (String s : arr) {
                Log.d(TAG, "printStringArr: s = " + s);
            }
        }
    }

}
