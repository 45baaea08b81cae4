/*
 * Parses one page of the skill list reply into SkillInfo items and page state. The code is read
 * from the top level. The total count, page number, page size and item array sit inside the "data"
 * object, and the count and page values decide isLastPage. A new instance, as SkillListRequest
 * creates per reply, starts with code -1 and lastPage false.
 */
package com.dorbevan.account.skill;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.lanrovio.bean.SkillInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillListResponse extends BaseResponse {
    private static final String TAG = "SkillListResponse";

    private int code = -1;

    private int currentCount = 0;

    private List<SkillInfo> skills = new ArrayList<>();

    private boolean lastPage = false;

    public void parse(String resStr) throws JSONException {
        super.handleResponse(resStr);
        Logger.d(TAG, "parse: " + resStr);
        skills.clear();
        try {
            JSONObject resJson = new JSONObject(resStr);
            if(resJson == null){
                return;
            }
            code = resJson.optInt("code");
            JSONObject dataJson = resJson.optJSONObject("data");
            // Without a "data" object, parsing stops here with the code already read, an empty
            // list and lastPage unchanged.
            if (dataJson == null) {
                return;
            }
            currentCount = dataJson.optInt("currentCount");
            int pageNum = dataJson.optInt("pageNum");
            int pageSize = dataJson.optInt("pageSize");
            // no more pages once the pages fetched so far cover the total count
            if(currentCount - pageNum * pageSize <= 0){
                lastPage = true;
            }
            JSONArray catesJson = dataJson.optJSONArray("data");
            if (catesJson != null && catesJson.length() > 0) {
                for (int i = 0; i < catesJson.length(); i++) {
                    // A non-object entry yields null here, and the following call throws. The
                    // catch then sets code to -1, and earlier items are kept.
                    JSONObject cateItemJson = catesJson.optJSONObject(i);
                    SkillInfo skill = new SkillInfo();
                    skill.setId(cateItemJson.optInt("id"));
                    skill.setCatagoryId(cateItemJson.optInt("catagoryId"));
                    skill.setName(cateItemJson.optString("name"));
                    skill.setSkillType(cateItemJson.optString("skillType"));
                    skill.setIconUrl(cateItemJson.optString("iconUrl"));
                    skill.setEntryTerms(cateItemJson.optString("entryTerms"));
                    skill.setDemo(cateItemJson.optString("demo"));
                    skills.add(skill);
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

    public List<SkillInfo> getSkills() {
        return skills;
    }

    @Override
    public int getCode() {
        return code;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
