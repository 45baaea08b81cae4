package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.http.base.BaseResponse;

/**
 * Answer to the upload of Ximalaya play records; only the common fields are read.
 */
public class PlayRecordsResponse extends BaseResponse {
}
