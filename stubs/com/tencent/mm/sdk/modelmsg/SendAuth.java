// Stand-in for the old WeChat SDK (no fitting version is served): the sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp {
        public int errCode;
        public String code;
    }
}
