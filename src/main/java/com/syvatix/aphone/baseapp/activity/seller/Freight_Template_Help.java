package com.syvatix.aphone.baseapp.activity.seller;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;

/**
 * 运费说明页面
 * 
 * 
 */
public class Freight_Template_Help extends BaseActivity {

	private ProgressDialog progressDialog;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.seller_freight_template_help);
		this.initView();
	}

	private void initView() {
		ImageButton btnReturn = (ImageButton) this.findViewById(R.id.freight_template_help_btnreturn);
		// A new dialog is built on every page start; one still showing from a redirect or in-page
		// navigation is dismissed first, so the field always holds the only open one.
		webView = (WebView) this.findViewById(R.id.freight_template_help_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getString(R.string.url_freight_help));
		btnReturn.setOnClickListener(btnReturn_OnClick);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(Freight_Template_Help.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍后...");
				// Cancelable lets the back key close the spinner, while taps outside it are
				// ignored.
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				Window window = progressDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// A dim amount of zero keeps the page behind the spinner undimmed.
				lp.dimAmount = 0.0f;
				window.setAttributes(lp);
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only the most recent dialog can still be open, since earlier ones are dismissed
				// when the next page starts.
				progressDialog.dismiss();
			}
		});
	}

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
}
