// Stand-in for the WeChat SDK: no WeChat app is there. sendReq opens the app's pay entry screen
// (<package>.wxapi.WXPayEntryActivity) as WeChat would, and handleIntent answers it with a cancelled
// payment (errCode -2), or a paid one (0) when a test has called setPaidForTest(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static boolean paid;

	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				// Any request but a PayReq throws here, unlike WeChat's sendReq.
				intent.putExtra("extData", ((PayReq) req).extData);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				PayResp resp = new PayResp();
				resp.errCode = paid ? 0 : -2;
				resp.extData = intent.getStringExtra("extData");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
