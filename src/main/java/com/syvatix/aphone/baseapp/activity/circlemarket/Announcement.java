/*
 * Shows a page in a WebView under a title, both taken from the launching intent's "title" and
 * "url" extras, with JavaScript enabled. A WebViewClient shows a spinner dialog without dimming
 * while each page loads and dismisses it when the page finishes, using the progressDialog field
 * inherited from the superclass. The return button calls back().
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;

public class Announcement  extends ThreadActivity {


    //控件
    private WebView webView;
    private TextView txtTitle;
    private ImageView btnReturn;

    //变量
    private Activity mActivity;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circlemarket_notice_announcement);
        // The views must be found and the extras read before setListener runs, because it writes
        // the title into txtTitle and loads url into webView.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.announcement_txttitle);
        // The result is cast to ImageButton and stored in an ImageView field, which works because
        // ImageButton is a subclass of ImageView.
        btnReturn = (ImageButton) findViewById(R.id.announcement_btnreturn);
        webView = (WebView) findViewById(R.id.announcement_webview);
    }
    private void initData() {
        mActivity = this;
        // If the "title" or "url" extra is absent, getStringExtra returns null and that null is
        // what setListener uses.
        title= getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    private void setListener() {
        txtTitle.setText(title);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new dialog is built on every page start, including redirects and in-page
                // navigations; one still showing from an earlier start is dismissed first, so the
                // field always holds the only open one.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // mActivity supplies the Activity context here, because inside the anonymous
                // WebViewClient "this" refers to the client and not to the Activity.
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("请稍后...");
                // The back key can cancel the spinner, but touches outside it cannot.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                Window dialogWindow = progressDialog.getWindow();
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // A dim amount of zero keeps the page behind the spinner from being darkened.
                p.dimAmount = 0f;
                dialogWindow.setAttributes(p);
                progressDialog.show();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }
        });
    }
}
