/*
 * String helpers: a substring test, replacing Chinese numeral characters with Arabic digits,
 * dropping characters outside an allowed Unicode set, and guessing the script of a string.
 * replaceChineseNumerals looks each character up in chineseDigits through ArrayIndexUtil.indexOf.
 * detectScript walks code points and classifies letters with the block helpers, then hands off to
 * detectScriptFrom after the first CJK letter.
 */
package com.dorbevan.ailbs.utils;

import java.util.regex.Pattern;

/**
 * 字符串相关的业务类
 */
public class TextUtil {

    /**
     * The index is the digit value for the first ten entries; '#' at 10 and '幺' at 11 map through
     * idx % 10 to 0 and 1.
     */
    private static Character[] chineseDigits = new Character[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '#', '幺'};

    /* 这个正则会匹配韩文 */
    private static final Pattern HANGUL_PATTERN = Pattern.compile("^[\\uac00-\\ud7ff]+$");

    /**
     * A null key gives false; dataStr must not be null, since contains is called on it.
     */
    public static boolean containsText(String dataStr, String keyStr) {
        if (null == keyStr) {
            return false;
        }
        return dataStr.contains(keyStr);
    }

    /***
     * 把中文数字替换为阿拉伯数字
     *
     * @param str 输入的字符串
     * @param startXX 大于1时，数字字符计数达到该值后，从计数起点开始的数字才转换；小于等于1表示整个字符串都要处理
     * @return 处理过的字符串
     */
    public static String replaceChineseNumerals(String str, int startXX) {
        if (null == str) {
            return null;
        }
        // The string is trimmed before both passes, so startIndex refers to the trimmed text.
        str = str.trim();
        StringBuilder ret = new StringBuilder();
        int startIndex = -1;//默认是整个字符串
        // First pass: count rises on each numeral and falls by one, never below zero, on other
        // characters; when it reaches startXX, startIndex is i - count + 1. Example: "abc一二三" with
        // startXX 3 reaches 3 at i=5, so startIndex is 3 and the result is "abc123".
        if (startXX > 1) {
            int count = 0;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                int idx = ArrayIndexUtil.indexOf(chineseDigits, c);
                // A miss gives -1, and -1 % 10 is -1 in Java, so only characters found in the
                // table pass.
                if (idx % 10 >= 0) {
                    count++;
                    if (count >= startXX) {
                        startIndex = i - count + 1;
                        break;
                    }
                } else {
                    if(count>0){
                        --count;
                    }else{
                        count=0;
                    }
                }
            }
        }
        // Second pass: with startXX > 1, numerals at or after startIndex become digits, and
        // nothing changes if the threshold was never reached; with startXX <= 1 every numeral is
        // converted, so "三号" with 0 gives "3号".
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int idx = ArrayIndexUtil.indexOf(chineseDigits, c);
            int next = idx % 10;
            if (startXX > 1 && startIndex > -1 && i >= startIndex && next >= 0) {
                ret.append(next);
            } else if (startXX <= 1 && next >= 0) {
                ret.append(next);
            } else {
                ret.append(c);
            }
        }
        return ret.toString();
    }

    /**
     * 移除特殊的unicode字符
     *
     * @param in 输入参数
     * @return 处理过的字符创
     */
    public static String stripInvalidChars(final String in) {
        StringBuffer out = new StringBuffer();
        char c;

        // Null and empty input both give an empty string.
        if (in == null || "".equals(in)) {
            return "";
        }

        for (int i = 0; i < in.length(); i++) {
            c = in.charAt(i);
            // Kept are tab, line feed and the ranges 0x20–0xd7ff and 0xe000–0xfffd; carriage
            // return, other control characters and surrogate halves are removed.
            if (c == 0x09 ||
                    c == 0x0a ||
                    (c >= 0x20 && c <= 0xd7ff) ||
                    (c >= 0xe000 && c <= 0xfffd) ||
                    (c >= 0x10000 && c <= 0x10ffff)) {
                out.append(c);
            }
        }

        return out.toString();
    }

    private static boolean isLatinBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.BASIC_LATIN ||
                unicodeBlock == Character.UnicodeBlock.LATIN_1_SUPPLEMENT ||
                unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_A ||
                unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_B ||
                unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL;
    }

    private static boolean isCjkBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                unicodeBlock == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
    }

    private static boolean isHangulBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES ||
                unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO ||
                unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
    }

    /**
     * Includes the halfwidth and fullwidth forms block, so full-width letters also count as
     * Japanese.
     */
    private static boolean isJapaneseBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.KATAKANA ||
                unicodeBlock == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS ||
                unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                unicodeBlock == Character.UnicodeBlock.HIRAGANA;
    }

    /**
     * 汉字之后若出现日文则为日文(4)，出现韩文则为韩文(5)，否则为中文(2)
     */
    private static int detectScriptFrom(String str, int from) {
        int len = str.length();
        int c;
        // Only Japanese or Hangul letters after the first CJK letter change the result and Latin
        // letters are ignored, so "北京abc" stays 2 while "東京タワー" gives 4.
        for (int i = from; i < len; i += Character.charCount(c)) {
            c = Character.codePointAt(str, i);
            if (Character.isLetter(c)) {
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
                if (isJapaneseBlock(unicodeBlock)) {
                    return 4;
                } else if (isHangulBlock(unicodeBlock)) {
                    return 5;
                }
            }
        }
        return 2;
    }

    /**
     * 根据字符串中文字的类型判断是哪种语言
     *
     * @param str 输入的字符串
     * @return 语言类型：0 无文字，1 拉丁文，2 中文，4 日文，5 韩文
     */
    public static int detectScript(String str) {
        // Null gives 0, the same as a string with no letters such as "123".
        if (str == null) {
            return 0;
        }

        int script = 0;
        int len = str.length();
        int c;
        // Walks by code point, so a supplementary character such as a CJK Extension B ideograph is
        // classified whole.
        for (int i = 0; i < len; i += Character.charCount(c)) {
            c = Character.codePointAt(str, i);
            if (Character.isLetter(c)) {
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
                // A non-Latin letter outside the CJK, Japanese and Hangul sets, such as Cyrillic,
                // falls through and also sets 1.
                if (!isLatinBlock(unicodeBlock)) {
                    if (isCjkBlock(unicodeBlock)) {
                        // Scanning resumes just past this CJK letter, so any Latin letters before
                        // it do not affect the result.
                        return detectScriptFrom(str, i + Character.charCount(c));
                    }
                    if (isJapaneseBlock(unicodeBlock)) {
                        return 4;
                    }
                    if (isHangulBlock(unicodeBlock)) {
                        return 5;
                    }
                }
                script = 1;
            }
        }
        return script;
    }
}
