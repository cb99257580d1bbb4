package com.syvatix.aphone.baseapp.model.account;

/**
 * 支付宝支付结果：PayTask.pay返回的"resultStatus={9000};memo={...};result={...}"
 */
public class AlipayResult {

	/** 9000成功，8000处理中，其他为失败或取消 */
	public String resultStatus;

	public AlipayResult(String result) {
		if (result == null) {
			return;
		}
		String key = "resultStatus={";
		// resultStatus is the text between "resultStatus={" and the next "}". If either marker is
		// missing, resultStatus stays null.
		int start = result.indexOf(key);
		if (start != -1) {
			start += key.length();
			int end = result.indexOf("}", start);
			if (end != -1) {
				resultStatus = result.substring(start, end);
			}
		}
	}
}
