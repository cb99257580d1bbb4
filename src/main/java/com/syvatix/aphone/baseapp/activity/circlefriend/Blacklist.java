/*
 * Shows the user's blacklist as a paged list and lets each row be unblocked. The `doWork` field
 * picks which request `doWork()` queues. INIT runs from `initView`, LOADMORE runs when the
 * pull-down view asks for more, and RECOVER runs from a row's button. Each request's callback
 * fills or trims the shared `list`, which the adapter reads directly, and then refreshes the
 * adapter and the pull-down view. `checkId` and `isNoMore` carry the paging position and the
 * end-of-data flag from one response to the next request.
 */
package com.syvatix.aphone.baseapp.activity.circlefriend;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.model.circle.BlacklistInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class Blacklist extends ThreadActivity {
    /**
     * Selects what `doWork()` sends: the first page, the next page after `checkId`, or the
     * unblocking of the user stored in `blackUserId`.
     */
    public enum DoWork {
        INIT, LOADMORE, RECOVER
    }

    PullDownView lstVw;
    List<Object> list;
    BlacklistAdapter blacklistAdapter;
    ListView lvw;
    /**
     * Last end-of-data flag returned by the server; it is passed to every PullDownView notify
     * call, including on errors and after an unblock.
     */
    boolean isNoMore = false;
    /**
     * Entries asked for per request; sent with `checkId` by both INIT and LOADMORE.
     */
    int pageSize = 40;
    /**
     * Paging cursor: the id of the last entry received so far. It stays -1 until a non-empty page
     * arrives, and an empty page leaves it unchanged, so the next request asks from the same
     * point.
     */
    long checkId = -1;
    public DoWork doWork;
    ImageButton btnReturn;
    /**
     * Row index and user id of the pending unblock, set by the row button before RECOVER runs and
     * read when the request is queued.
     */
    public int listPos = -1;
    public long blackUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circlefriend_blacklist_list);

        createImageLoaderInstance();

        initView();
        setListener();
    }

    private void initView() {
        lstVw = (PullDownView) findViewById(R.id.list_blacklistlistview);
        btnReturn = (ImageButton) findViewById(R.id.btn_return);

        list = new ArrayList<Object>();
        blacklistAdapter = new BlacklistAdapter(this, list);

        // Only automatic fetching of further pages is enabled; pull-to-refresh is off, which
        // matches the empty `onRefresh` below.
        lstVw.enablePullDown(false);
        lstVw.enableAutoFetchMore(true, 0);

        displayImageOptions = getImageAvatarOptions(100);

        lvw = lstVw.getListView();
        lvw.setAdapter(blacklistAdapter);
        lvw.setDivider(null);

        mHttpQueue = HttpQueue.getInstance();

        // The first page is requested as soon as the views and queue exist, so no user action is
        // needed to fill the list.
        doWork = DoWork.INIT;
        doWork();

    }

    private void setListener() {
        btnReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
        lstVw.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
                doWork = DoWork.LOADMORE;
                doWork();
            }
        });
    }

    /**
     * Synchronized on the activity, the same monitor the RECOVER callback locks before removing a
     * row, so appends and removals on `list` cannot interleave.
     */
    private synchronized void addList(List<Object> addList) {
        list.addAll(addList);
    }

    @Override
    public void doWork() {
        // Every branch opens the progress dialog here, and each callback calls
        // `updateProgressDialog` first, whether the request failed or succeeded.
        showProgressDialog("处理进程...");
        switch (doWork) {
        case INIT:
            HttpItem item = new HttpItem();
            item.callback = new HttpCallback() {
                public void update() {
                    updateProgressDialog();
                    if (!item.msgBag.isOk) {
                        // On failure the list is left as it was, and the view is told about the
                        // error with the previous end-of-data flag.
                        lstVw.notifyDidError(isNoMore);
                        tipMessage(item.msgBag);
                    } else {
                        // The cursor comes from the last entry of the page; for a page whose
                        // entries have ids 105, 98 and 90, `checkId` becomes 90 and the next call
                        // is `getList(90, 40)`.
                        if (item.msgBag.list.size() > 0) {
                            checkId = ((BlacklistInfo) item.msgBag.list.get(item.msgBag.list.size() - 1)).id;
                            addList(item.msgBag.list);
                        }

                        // The empty view is attached only after the first successful response, so
                        // the ListView does not show the placeholder while the first page is still
                        // loading.
                        lvw.setEmptyView(findViewById(R.id.box_blcakemptyy));
                        isNoMore = item.msgBag.isNoMore;
                        lstVw.notifyDidDataLoad(isNoMore);
                        blacklistAdapter.notifyDataSetChanged();
                    }
                }

                public MessageBag get() {
                    return new com.syvatix.aphone.baseapp.dao.circle.Blacklist().getList(checkId,pageSize);
                }
            };

            mHttpQueue.downloadBeforeClean(item);
            break;
        case LOADMORE:
            HttpItem itemLoadMore = new HttpItem();
            itemLoadMore.callback = new HttpCallback() {
                public void update() {
                    updateProgressDialog();
                    if (!itemLoadMore.msgBag.isOk) {
                        lstVw.notifyDidError(isNoMore);
                        tipMessage(itemLoadMore.msgBag);
                    } else {
                        if (itemLoadMore.msgBag.list.size() > 0) {
                            checkId = ((BlacklistInfo) itemLoadMore.msgBag.list.get(itemLoadMore.msgBag.list.size() - 1)).id;
                            addList(itemLoadMore.msgBag.list);
                        }
                        isNoMore = itemLoadMore.msgBag.isNoMore;
                        // Unlike INIT, a further page reports through `notifyDidLoadMore` and
                        // leaves the empty view alone.
                        lstVw.notifyDidLoadMore(isNoMore);
                        blacklistAdapter.notifyDataSetChanged();
                    }
                }

                public MessageBag get() {
                    return new com.syvatix.aphone.baseapp.dao.circle.Blacklist().getList(checkId, pageSize);
                }
            };

            mHttpQueue.download(itemLoadMore);
            break;
        case RECOVER:
            // Copies the user id and the clicked entry now, because `listPos` and `blackUserId`
            // are shared fields that another row click can overwrite before this request runs or
            // finishes.
            final long recoverUserId = blackUserId;
            final Object recoverItem = list.get(listPos);
            HttpItem recover = new HttpItem();
            recover.callback = new HttpCallback() {
                public void update() {
                    updateProgressDialog();
                    if (!recover.msgBag.isOk) {
                        tipMessage(recover.msgBag);
                    } else {
                        // Removes the row captured at click time, wherever it now sits in the
                        // list.
                        synchronized (Blacklist.this) {
                            list.remove(recoverItem);
                        }
                        blacklistAdapter.notifyDataSetChanged();
                        // The notify call depends on what remains: with rows left it reports as
                        // after a load-more. When the last row was removed it reports as after a
                        // first load, and the ListView then shows the empty view if INIT attached
                        // it.
                        if (blacklistAdapter.getCount() > 0) {
                            lstVw.notifyDidLoadMore(isNoMore);
                        } else {
                            lstVw.notifyDidDataLoad(isNoMore);
                        }
                        toastMessage("解除屏蔽成功");
                    }
                }

                public MessageBag get() {
                    return new com.syvatix.aphone.baseapp.dao.circle.Blacklist().recover(recoverUserId);
                }
            };

            mHttpQueue.download(recover);
            break;
        }
    }

    /**
     * Avatar display settings built once in `initView` with `getImageAvatarOptions(100)` and
     * reused for every row.
     */
    private DisplayImageOptions displayImageOptions;

    /**
     * Holds the activity's `list` by reference, so appends and removals appear after
     * `notifyDataSetChanged` without building a new adapter.
     */
    public class BlacklistAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Object> _list = null;
        Context context = null;

        public BlacklistAdapter(Context context, List<Object> list) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            _list = list;
        }

        public int getCount() {
            return _list.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.circlefriend_blacklist_listview, null);
                holder = new Holder();
                holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.btnEnter = (Button) convertView.findViewById(R.id.btn_shield);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final BlacklistInfo blacklistInfo = (BlacklistInfo) _list.get(position);
            holder.txtName.setText(blacklistInfo.name);
            // The default icon is set before the asynchronous load, so a recycled row does not
            // keep showing the previous user's avatar while the new one loads.
            holder.imgPhoto.setImageResource(R.drawable.com_ico_43);
            imageLoader.displayImage(blacklistInfo.previewAvatar.toString(), holder.imgPhoto, displayImageOptions);

            // The listener is replaced on every bind because row views are recycled; the position
            // and entry it stores must be those of the row currently shown.
            holder.btnEnter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listPos = position;
                    blackUserId = blacklistInfo.userId;
                    doWork = DoWork.RECOVER;
                    doWork();
                }
            });

            return convertView;
        }

        /**
         * Child views of one row, stored as the row's tag so `getView` looks them up only when a
         * row is first inflated.
         */
        public final class Holder {
            public ImageView imgPhoto;
            public TextView txtName;
            public Button btnEnter;
        }
    }
}
