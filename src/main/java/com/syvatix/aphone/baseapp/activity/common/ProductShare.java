/*
 * Builds a product share dialog and connects its platform buttons to the Umeng social SDK. A
 * caller builds it with an activity, a domain, a shared UMSocialService and a listener.
 * showExternalShare or showAllShare then inflates a layout and hands it to the listener's
 * showShareBox, stores the product fields and contentUrl, and attaches click handlers. Each
 * platform click sets shareType, loads platform-specific content into the controller, then
 * AppPlatform tells the listener and posts the share. Every shared link is contentUrl with
 * shareType appended, so one share record gets a different suffix per platform.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syvatix.aphone.baseapp.R;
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

public class ProductShare {

    /**
     * 控制器
     */
    private UMSocialService mController;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品简介
     */
    private String productDesc;
    /**
     * 商品链接
     */
    private String productUrl;
    /**
     * 域名
     **/
    private String domain;
    /**
     * 内容链接
     **/
    private String contentUrl;

    /**
     * 1 微信好友,2 微信朋友圈,3 QQ好友,4 QQ空间,5 新浪微博,6 腾讯微博
     **/
    private int shareType;
    private Activity mActivity;

    /**
     * Callbacks through which the host displays the inflated dialog view, handles the circle
     * button, and learns the chosen platform number before each post.
     */
    public interface OnExternalShareListener {

        public void showShareBox(View v);

        public void shareCircle();

        public void shareAppPlatform(int shareType);
    }

    private final OnExternalShareListener mOnClickAppShare;

    /**
     * domain prefixes every content link; controller is the one service that every platform method
     * loads content into and AppPlatform posts through.
     */
    public ProductShare(Activity activity, String domain, UMSocialService controller, OnExternalShareListener externalOnClickAppShare) {
        mActivity = activity;
        this.domain = domain;
        mController = controller;
        mOnClickAppShare = externalOnClickAppShare;
    }

    /**
     * 选择外部分享dialog
     */
    public void showExternalShare(String shareRecordId, String productName, String productDesc, String productUrl) {
        // This layout gets only the six platform buttons wired; unlike showAllShare, no circle
        // button is looked up.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.app_dialog_forseller, null);
        mOnClickAppShare.showShareBox(v);
        // The values are stored in fields and read only when a button is clicked, so a later show
        // call changes what any earlier dialog's buttons would share.
        initValue(shareRecordId, productName, productDesc, productUrl);
        externalShare(v);
    }

    public void showAllShare(String shareRecordId, String productName, String productDesc, String productUrl) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.app_dialog, null);
        mOnClickAppShare.showShareBox(v);
        initValue(shareRecordId, productName, productDesc, productUrl);
        externalShare(v);
        // Only this layout needs a view with id circle; a null from findViewById there would throw
        // on setOnClickListener.
        circleShare(v);
    }

    private void initValue(String shareRecordId, String productName, String productDesc,
                           String productUrl) {

        this.productName = productName;
        this.productDesc = productDesc;
        this.productUrl = productUrl;
        // For domain "d" and shareRecordId "42" this gives "d/s/42/", and a WeChat friend click
        // then shares "d/s/42/1".
        contentUrl = domain + "/" + "s" + "/" + shareRecordId + "/";
    }

    private void circleShare(View v) {
        View circle = v.findViewById(R.id.circle);
        circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickAppShare.shareCircle();
            }
        });

    }

    /**
     * 外部分享
     **/
    private void externalShare(View v) {
        // Each of these six ids must exist in both layouts used here, because every result is
        // dereferenced right away with setOnClickListener.
        LinearLayout txwb = (LinearLayout) v.findViewById(R.id.txwb);
        LinearLayout wxhy = (LinearLayout) v.findViewById(R.id.wxhy);
        LinearLayout wxqz = (LinearLayout) v.findViewById(R.id.wxqz);
        LinearLayout qqhy = (LinearLayout) v.findViewById(R.id.qqhy);
        LinearLayout qqZone = (LinearLayout) v.findViewById(R.id.qqzone);
        LinearLayout sina = (LinearLayout) v.findViewById(R.id.sina);
        wxhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareType is set before the content is built, because the share text and target
                // URL append it.
                shareType = 1;
                //微信应用
                WXPlatform();
                AppPlatform(SHARE_MEDIA.WEIXIN);
            }
        });
        wxqz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = 2;
                WXQPlatform();
                AppPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        qqhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //QQ的app分享
                shareType = 3;
                QQPlatform();
                AppPlatform(SHARE_MEDIA.QQ);
            }
        });
        qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //QQ空间的app分享
                shareType = 4;
                QQZonePlatform();
                AppPlatform(SHARE_MEDIA.QZONE);
            }
        });
        // 新浪微博的app分享
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = 5;
                BlogPlatform();
                AppPlatform(SHARE_MEDIA.SINA);
            }
        });
        // 腾讯微薄的app分享
        txwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = 6;
                BlogPlatform();
                AppPlatform(SHARE_MEDIA.TENCENT);
            }
        });
    }

    /**
     * 微信好友
     */
    private void WXPlatform() {
        String appId = mActivity.getString(R.string.share_weixin_appid);
        // A new handler is created and registered with the SDK on every click, using the app id
        // from string resources.
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId);
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(productName);
        // The text is the description, a line break, then the link with its platform digit, such
        // as "d/s/42/1".
        weixinContent.setShareContent(productDesc + "\r\n" + contentUrl + shareType);
        weixinContent.setTargetUrl(contentUrl + shareType);
        UMImage umImage;
        // If building the image from productUrl throws, the exception is logged and the content is
        // still set, just without an image.
        try {
            umImage = new UMImage(mActivity, productUrl);
            weixinContent.setShareImage(umImage);
        } catch (Exception ex) {
            Log.write(ex);
        }
        mController.setShareMedia(weixinContent);
    }

    /**
     * 微信朋友圈
     **/
    private void WXQPlatform() {
        String appId = mActivity.getString(R.string.share_weixin_appid);
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId);
        // setToCircle(true) makes this handler post to Moments instead of a chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(productName);
        circleMedia.setShareContent(productDesc + "\r\n" + contentUrl + shareType);
        UMImage umImage;
        try {
            umImage = new UMImage(mActivity, productUrl);
            circleMedia.setShareImage(umImage);
        } catch (Exception ex) {
            Log.write(ex);
        }
        circleMedia.setTargetUrl(contentUrl + shareType);
        mController.setShareMedia(circleMedia);
    }

    /**
     * QQ空间
     **/
    private void QQZonePlatform() {
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
                mActivity.getString(R.string.share_qq_appid),
                mActivity.getString(R.string.share_qq_appkey));
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
        String _name;
        // Names longer than 18 characters become their first 17 plus "...", so a 20-character name
        // becomes 20 characters; an 18-character name stays whole. A null productName throws here.
        if (productName.length() > 18) {
            _name = productName.substring(0, 17) + "...";
        } else {
            _name = productName;
        }
        qzone.setShareContent(_name + "\r\n" + productDesc + "\r\n" + contentUrl + shareType);
        UMImage umImage;
        try {
            umImage = new UMImage(mActivity, productUrl);
            qzone.setShareImage(umImage);
        } catch (Exception ex) {
            Log.write(ex);
        }

        qzone.setTargetUrl(contentUrl + shareType);
        mController.setShareMedia(qzone);
    }

    /**
     * QQ好友
     **/
    private void QQPlatform() {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
                mActivity.getString(R.string.share_qq_appid),
                mActivity.getString(R.string.share_qq_appkey));
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        String _name;
        if (productName.length() > 18) {
            _name = productName.substring(0, 17) + "...";
        } else {
            _name = productName;
        }
        qqShareContent.setShareContent(_name + "\r\n" + productDesc + "\r\n" + contentUrl + shareType);
        UMImage umImage;
        try {
            umImage = new UMImage(mActivity, productUrl);
            qqShareContent.setShareImage(umImage);
        } catch (Exception ex) {
            Log.write(ex);
        }
        qqShareContent.setTargetUrl(contentUrl + shareType);
        mController.setShareMedia(qqShareContent);
    }

    /**
     * 应用分享
     **/
    private void AppPlatform(SHARE_MEDIA AppName) {
        // The listener hears the platform number before the post starts; both post callbacks are
        // empty, so the result is not reported back.
        mOnClickAppShare.shareAppPlatform(shareType);
        mController
                .postShare(mActivity, AppName, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int st,
                                           SocializeEntity entity) {

                    }
                });
    }

    /**
     * 微博
     **/
    private void BlogPlatform() {
        String _name;
        if (productName.length() > 18) {
            _name = productName.substring(0, 17) + "...";
        } else {
            _name = productName;
        }
        // Example: a 20-character _name and a 30-character contentUrl give 140-20-30-8 = 82, so a
        // description longer than 82 characters is cut to its first 81.
        int _maxLength = 140 - _name.length() - contentUrl.length() - 8;
        String _desc;
        if (productDesc.length() > _maxLength) {
            _desc = productDesc.substring(0, _maxLength - 1);
        } else {
            _desc = productDesc;
        }
        // The text is set on the controller itself instead of a typed content object, and it
        // serves both Sina and Tencent Weibo, which differ here only in shareType and the platform
        // passed to AppPlatform.
        mController.setShareContent(_name + "\r\n" + _desc + "\r\n" + contentUrl + shareType);
        try {
            mController.setShareMedia(new UMImage(mActivity,
                    productUrl));
        } catch (Exception ex) {
            Log.write(ex);
        }
    }

}
