/*
 * Receives WeChat SDK callbacks for payment results. onCreate and onNewIntent pass the intent to
 * api.handleIntent, which calls back into onResp. For a pay response, onResp records the error
 * code and the extData tag. Two seconds later, on success, it asks the matching screen to check
 * the payment, then the activity finishes whatever the result.
 */
package com.syvatix.aphone.baseapp.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.account.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart_GoPay;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXBasePayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    /**
     * Starts at -1 so that a response that is not a pay response leads straight to finish without
     * a payment check.
     */
    private int errCode = -1;
    private String from = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, APPProxy.ctx.getString(R.string.share_weixin_appid));
        
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the intent just handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付回调
		if(resp.getType() == 5){
			errCode = resp.errCode;
			PayResp payResp = (PayResp)resp;
			from = payResp.extData;
		}
		//延迟2秒关闭
		new Handler().postDelayed(new Runnable(){
	         public void run(){
	        	 if(errCode == 0){
					//建立字符串，找到相应的界面
		      		 if(from.equals("AccountRecharge")){
		      			 // The full class name is the key ActivityTaskManager uses to find the
		      			 // open recharge screen.
		      			 String act = BaseConfig.getPackageName() + ".activity.account.Account_Recharge";
		      			 	
		      			 Activity accountAct = ActivityTaskManager.getInstance().getActivity(act);
		      			 if(accountAct != null){
		      				((Account_Recharge)accountAct).CheckWxPay();
		      			 }
		      		 }else if(from.equals("OrderPay")){
		      			String act = BaseConfig.getPackageName() + ".activity.shoppingcart.ShoppingCart_GoPay";
		      			
		      			Activity accountAct = ActivityTaskManager.getInstance().getActivity(act);
		      			if(accountAct != null){
		      				((ShoppingCart_GoPay)accountAct).CheckWxPay();
		      			}
		      		 }
	        	 }
	        	 // Runs in every case, including failure, cancellation and a tag that matches no
	        	 // screen.
	        	 finish();
	         }
	    }, 2000);
		
	}
}
