package com.syvatix.aphone.baseapp.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Http请求队列管理
 * 
 */
public class HttpQueue extends Thread {
    /**
     * addDownloadItem, clear and downloadBeforeClean hold the lock; run() clears and
     * removes under it, but reads and checks the size without it.
     */
    private List<HttpItem> mNetHttpList = null;

    private HttpQueue() {
        super();
        mNetHttpList = new ArrayList<HttpItem>();
    }

    /**
     * 创建并启动一个请求队列
     * 
     * @return HttpQueue
     */
    public static HttpQueue getInstance() {
        // Every call makes a new worker thread that loops forever, so each caller gets its own
        // queue and thread.
        HttpQueue manager = new HttpQueue();
        manager.start();
        return manager;
    }

    /**
     * 获取所有的元素
     * 
     * @return
     */
    public List<HttpItem> getItem() {
        return mNetHttpList;
    }

    /**
     * 获取元素的长度
     * 
     * @return
     */
    public int getItemCount() {
        return mNetHttpList.size();
    }

    /**
     * 下载队列
     * 
     * @param mNetHttp
     */
    public void download(HttpItem mNetHttp) {
        addDownloadItem(mNetHttp);
    }

    /**
     * 清空后添加一个下载
     * 
     * @param mNetHttp
     */
    public synchronized void downloadBeforeClean(HttpItem mNetHttp) {
        // This clear is synchronized, like clear().
        mNetHttpList.clear();
        addDownloadItem(mNetHttp);
    }

    /**
     * 添加一个下载项
     * 
     * @param mNetHttp
     */
    private synchronized void addDownloadItem(HttpItem mNetHttp) {
        mNetHttpList.add(mNetHttp);
        this.notify();
    }

    /**
     * 清空
     */
    public synchronized void clear()
    {
        mNetHttpList.clear();
    }
    /**
     * 请求完成后在主线程回调更新
     */
    private Handler handler = new Handler() {
        // Created in a field initializer, so it binds to the looper of the thread that builds the
        // queue; callers build it on the main thread, so update() runs there.
        public void handleMessage(Message msg) {
            HttpItem mNetHttp = (HttpItem) msg.obj;
            if (mNetHttp.isRuning) {
                mNetHttp.callback.update();
            }
        }
    };

    /**
     * 依次执行队列中的请求
     */
    public void run() {
        while (true) {
            // Sleeps until addDownloadItem calls notify; after waking it re-checks the size
            // through continue. The size is checked again under the lock, so an item added
            // between the first check and wait() is not missed.
            if (mNetHttpList.size() <= 0) {
                try {
                    synchronized (this) {
                        if (mNetHttpList.size() <= 0) this.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            final HttpItem mNetHttpItem = mNetHttpList.get(0);
            // An item without a callback is never removed, so the loop keeps spinning on it.
            if(null != mNetHttpItem.callback) {
            mNetHttpItem.msgBag = mNetHttpItem.callback.get();
            // A failed result drops every request still waiting. For example, with items A, B and
            // C queued, if A fails then B and C are discarded and only A's update() runs.
            synchronized (this) {
            if(!mNetHttpItem.msgBag.isOk)
            {
                mNetHttpList.clear();
            }
            // After the clear above the list is empty; otherwise only the finished item is
            // removed.
            if (mNetHttpList.size() > 0) {
                mNetHttpList.remove(mNetHttpItem);
            }
            }
            // 通知更新界面
            Message msg = handler.obtainMessage();
            msg.obj = mNetHttpItem;
            handler.sendMessage(msg);
            }
        }
    }
}
