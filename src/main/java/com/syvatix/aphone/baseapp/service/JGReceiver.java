package com.syvatix.aphone.baseapp.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.WelcomeActivity;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.ui.CircleDynamicFragment;
import com.syvatix.aphone.baseapp.ui.CircleMarketFragment;
import com.syvatix.aphone.baseapp.ui.LeftSlidingMenuFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles push broadcasts: it stores the unread counts, brings the app forward when a notification
 * is opened, and refreshes badges when one arrives.
 */
public class JGReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String data = bundle.getString(JPushInterface.EXTRA_EXTRA);// 获得推送附加信息

        // Both counts stay 0 if the extra is missing or is not valid JSON; the error is only
        // logged.
        int noun = 0;
        int noud = 0;
        try {
            JSONObject dataJson = new JSONObject(data);
            // If "noud" is missing, getInt throws before "noun" is read, so both counts stay 0.
            noud = dataJson.getInt("noud");
            noun = dataJson.getInt("noun");
        } catch (Exception ex) {
            Log.write(ex);
        }

        boolean isFirst = true;
        boolean isTop = false;
        ActivityTaskManager activeManager = ActivityTaskManager.getInstance();

        // A null result means the app's main screen is not alive, so the counts are not stored,
        // and opening the notification starts at the welcome screen instead.
        MainActivity ac = (MainActivity) activeManager.getActivity(BaseConfig.getPackageName() + ".activity.MainActivity");

        if (ac != null) {
            UserInfo.setNoud(noud);
            UserInfo.setNoun(noun);
            HashMap<String, Activity> arrActivity = activeManager.getAllActivity();
            Iterator<?> it = arrActivity.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Activity act = (Activity) entry.getValue();
                String acClassName = act.getLocalClassName();
                // Only the first entry in the map's iteration order is checked. A HashMap has no
                // set order, so this entry is not always the newest activity.
                if (isFirst) {
                    if (acClassName.equals("activity.MainActivity")) {
                        isTop = true;
                    }
                    isFirst = false;
                }
            }
        }
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 打开自定义的Activity

            if (ac != null) {
                if (!isAppOnForeground(context)) {
                    setForeground(context, ac, isTop);
                }
            } else {
                Intent i = new Intent(context, WelcomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // The market and menu counters refresh only when a user is logged in; the dynamic
            // counter refreshes in every case.
            if (UserInfo.getUserID() != 0) {
                CircleMarketFragment.refreshNewsCount();
                LeftSlidingMenuFragment.refreshNewsCount();
            }
            CircleDynamicFragment.refreshNewsCount();
        }
    }

    public void setForeground(Context context, Activity ac, boolean isTop) {
        Intent it = new Intent(context, MainActivity.class);
        if (isTop) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        // Starts through the Application context, so FLAG_ACTIVITY_NEW_TASK is needed in both
        // branches.
        ac.getApplication().startActivity(it);
    }

    /*
     * 判断应用是否在前台
     */
    public boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // Asks for every recent task, including excluded ones. Only the first entry, the most
        // recent task, is checked.
        List<ActivityManager.RecentTaskInfo> appTask = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);
        if (appTask == null) {
            return false;
        }
        // A package-name match anywhere in the base intent's text counts as foreground. An empty
        // list throws here.
        return appTask.get(0).baseIntent.toString().contains(packageName);
    }
}
