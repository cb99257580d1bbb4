// Stand-in for the WeChat SDK: a payment response (type 5), carrying back the request's extData.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String extData;

	@Override
	public int getType() {
		return 5;
	}
}
