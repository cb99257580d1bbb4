/*
 * Base support-library fragment that measures the screen, registers its host activity with
 * ActivityTaskManager, and offers shared helpers for image options, dp/px conversion, popup
 * dialogs and alert boxes. onCreateView fills displayWidth and displayHeight, which later size
 * every custom dialog, and adds the host activity under its local class name; onDestroy removes it
 * under the same key. Custom dialogs live in three slots chosen by an int id (1 bottom, 2 center,
 * 3 top), each created once and reused. tipMessage(MessageBag) routes server results by status: to
 * relogin, an update screen, an app exit, a plain tip, or a retry box that calls doWork.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.activity.common.IWorkFactory;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.ImageLoader.AnimateFirstDisplayListener;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment  implements IWorkFactory{
	/**
	 * Used only as the log tag for a wrong dialog id.
	 */
	private String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Both image fields stay null until createImageLoaderInstance runs.
	 */
	public ImageLoader imageLoader ;
	public DisplayImageOptions imageOptions;
	private Dialog mBottomDialog;
	private boolean dialogCanceledOnTouchOutside = false;
	/**
	 * Fallback size in pixels until onCreateView reads the real display metrics.
	 */
	public int displayWidth=480;
	public int displayHeight=800;
	/**
	 * One Dialog and content View per slot; a slot's Dialog is built on first use and kept for
	 * later showDialog calls.
	 */
	protected Dialog mCenterDialog;
	private Dialog mTopDialog;
	private View mTopDialogView=null;
	private View mBottomDialogView=null;
	private View mCenterDialogView=null;
	private WindowManager mWindowManager = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Metrics are read on every view creation, so a rotation refreshes the width used by later
		// dialogs.
		mWindowManager = getActivity().getWindowManager(); 
		DisplayMetrics dm = new DisplayMetrics(); 
		mWindowManager.getDefaultDisplay().getMetrics(dm); 
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		
		Resources res = this.getResources();
		Drawable ld = res.getDrawable(R.color.actbgcolor);
		getActivity().getWindow().setBackgroundDrawable(ld);
		// Registered under the activity's local class name; onDestroy removes by the same key, so
		// fragments sharing one activity share one entry.
		ActivityTaskManager.getInstance().putActivity(getActivity().getLocalClassName(), getActivity());

		// Returns the base Fragment's default view; a subclass that needs a layout must return its
		// own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	protected void createImageLoaderInstance(){
		createImageLoaderInstance(true);
	}
	/**
	 * Sets the shared imageLoader and imageOptions; with cache false, memory and disc caching keep
	 * the builder defaults.
	 */
	public void createImageLoaderInstance(boolean cache){
	    imageLoader = ImageLoader.getInstance();
	    final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.com_icon_404)
		.showImageForEmptyUri(R.drawable.com_icon_404)
		.showImageOnFail(R.drawable.com_icon_404);
	    if(cache){
	    	builder.cacheInMemory(true)
	    	.cacheOnDisc(true);
	    }
		imageOptions = builder.build();
	}
	
	/**
	 * Builds a fresh options object per call: RGB_565 uses 2 bytes per pixel instead of 4, and
	 * images fade in over 300 ms.
	 */
	public DisplayImageOptions getLargeOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.com_ico_47)
		.showImageForEmptyUri(R.drawable.com_icon_404)
		.showImageOnFail(R.drawable.com_icon_404)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
		.cacheInMemory(true)
		.cacheOnDisc(true).build();

		return options;
	}	


	
	/**
	 * roundPixels is the corner radius passed to RoundedBitmapDisplayer; EXACTLY scales the image
	 * to the target view size.
	 */
	public DisplayImageOptions getImageAvatarOptions(int roundPixels){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.com_ico_43)
		.showImageOnFail(R.drawable.com_ico_43)
		.imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(roundPixels))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		return options;
	}
	
	/**
	 * Rounds by adding 0.5 before truncating, which holds for positive input: at density 1.5, 100
	 * px gives 66.67 + 0.5 = 67.17, so 67.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Same rounding the other way: at density 1.5, 10 dp gives 15 + 0.5 = 15.5, so 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}	
	
	/**
	 * The style flags only count when a slot's Dialog is first built; later calls reuse it and
	 * ignore isFullScreen and isTransparent. Width is the screen width minus dialogPadding, e.g.
	 * 480 - 40 = 440 px, while height goes through DensityUtil.dip2px.
	 */
	public void showDialog(int id,View view,int height,int dialogPadding,boolean isCacelable,boolean isFullScreen,boolean isTransparent,boolean isCanceledOnTouchOutside){
		
		if(id == 3){
			mTopDialogView = view;
			if(mTopDialog==null){
				if(isFullScreen){
					if(isTransparent){
						mTopDialog = new Dialog(getActivity(), R.style.Dialog_TransparentFullscreen);
					}else{
						mTopDialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
					}
				}else{
					mTopDialog = new Dialog(getActivity(), R.style.Dialog_Base);
				}
			}

			// The content view is replaced on each call, so one Dialog can show different views
			// over time.
			mTopDialog.setContentView(mTopDialogView, new LinearLayout.LayoutParams(displayWidth- dialogPadding ,ViewGroup.LayoutParams.WRAP_CONTENT));
			setDialogLayoutParams(mTopDialog,dialogPadding,height,Gravity.TOP,isCacelable,isCanceledOnTouchOutside);
			mTopDialog.show();
		}else if(id == 1){
			mBottomDialogView = view;
			if(mBottomDialog ==null){
				if(isFullScreen){
					if(isTransparent){
						mBottomDialog = new Dialog(getActivity(), R.style.Dialog_TransparentFullscreen);
					}else{
						mBottomDialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
					}
				}else{
					mBottomDialog = new Dialog(getActivity(), R.style.Dialog_Base);
				}
			}
			mBottomDialog.setContentView(mBottomDialogView,new LinearLayout.LayoutParams(displayWidth-dialogPadding,ViewGroup.LayoutParams.WRAP_CONTENT));
			setDialogLayoutParams(mBottomDialog,dialogPadding,height,Gravity.BOTTOM,isCacelable,isCanceledOnTouchOutside);
			mBottomDialog.show();
		}else if(id == 2){
			mCenterDialogView = view;
			if(mCenterDialog==null){
				if(isFullScreen){
					if(isTransparent){
						mCenterDialog = new Dialog(getActivity(), R.style.Dialog_TransparentFullscreen);
					}else{
						mCenterDialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
					}
				}else{
					mCenterDialog = new Dialog(getActivity(), R.style.Dialog_Base);
				}
			}
			mCenterDialog.setContentView(mCenterDialogView,new LinearLayout.LayoutParams(displayWidth-dialogPadding,ViewGroup.LayoutParams.WRAP_CONTENT));
			setDialogLayoutParams(mCenterDialog,dialogPadding,height,Gravity.CENTER,isCacelable,isCanceledOnTouchOutside);
			mCenterDialog.show();
		}else{
			// Any id other than 1, 2 or 3 only logs and shows nothing.
			Log.i(TAG, "Dialog的ID传错了，请参考Constant类定义");
		}
	}
	
	/**
	 * The slot's Dialog must already exist from showDialog with the same id; its field is null
	 * before that.
	 */
	public void removeCustomDialog(int id){
		switch (id) {
		case 3:
			mTopDialog.dismiss();
			break;
		case 1:
			mBottomDialog.dismiss();
			break;
		case 2:
			mCenterDialog.dismiss();
			break;
		default:
			Log.i(TAG, "Dialog的ID传错了，请参考Constant类定义");
			break;
		}
	}
	
	/**
	 * Gravity pins the window to the top, bottom or center; only the bottom slot gets the app's
	 * own slide animation, the rest use the platform dialog animation.
	 */
	public void setDialogLayoutParams(Dialog dialog,int padding,int height,int gravity,boolean isCacelable,boolean isCanceledOnTouchOutside){
		Window window = dialog.getWindow();  
        WindowManager.LayoutParams lp = window.getAttributes();  
        window.setGravity(gravity);
        lp.width= displayWidth-padding;
        lp.height = DensityUtil.dip2px(height);
        // Attached-dialog type ties the window to the host activity's window.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        if(gravity == Gravity.BOTTOM){
        	window.setWindowAnimations(R.style.Dialog_Animation);
        }else{
        	window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setCancelable(isCacelable);
	}
	
	
	public void toastMessage(String msg) {
		
		// Shown with getActivity(), so the fragment must be attached when this is called.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Uses the shared dialogview layout rather than setMessage so the text view can take
	 * LinkMovementMethod, which makes links in the message clickable.
	 */
	public void tipMessage(String msg) {
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(getActivity());
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());  
	    View dialogView = layoutInflater.inflate(R.layout.dialogview, null);

		tipsBox.setView(dialogView);
		tipsBox.setTitle("提示");
		
		TextView txtMessage = (TextView) dialogView.findViewById(R.id.dialog_txtview); 
		
		txtMessage.setText(msg);
		// A null listener still closes the box when the button is pressed.
		tipsBox.setPositiveButton("确定", null);
		txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
		tipsBox.show();
	}
	
	public void tipMessage(String msg,String hint) {
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(getActivity());
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());  
	    View dialogView = layoutInflater.inflate(R.layout.dialogview, null);

		tipsBox.setView(dialogView);
		tipsBox.setTitle(hint);
		
		TextView txtMessage = (TextView) dialogView.findViewById(R.id.dialog_txtview); 
		
		txtMessage.setText(msg);
		tipsBox.setPositiveButton("确定", null);
		txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
		tipsBox.show();
	}
	
	/**
	 * Plain setMessage here, so links in msg are not clickable, unlike the layout-based overloads.
	 */
	public void tipMessage(String msg,DialogInterface.OnClickListener listener) {
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(getActivity());
		tipsBox.setTitle("提示");
		tipsBox.setMessage(msg);
		tipsBox.setPositiveButton("确定", listener);
		tipsBox.show();
	}
	
	/**
	 * The negative button only cancels; the caller's listener runs for the positive button alone.
	 */
	public void tipConfirmMessage(String msg,DialogInterface.OnClickListener listener) {
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(getActivity());
		tipsBox.setTitle("提示");
		tipsBox.setMessage(msg);
		tipsBox.setPositiveButton("确定", listener);
		tipsBox.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		tipsBox.show();
	}	
	
	public void tipReturnMessage(){
		tipReturnMessage(null);
	}
	
	/**
	 * A null or empty message falls back to the fixed default prompt; confirming calls
	 * MainActivity.openOrClose, the same action as back().
	 */
	public void tipReturnMessage(String message) {
		String s = "您当编辑的内容还没有保存，确定要离开吗？";
		if(null != message && !"".equals(message)){
			s = message;
		}
		new AlertDialog.Builder(getActivity()).  
        setTitle("注意").  
        setMessage(s).    
        setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.openOrClose();
			}
		}).  
        setNegativeButton("取消",null).    
        show();
	}	
	
	public void tipMessage(MessageBag msgBag) {

		// These four statuses skip the branches below and fall through to the retry box; every
		// other status is handled here and returns.
		if (msgBag.status != General.PROCESS_STATUS_SERVER_ERROR && msgBag.status != General.PROCESS_STATUS_SERVER_FAILED && msgBag.status != General.ORDER_STATUS_SERVER_OTHER && msgBag.status != General.ORDER_STATUS_CLIENT_ERROR) {
			if (msgBag.status == General.PROCESS_STATUS_SERVER_TOKEN_RRROR) {

				// Not cancelable by outside touch, so the user has to press the relogin button,
				// which clears UserInfo, resets the push alias and tags, and opens LoginActivity.
				Dialog alertDialog = new AlertDialog.Builder(getActivity()).  
                setTitle("提示").  
                setMessage(msgBag.message).    
                setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UserInfo.clear();
						
						JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), "", null);
						
						Intent mainIntent = new Intent(getActivity(),LoginActivity.class);
						getActivity().startActivity(mainIntent);
					}
				}).create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				
			}else if(msgBag.status == General.ORDER_STATUS_SERVER_VERSION_EXPEIRED){

				// Hands off to DialogActivity with status 2 and sequence 0; the download link
				// joins BaseConfig's base URL with the app's APK path string.
				Intent intent = new Intent(getActivity(), DialogActivity.class);
				intent.putExtra("status", 2);
				intent.putExtra("sequence", 0);
				String download = BaseConfig.getApkDownloadUrl()+ getActivity().getString(R.string.url_apk_download);
				intent.putExtra("download", download);
				intent.putExtra("description", msgBag.message);
				startActivity(intent);
			}else if(msgBag.status == General.ORDER_STATUS_CLIENT_CRASH){
				// Confirming closes every activity the task manager holds and then ends the
				// process.
				Dialog alertDialog = new AlertDialog.Builder(getActivity()).  
		                setTitle("提示").  
		                setMessage(msgBag.message).    
		                setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityTaskManager.getInstance().closeAllActivity();
								System.exit(0);
							}
						}).create();
						alertDialog.show();
				
			 }			
				
			else{
				// Any other status just shows the server message in the default tip box.
				tipMessage(msgBag.message);
			}
			return;
		}
		// Failure path: pressing the retry button calls doWork, so the retry only repeats work
		// when a subclass overrides it.
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(getActivity());
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());  
	    View dialogView = layoutInflater.inflate(R.layout.dialogview, null);

		tipsBox.setView(dialogView);
		tipsBox.setTitle("提示");
		
		TextView txtMessage = (TextView) dialogView.findViewById(R.id.dialog_txtview); 
		
		txtMessage.setText(msgBag.message);
		tipsBox.setPositiveButton("重新尝试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doWork();
					}
				}
		);
		txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
		tipsBox.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		tipsBox.show();
	}

	@Override
	public void onDestroy() {
		// Removes the entry added in onCreateView, and empties the shared set of images already
		// faded in, for every screen that uses it.
		ActivityTaskManager.getInstance().removeActivity(getActivity().getLocalClassName());
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}

	protected void back(){
		MainActivity.openOrClose();
	}
	
	/**
	 * Empty hook from IWorkFactory; the retry button in tipMessage(MessageBag) calls it.
	 */
	public void doWork() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report to MobclickAgent in pairs so it can time each session.
		MobclickAgent.onResume(getActivity());
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	/**
	 * Does nothing while the fragment is detached; otherwise the host must be a MainActivity, or
	 * the cast throws.
	 */
	public void switchFragment(Fragment fragment)
	{
		if(getActivity() == null)
			return;
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.switchContent(fragment);
	}	
}
