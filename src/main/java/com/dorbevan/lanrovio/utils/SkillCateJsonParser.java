/*
 * Turns a JSON response string into a list of SkillCateInfo, one per element of its data array,
 * taking the id and name from the keys catagoryId and catagoryName as spelled there.
 */
package com.dorbevan.lanrovio.utils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.bean.SkillCateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillCateJsonParser {

    private static final String TAG = "SkillCateJsonParser";

    /**
     * 对接口返回的信息进行解析
     * @param response response
     * @return 类别列表
     */
    public static List<SkillCateInfo> parseSkillCates(String response) {
        AILog.d(TAG, "parseCacheJson: " + response);
        List<SkillCateInfo> skillCates = new ArrayList<>();
        skillCates.clear();
        try {
            JSONObject rootJsonObject = new JSONObject(response);
            int code = rootJsonObject.optInt("code");
            JSONArray arrays = rootJsonObject.optJSONArray("data");
            // A missing or empty data array yields an empty list, not null; null is returned only
            // when parsing throws.
            if (arrays == null || arrays.length() <= 0) {
                return skillCates;
            }

            for (int i = 0; i < arrays.length(); i++) {
                // A non-object element makes arrayObj null, so the next call throws and the whole
                // result becomes null.
                JSONObject arrayObj = arrays.optJSONObject(i);
                SkillCateInfo skillCate = new SkillCateInfo();
                skillCate.setCategoryId(arrayObj.optInt("catagoryId"));
                skillCate.setCategoryName(arrayObj.optString("catagoryName"));
                skillCates.add(skillCate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return skillCates;
    }

}
