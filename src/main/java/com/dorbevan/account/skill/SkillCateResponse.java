/*
 * Turns the category reply into a status code and a list of SkillCateInfo items read from the
 * "data" array, and keeps the raw text.
 */
package com.dorbevan.account.skill;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.lanrovio.bean.SkillCateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillCateResponse extends BaseResponse {
    private static final String TAG = "SkillCateResponse";
    /**
     * Starts at -1, so a response that was never parsed, or whose parse threw, fails isSuccess.
     */
    int code = -1;
    private List<SkillCateInfo> categories = new ArrayList<>();
    private String rawResponse;

    public void parse(String resStr) throws JSONException {
        super.handleResponse(resStr);
        Logger.d(TAG, "parse: " + resStr);
        rawResponse = resStr;
        // Cleared first so a reused instance holds only the latest reply's entries. A missing or
        // empty "data" array leaves the list empty.
        categories.clear();
        try {
            JSONObject resJson = new JSONObject(resStr);
            code = resJson.optInt("code");
            JSONArray catesJsons = resJson.optJSONArray("data");
            if (catesJsons != null && catesJsons.length() > 0) {
                for (int i = 0; i < catesJsons.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object. The next line
                    // then throws, the catch sets code to -1, and entries added before it stay in
                    // the list.
                    JSONObject cateJson = catesJsons.optJSONObject(i);
                    SkillCateInfo cate = new SkillCateInfo();
                    cate.setCategoryId(cateJson.optInt("catagoryId"));
                    cate.setCategoryName(cateJson.optString("catagoryName"));
                    categories.add(cate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
        }
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    public List<SkillCateInfo> getCategories() {
        return categories;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    @Override
	public int getCode(){
		return code;
	}
}
