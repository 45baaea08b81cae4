// Stand-in for the old WeChat SDK (no fitting version is served): the app's link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** False when the request could not be handed to the WeChat app. */
    boolean sendReq(BaseReq req);
}
