/*
 * Subclass of BaseParamEntity whose getCommonParam override only returns the parent's string
 * unchanged.
 */
package com.dorbevan.common.entity;

import com.dorbevan.aibase.http.base.BaseParamEntity;

public class BaseParamEntityExt extends BaseParamEntity {
    @Override
    public String getCommonParam() {
        return super.getCommonParam();
    }
}
