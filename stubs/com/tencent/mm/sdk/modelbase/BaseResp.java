/*
 * Stand-in for the WeChat SDK (not served): payment is a billing service and is not rebuilt here.
 * It answers every payment unpaid (errCode -2). See README.md.
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: 0 done, -1 error, -2 cancelled by the user. */
public class BaseResp {
    public int errCode;
    public String errStr;
}
