/*
 * Stand-in for the WeChat SDK (not served): payment is a billing service and is not rebuilt here.
 * It answers every payment unpaid (errCode -2). See README.md.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
