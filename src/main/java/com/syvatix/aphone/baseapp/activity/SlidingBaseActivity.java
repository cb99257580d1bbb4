/*
 * Provides a base for sliding-menu screens. On creation it removes the title bar, sets the window
 * background and registers the activity in `ActivityTaskManager` under its local class name;
 * `onDestroy` undoes the registration and clears the shared set of displayed images. It keeps
 * three dialogs, keyed by id (3 top, 1 bottom, 2 center), each created on first use and then
 * reused. The back key goes through `back()`, which finishes with a slide animation, and resume
 * and pause are reported to Umeng analytics.
 */
package com.syvatix.aphone.baseapp.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.common.IWorkFactory;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.ImageLoader.AnimateFirstDisplayListener;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述： Activity基类，其中包含一些公用方法定义、Dialog的定义、转场动画的定义以及统一的
 * finish方法的定义
 *
 */
public class SlidingBaseActivity extends SlidingFragmentActivity implements IWorkFactory{

	private String TAG = SlidingBaseActivity.class.getSimpleName();
	private Dialog mBottomDialog;// 底部dialog
	private Dialog mTopDialog;// 顶部dialog
	protected Dialog mCenterDialog;// 居中的dialog
	/**
	 * Only the five-argument `setDialogLayoutParams` reads this, and nothing in this class changes
	 * it from false.
	 */
	private boolean dialogCanceledOnTouchOutside = false;
	/**
	 * Chooses the exit animation in `back()`; nothing in this class sets it to true.
	 */
	private boolean fromBottom = false;
	/**
	 * Dialog widths are derived from this in raw pixels; for example, padding 40 with the default
	 * 480 gives 440 px.
	 */
	public int displayWidth = 480;
	public int displayHeight = 800;

	private View mTopDialogView = null;

	private View mBottomDialogView = null;

	private View mCenterDialogView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the title bar for every subclass screen.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Resources res = this.getResources();
		Drawable drawable = res.getDrawable(R.color.actbgcolor);
		this.getWindow().setBackgroundDrawable(drawable);
		// Registered under the local class name, and `onDestroy` removes the entry under the same
		// key.
		ActivityTaskManager.getInstance().putActivity(getLocalClassName(), this);
	}

	/**
	 * 
	 * 功能描述: 显示自定义Dialog（3:顶部, 1:底部, 2:居中）
	 * 
	 * @param id
	 *            dialog的位置索引
	 * @param view
	 *            dialog的内容
	 * @param height
	 *            dialog高度
	 * @param dialogPadding
	 *            dialog距离边框的padding距离
	 * @param isCacelable
	 *            是否可以取消
	 * @param isFullScreen
	 *            是否全屏（仅在首次创建该dialog时生效）
	 * @param isTransparent
	 *            是否透明，只有全屏的时候才有效
	 * @param isCanceledOnTouchOutside
	 *            点击外部是否取消
	 */
	public void showDialog(int id, View view, int height, int dialogPadding,
			boolean isCacelable,boolean isFullScreen,boolean isTransparent,boolean isCanceledOnTouchOutside) {
		// The style is chosen only when the dialog is first created, so later calls reuse it
		// whatever their fullscreen or transparency flags say. `isTransparent` only matters when
		// `isFullScreen` is true.
		if (id == 3) {
			mTopDialogView = view;
			if (mTopDialog == null) {
				if(isFullScreen){
					if(isTransparent){
						mTopDialog = new Dialog(this,R.style.Dialog_TransparentFullscreen);
					}else{
						mTopDialog = new Dialog(this,R.style.Dialog_Fullscreen);
					}
				}else{
					mTopDialog = new Dialog(this, R.style.Dialog_Base);
				}
			}
			setDialogLayoutParams(mTopDialog, dialogPadding, height, Gravity.TOP,
					isCacelable,isCanceledOnTouchOutside);
			// The content uses the same width as the window, and its height wraps its content; the
			// window's own height comes from `height` in dip.
			mTopDialog.setContentView(mTopDialogView, new LinearLayout.LayoutParams(
					displayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
			mTopDialog.show();
		} else if (id == 1) {
			mBottomDialogView = view;
			if (mBottomDialog == null) {
				if(isFullScreen){
					if(isTransparent){
						mBottomDialog = new Dialog(this,R.style.Dialog_TransparentFullscreen);
					}else{
						mBottomDialog = new Dialog(this,R.style.Dialog_Fullscreen);
					}
				}else{
					mBottomDialog = new Dialog(this, R.style.Dialog_Base);
				}
			}
			setDialogLayoutParams(mBottomDialog, dialogPadding, height, Gravity.BOTTOM,
					isCacelable,isCanceledOnTouchOutside);
			mBottomDialog.setContentView(mBottomDialogView, new LinearLayout.LayoutParams(
					displayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
			mBottomDialog.show();
			
		} else if (id == 2) {
			mCenterDialogView = view;
			if (mCenterDialog == null) {
				if(isFullScreen){
					if(isTransparent){
						mCenterDialog = new Dialog(this,R.style.Dialog_TransparentFullscreen);
					}else{
						mCenterDialog = new Dialog(this,R.style.Dialog_Fullscreen);
					}
				}else{
					mCenterDialog = new Dialog(this, R.style.Dialog_Base);
				}
			}
			setDialogLayoutParams(mCenterDialog,dialogPadding, height, Gravity.CENTER,
					 isCacelable,isCanceledOnTouchOutside);
			//设置dialog的位置并显示
			mCenterDialog.setContentView(mCenterDialogView, new LinearLayout.LayoutParams(
					displayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
			mCenterDialog.show();
		} else {
			// An unknown id only logs a message, and no dialog is shown.
			Log.i(TAG, "Dialog的ID传错了，请参考Constant类定义");
		}
	}

	/**
	 * 
	 * 功能描述: 移除自定义Dialog
	 * 
	 * @param id
	 *            : 自定义dialog的索引
	 */
	public void removeCustomDialog(int id) {
		// Expects `showDialog` to have been called first with the same id, because each dialog
		// field stays null until then.
		if (id == 3) {
			mTopDialog.dismiss();
		} else if (id == 1) {
			mBottomDialog.dismiss();
		} else if (id == 2) {
			mCenterDialog.dismiss();
		} else {
			Log.i(TAG, "Dialog的ID传错了，请参考Constant类定义");
		}
	}

	/**
	 * 设置Dialog的窗口参数
	 */
	public void setDialogLayoutParams(Dialog dialog, int dialogPadding, int height, int gravity,
			boolean isCacelable) {
		// The same as the six-argument overload, except that outside-touch cancelling comes from
		// the field rather than from a parameter.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		lp.width = displayWidth - dialogPadding;
		// 根据高度计算机出实际高度
		lp.height = DensityUtil.dip2px(height);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		// Bottom dialogs get the custom animation style, and top and center dialogs use the
		// platform's default dialog animation.
		if (gravity == Gravity.BOTTOM) {
			window.setWindowAnimations(R.style.Dialog_Animation);
		} else {
			window.setWindowAnimations(android.R.style.Animation_Dialog);
		}
		dialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
		dialog.setCancelable(isCacelable);
	}
	
	public void setDialogLayoutParams(Dialog dialog, int dialogPadding, int height, int gravity,
			boolean isCacelable,boolean isCanceledOnTouchOutside) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		lp.width = displayWidth - dialogPadding;
		// 根据高度计算机出实际高度
		lp.height = DensityUtil.dip2px(height);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		if (gravity == Gravity.BOTTOM) {
			window.setWindowAnimations(R.style.Dialog_Animation);
		} else {
			window.setWindowAnimations(android.R.style.Animation_Dialog);
		}
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		dialog.setCancelable(isCacelable);
	}

	@Override
	protected void onDestroy() {
		ActivityTaskManager.getInstance().removeActivity(getLocalClassName());
		// The set is static, so destroying any subclass screen empties it for all screens.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}
	
	/**
	 * 		 关闭当前页面并播放返回动画
	 */
	protected void back() {
		// The transition is overridden right after `finish()` so the chosen animation replaces the
		// default exit.
		finish();
		if (fromBottom) {
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
		} else {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	
	@Override
	public void doWork() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, returning true, and goes to `back()`; every other key falls through to
		// the superclass.
		boolean am = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			am = true;
			back();
			break;
		default:
			am = super.onKeyDown(keyCode, event);
		}
		return am;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in `onPause` so that Umeng can time each screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
