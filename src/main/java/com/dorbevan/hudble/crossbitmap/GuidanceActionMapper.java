/*
 * Converts numeric guidance action codes into a second set of action codes, optionally refined by
 * searching the guidance description text for Chinese phrases. turnAction does the main mapping.
 * roundaboutAction re-codes the two roundabout codes 11 and 17 into 21–28 according to the phrase
 * found in the text. simplifyAction collapses roundabout-related codes to 27 or 38, or to 0 for
 * anything else. The static methods share no state, and each code 21–28 that roundaboutAction
 * produces also has a case in turnAction and in simplifyAction.
 */
package com.dorbevan.hudble.crossbitmap;

/**
 * 诱导动作转换
 */

public class GuidanceActionMapper {


    /**
     * 对转向动作进行转换
     *
     * @param turnAction 转向动作
     * @param name       诱导描述文本
     * @param accurate   是否对动作进行精确细化
     * @return 转换后动作
     */
    public static int turnAction(int turnAction, String name, boolean accurate) {
        // Every case assigns result before the break. Within a refined case the phrase tests run
        // top to bottom and the first match wins. name is read only when accurate is true, except
        // in case 12, which always reads it.
        int result;
        switch (turnAction) {
            case 2: {
                if (accurate) {
                    // A name holding both a T-junction phrase and a crossroads phrase gets 5,
                    // because that test comes first.
                    if (name.contains("丁字路口左转") || name.contains("道路尽头左转")) {
                        // 丁字路口左转
                        result = 5;
                    } else if (name.contains("十字路口左转") || name.contains("红绿灯路口左转")) {
                        // 十字路口左转，红绿灯路口左转
                        result = 37;
                    } else if (name.contains("三岔路") && name.contains("最左")) {
                        // 三岔路口最左
                        result = 72;
                    } else {
                        // With accurate off, or with no phrase matched, case 2 always yields 26.
                        result = 26;
                    }
                } else {
                    result = 26;
                }
                break;
            }
            case 3: {
                // Presetting 25 means unmatched text keeps 25, so the 前方路口右转 branch gives the same
                // value as a miss.
                result = 25;
                if (accurate) {
                    if (name.contains("丁字路口右转") || name.contains("道路尽头右转")) {
                        // 丁字路口右转
                        result = 4;
                    } else if (name.contains("十字路口右转") || name.contains("红绿灯路口右转")) {
                        // 十字路口右转，红绿灯路口右转
                        result = 35;
                    } else if (name.contains("入右转专用道")) {
                        // 入右转专用道
                        result = 40;
                    } else if (name.contains("三岔路") && name.contains("走最右")) {
                        // 三岔路口最右
                        result = 70;
                    } else if (name.contains("前方路口右转")) {
                        // 前方路口右转
                        result = 25;
                    }
                }
                break;
            }
            case 4: {
                if (accurate) {
                    // Three stages follow: 46 as the base, then 靠左行驶 and 向左前方行驶 may overwrite it
                    // in turn, then the else-if chain may overwrite again. For example, 靠左行驶 alone
                    // ends at 13.
                    result = 46;
                    if (name.contains("靠左行驶")) {
                        result = 13;
                    }
                    if (name.contains("向左前方行驶")) {
                        result = 47;
                    }
                    // For 靠左行驶入主路, the value becomes 13 above, then this test matches and the
                    // result is 22. A name matching both main-road entry and a later test still
                    // gets 22, since this test is checked first.
                    if ((name.contains("靠左") || name.contains("左前方"))
                            && (name.contains("入主路") || name.contains("入主道"))) {
                        result = 22;
                    } else if (name.contains("三岔路") && name.contains("走最左")) {
                        result = 31;
                    } else if (name.contains("三岔路") && name.contains("走中间")) {
                        result = 57;
                    } else if ((name.contains("靠左") || name.contains("左前方"))
                            && (name.contains("沿主") || name.contains("沿辅"))) {
                        result = 51;
                    } else if ((name.contains("靠左") || name.contains("左前方"))
                            && (name.contains("入匝道") || name.contains("进匝道"))) {
                        result = 47;
                    } else if ((name.contains("靠左") || name.contains("左前方"))
                            && (name.contains("入辅道") || name.contains("入辅路"))) {
                        result = 24;
                    } else if (name.contains("靠左") && name.contains("向左前方")
                            && name.contains("入匝道")) {
                        result = 47;
                    } else if (name.contains("左前方行驶") && name.contains("不是左转")) {
                        result = 57;
                    } else if (name.contains("左转专用道")) {
                        result = 41;
                    }
                } else {
                    result = 46;
                }
                break;
            }
            case 5: {
                if (accurate) {
                    // Same three-stage shape as case 4, with 43 as the base and 12 or 44 as the
                    // early overwrites.
                    result = 43;
                    if (name.contains("靠右行驶")) {
                        result = 12;
                    }
                    if (name.contains("向右前方行驶")) {
                        result = 44;
                    }
                    // For 向右前方行驶进入主路, the value is 44 after the second if. It misses 沿主路/沿辅路 here,
                    // then matches the next test and ends at 43.
                    if ((name.contains("靠右") || name.contains("向右前方"))
                            && (name.contains("沿主路") || name.contains("沿辅路"))) {
                        result = 53;
                    } else if ((name.contains("靠右行驶") || name.contains("向右前方"))
                            && (name.contains("驶入") || name.contains("进入"))
                            && name.contains("主路")) {
                        result = 43;
                    } else if ((name.contains("靠右行驶") || name.contains("向右前方"))
                            && (name.contains("驶入") || name.contains("进入"))
                            && name.contains("辅路")) {
                        result = 19;
                    } else if ((name.contains("向右前方") || name.contains("靠右"))
                            && (name.contains("驶入") || name.contains("进入")
                            || name.contains("驶进") || name.contains("进"))
                            && name.contains("匝道")) {
                        result = 44;
                    } else if (name.contains("右前方行驶") && name.contains("不是右转")) {
                        result = 1;
                    } else if (name.contains("三岔路") && name.contains("走中间")) {
                        result = 1;
                    } else if (name.contains("三岔路") && name.contains("走最右")) {
                        result = 29;
                    } else if ((name.contains("驶入") || name.contains("进入"))
                            && name.contains("右转专用道")) {
                        result = 40;
                    }
                } else {
                    result = 43;
                }
                break;
            }
            case 6:
                result = 45;
                break;
            case 7:
                result = 42;
                break;
            case 8:
            case 24:
                result = 55;
                break;
            case 9:
                // Preset 48 is kept when accurate is false or nothing matches.
                result = 48;
                if (accurate) {
                    // This test catches any name holding both 三岔路 and 直行, which is checked before
                    // the later 直行通过 phrases.
                    if (name.contains("三岔路") && (name.contains("直行") || name.contains("走中间"))) {
                        result = 30;
                    } else if (name.contains("三岔路") && name.contains("走最左")) {
                        result = 52;
                    } else if (name.contains("三岔路") && name.contains("走最右")
                            || name.contains("直行通过左三岔路")) {
                        // The condition groups as (三岔路 and 走最右) or 直行通过左三岔路, because && binds
                        // tighter than ||.
                        result = 54;
                    } else if (name.contains("直行通过右三岔路")) {
                        result = 52;
                    } else if (name.contains("靠左沿辅路") || name.contains("靠左沿主路")
                            || name.contains("向左前方沿辅") || name.contains("向左前方沿主")) {
                        result = 51;
                    } else if (name.contains("向右前方沿辅") || name.contains("向右前方沿主")
                            || name.contains("靠右沿辅路") || name.contains("靠右沿主路")) {
                        result = 53;
                    } else if (name.contains("沿道路")) {
                        // Reassigns the preset 48, so 沿道路 ends the same as no match.
                        result = 48;
                    }
                }
                break;
            case 11:
            case 17:
            case 23:
            case 27:
                // These four codes share 27. The same four map to 27 in simplifyAction.
                result = 27;
                break;
            case 12: {
                // name must be non-null for code 12 even with accurate off. Only 经过环岛 together
                // with 出口 gives 50; the 驶出环岛 text and the fallback both give 38.
                if (name.contains("驶出环岛")) {
                    result = 38;
                } else if (name.contains("经过环岛") && name.contains("出口")) {
                    result = 50;
                } else {
                    result = 38;
                }
                break;
            }
            case 13:
                result = 58;
                break;
            case 14:
                result = 59;
                break;
            case 15:
                result = 61;
                break;
            case 16:
                result = 60;
                break;
            case 18:
                result = 38;
                break;
            case 19:
            case 28:
            case 33:
                result = 49;
                break;
            case 21:
            case 25:
                result = 26;
                break;
            case 22:
            case 26:
                result = 43;
                break;
            // 62 and 63 pass through unchanged.
            case 62:
                result = 62;
                break;
            case 63:
                result = 63;
                break;
            default:
                // Any code without a case, such as 0, 1 or 10, falls back to 48.
                result = 48;
                break;
        }
        return result;
    }

    /**
     * 对环岛动作进行转换
     *
     * @param dirCode 环岛方向
     * @param name    诱导描述文本
     * @return 转换后动作
     */
    public static int roundaboutAction(int dirCode, String name) {
        // Starting from dirCode returns every code other than 11 and 17 unchanged, and also
        // returns 11 or 17 unchanged when no phrase matches. name is read only for those two
        // codes, so it must then be non-null. Example: 17 with 环岛左转 gives 25, which turnAction
        // maps to 26.
        int result = dirCode;
        if (dirCode == 11) {
            if (name.contains("环岛直行")) {
                result = 23;
            } else if (name.contains("环岛右转")) {
                result = 22;
            } else if (name.contains("环岛左转")) {
                result = 21;
            } else if (name.contains("环岛掉头") || name.contains("环岛调头")) {
                // Both spellings, 掉头 and 调头, give the same code.
                result = 24;
            }
        } else if (dirCode == 17) {
            if (name.contains("环岛直行")) {
                // Codes 25–28 for 17 mirror 21–24 for 11 in the same phrase order.
                result = 27;
            } else if (name.contains("环岛右转")) {
                result = 26;
            } else if (name.contains("环岛左转")) {
                result = 25;
            } else if (name.contains("环岛掉头") || name.contains("环岛调头")) {
                result = 28;
            }
        }
        return result;
    }

    // 对动作进行精简
    public static int simplifyAction(int code) {
        // The empty default leaves 0 for every unlisted code, including values such as 62.
        int result = 0;
        switch (code) {
            case 12:
            case 18:
                result = 38;
                break;
            case 11:
            case 17:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // 11, 17, 23 and 27 agree with turnAction's 27, while 21, 22, 24, 25, 26 and 28
                // become 27 here but map to other values there.
                result = 27;
                break;
            default:
        }
        return result;
    }
}
