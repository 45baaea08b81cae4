/*
 * Reuses NavLogRequest's gzip body, headers and NavLogResponse parsing, and replaces only the
 * parameter entity so the request goes to the navRoadCondition path.
 */
package com.dorbevan.aitrack.upload;

import android.content.Context;

import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

public class RouteLogRequest extends NavLogRequest {

    public RouteLogRequest(Context context) {
        super(context);
    }

    @Override
    public ParamEntity createParam() {
        return new RouteLogRequestParam();
    }

    @URLBuilder.Path(url = "traffic/v1/meebot/navRoadCondition", host = "https://lite.service.example/meebot/")
    class RouteLogRequestParam extends BaseParamEntity {

    }
}
