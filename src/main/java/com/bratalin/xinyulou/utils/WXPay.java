/*
 * Holds one process-wide payment API client, created by init with an app id, and turns a JSON
 * string of prepaid order fields into a pay request sent through that client. init must run before
 * getInstance or pay, and calling init again replaces the instance.
 */
package com.bratalin.xinyulou.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

	private static WXPay instance;
	private final IWXAPI mWXApi;

	public static WXPay getInstance() {
		// There is no lazy creation here because building the client needs the context and app id
		// that only init receives.
		if (instance == null) {
			throw new RuntimeException("must init before get instance!");
		} else {
			return instance;
		}
	}

	public static void init(Context context, String app_id) {
		instance = new WXPay(context, app_id);
	}

	private WXPay(Context context, String app_id) {
		// The client is created with a null app id and then registered separately with the given
		// one.
		mWXApi = WXAPIFactory.createWXAPI(context, null);
		mWXApi.registerApp(app_id);
	}

	public void pay(String payJson) {
		PayReq req = new PayReq();
		Log.e("prepay_id", payJson);
		try {
			// Any missing key throws, so no request is sent.
			JSONObject json = new JSONObject(payJson);
			req.appId = json.getString("appid");
			Log.e("appId", req.appId);
			req.partnerId = json.getString("partnerid");
			Log.e("partnerId", req.partnerId);
			req.prepayId = json.getString("prepayid");
			Log.e("prepayId", req.prepayId);
			// The package value is fixed rather than read from the JSON.
			req.packageValue = "Sign=WXPay";
			req.nonceStr = json.getString("noncestr");
			Log.e("nonceStr", req.nonceStr);
			req.timeStamp = json.getString("timestamp");
			Log.e("timeStamp", req.timeStamp);
			req.sign = json.getString("sign");
			Log.e("sign", req.sign);
			mWXApi.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
