/*
 * Rewrites Chinese numerals inside text as Arabic digits and flags strings that look garbled.
 * parserAiosChineseNumToInt runs three regex passes in fixed order. Percentages ("百分之…") become
 * "N%", whole dates are converted digit by digit, and remaining numbers are evaluated by
 * magnitude. Magnitude parsing sums the value found for each unit group (万, 千, 百, 十), plus a
 * trailing units digit and a decimal part read digit by digit. isMessyCode is a separate heuristic
 * built on isChinese.
 */
package com.dorbevan.lanrovio.phone.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseRegexUtil {

    /**
     * Java tries the alternatives left to right at each position. Unit forms such as "百分之二十五" are
     * tried first, then 十-led decimals, 十 plus digit, digit runs with 点, and finally any digit/十
     * run such as "百分之十".
     */
    public static String getPercentRegex() {
        return "百分之[一二三四五六七八九]{1}[十百千万]{1}[零]{0,1}[一二三四五六七八九]{0,1}[千]{0,1}[零]{0,1}[一二三四五六七八九]{0,1}[百]{0,1}[零]{0,1}[一二三四五六七八九]{0,1}[十]{0,1}[一二三四五六七八九]{0,1}" +
                "[点]{0,1}[一二三四五六七八九十零]{0,}" +
                "|百分之十[一二三四五六七八九]{0,1}[点]{1}[一二三四五六七八九十零]{1,}" +
                "|百分之十[一二三四五六七八九]{1}" +
                "|百分之[零一二三四五六七八九]{1,}[点]{1}[零一二三四五六七八九十]{1,}" +
                "|百分之[零一二三四五六七八九十]{1,}";
    }

    /**
     * The year needs at least two numerals, and both year-month-day and month-day-year orders are
     * matched so the whole date is converted at once: "二零二三年十二月五日" becomes "2023年12月5日".
     */
    public static String getYMDOrMDYRegex() {
        return "[一二三四五六七八九十零]{2,}[年][一二三四五六七八九十零]{1,}[月][一二三四五六七八九十零]{1,}[日]" +
                "|[一二三四五六七八九十零]{1,}[月][一二三四五六七八九十零]{1,}[日][一二三四五六七八九十零]{2,}[年]";
    }

    /**
     * Same shapes as the percent regex without the prefix, plus runs that may contain 幺. A lone
     * digit such as "三" or a lone "十" matches no alternative here and stays unconverted in the
     * final pass.
     */
    private static String getChineseNumRegex() {
        return "[一二三四五六七八九]{1}[十百千万]{1}[零]{0,1}[一二三四五六七八九]{0,1}[千]{0,1}[零]{0,1}[一二三四五六七八九]{0,1}[百]{0,1}[零]{0,1}[一二三四五六七八九]{0,1}[十]{0,1}[一二三四五六七八九]{0,1}" +
                "[点]{0,1}[一二三四五六七八九十零]{0,}" +
                "|十[一二三四五六七八九]{0,1}[点]{1}[一二三四五六七八九十零]{1,}" +
                "|十[一二三四五六七八九]{1}" +
                "|[零一二三四五六七八九]{1,}[点]{1}[零一二三四五六七八九十]{1,}" +
                "|[零一二三四五六七八九十幺]{2,}";
    }

    private static String getChineseWanRegex() {
        return "[一二三四五六七八九]{1}万";
    }

    private static String getChineseQianRegex() {
        return "[一二三四五六七八九]{1}千";
    }

    private static String getChineseBaiRegex() {
        return "[一二三四五六七八九]{1}百";
    }

    /**
     * The bare 十 alternative lets a leading 十, as in "十五", count as 10 with no digit before it.
     */
    private static String getChineseShiRegex() {
        return "[一二三四五六七八九]{1}十|十";
    }

    public static String getChineseGeRegex() {
        return "[零一二三四五六七八九十幺]{1,}";
    }

    public static String getChineseNumThreeUp() {
        return "[零一二三四五六七八九十]{3,}";
    }

    /**
     * 中文数字转为阿拉伯数字
     *
     * @param chineseNum
     * @return
     */
    private static int chineseNumToInt(int preChineseNum, char chineseNum) {
        // Digits map to 0–9, with 幺 read as 1. A unit character multiplies the previous value, and
        // a previous value of zero or less counts as 1: (3,'十') gives 30 and (-1,'百') gives 100.
        // Any other character gives -1, which callers treat as "not a numeral".
        int intNum = -1;
        switch (chineseNum) {
            case '一':
            case '幺':
                intNum = 1;
                break;
            case '二':
                intNum = 2;
                break;
            case '三':
                intNum = 3;
                break;
            case '四':
                intNum = 4;
                break;
            case '五':
                intNum = 5;
                break;
            case '六':
                intNum = 6;
                break;
            case '七':
                intNum = 7;
                break;
            case '八':
                intNum = 8;
                break;
            case '九':
                intNum = 9;
                break;
            case '零':
                intNum = 0;
                break;
            case '十':
                intNum = ((preChineseNum <= 0) ? 1 : preChineseNum) * 10;
                break;
            case '百':
                intNum = ((preChineseNum <= 0) ? 1 : preChineseNum) * 100;
                break;
            case '千':
                intNum = ((preChineseNum <= 0) ? 1 : preChineseNum) * 1000;
                break;
            case '万':
                intNum = ((preChineseNum <= 0) ? 1 : preChineseNum) * 10000;
                break;
            default:
                intNum = -1;
                break;
        }
        return intNum;
    }

    public static String parserAiosChineseNumToInt(String result) {
        // Order matters: percentages go first so their 百分之 prefix is consumed, and dates go before
        // the general pass so a year like 二零二三 is read digit by digit rather than as a magnitude.
        String varString = parserPercentChineseToInt(result);
        //年月日
        varString = parserChineseNum(varString, getYMDOrMDYRegex());
        //识别中文数字转为阿拉伯数字
        return parserChineseNumToInt(varString, getChineseNumRegex());
    }

    /**
     * 特殊中文数字转换
     *
     * @param chineseNum
     * @param regexStr
     * @return
     */
    private static String parserChineseNum(String chineseNum, String regexStr) {
        // String.replace swaps every occurrence of each matched text in the accumulated result,
        // not only the found position.
        Pattern pattern = Pattern.compile(regexStr);
        String resultStr = chineseNum;
        Matcher matcher = pattern.matcher(chineseNum);
        while (matcher.find()) {
            String chineseStrNum = matcher.group();
            String regexResult = chineseStrNumToInt(chineseStrNum);
            resultStr = resultStr.replace(chineseStrNum, regexResult);
        }
        return resultStr;
    }

    /**
     * 百分比中文转换阿拉伯数字
     * 百分之九十点二三四 => 90.234%
     * 百分之十 => 10%
     * 百分之零点二 => 0.2%
     *
     * @param chineseNum
     * @return
     */
    public static String parserPercentChineseToInt(String chineseNum) {
        Pattern pattern = Pattern.compile(getPercentRegex());
        String resultStr = chineseNum;
        Matcher matcher = pattern.matcher(chineseNum);
        while (matcher.find()) {
            String chineseStrNum = matcher.group();
            // The whole match, prefix included, is converted with the single-digit regex also
            // allowed; the prefix is then stripped and any leftover 点 becomes '.'. Example:
            // "百分之二十五" gives "25%".
            String tempString = parserChineseNumToInt(chineseStrNum, getChineseNumRegex() + "|" + getChineseGeRegex()).replaceAll("百分之", "").replaceAll("点", ".");
            resultStr = resultStr.replace(chineseStrNum, tempString + "%");
        }

        return resultStr;
    }

    private static String chineseStrNumToInt(String chinese) {
        // Converts character by character, copying digits and resolving 十 from its neighbours.
        // "十二月" gives "12月", "二十日" gives "20日", "二十一日" gives "21日", and "三十" at the end gives
        // "30".
        int intNum = -1;
        int preTempNum = -1;
        String resultStr = "";
        for (int j = 0; j < chinese.length(); j++) {
            char chineseNum = chinese.charAt(j);
            intNum = chineseNumToInt(intNum, chineseNum);
            // A unit value with no digit before it (preTempNum < 0) writes 10 if nothing numeric
            // follows, or 1 if a digit follows. After a digit it writes 0, or writes nothing when
            // a digit follows.
            if (intNum >= 10) {
                int temNum = chineseNumToInt(intNum, chinese.charAt(j < (chinese.length() - 1) ? (j + 1) : j));
                if (j == (chinese.length() - 1)) {//末尾处理
                    if (preTempNum < 0) {
                        intNum = 10;
                    } else {
                        intNum = 0;
                    }
                } else {//其他情况处理
                    if (temNum < 0) {
                        if (preTempNum < 0) {
                            intNum = 10;
                        } else {
                            intNum = 0;
                        }
                    } else {
                        if (preTempNum < 0) {
                            intNum = 1;
                        } else {
                            // Skipping here also leaves preTempNum at the earlier digit, so the
                            // next digit is appended directly: "二十一" yields "2" then "1".
                            continue;
                        }
                    }
                }
            }
            preTempNum = intNum;
            if (intNum >= 0) {
                resultStr = resultStr + intNum;
            } else {
                // Characters that are not numerals, such as 年, 月 or 日, are copied unchanged.
                resultStr = resultStr + chinese.charAt(j);
            }
        }
        return resultStr;
    }

    /**
     * 中文字符串转换阿拉伯数字
     *
     * @param chineseNum eg. 二十一点二 => 21.2
     * @return 阿拉伯数字串eg.21.2 '一千六' 转为 1600
     */
    public static String parserChineseNumToInt(String chineseNum, String regexStr) {

        // Each match is split at the first 点, the integer part is evaluated by unit groups, and
        // the result replaces the match text in the accumulated string.
        Pattern pattern = Pattern.compile(regexStr);

        String resultStr = chineseNum;

        Matcher matcher = pattern.matcher(chineseNum);
        boolean isShortNum;
        while (matcher.find()) {
            isShortNum = false;
            String matcherString = matcher.group();
            String matcherParserResult = "";
            String parserContent;
            //解析string 是'点'的情况
            int index = matcherString.indexOf("点");
            // A 点 at position 0 is not treated as a decimal separator.
            if (index > 0) {
                parserContent = matcherString.substring(0, index);
            } else {
                parserContent = matcherString;
            }
            int parserInt = 0;
            // parserChineseToInt returns the value of the last group matched, so "三万" contributes
            // 30000 here.
            int temp = parserChineseToInt(parserContent, getChineseWanRegex());
            //存储数字位数不足3个
            if ((parserContent.length() >= 3) && (parserContent.charAt(parserContent.length() - 2) == '万')) {
                temp += parserChineseToInt(parserContent + "千", getChineseQianRegex());
                isShortNum = true;
            } else {
                temp += parserChineseToInt(parserContent, getChineseQianRegex());
            }
            parserInt = temp;
            //当前位不是千位时,补0的情况
            temp = 0;
            if ((parserContent.length() >= 3) && (parserContent.charAt(parserContent.length() - 2) == '千')) {
                // Same shorthand one level down: "一千六" reads "六百" and gives 1000 + 600 = 1600.
                temp += parserChineseToInt(parserContent + "百", getChineseBaiRegex());
                isShortNum = true;
            } else {
                temp += parserChineseToInt(parserContent, getChineseBaiRegex());
            }
            parserInt += temp;

            //当前位不是百位时,补0的情况
            temp = 0;
            if ((parserContent.length() >= 3) && (parserContent.charAt(parserContent.length() - 2) == '百')) {
                // "三百二" reads "二十" and gives 300 + 20 = 320.
                temp += parserChineseToInt(parserContent + "十", getChineseShiRegex());
                isShortNum = true;
            } else {
                temp += parserChineseToInt(parserContent, getChineseShiRegex());
            }
            parserInt += temp;

            //在数值大于0都拼接
            if (parserInt > 0) {
                //存储数字位数不足3个
                if (!isShortNum) {
                    // Only the last character can be the units digit. A trailing 十 or unit reads
                    // as 10 or -1 and is zeroed, so "二十" stays 20 while "二十一" becomes 21.
                    temp = parserChineseToInt(parserContent.charAt(parserContent.length() - 1) + "", getChineseGeRegex());
                    if (temp >= 10 || temp < 0) temp = 0;
                    parserInt += temp;
                }
                //数值大于0的情况，一位是补0.
                matcherParserResult += parserInt;
            } else {
                //数值等于零的 一位数字大于0的情况，例：点 一四
                matcherParserResult = parserChineseNum(parserContent, getChineseGeRegex());
            }
            //修正变量：数值小于100 && 存在3个数字以上的中午数串 && 没有"点"分割符 && 切字符串末结尾为'十'
            if (parserInt < 100 && (Pattern.compile(getChineseNumThreeUp()).matcher(parserContent)).find() && index <= 0 && parserContent.endsWith("十")) {
                //原字符串(不拆分存)结果
                matcherParserResult = parserChineseNum(parserContent, getChineseGeRegex());
            }
            if (index > 0) {
                // Decimals are always read digit by digit: "九十点二三四" becomes 90 plus ".234", giving
                // "90.234".
                matcherParserResult += ("." + parserChineseNum(matcherString.substring(index + 1), getChineseGeRegex()));
            }
            // Only the first occurrence is replaced, so repeated identical matches are rewritten
            // one per loop pass, left to right.
            resultStr = resultStr.replaceFirst(matcherString, matcherParserResult);
        }
        return resultStr;
    }

    /**
     * 匹配分段中文数字串转换
     *
     * @param chineseNum
     * @return
     */
    private static int parserChineseToInt(String chineseNum, String regexStr) {
        // Returns 0 when nothing matches and otherwise the value of the last match only. A
        // two-character match is digit × unit, a one-character match is its own value, and a
        // longer match leaves the previous value unchanged.
        Pattern pattern = Pattern.compile(regexStr);
        int intNum = 0;
        Matcher matcher = pattern.matcher(chineseNum);
        while (matcher.find()) {
            String matcherString = matcher.group();
            int temNum = 0;
            if (matcherString.length() == 2) {
                temNum = chineseNumToInt(0, matcherString.charAt(0));
                intNum = chineseNumToInt(temNum, matcherString.charAt(1));
            } else if (matcherString.length() == 1) {
                intNum = chineseNumToInt(0, matcherString.charAt(0));
            }
        }
        return intNum;
    }

    private static boolean isChinese(char c) {
        // Besides CJK ideograph blocks, this also accepts general punctuation, CJK punctuation and
        // halfwidth/fullwidth forms.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isMessyCode(String strName) {
        Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
        Matcher m = p.matcher(strName);
        // \s already covers tabs and line breaks; the pattern also matches empty strings, which
        // replaceAll simply replaces with nothing.
        String after = m.replaceAll("");
        String temp = after.replaceAll("\\p{P}", "");
        char[] ch = temp.trim().toCharArray();
        float chLength = 0;
        float count = 0;
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            // Character.isLetterOrDigit is true for CJK ideographs, so only symbols and similar
            // characters are looked at. chLength counts them, and count counts those outside the
            // isChinese blocks.
            if (!Character.isLetterOrDigit(c)) {
                if (!isChinese(c)) {
                    count = count + 1;
                }
                chLength++;
            }
        }
        // With nothing counted, 0f/0f is NaN, the comparison is false and the method returns
        // false. For "ab©®" both symbols count, giving 2/2 = 1.0 > 0.4, so it returns true.
        float result = count / chLength;
        if (result > 0.4) {
            return true;
        } else {
            return false;
        }
    }
}
