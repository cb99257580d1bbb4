/*
 * Shows the About screen: the installed version name, a marker when a newer version exists, and
 * the customer-service phone, hours and chat entry. On creation it queues two requests on its own
 * HttpQueue: a version check, then a service-phone lookup. The queue runs them in order on its
 * worker thread and calls each update on the main thread. The service bag stored by the phone
 * request gates the dial and chat taps. Tapping the upload box sets type to 2 and queues both
 * requests again, so the version result then opens the update flow instead of only toggling the
 * marker.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.more.More_Referral;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.UpdateManagerOfAbout;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.SoftUpdateInfo;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.model.user.msgEntity.ServicePhoneBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

/**
 * 关于我们
 * 
 */
public class AboutOurAPPFragment extends LocationFragment {

    private LinearLayout boxServes;
    private LinearLayout boxReferral;
    private LinearLayout boxUpload;
    private TextView txtPhonenum;
    private TextView txtVesion;
    private RelativeLayout boxAppKeFu;
    private ImageButton btnMenu;
    private TextView txtName;
    private TextView txtTime;
    private TextView txtNew;
    private LinearLayout boxCall;

    private View view;

    private DoWork doWork;

    /**
     * Null until the phone request succeeds; the dial and chat handlers return early while it is
     * null.
     */
    private ServicePhoneBag bag;

    /**
     * 1 means the version result only shows or hides txtNew. 2 is set by the upload tap and means
     * a toast or the update dialog, after which update resets it to 1.
     */
    private int type = 1;

    public enum DoWork {
        UPLOAD
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.more_about, container, false);
        initView();
        setListener();
        return view;
    }

    private void initView() {
        boxServes = (LinearLayout) view.findViewById(R.id.box_serves);
        boxReferral = (LinearLayout) view.findViewById(R.id.box_referral);
        boxUpload = (LinearLayout) view.findViewById(R.id.box_upload);
        txtPhonenum = (TextView) view.findViewById(R.id.txt_phonenum);
        txtVesion = (TextView) view.findViewById(R.id.txt_vesion);
        btnMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtNew = (TextView) view.findViewById(R.id.txt_new);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        boxCall = (LinearLayout) view.findViewById(R.id.box_call);
        boxAppKeFu = (RelativeLayout) view.findViewById(R.id.box_appkefu);

        try {
            // Any failure here is logged, and the version text keeps whatever the layout gave it.
            PackageInfo pi = this.getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            txtVesion.setText("版本" + pi.versionName);// 取得版本号
        } catch (Exception e) {
            Log.write(e);
        }

        txtName.setText(getActivity().getString(R.string.app_name) + "android版");

        // getInstance creates and starts a new queue thread on every call, so each onCreateView
        // gets its own worker.
        mHttpQueue = HttpQueue.getInstance();

        doWork = DoWork.UPLOAD;
        // Runs with type still 1, so the first version result only sets the new-version marker.
        doWork();
    }

    private void setListener() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openOrClose();
            }
        });
        boxReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getActivity(), More_Referral.class);
                startActivity(it);
            }
        });
        boxCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客服信息尚未加载
                if (bag == null) {
                    return;
                }
                // 点客服中心打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bag.servicePhone));
                startActivity(intent);
            }
        });
        boxUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                doWork = DoWork.UPLOAD;
                doWork();
            }
        });
        boxServes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(getActivity(), Register_ServiceContract.class);
                startActivity(it);
            }
        });
        boxAppKeFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A user ID of 0 is treated as not logged in and sends the user to login instead
                // of chat.
                if (UserInfo.getUserID() == 0) {
                    // 跳登陆
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // 客服信息尚未加载
                    if (bag == null) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // The numeric service user ID is passed as a string extra.
                    intent.putExtra("userId", Long.toString(bag.serviceUserId));
                    intent.putExtra("realName", "在线客服");
                    intent.putExtra("photoUrl", bag.servicePhotoUrl);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void doWork() {
        // The dialog is shown once here, while each of the two callbacks below calls
        // updateProgressDialog when its result arrives.
        showProgressDialog("处理进程...");
        switch (doWork) {
        case UPLOAD:
            HttpItem item = new HttpItem();
            item.callback = new HttpCallback() {

                @Override
                public void update() {
                    updateProgressDialog();
                    // msgBag was filled by the queue from get() before this update was posted to
                    // the main thread.
                    if (!item.msgBag.isOk) {
                        tipMessage(item.msgBag);
                    } else {
                        if (type == 1) {
                            // A nonzero status means a newer version exists; e.g. status 1 shows
                            // the marker and 0 hides it.
                            if (SoftUpdateInfo.getStatus() != 0) {
                                txtNew.setVisibility(View.VISIBLE);
                            } else {
                                txtNew.setVisibility(View.GONE);
                            }
                        } else {
                            // Reset first, so a later reload with no tap goes back to only
                            // toggling the marker.
                            type = 1;
                            if (SoftUpdateInfo.getStatus() == 0) {
                                toastMessage("已经是最新版本了");
                            } else {
                                UpdateManagerOfAbout update = new UpdateManagerOfAbout(getActivity(), SoftUpdateInfo.getStatus(),
                                        SoftUpdateInfo.getDescription(), SoftUpdateInfo.getSequence(),
                                        SoftUpdateInfo.getDownload() + getActivity().getString(R.string.url_apk_download));
                                update.checkUpdate();
                            }
                        }
                    }
                }

                @Override
                public MessageBag get() {
                    // Called on the queue thread, so the network call stays off the main thread.
                    return new Base().versionCheck(BaseConfig.getVersionCode(), 0);
                }
            };

            HttpItem phoneItem = new HttpItem();
            phoneItem.callback = new HttpCallback() {

                @Override
                public void update() {
                    updateProgressDialog();
                    if (!phoneItem.msgBag.isOk) {
                        tipMessage(phoneItem.msgBag);
                    } else {
                        // The cast relies on getServicPhone returning a ServicePhoneBag when the
                        // request succeeds.
                        bag = (ServicePhoneBag) phoneItem.msgBag;
                        txtPhonenum.setText(bag.servicePhone);
                        txtTime.setText(bag.serviceTime);
                    }
                }

                @Override
                public MessageBag get() {
                    return new Base().getServicPhone();
                }
            };

            // Order matters: the queue runs items first to last, and a version check whose bag is
            // not ok makes the queue clear its whole list. In that case the phone request behind
            // it is dropped, and its update never runs.
            mHttpQueue.download(item);
            mHttpQueue.download(phoneItem);
            break;
        default:
            break;
        }
    }

}
