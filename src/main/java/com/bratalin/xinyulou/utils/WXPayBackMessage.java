/*
 * Immutable event carrying one int pay result, posted on EventBus as LocationTest does.
 */
package com.bratalin.xinyulou.utils;

/**
 * 微信支付结果，由 WXPayEntryActivity 通过 EventBus 发出
 */
public class WXPayBackMessage {

    private final int result;

    public WXPayBackMessage(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
