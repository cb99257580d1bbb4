/*
 * Base screen shared by the app's activities. In onCreate it removes the title bar, records the
 * display size, sets the window background and registers the activity with ActivityTaskManager;
 * onDestroy unregisters it. It offers image-loader option presets, dp/px conversion, three
 * reusable positioned dialogs (top, bottom, centre) and several alert and toast helpers.
 * tipMessage(MessageBag) picks a reaction from the status code; its retry button calls doWork,
 * which is empty here and meant to be overridden by subclasses. The back key and the
 * leave-confirmation dialog both finish the activity with a slide animation chosen by
 * setBackDirectionToBottom.
 */
package com.syvatix.aphone.baseapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.syvatix.aphone.baseapp.R;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements IWorkFactory
{
    /**
     * Log tag for the invalid dialog id messages in showDialog and removeCustomDialog.
     */
    private String TAG = BaseActivity.class.getSimpleName();
    
    /**
     * Stays null until createImageLoaderInstance is called; subclasses must call it before using
     * imageLoader or imageOptions.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;
    
    private boolean dialogCanceledOnTouchOutside = false;
    
    /**
     * Picks the exit animation in back() and tipReturnMessage: false slides left/right, true
     * slides bottom/top.
     */
    private boolean fromBottom = false;
    
    /**
     * Default values used only until onCreate replaces them with the real display size; every
     * dialog width is derived from displayWidth.
     */
    public int displayWidth = 480;
    public int displayHeight = 800;
    
    /**
     * Last content view handed to each dialog slot; replaced on every showDialog call for that
     * slot.
     */
    private View mTopDialogView = null;
    private View mBottomDialogView = null;
    private View mCenterDialogView = null;
    
    private WindowManager mWindowManager = null;
    
    /**
     * Each slot's Dialog is created on its first showDialog call and reused after that, so the
     * style chosen from isFullScreen/isTransparent on that first call stays for the activity's
     * lifetime.
     */
    private Dialog mTopDialog;
    private Dialog mBottomDialog;
    protected Dialog mCenterDialog;
    
    /**
     * 一般Activity的初始化动作放在这里
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, so subclasses call super.onCreate before setting
        // their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        
        mWindowManager = getWindowManager();
        
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.color.actbgcolor);
        getWindow().setBackgroundDrawable(drawable); //设置activity背景
        
        // Registered under getLocalClassName(); onDestroy removes it with the same key.
        ActivityTaskManager.getInstance().putActivity(this.getLocalClassName(), this);
    }
    
    /**
     * 设置后退方向
     */
    protected void setBackDirectionToBottom()
    {
        fromBottom = true;
    }
    
    /**
     * 创建ImageLoader实例
     */
    protected void createImageLoaderInstance()
    {
        createImageLoaderInstance(true);
    }
    
    protected void createImageLoaderInstance(boolean needCache)
    {
        // The ImageLoader singleton is shared app-wide; only the options built here belong to this
        // activity.
        imageLoader = ImageLoader.getInstance();
        
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.com_icon_404)
                .showImageForEmptyUri(R.drawable.com_icon_404)
                .showImageOnFail(R.drawable.com_icon_404);
        
        // Without caching, images are fetched again each time they are displayed.
        if (needCache) {
            builder.cacheInMemory(true).cacheOnDisc(true);
        }
        
        imageOptions = builder.build();
    }
    
    /**
     * 加载大图（缓存）
     */
    public DisplayImageOptions getLargeOptions()
    {
        // Builds new options on each call; RGB_565 uses half the memory of ARGB_8888 for large
        // images, and the fade-in lasts 300 ms.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.com_ico_47)
                .showImageForEmptyUri(R.drawable.com_icon_404)
                .showImageOnFail(R.drawable.com_icon_404)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }
    
    /**
     * 加载头像（圆角缓存）
     */
    public DisplayImageOptions getImageAvatarOptions(int round)
    {
        // round is the corner radius handed to RoundedBitmapDisplayer; an empty URI or a failed
        // load shows the default avatar drawable.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.com_ico_43)
                .showImageOnFail(R.drawable.com_ico_43)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(round))
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }
    
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue)
    {
        // Adding 0.5 before the int cast rounds to the nearest whole number: at density 2.0, 101
        // px gives 50.5 + 0.5 = 51 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue)
    {
        // Same rounding: at density 1.5, 10 dp gives 15.0 + 0.5 = 15.5, which truncates to 15 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * 弹出Dialog
     *
     * @param id dialog的ID（3靠上，1靠下，2居中）
     * @param view dialog的view
     * @param height dialog的高度
     * @param paddingLeft dialog的左右边距
     * @param isCacelable 是否可以使用返回键取消dialog
     * @param isFullScreen 是否全屏显示
     * @param isTransparent 是否透明
     * @param isCanceledOnTouchOutside 是否点击外面取消Dialog
     */
    public void showDialog(int id, View view, int height, int paddingLeft, boolean isCacelable, boolean isFullScreen,
            boolean isTransparent, boolean isCanceledOnTouchOutside)
    {
        // Ids select the slot: 3 top, 1 bottom, 2 centre; any other id only logs. The three
        // branches differ only in which fields they use and in the gravity.
        if (id == 3) {
            mTopDialogView = view;
            if (mTopDialog == null) {
                if (isFullScreen) {
                    if (isTransparent) {
                        mTopDialog = new Dialog(this, R.style.Dialog_TransparentFullscreen);
                    } else {
                        mTopDialog = new Dialog(this, R.style.Dialog_Fullscreen);
                    }
                } else {
                    mTopDialog = new Dialog(this, R.style.Dialog_Base);//背景可以设置透明值
                }
            }
            // Content width is the display width minus paddingLeft, e.g. 720 - 40 = 680 px;
            // setDialogLayoutParams gives the window the same width.
            mTopDialog.setContentView(mTopDialogView, new LinearLayout.LayoutParams(displayWidth - paddingLeft,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            
            setDialogLayoutParams(mTopDialog, paddingLeft, height, Gravity.TOP, isCacelable, isCanceledOnTouchOutside);
            
            mTopDialog.show();
        } else if (id == 1) {
            mBottomDialogView = view;
            if (mBottomDialog == null) {
                if (isFullScreen) {
                    if (isTransparent) {
                        mBottomDialog = new Dialog(this, R.style.Dialog_TransparentFullscreen);
                    } else {
                        mBottomDialog = new Dialog(this, R.style.Dialog_Fullscreen);
                    }
                } else {
                    mBottomDialog = new Dialog(this, R.style.Dialog_Base);//背景可以设置透明值
                }
            }
            mBottomDialog.setContentView(mBottomDialogView, new LinearLayout.LayoutParams(displayWidth - paddingLeft,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            
            setDialogLayoutParams(mBottomDialog, paddingLeft, height, Gravity.BOTTOM, isCacelable,
                    isCanceledOnTouchOutside);
            
            mBottomDialog.show();
        } else if (id == 2) {
            mCenterDialogView = view;
            if (mCenterDialog == null) {
                if (isFullScreen) {
                    if (isTransparent) {
                        mCenterDialog = new Dialog(this, R.style.Dialog_TransparentFullscreen);
                    } else {
                        mCenterDialog = new Dialog(this, R.style.Dialog_Fullscreen);
                    }
                } else {
                    mCenterDialog = new Dialog(this, R.style.Dialog_Base);//背景可以设置透明值
                }
            }
            
            mCenterDialog.setContentView(mCenterDialogView, new LinearLayout.LayoutParams(displayWidth - paddingLeft,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            
            setDialogLayoutParams(mCenterDialog, paddingLeft, height, Gravity.CENTER, isCacelable,
                    isCanceledOnTouchOutside);
            
            mCenterDialog.show();
            
        } else {
            // Nothing is shown for an unknown id; the call just logs and returns.
            Log.i(TAG, "Dialog的ID传错了，请参考Constant类定义");
        }
    }
    
    /**
     * Dismisses the dialog in the given slot; the Dialog object is kept so the next showDialog
     * call reuses it.
     */
    public void removeCustomDialog(int id)
    {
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
     * 设置Dialog的LayoutParams信息
     * 
     * @param dialog dialog的对象
     * @param paddingleft dialog的左右边距
     * @param height dialog的高度
     * @param gravity dialog的位置(基本上使用Gravity.CENTER居中性，Gravity.TOP靠上居中，Gravity.BOTTOM靠下居中)
     * @param isCacelable 是否可以使用返回键取消dialog
     * @param isCanceledOnTouchOutside 是否点击外面取消Dialog
     */
    public void setDialogLayoutParams(Dialog dialog, int paddingleft, int height, int gravity, boolean isCacelable,
            boolean isCanceledOnTouchOutside)
    {
        // Changes the dialog's own window attributes; showDialog calls this after setContentView
        // and before show().
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置对话框位置
        window.setGravity(gravity);
        
        int windowwidth = displayWidth;
        lp.width = windowwidth - paddingleft; //设置窗口宽度
        // height is given in dp and converted to pixels by DensityUtil.dip2px.
        lp.height = DensityUtil.dip2px(height);
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        
        // Only bottom dialogs get the app's own animation; top and centre dialogs use the
        // platform's default dialog animation.
        if (gravity == Gravity.BOTTOM) {
            window.setWindowAnimations(R.style.Dialog_Animation);
        } else {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setCancelable(isCacelable);
        
    }
    
    /**
     * 显示消息（显示较长的时间）
     */
    public void toastMessage(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 显示提示信息
     */
    public void tipMessage(String msg)
    {
        // The message goes into the inflated dialogview layout, not setMessage, so
        // LinkMovementMethod can make links in the text clickable.
        AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.dialogview, null);
        tipsBox.setView(dialogView);
        tipsBox.setTitle("提示");
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.dialog_txtview);
        txtMessage.setText(msg);
        tipsBox.setPositiveButton("确定", null);
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tipsBox.show();
    }
    
    /**
     * 显示提示信息（显示自定义Title）
     */
    public void tipMessage(String msg, String title)
    {
        AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.dialogview, null);
        tipsBox.setView(dialogView);
        tipsBox.setTitle(title);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.dialog_txtview);
        txtMessage.setText(msg);
        tipsBox.setPositiveButton("确定", null);
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tipsBox.show();
    }
    
    /**
     * 显示提示信息
     */
    public void tipMessage(String msg, DialogInterface.OnClickListener listener)
    {
        // A plain AlertDialog message; listener runs on the confirm button and may be null.
        AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);
        tipsBox.setTitle("提示");
        tipsBox.setMessage(msg);
        tipsBox.setPositiveButton("确定", listener);
        tipsBox.show();
    }
    
    /**
     * 显示确认提示信息
     */
    public void tipConfirmMessage(String msg, DialogInterface.OnClickListener listener)
    {
        // Same as tipCustomConfirmMessage with no extra view.
        tipCustomConfirmMessage(msg, null, listener);
    }
    
    /**
     * 显示自定义的确认提示信息
     */
    public void tipCustomConfirmMessage(String msg, View view, DialogInterface.OnClickListener listener)
    {
        // Cancel has a null listener, so it only closes the dialog; listener runs only on confirm.
        AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);
        tipsBox.setTitle("提示");
        tipsBox.setMessage(msg);
        if (view != null) {
            tipsBox.setView(view);
        }
        tipsBox.setPositiveButton("确定", listener);
        tipsBox.setNegativeButton("取消", null);
        tipsBox.show();
    }
    
    /**
     * 显示离开自定义提示信息
     */
    public void tipReturnMessage()
    {
        tipReturnMessage(null);
    }
    
    /**
     * 显示离开自定义提示信息
     */
    public void tipReturnMessage(String message)
    {
        // A null or empty message falls back to the built-in unsaved-changes warning.
        String s = (message == null || message.length() == 0) ? "您当编辑的内容还没有保存，确定要离开吗？" : message;
        new AlertDialog.Builder(this).setTitle("注意").setMessage(s).setPositiveButton("确定",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirm does the same as back(): finish, then the exit animation chosen
                        // by fromBottom.
                        finish();
                        if (fromBottom) {
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
                        } else {
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }
    
    /**
     * 显示消息提示框
     */
    public void tipMessage(final MessageBag msgBag)
    {
        // Four retryable error statuses share one dialog whose retry button calls doWork() again;
        // any status matched by no branch falls through to the plain tipMessage at the end.
        if (msgBag.status == General.PROCESS_STATUS_SERVER_ERROR || msgBag.status == General.PROCESS_STATUS_SERVER_FAILED || msgBag.status == General.ORDER_STATUS_SERVER_OTHER || msgBag.status == General.ORDER_STATUS_CLIENT_ERROR) {
            AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View dialogView = layoutInflater.inflate(R.layout.dialogview, null);
            tipsBox.setView(dialogView);
            tipsBox.setTitle("提示");
            TextView txtMessage = (TextView) dialogView.findViewById(R.id.dialog_txtview);//dialogview.xml
            txtMessage.setText(msgBag.message);
            
            tipsBox.setPositiveButton("重新尝试", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // doWork is empty in this class, so retry has an effect only in subclasses
                    // that override it.
                    doWork();//重新尝试
                }
            });
            
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
            
            tipsBox.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
            tipsBox.show();
        } else if (msgBag.status == General.PROCESS_STATUS_SERVER_TOKEN_RRROR) {
            // Token error: the dialog cannot be dismissed by touching outside, and confirming
            // clears stored user info, calls JPushInterface.setAliasAndTags with an empty alias
            // and null tags, then opens LoginActivity.
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage(msgBag.message)
                    .setPositiveButton("重新登陆", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            UserInfo.clear();
                            JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
                            
                            Intent mainIntent = new Intent(BaseActivity.this, LoginActivity.class);
                            startActivity(mainIntent);
                        }
                    }).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else if (msgBag.status == General.ORDER_STATUS_SERVER_VERSION_EXPEIRED) {
            // Expired version: DialogActivity is started with status 2, sequence 0, a download URL
            // made from BaseConfig's base plus the url_apk_download string, and the server message
            // as description.
            Intent intent = new Intent(this, DialogActivity.class);
            intent.putExtra("status", 2);
            intent.putExtra("sequence", 0);
            intent.putExtra("download", BaseConfig.getApkDownloadUrl() + getString(R.string.url_apk_download));
            intent.putExtra("description", msgBag.message);
            startActivity(intent);
        } else if (msgBag.status == General.ORDER_STATUS_CLIENT_CRASH) {
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage(msgBag.message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Crash status: confirming closes every activity tracked by
                            // ActivityTaskManager, then ends the process.
                            ActivityTaskManager.getInstance().closeAllActivity();
                            System.exit(0);
                        }
                    }).create();
            alertDialog.show();
        } else {
            tipMessage(msgBag.message);
        }
    }
    
    /**
     * 销毁时从Activity管理中移除
     */
    @Override
    protected void onDestroy()
    {
        // Uses the same key as onCreate; the image loader's displayed-images set is also cleared,
        // so fade-in animations play again for images shown later.
        ActivityTaskManager.getInstance().removeActivity(this.getLocalClassName());
        AnimateFirstDisplayListener.displayedImages.clear();
        super.onDestroy();
    }
    
    /**
     * Shared exit path for the back key and subclasses: finish, then the slide-out chosen by
     * fromBottom.
     */
    public void back()
    {
        finish();
        if (fromBottom) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
        } else {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }
    
    @Override
    public void doWork()
    {
        
    }
    
    /**
     * 响应后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed here, so the platform's default back handling never runs;
        // subclasses change the behaviour by overriding back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // onResume and onPause each pass this activity to MobclickAgent for Umeng session
        // statistics, after the superclass call.
        MobclickAgent.onResume(this);//友盟统计用
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);//友盟统计用
    }
}
