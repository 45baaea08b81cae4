/*
 * Calls the account token-check path and wraps each reply in a new VisualThemePullResponse. The
 * request's context field is passed to every response it builds. The parameter entity adds an
 * empty common-parameter string.
 */
package com.dorbevan.account.theme;

import android.content.Context;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;

public class VisualThemePullRequest extends HttpRequest {
    private Context context;

    @Override
    public Object parseBody(String body) throws JSONException {
        return parseResponse(body);
    }

    /**
     * The declared JSONException from parsing is passed on to the caller rather than caught here.
     */
    public VisualThemePullResponse parseResponse(String body) throws JSONException {
        VisualThemePullResponse response = new VisualThemePullResponse(context);
        response.parse(body);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new VisualThemeParam();
    }


    @URLBuilder.Path(host = "https://account.service.example/api/", url = "account/verify-token")
    public class VisualThemeParam extends BaseParamEntityExt {
        @Override
        public String getCommonParam() {
            return "";
        }
    }
}
