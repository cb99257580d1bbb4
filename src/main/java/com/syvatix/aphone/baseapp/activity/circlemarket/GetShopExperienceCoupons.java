/*
 * Lists the experience coupons that sellers offer and lets the user claim one. onCreate binds the
 * views, attaches ShopCouponsAdapter with an empty view, and starts a LOAD through HttpQueue; a
 * successful LOAD replaces listCoupon and refreshes the rows. Tapping a row's claim text stores
 * that row's sellerId and runs GETCOUPONS. When the claim succeeds, it shows a toast and then goes
 * straight into another LOAD. mDoWork and sellerId are activity fields shared by the adapter's
 * click handlers and doWork, so both must be set before doWork is called.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.content.Context;
import android.content.Intent;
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
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circlemarket.SignGift;
import com.syvatix.aphone.baseapp.model.circlemarket.ExperienceCouponInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class GetShopExperienceCoupons extends ThreadActivity {

    private ImageButton btnReturn;
    private ListView lvShopCoupons;
    private ShopCouponsAdapter adapter;

    private List<ExperienceCouponInfo> listCoupon;
    private DoWork mDoWork;
    /**
     * The seller whose coupon GETCOUPONS claims. A claim tap writes it, and that request's get()
     * reads it later; it is not captured when the request is built.
     */
    private long sellerId;

    /**
     * LOAD fetches the seller coupon list; GETCOUPONS claims one coupon for sellerId and then
     * reloads.
     */
    private enum DoWork {
        LOAD, GETCOUPONS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_shopexperience_coupons);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        btnReturn = (ImageButton) findViewById(R.id.btn_return);
        lvShopCoupons = (ListView) findViewById(R.id.lv_shopcoupons);
        mHttpQueue = HttpQueue.getInstance();
        createImageLoaderInstance();
    }

    private void initData() {
        listCoupon = new ArrayList<ExperienceCouponInfo>();
        adapter = new ShopCouponsAdapter(this);

        lvShopCoupons.setEmptyView(findViewById(R.id.box_empty));
        lvShopCoupons.setAdapter(adapter);

        // mDoWork is set before doWork because doWork switches on it to choose the request.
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
        // Both branches share this dialog, and each update() calls updateProgressDialog before
        // checking whether the request succeeded.
        showProgressDialog("...");
        final HttpItem item = new HttpItem();
        switch (mDoWork) {
            case LOAD:
                item.callback = new HttpCallback() {

                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item.msgBag.isOk) {
                            tipMessage(item.msgBag);
                        } else {
                            // Replace, don't append: clear followed by addAll keeps repeated
                            // loads, including the one after each claim, from duplicating rows. On
                            // failure the previous rows stay.
                            listCoupon.clear();
                            listCoupon.addAll(item.msgBag.list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        return SignGift.getInstance().getSellerExperienceCoupon();
                    }
                };
                mHttpQueue.download(item);
                break;
            case GETCOUPONS:
                item.callback = new HttpCallback() {

                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item.msgBag.isOk) {
                            tipMessage(item.msgBag);
                        } else {
                            toastMessage("领取成功");
                            // The mode is switched back to LOAD before doWork runs again;
                            // otherwise the switch would repeat the claim. The reload fetches the
                            // list again, so every row, including its status, comes from a fresh
                            // LOAD.
                            mDoWork = DoWork.LOAD;
                            doWork();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        return SignGift.getInstance().getCoupon(sellerId);
                    }
                };
                mHttpQueue.download(item);
                break;
        }
    }

    /**
     * Adapter that reads listCoupon directly. Each bind also attaches new click listeners that
     * close over that row's info.
     */
    class ShopCouponsAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public ShopCouponsAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listCoupon.size();
        }

        @Override
        public Object getItem(int position) {
            return listCoupon.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup vg) {
            Viewholder holder = null;
            // Inflates and caches child views only when no recycled row is supplied; otherwise it
            // reuses the holder stored in the row's tag.
            if (v == null) {
                v = inflater.inflate(R.layout.shop_coupons_item, null);
                holder = new Viewholder();
                holder.boxSeller = (LinearLayout) v.findViewById(R.id.box_seller);
                holder.imgAvatar = (ImageView) v.findViewById(R.id.img_shopavatar);
                holder.txtShopName = (TextView) v.findViewById(R.id.txt_shopname);
                holder.txtGet = (TextView) v.findViewById(R.id.txt_get);
                holder.imgStatus = (ImageView) v.findViewById(R.id.img_status);
                holder.txtRule = (TextView) v.findViewById(R.id.txt_rule);
                v.setTag(holder);
            } else {
                holder = (Viewholder) v.getTag();
            }

            final ExperienceCouponInfo info = listCoupon.get(position);
            imageLoader.displayImage(info.sellerUpyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));
            holder.txtShopName.setText(info.sellerRealName);
            // Rule text is stored with ';' separators, and each one becomes a line break, so a;b
            // shows as two lines. getTypeContent must be non-null here.
            holder.txtRule.setText(info.getTypeContent.replace(";", "\n"));

            // When status is true, the claim text shows and the status image is hidden; when
            // false, the reverse. Both views are set in each branch because rows are recycled.
            if (info.status) {
                holder.txtGet.setVisibility(View.VISIBLE);
                holder.imgStatus.setVisibility(View.GONE);
            } else {
                holder.txtGet.setVisibility(View.GONE);
                holder.imgStatus.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind, so it always refers to this position's info
            // and not to one left over from a recycled row.
            holder.boxSeller.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Seller details open only when status is false; when it is true, a tap does
                    // nothing. The seller's id is passed as the peopleId extra.
                    if (!info.status) {
                        Intent intent = new Intent(GetShopExperienceCoupons.this, ShopDetails.class);
                        intent.putExtra("peopleId", info.sellerId);
                        // The ShopDetails entry is removed from ActivityTaskManager before the new
                        // ShopDetails activity is started.
                        ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
                        GetShopExperienceCoupons.this.startActivity(intent);
                    }
                }
            });

            holder.txtGet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // sellerId must be stored before doWork, because GETCOUPONS's get() reads this
                    // field rather than a value passed to it.
                    sellerId = info.sellerId;
                    mDoWork = DoWork.GETCOUPONS;
                    doWork();

                }
            });
            return v;
        }

        /**
         * Caches a row's child views; it is stored as the row view's tag so recycled rows skip
         * findViewById.
         */
        class Viewholder {
            LinearLayout boxSeller;
            ImageView imgAvatar;
            TextView txtShopName;
            TextView txtGet;
            ImageView imgStatus;
            TextView txtRule;

        }
    }

}
