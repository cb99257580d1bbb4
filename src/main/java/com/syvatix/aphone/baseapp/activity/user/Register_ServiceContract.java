/*
 * Shows a web page in a JavaScript-enabled WebView. With kind 5, a request keyed by acoId returns
 * the page URL, which is loaded when it arrives. Otherwise, the title and URL come from extras,
 * and the service-contract title and its string resource are used when either extra is missing.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.activityarea.LotteryDetailInfo;
import com.syvatix.aphone.baseapp.model.activityarea.ShareCarveoutInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

/**
 * 网页：标题和地址来自extra "titleName"和"url"（默认为服务协议）；
 * kind为5时显示评选活动（acoId）的页面。
 */
public class Register_ServiceContract extends ThreadActivity {

	private WebView webView;
	private String acoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlemarket_notice_announcement);
		TextView txtTitle = (TextView) findViewById(R.id.announcement_txttitle);
		webView = (WebView) findViewById(R.id.announcement_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		findViewById(R.id.announcement_btnreturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		if (getIntent().getIntExtra("kind", 0) == 5) {
			txtTitle.setText("活动详情");
			// String.valueOf accepts an extra of any type; a missing acoId becomes the text
			// "null".
			acoId = String.valueOf(getIntent().getExtras().get("acoId"));
			// The queue is set only on this branch because doWork runs only here.
			mHttpQueue = HttpQueue.getInstance();
			doWork();
		} else {
			String title = getIntent().getStringExtra("titleName");
			String url = getIntent().getStringExtra("url");
			txtTitle.setText(title == null ? "服务协议" : title);
			webView.loadUrl(url == null ? getString(R.string.url_web_servivecontract) : url);
		}
	}

	@Override
	public void doWork() {
		showProgressDialog("");
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					// On success the page address is the showUrl returned by the server.
					webView.loadUrl(((ShareCarveoutInfo) item.msgBag.item).showUrl);
				}
			}

			@Override
			public MessageBag get() {
				return new LotteryDetailInfo().shareCarveoutInfo(acoId);
			}
		};
		mHttpQueue.downloadBeforeClean(item);
	}
}
