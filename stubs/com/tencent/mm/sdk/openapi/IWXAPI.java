/*
 * Stand-in for the WeChat SDK (not served): payment is a billing service and is not rebuilt here.
 * It answers every payment unpaid (errCode -2). See README.md.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
