/*
 * Shows the user's QR-code card image and lets them save it to the gallery, request a newly
 * generated one, or share a link to it. onCreate builds the views, registers two SSO handlers and
 * sends an INIT request through HttpQueue. Its callback stores userCode, url and qrcodeId and
 * displays the image. The get-code box repeats this with LOAD. The share box rebuilds contentUrl
 * from qrcodeId and opens dialog 1. Each platform button first sets the share content on
 * mController, then AppPlatform closes the dialog and posts the share.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.AddPhoto;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.model.user.UserCode;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class More_MyCode extends ThreadActivity {
	private LinearLayout boxDownload;
	private LinearLayout boxShare;
	private LinearLayout boxGetcode;
	private ImageView imgMycode;
	private UserCode userCode;
	/**
	 * Selects which request doWork() sends: INIT fetches the current code with getMyCode(), and
	 * LOAD requests a new one with getGenerateMyCode().
	 */
	public enum DoWork {INIT, LOAD;}
	private DoWork doWork;
	/**
	 * Image address from the last successful response; it keeps its initial value until a request
	 * succeeds. It is also the disc-cache key used when saving and the image source used by every
	 * share method.
	 */
	private String url = "";
	private String qrcodeId = "";

	
	/*分享弹框中的控件*/
	private LinearLayout txwb;
	private LinearLayout wxhy;
	private LinearLayout wxqz;
	private LinearLayout qqhy;
	private LinearLayout qqZone;
	private LinearLayout sina;
    /**
     * Rebuilt on every tap of the share box, so the platform methods that read it must run after
     * that tap.
     */
    private String contentUrl = "";
    /**
     * A single share service shared by all platforms: each platform method overwrites its share
     * media just before postShare, and onActivityResult looks up SSO handlers in its config.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /*友盟集成*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycode);
		// imageLoader is used by the request callbacks and the save listener, so it is created
		// before initView starts the first request.
		createImageLoaderInstance();
		
		initView();
		initShareConfig();
		setListener();
	}
	
	/*友盟分享初始化*/
	private void initShareConfig(){
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        mController.getConfig().openToast();
    }
	
	private void initView(){
		boxDownload = (LinearLayout)findViewById(R.id.box_download);
		boxShare = (LinearLayout)findViewById(R.id.box_share);
		boxGetcode = (LinearLayout)findViewById(R.id.box_getcode);
		imgMycode = (ImageView)findViewById(R.id.img_mycode);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
		
		// Must be assigned before doWork() below, which enqueues the INIT request on it.
		mHttpQueue = HttpQueue.getInstance();
		doWork = DoWork.INIT;
		doWork();
	}
	
	private void setListener(){
		boxDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Saving works only on the file the image loader cached for the current url, not
				// on the ImageView's bitmap.
				File imgFile = imageLoader.getDiscCache().get(url);
				String ImgCreateFile = AddPhoto.getFilename();
				
				try {
					InputStream inStream = new FileInputStream(imgFile);
					FileOutputStream fileOutputStream = new FileOutputStream(ImgCreateFile);
					byte[] buffer = new byte[1444];
					int byteread = 0; 
					// read returns the number of bytes filled, or -1 at end of stream; only that
					// many bytes are written, because the last chunk is usually partial.
					while ((byteread = inStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, byteread);  
					}
					inStream.close();
					fileOutputStream.close();  
					toastMessage("图片已成功保存到相册");
					// The scan broadcast makes the gallery index the new file at ImgCreateFile.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(ImgCreateFile));
					intent.setData(uri);
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		boxGetcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				doWork = DoWork.LOAD;
				doWork();
			}
		});

/*点击分享弹出框*/
		boxShare.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
		    	// The base site depends on BaseConfig.isTest(). For example, with qrcodeId "42"
		    	// the link becomes <base>/u/qrcard/42.
		    	String uriPart = getString(BaseConfig.isTest() ? R.string.share_website_beta : R.string.share_website);
		    	contentUrl = uriPart + "/" + "u" + "/" + "qrcard" + "/" + qrcodeId;
		    	
		    	LayoutInflater mInflater = LayoutInflater.from(More_MyCode.this);
				View dialogView = mInflater.inflate(R.layout.app_dialog_forseller, null);
				// Dialog id 1 must match removeCustomDialog(1) in AppPlatform, which closes this
				// dialog.
				showDialog(1, dialogView, 160, 0, true, true, false, true);
				
				/*分享弹框中的6个控件*/
				txwb = (LinearLayout)dialogView.findViewById(R.id.txwb);
				wxhy = (LinearLayout)dialogView.findViewById(R.id.wxhy);
				wxqz = (LinearLayout)dialogView.findViewById(R.id.wxqz);
				qqhy = (LinearLayout)dialogView.findViewById(R.id.qqhy);
				qqZone = (LinearLayout)dialogView.findViewById(R.id.qqzone);
				sina = (LinearLayout)dialogView.findViewById(R.id.sina);
				
				//分享到腾讯微博
				txwb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// For TENCENT and SINA only the bare image is set through shareMedia(),
						// with no title or link.
						shareMedia();
						AppPlatform(SHARE_MEDIA.TENCENT);
					}
				});
				//分享到微信好友
				wxhy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						WXPlatform();
						AppPlatform(SHARE_MEDIA.WEIXIN);
					}
				});
				//分享到微信朋友圈
				wxqz.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// This reads userCode.shareInfo when userCode is set. It stays null until a
						// request succeeds, and the default title is used until then.
						WXQPlatform();
						AppPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
					}
				});
				//分享到QQ好友
				qqhy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						QQPlatform();
						AppPlatform(SHARE_MEDIA.QQ);
					}
				});
				//分享到qq空间
				qqZone.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						QQZonePlatform();
						AppPlatform(SHARE_MEDIA.QZONE);
					}
				});
				//分享到sina微博
				sina.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						shareMedia();
						AppPlatform(SHARE_MEDIA.SINA);
					}
				});				
			}
		});
	}
	
	/**
	 * Shows a progress dialog and enqueues one HttpItem. Its get() performs the request and its
	 * update() handles the result, closing the progress via updateProgressDialog() first. The INIT
	 * and LOAD branches differ only in the request made and the success toast.
	 */
	public void doWork() {
		showProgressDialog("处理进程...");
		
		switch (doWork) {
			case INIT: {
					final HttpItem item = new HttpItem();
					item.callback = new HttpCallback() {
						public void update() {
							updateProgressDialog();
							// On failure the message bag is shown and the previous userCode, url
							// and qrcodeId are kept.
							if (!item.msgBag.isOk) {
								tipMessage(item.msgBag);
							} else {
								// On success msgBag.item is cast to UserCode, and the three fields
								// are replaced together so the image, the save key and the share
								// link stay consistent.
								userCode = (UserCode)item.msgBag.item;
								url = userCode.url;
								qrcodeId = userCode.id;
								imageLoader.displayImage(url, imgMycode, imageOptions);
							}
						}
						
						public MessageBag get() {
							return new User().getMyCode();
						}
					};
					
					// download only enqueues the item; get() and update() run later.
					mHttpQueue.download(item);
				break;
			}
			case LOAD: {
				final HttpItem item = new HttpItem();
				item.callback = new HttpCallback() {
					public void update() {
						updateProgressDialog();
						if (!item.msgBag.isOk) {
							tipMessage(item.msgBag);
						} else {
							userCode = (UserCode)item.msgBag.item;
							url = userCode.url;
							qrcodeId = userCode.id;
							imageLoader.displayImage(url, imgMycode, imageOptions);
							toastMessage("生成二维码成功");
						}
					}
					
					public MessageBag get() {
						return new User().getGenerateMyCode();
					}
				};
				
				mHttpQueue.download(item);
				break;
			}
		}
	}
	
	/*友盟集成*/
	/**
	* 分享到微信好友
    */
    private void WXPlatform(){
    	String appId = getString(R.string.share_weixin_appid);
    	// A new handler is created and added on every share, so it picks up the current app id
    	// each time.
    	UMWXHandler wxHandler = new UMWXHandler(this, appId);
    	wxHandler.addToSocialSDK();
    		
    	WeiXinShareContent weixinContent = new WeiXinShareContent();
    	weixinContent.setTitle("我的二维码名片");
    	// The text and the target both carry the same link.
    	weixinContent.setShareContent(contentUrl);
    	weixinContent.setTargetUrl(contentUrl);
    	try {
	    	// If building the UMImage throws, it is logged and the content is still shared without
	    	// an image.
	    	weixinContent.setShareImage(new UMImage(this,url));
		} catch (Exception ex) {
			Log.write(ex);
		}
    	mController.setShareMedia(weixinContent);
    }
    
    /**
     * 分享到微信朋友圈
     */
    private void WXQPlatform(){
    	String appId =  getString(R.string.share_weixin_appid);
    	UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
    	// This handler is marked for the circle rather than for a single chat.
    	wxCircleHandler.setToCircle(true);
    	wxCircleHandler.addToSocialSDK();
    	
    	CircleShareContent circleMedia = new CircleShareContent();
    	String shareInfo = userCode != null ? userCode.shareInfo : "我的二维码名片";
    	circleMedia.setTitle(shareInfo);
    	circleMedia.setShareContent(shareInfo);
    	circleMedia.setTargetUrl(contentUrl);
    	try {
    		circleMedia.setShareImage(new UMImage(this,url));
		} catch (Exception ex) {
			Log.write(ex);
		}
    	mController.setShareMedia(circleMedia);
    }
    
    /**
     * 分享到qq空间
     */
    private void QQZonePlatform(){
    	QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
    			getString(R.string.share_qq_appid),getString(R.string.share_qq_appkey));
    	qZoneSsoHandler.addToSocialSDK();
    	QZoneShareContent qzone = new QZoneShareContent();
    	try {
	    	// If setShareContent throws, the image is skipped as well, since both calls sit in one
	    	// try.
	    	qzone.setShareContent("我的二维码名片");
	    	qzone.setShareImage(new UMImage(this,url));
    	} catch (Exception ex) {
			Log.write(ex);
		}
    	// The target URL is set outside the try, so it is applied even when the text or image
    	// failed.
    	qzone.setTargetUrl(contentUrl);
    	mController.setShareMedia(qzone);
    }
    
    /**
     * 分享到qq
     */
    
    private void QQPlatform(){
    	UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
    			getString(R.string.share_qq_appid),getString(R.string.share_qq_appkey));
    	qqSsoHandler.addToSocialSDK();
    	QQShareContent qqShareContent = new QQShareContent();
    	try {
    		qqShareContent.setShareContent("我的二维码名片");
    		qqShareContent.setShareImage(new UMImage(this,url));
		} catch (Exception ex) {
			Log.write(ex);
		}
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);
    }
    
    /**
     * 在用户选择平台后关闭分享弹框并分享到该平台
     */
    private void AppPlatform(SHARE_MEDIA AppName){
    	// The dialog is closed before posting, so a share sheet or SSO screen doesn't open over
    	// it.
    	removeCustomDialog(1);
    	// Both listener methods are empty, so results are not reported to the user from here.
    	mController.postShare(this,AppName, new SocializeListeners.SnsPostListener() {
			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1,
				SocializeEntity arg2) {
			}
				
			@Override
			public void onStart() {

			}
		});
    }
    
    /**
     * 设置分享的图片（仅针对腾讯微博、新浪微博）
     */
    private void shareMedia(){
    	try {
    		// Only the image is set here, and it replaces whatever share media was set before.
    		mController.setShareMedia(new UMImage(this,url));
		} catch (Exception ex) {
			Log.write(ex);
		}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The SSO result is routed by requestCode to the handler registered in the config, and it
    	// is forwarded only when a handler is found.
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    	if(ssoHandler != null){
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    }
	/*友盟集成*/
}
