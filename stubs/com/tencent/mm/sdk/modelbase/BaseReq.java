/*
 * Stand-in for the WeChat SDK (not served): payment is a billing service and is not rebuilt here.
 * It answers every payment unpaid (errCode -2). See README.md.
 */
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
}
