/*
 * Receives the outcome of a WeChat payment through an intent, shows a toast for three known result
 * codes, posts the code to the default EventBus as a WXPayBackMessage, then closes itself. Both
 * onCreate and onNewIntent pass their intent to the API object, which calls back onResp, so
 * onCreate must create that object first.
 */
package com.bratalin.xinyulou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bratalin.xinyulou.utils.WXPayBackMessage;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    public static final String APP_ID = "YOUR_WX_APP_ID";//微信id
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        
        Log.e(TAG, "onCreate," + APP_ID);
        
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps later getIntent calls from returning the one that first
		// started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		Log.e(TAG, "onPayFinish, errCode = " + resp.errCode+ "describe" + resp.errStr );

		// Codes other than 0, -1 and -2 show no toast.
		switch(resp.errCode) {
		case -1:
			//支付签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常等。
			Toast.makeText(this, "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常等。", Toast.LENGTH_LONG).show();
			break;
		case 0:
			Toast.makeText(this, "支付完成！", Toast.LENGTH_LONG).show();
			break;
		case -2:
			Toast.makeText(this, "用户不支付了 点击取消", Toast.LENGTH_LONG).show();
			break;
		}
		// This runs for every code, including those without a toast, so subscribers always hear
		// the outcome.
		EventBus.getDefault().post(new WXPayBackMessage(resp.errCode));
		finish();
	}
}
