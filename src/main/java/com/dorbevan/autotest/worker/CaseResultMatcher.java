/*
 * Decides whether a reply satisfies a sub-case's expected output, and returns false when the
 * expected sub-case is null.
 */
package com.dorbevan.autotest.worker;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.autotest.testcase.model.TestCase.SubCase;

public class CaseResultMatcher {

    /**
     * 期望输出以|分隔多个候选，*为通配符
     */
    public static boolean matches(SubCase expected, String result) {
        boolean matched = false;

        if (expected != null) {
            // Spaces are removed from both texts, and empty candidates are skipped. A candidate
            // containing * becomes a whole-string regex with * replaced by .*, so other regex
            // characters keep their meaning. For example, "晴*|下雨" matches "晴天" and "下雨" but not
            // "小雨".
            String actual = result.replace(" ", "");
            String what = expected.getOutput();
            what = what.replace(" ", "");
            String[] out = what.split("\\|");
            String tmp;

			int cnt = out.length;
			for (int i = 0; i < cnt; i++) {
				tmp = out[i];
				if (!TextUtils.isEmpty(tmp)) {
					if (tmp.contains("*")) {
						if (actual.matches(tmp.replace("*", ".*"))) {
							matched = true;
							Logger.i("CaseResultCompare", "tmp:" + tmp + " ==>" + actual, LogLevel.RELEASE);
							break;
						}
					} else if (actual.equals(tmp)) {
						matched = true;
						Logger.i("CaseResultCompare", "tmp:" + tmp + " ==>" + actual, LogLevel.RELEASE);
						break;
					}
				}

			}


            if (!matched) {
                Logger.d("CaseResultCompare", what + " Not Eq " + actual, LogLevel.RELEASE);

            }
        }

        return matched;
    }

}
