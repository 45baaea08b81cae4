/*
 * Turns numeric road-event codes and free-text road descriptions into the small integer codes used
 * by the cross display. remapCodes translates up to twelve code/sub-code pairs into a fixed
 * twelve-slot array using the static code fields. classifyRoadEvent scans a description for
 * keyword phrases. The two methods share only those static fields and never call each other.
 */
package com.dorbevan.hudble.crossbitmap;

import java.util.Arrays;

public class RoadEventClassifier {
    /**
     * The mapping values are mutable statics read at call time, so reassigning one changes what
     * remapCodes writes from then on.
     */
    static int codeThree = 3;
    static int codeFour = 4;
    static int codeFive = 5;
    static int codeSix = 6;
    static int codeSeven = 7;
    static int codeEight = 8;
    static int codeNine = 9;
    static int codeNineAlt = 9;
    static int codeOne = 1;
    static int codeTwo = 2;
    static int codeDefault = 0;

    public static int[] remapCodes(int[] subCodes, int[] codes) {
        // Always twelve slots: slots past codes.length stay codeDefault, and codes past the
        // twelfth are ignored.
        int[] cross = new int[12];
        Arrays.fill(cross, codeDefault); // 设置默认值

        for (int i = 0; i < cross.length; i++) {
            if (i < codes.length) {
                int item = codes[i];
                // subCodes is read at every index even when the code does not need it, so it must
                // be at least as long as codes (up to twelve) or this throws. Example: codes {0,
                // 21, 7} with subCodes {0, 3, 0} gives 1, 8, 6, then nine zeros.
                int subCode = subCodes[i];
                switch (item) {
                    case 0:
                        cross[i] = codeOne;
                        break;
                    case 1:
                        cross[i] = codeTwo;
                        break;
                    case 3:
                        cross[i] = codeThree;
                        break;
                    case 5:
                        cross[i] = codeFour;
                        break;
                    // Codes 255 and 21 share one branch where the sub-code picks the result.
                    // Unknown sub-codes fall back to codeSix, as unknown codes do.
                    case 255:
                    case 21:
                        switch (subCode) {
                            case 0:
                                cross[i] = codeSix;
                                break;
                            case 1:
                            case 2:
                            case 9:
                            case 11:
                            case 20:
                                cross[i] = codeSeven;
                                break;
                            case 3:
                            case 4:
                            case 12:
                                cross[i] = codeEight;
                                break;
                            case 5:
                                cross[i] = codeNineAlt;
                                break;
                            default:
                                cross[i] = codeSix;
                                break;
                        }
                        break;
                    default:
                        cross[i] = codeSix;
                        break;
                }
            }
        }

        return cross;
    }

    public static int classifyRoadEvent(String description) {
        // Every check runs and overwrites temp, so the last matching check wins and -1 means
        // nothing matched. A description with both 急转弯 and 道路施工 yields 17. One containing 右侧车道变窄
        // matches both the 12 and 13 checks and yields 13. A null description throws.
        int temp = -1;
        if (description.contains("车道合并")) {
            temp = 10;
        }
        if (description.contains("急转弯")) {
            temp = 11;
        }
        if (description.contains("道路变窄") || description.contains("车道变窄") || description.contains("前方车道变窄")) {
            temp = 12;
        }
        if (description.contains("右边变窄") || description.contains("右侧车道变窄")) {
            temp = 13;
        }
        if (description.contains("左边变窄") || description.contains("左侧车道变窄")) {
            temp = 14;
        }
        if (description.contains("右") && description.contains("汇入")) {
            temp = 15;
        }
        if (description.contains("左") && description.contains("汇入")) {
            temp = 16;
        }
        if (description.contains("道路施工")) {
            temp = 17;
        }
        if (description.contains("落石")) {
            temp = 18;
        }
        if (description.contains("堵") || description.contains("塞")) {
            temp = 19;
        }
        if (description.contains("事故多发地") && description.contains("事故多发")) {
            temp = 20;
        }
        if (description.contains("下陡坡")) {
            temp = 21;
        }

        return temp;
    }
}
