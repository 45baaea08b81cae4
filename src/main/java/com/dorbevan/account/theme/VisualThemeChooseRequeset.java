/*
 * Reports which visual theme resource a user picked to the background-info service. The context,
 * user id and resource id must be set through the setters before the request is built, because
 * getParamEntity copies them into an InfoParams entity. The entity's base class receives the
 * context. Replies are parsed into VisualThemeChooseResponse.
 */
package com.dorbevan.account.theme;

import android.content.Context;

import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.lanrovio.request.BaseAppRequest;
import com.dorbevan.common.entity.BaseUserInfoParamEntity;

/**
 * Description：车启界面设置信息上传
 */

public class VisualThemeChooseRequeset extends BaseAppRequest {

    /**
     * Held only to pass to the InfoParams constructor.
     */
    public Context context5;
    public String userId;
    public String resourceId;


    @Override
    public Object parseBody(String body) {
        return parseResponse(body);
    }
    public void setContext(Context context5){
        this.context5 =context5;
    }
    public void setUserId(String userId){
        this.userId =userId;
    }
    public void setResourceId(String resourceId){
        this.resourceId =resourceId;
    }

    public VisualThemeChooseResponse parseResponse(String body) {
        VisualThemeChooseResponse response = new VisualThemeChooseResponse();
        response.parse(body);
        return response;
    }


    @Override
    public ParamEntity getParamEntity() {
        // Values are copied each time this runs, so a later setter call affects only entities
        // built afterwards.
        InfoParams infoParams = new InfoParams(context5);
        infoParams.userid = userId;
        infoParams.resourceId =resourceId;
        return infoParams;
    }


    @URLBuilder.Path(host = "https://lite.service.example/", url = "meebot/background/devideBackgroundInfo")
    public class InfoParams extends BaseUserInfoParamEntity {
        public String userid;
        public String resourceId;

        public InfoParams(Context context) {
            super(context);
        }
    }
}
