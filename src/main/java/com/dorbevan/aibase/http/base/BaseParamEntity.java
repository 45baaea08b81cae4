package com.dorbevan.aibase.http.base;

import com.dorbevan.aibase.http.http.ParamEntity;

/**
 * Parameters that carry the common ones (HttpParams); subclasses add their own.
 */
public class BaseParamEntity implements ParamEntity {

    @Override
    public String getCommonParam() {
        return HttpParams.getCommonParams();
    }
}
