/*
 * Shows the user's past experience coupons in a list. On create, the activity binds its views,
 * attaches CouponsAdapter to the ListView with an empty-state view, and sends one LOAD request
 * through the shared HttpQueue. The request's callback fetches the history through SignGift in
 * get(). Its update() either reports a failure or replaces listExperienceCoupon and refreshes the
 * adapter. The adapter reads that same list directly, so the list is the one piece of state that
 * the callback and the rows share.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circlemarket.SignGift;
import com.syvatix.aphone.baseapp.model.circlemarket.ExperienceCouponInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class CouponsHistory extends ThreadActivity {

    private ImageButton btnReturn;
    private ListView lvCouponsHistory;

    /**
     * Backing data for CouponsAdapter. It is created empty in initData and is only ever replaced
     * as a whole by a successful LOAD, never appended to.
     */
    private List<ExperienceCouponInfo> listExperienceCoupon;
    private CouponsAdapter adapter;

    /**
     * Selects which request doWork builds. It must be set before each doWork call, and LOAD is its
     * only value here.
     */
    private DoWork mDoWork;
    private enum DoWork {
        LOAD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pastcoupons);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        btnReturn = (ImageButton) findViewById(R.id.pastcoupons_btnreturn);
        lvCouponsHistory = (ListView) findViewById(R.id.lv_pastcoupons);
        // initView must run before initData, because initData starts a request on mHttpQueue. The
        // image loader is also needed before any row is drawn, since getView uses imageLoader for
        // avatars.
        mHttpQueue = HttpQueue.getInstance();
        createImageLoaderInstance();
    }

    private void initData() {
        listExperienceCoupon = new ArrayList<ExperienceCouponInfo>();
        adapter = new CouponsAdapter(this);
        // The empty view is set before the adapter, so the placeholder shows whenever the list has
        // no items, including before the first load finishes or after it fails.
        lvCouponsHistory.setEmptyView(findViewById(R.id.box_boxempty));
        lvCouponsHistory.setAdapter(adapter);


        mDoWork = DoWork.LOAD;
        doWork();
    }

    private void setListener() {
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });
    }

    @Override
    public void doWork() {
        // This dialog is paired with the updateProgressDialog call made first thing in the
        // callback's update().
        showProgressDialog("进程处理中...");
        // Declared final so the anonymous callback can read item.msgBag, the result object it
        // shares with the queue.
        final HttpItem item = new HttpItem();
        switch (mDoWork) {
            case LOAD:
                item.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        // On failure the old list stays as it is; only a success clears it, so a
                        // failed refresh never blanks rows already shown.
                        if (!item.msgBag.isOk) {
                            tipMessage(item.msgBag);
                        } else {
                            // Clearing before addAll makes each load a full replacement, so
                            // repeated loads don't duplicate rows. notifyDataSetChanged then makes
                            // the ListView query getCount and getView again.
                            listExperienceCoupon.clear();
                            listExperienceCoupon.addAll(item.msgBag.list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        return SignGift.getInstance().getHistoryExperienceCoupon();
                    }
                };
                mHttpQueue.download(item);
                break;
        }
    }

    /**
     * Adapter over listExperienceCoupon. It holds no copy, so it shows whatever the LOAD callback
     * last stored there.
     */
    private class CouponsAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public CouponsAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listExperienceCoupon.size();
        }

        @Override
        public Object getItem(int position) {
            return listExperienceCoupon.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they do not stay stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup vg) {
            ViewHolder holder = null;
            // A null v means there is no recycled row to reuse: inflate one and cache its child
            // views in a ViewHolder tag. Otherwise reuse the cached holder and skip findViewById.
            if (v == null) {
                v = inflater.inflate(R.layout.couponsitem, null);
                holder = new ViewHolder();
                holder.boxShop = (LinearLayout) v.findViewById(R.id.box_shop);
                holder.imgAvatar = (ImageView) v.findViewById(R.id.img_shopavatar);
                holder.txtName = (TextView) v.findViewById(R.id.txt_shopname);
                holder.txtCouponsCount = (TextView) v.findViewById(R.id.txt_couponscount);
                holder.txtDate = (TextView) v.findViewById(R.id.txt_date);
                holder.txtDetails = (TextView) v.findViewById(R.id.txt_details);
                holder.txtDescribe = (TextView) v.findViewById(R.id.txt_describe);
                holder.imgStatus = (ImageView) v.findViewById(R.id.img_status);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            ExperienceCouponInfo info = listExperienceCoupon.get(position);

            holder.txtDate.setText(info.validTips);
            holder.txtCouponsCount.setText(info.countTips);
            holder.txtDetails.setText(info.getType);
            // Visibility is set on every bind because rows are recycled. A reused row therefore
            // always ends with the description shown and the status icon hidden, whatever state it
            // had before.
            holder.txtDescribe.setVisibility(View.VISIBLE);
            holder.txtDescribe.setText(info.hisType);
            holder.imgStatus.setVisibility(View.GONE);
            // classify 1 shows the seller box with its avatar and name; any other value hides it.
            // For example, classify 0 gives a row with only the date, count and text fields.
            if (info.classify == 1) {
                holder.boxShop.setVisibility(View.VISIBLE);
                imageLoader.displayImage(info.sellerUpyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));
                holder.txtName.setText(info.sellerRealName);
            } else {
                holder.boxShop.setVisibility(View.GONE);
            }
            return v;
        }

        private class ViewHolder {
            LinearLayout boxShop;
            ImageView imgAvatar;
            TextView txtName;
            TextView txtCouponsCount;
            TextView txtDate;
            TextView txtDetails;
            TextView txtDescribe;
            ImageView imgStatus;

        }
    }
}
