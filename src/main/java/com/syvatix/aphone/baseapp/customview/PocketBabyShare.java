/*
 * Shows a share dialog inside a BaseActivity and posts a given title, text, link and image through
 * a UMSocialService. Each show method inflates a layout, opens it with showDialog, stores the four
 * values in fields and wires the platform buttons. A platform button sets shareType and registers
 * that platform's handler and share media on the controller. AppPlatform then reports shareType to
 * the listener and calls postShare. showAllShare also wires a circle button that only calls the
 * listener's shareCircle().
 */
package com.syvatix.aphone.baseapp.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class PocketBabyShare {

	private BaseActivity mActivity;
	private UMSocialService mController;
	/**
	 * Called for every platform button and for the circle button; a null listener makes those
	 * clicks throw.
	 */
	private final OnExternalShareListener mOnClickAppShare;

	public interface OnExternalShareListener {

		public void shareAppPlatform(int shareType);
		public void shareCircle();
	}

	public PocketBabyShare(BaseActivity activity, String domain,
			UMSocialService controller,OnExternalShareListener onClickAppShare) {

		mActivity = activity;
		mController = controller;
		mOnClickAppShare = onClickAppShare;
	}

	public void showExternalShare(String title,String shareContent,String targetUrl,String shareImage){

		View dialogView = LayoutInflater.from( mActivity ).inflate(R.layout.app_dialog_forseller, null);

		mActivity.showDialog(1, dialogView, 160, 0, true, true, false, true);

		// The values are stored after the dialog opens but are read only inside click handlers, so
		// they are in place before any button can be pressed. A later show call replaces them for
		// every handler.
		initValue(title, shareContent, targetUrl, shareImage);
		externalShare(dialogView);
	}
	
	public void showAllShare(String title,String shareContent,String targetUrl,String shareImage){

		// This layout must also contain the circle id that circleShare looks up.
		View dialogView = LayoutInflater.from( mActivity ).inflate(R.layout.app_dialog, null);

		mActivity.showDialog(1, dialogView, 160, 0, true, true, false, true);
		
		initValue(title, shareContent, targetUrl, shareImage);
		
		externalShare(dialogView);
		circleShare(dialogView);
	}

	private String mTitle;
	private String mShareContent;
	private String mTargetUrl;
	private String mShareImage;
	
	private void initValue(String title,String shareContent,String targetUrl,String shareImage){
		mTitle = title;
		mShareContent = shareContent;
		mTargetUrl = targetUrl;
		mShareImage = shareImage;
	}
 
	private void circleShare( View dialogView ){
		
		View boxCircle = dialogView.findViewById(R.id.circle);
		boxCircle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				mOnClickAppShare.shareCircle();
			}
		});
	}

	private void externalShare( View dialogView ){
		
		// Each lookup is cast to LinearLayout. A missing id gives null and the later
		// setOnClickListener throws; a view of another type throws ClassCastException here.
		View txwb = (LinearLayout) dialogView.findViewById(R.id.txwb);
		View wxhy = (LinearLayout) dialogView.findViewById(R.id.wxhy);
		View wxqz = (LinearLayout) dialogView.findViewById(R.id.wxqz);
		View qqhy = (LinearLayout) dialogView.findViewById(R.id.qqhy);
		View qqZone = (LinearLayout) dialogView.findViewById(R.id.qqzone);
		View sina = (LinearLayout) dialogView.findViewById(R.id.sina);
		
		wxhy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The shareType codes are 1 WEIXIN, 2 WEIXIN_CIRCLE, 3 QQ, 4 QZONE, 5 SINA and 6
				// TENCENT; AppPlatform passes this number to the listener.
				shareType = 1;
				
				WXPlatform();
				AppPlatform(SHARE_MEDIA.WEIXIN);
			}
		});
		wxqz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				shareType = 2;
				
				WXQPlatform();
				AppPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
		});
		qqhy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				shareType = 3;
				
				QQPlatform();
				AppPlatform(SHARE_MEDIA.QQ);
			}
		});
		qqZone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				shareType = 4;
				
				QQZonePlatform();
				AppPlatform(SHARE_MEDIA.QZONE);
			}
		});
		
		sina.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				shareType = 5;
				
				// SINA and TENCENT both use BlogPlatform, which sets only the text and the image,
				// so the title and target URL are not passed for these two.
				BlogPlatform();
				AppPlatform(SHARE_MEDIA.SINA);
			}
		});
		txwb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				shareType = 6;
				
				BlogPlatform();
				AppPlatform(SHARE_MEDIA.TENCENT);
			}
		});
	}

	/**
	 * Each button handler writes this just before AppPlatform reads it.
	 */
	private int shareType;

	/**
	 * A new handler is built and registered on every click, using the app id from string
	 * resources.
	 */
	private void WXPlatform(){
		
		String appId = mActivity.getString(R.string.share_weixin_appid);
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appId);
		wxHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle( mTitle );
		weixinContent.setShareContent(mShareContent);
		weixinContent.setTargetUrl(mTargetUrl);
		// If building the image throws, the error is logged and the share goes ahead without an
		// image.
		try {
			weixinContent.setShareImage(new UMImage(mActivity, mShareImage));
		} catch (Exception ex){
            Log.write(ex);
        }
		mController.setShareMedia(weixinContent);
	}

    private void WXQPlatform(){

		String appId = mActivity.getString(R.string.share_weixin_appid);
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId);
		// setToCircle(true) is what separates this handler from the one in WXPlatform, which uses
		// the same app id.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(mTitle);
		circleMedia.setShareContent(mShareContent);
		circleMedia.setTargetUrl(mTargetUrl);
		
		try {
			circleMedia.setShareImage(new UMImage(mActivity, mShareImage));
		} catch (Exception ex){
			Log.write(ex);
		}
		mController.setShareMedia(circleMedia);
	}

	/**
	 * Needs both the QQ app id and the app key; unlike the WeChat variants, no title is set on
	 * this content.
	 */
	private void QQZonePlatform(){

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				mActivity.getString(R.string.share_qq_appid),
				mActivity.getString(R.string.share_qq_appkey));
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();

		qzone.setTargetUrl(mTargetUrl);
		qzone.setShareContent(mShareContent);
		try {
			qzone.setShareImage(new UMImage(mActivity, mShareImage));
		} catch (Exception ex){
			Log.write(ex);
		}
		mController.setShareMedia(qzone);
	}

	private void QQPlatform(){

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				mActivity.getString(R.string.share_qq_appid),
				mActivity.getString(R.string.share_qq_appkey) );
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();

		qqShareContent.setTargetUrl(mTargetUrl);
		qqShareContent.setShareContent(mShareContent);
		try {
			qqShareContent.setShareImage(new UMImage(mActivity, mShareImage));
		} catch (Exception ex){
			Log.write(ex);
		}

		mController.setShareMedia(qqShareContent);
	}

	/**
	 * Called only after the platform-specific setup, so postShare uses the media that was just set
	 * on the controller.
	 */
	private void AppPlatform(SHARE_MEDIA AppName){

		// The listener is told about the share before postShare runs, whether or not the post
		// later succeeds.
		mOnClickAppShare.shareAppPlatform(shareType);
		
		// onStart and onComplete are empty, so the post result reaches no caller from here.
		mController.postShare(mActivity, AppName,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform,
							int eCode, SocializeEntity entity) {
					}
				});
	}

	/**
	 * Sets the plain text and an image as the controller's media, replacing whatever media an
	 * earlier platform button set.
	 */
	private void BlogPlatform() {

		mController.setShareContent(mShareContent);
		try {
			mController.setShareMedia(new UMImage(mActivity, mShareImage));
		} catch (Exception ex){
            Log.write(ex);
        }

	}
}
