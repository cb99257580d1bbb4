/*
 * Background service that checks for a newer app version every 20 minutes while an activity of
 * this app is in front, and opens DialogActivity with the update details when one is found. A
 * Timer thread runs each check and starts a network version check on a further thread. When
 * SoftUpdateInfo reports a nonzero status and a sequence different from the saved lastVersion, the
 * timer sends a message with what 1 to a Handler. The Handler starts the dialog. The service can
 * only be started, since onBind returns null.
 */
package com.syvatix.aphone.baseapp.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.SoftUpdateInfo;
import com.syvatix.aphone.baseapp.dao.common.Base;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 检查软件版本更新的service
 * 
 */
public class SoftUpdateService extends Service {

    private ActivityManager am;
    private SharedPreferences sp;
    private int versionCode = 0;
    private List<ActivityManager.RunningTaskInfo> tasks;
    private Timer timer;// 定时器
    private TimerTask task;// 任务

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        timer = new Timer();// 定时器

        sp = SoftUpdateService.this.getSharedPreferences("updateVersion", MODE_APPEND);
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        task = new TimerTask() {

            @Override
            public void run() {

                // Re-read on every tick so that a value saved since the last check is used; -1
                // when nothing is saved. Example: saved 5, sequence 6, status 1 opens the dialog,
                // while sequence 5 does nothing.
                versionCode = sp.getInt("lastVersion", -1);// 获取保存的版本号;

                // Asks for at most one task, the front one, so the check goes on only while this
                // app's activity is on top.
                tasks = am.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (topActivity.getPackageName().equals(getPackageName())) {

                        // Starts a background request and returns at once, so the test below reads
                        // SoftUpdateInfo as it stands at that moment.
                        getStatus();// 获取最新版本号

                        if (SoftUpdateInfo.getStatus() != 0 && SoftUpdateInfo.getSequence() != versionCode) {
                            // The timer thread cannot start UI itself, so it hands off to the
                            // handler, which runs on the thread that created the service.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);// 发送message信息
                        }
                    }
                }
            }

        };

        // 1,200,000 ms is 20 minutes; the first check also waits 20 minutes, so nothing runs right
        // after onCreate.
        timer.schedule(task, 1200000, 1200000);// 每20分钟检查一次

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Intent intent = new Intent(SoftUpdateService.this, DialogActivity.class);
                intent.putExtra("status", SoftUpdateInfo.getStatus()); // 版本更新状态
                intent.putExtra("sequence", SoftUpdateInfo.getSequence());// 新版本号
                intent.putExtra("download", SoftUpdateInfo.getDownload());// 下载地址
                intent.putExtra("description", SoftUpdateInfo.getDescription());// 描述
                // Needed because the activity is started from a service context rather than an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);// 开启更新界面
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };

    // 判断软件是否需要更新
    private void getStatus() {
        new Thread(new Runnable() {
            private MessageBag msgBag;

            @Override
            public void run() {
                msgBag = new Base().versionCheck(BaseConfig.getVersionCode(), 0);
                if (msgBag.isOk) {
                    // On success the apk download path resource is appended to the stored download
                    // value, so the dialog extras carry the combined address.
                    SoftUpdateInfo.setDownload(SoftUpdateInfo.getDownload() + getString(R.string.url_apk_download));
                }
            }
        }).start();
    }

}
