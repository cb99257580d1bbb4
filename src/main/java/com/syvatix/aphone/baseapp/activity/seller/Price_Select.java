/*
 * Shows the discount strategies loaded from the server as an expandable list and returns the one
 * the user taps to the calling screen. onCreate builds the views, then initView reads the current
 * strategy id from the intent and starts the INIT request through doWork. The request callback
 * fills listPrice, expands every group and refreshes the adapter. The adapter reads listPrice
 * directly, so groups are strategies and children are the entries of each strategy's strategyList.
 * A group tap puts that strategy's id and name into a RESULT_OK intent and leaves.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Product;
import com.syvatix.aphone.baseapp.model.seller.Strategy;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠策略
 */
public class Price_Select extends ThreadActivity {
    /**
     * Adapter bound in initView; it reads the outer listPrice field on every call instead of
     * holding a list of its own.
     */
    private priceAdapter priceAdapter_2;
    private ExpandableListView exPandablelistview;
    private ImageButton btnReturn;
    /**
     * Strategies shown as groups; starts empty and is filled only by the INIT callback, so the
     * list stays blank until the request succeeds.
     */
    private List<Strategy> listPrice;
    /**
     * Id of the currently chosen strategy, passed in as extra "id"; it is -1 when absent, so no
     * group is marked unless a strategy has id -1.
     */
    private long preferentialStrategyProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_select);
        createImageLoaderInstance();
        initView();
        setListen();
    }

    private void initView() {
        exPandablelistview = (ExpandableListView) findViewById(R.id.listview);
        btnReturn = (ImageButton) findViewById(R.id.btn_return);
        preferentialStrategyProductId =getIntent().getLongExtra("id", -1);
        listPrice=new ArrayList<Strategy>();
        priceAdapter_2 = new priceAdapter(this);
        // Removes the default expand arrow; groups are expanded in code and a tap does not
        // collapse them, so an arrow would show nothing useful.
        exPandablelistview.setGroupIndicator(null);
        exPandablelistview.setDividerHeight(10);
        exPandablelistview.setDivider(null);
        exPandablelistview.setAdapter(priceAdapter_2);

        // The queue and the DoWork case must be set before doWork() runs, because doWork switches
        // on doWork and hands the request to mHttpQueue.
        mHttpQueue = HttpQueue.getInstance();
        doWork = DoWork.INIT;
        doWork();
    }

    private void setListen() {
        // Tapping a strategy row returns its id and name to the caller with RESULT_OK and closes
        // the screen.
        exPandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent it = new Intent();
                it.putExtra("id",listPrice.get(groupPosition).id);
                it.putExtra("name",listPrice.get(groupPosition).name);
                setResult(RESULT_OK, it);
                back();
                // Returning true consumes the click, so the list does not toggle the group's
                // expanded state.
                return true;
            }
        });

        exPandablelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                it.putExtra("id",listPrice.get(position).id);
                it.putExtra("name",listPrice.get(position).name);
                setResult(RESULT_OK, it);

                back();

            }
        });
        // Leaves without setting a result here.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }


    /**
     * Only one task exists; INIT loads the strategy list.
     */
    public enum DoWork {INIT}

    private DoWork doWork;

    @Override
    public void doWork() {
        showProgressDialog("处理进程...");
        switch (doWork) {
            case INIT:
                HttpItem item = new HttpItem();
                // get() produces the strategy list as a MessageBag; update() reads the outcome
                // from item.msgBag and shows an error tip when isOk is false.
                item.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (item.msgBag.isOk) {
                            // Appends to the existing list; a second INIT run would list each
                            // strategy twice.
                            listPrice.addAll(item.msgBag.list);
                            // The empty view is attached only after a successful load, so the
                            // empty box does not appear while the request is still pending.
                            exPandablelistview.setEmptyView(findViewById(R.id.seller_coupon_select_boxempty));

                            // Every group is expanded so each strategy's child entries are visible
                            // without a tap.
                            for (int i = 0; i < priceAdapter_2.getGroupCount(); i++) {
                                exPandablelistview.expandGroup(i);
                            }
                            priceAdapter_2.notifyDataSetChanged();
                        } else {
                            tipMessage(item.msgBag.message);
                        }
                    }

                    @Override
                    public MessageBag<?> get() {
                        return new Product().getStrategyList();
                    }
                };
                mHttpQueue.download(item);
                break;
        }
    }

    /**
     * Maps listPrice to the list: group n is listPrice.get(n) and its children are that strategy's
     * strategyList entries, e.g. a strategy with three entries yields one header row and three
     * child rows.
     */
    class priceAdapter extends BaseExpandableListAdapter {
        Context context;
        private int mHideGroupPos=-1;

        public priceAdapter(Context context) {
            this.context = context;
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return listPrice.get(groupPosition).strategyList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return listPrice.get(groupPosition).strategyList.size();
        }

        /**
         * Reuses convertView through the ViewHolder tag; each child row shows the entry's content
         * as the discount text and its typeName.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflaterGroup = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflaterGroup.inflate(R.layout.price_select_child, null);
                holder.txtDiscount = (TextView) convertView.findViewById(R.id.txt_discount);
                holder.txtTypename=(TextView)convertView.findViewById(R.id.txt_typename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtDiscount.setText(listPrice.get(groupPosition).strategyList.get(childPosition).content);
            holder.txtTypename.setText(listPrice.get(groupPosition).strategyList.get(childPosition).typeName);


            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listPrice.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return listPrice.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflaterGroup = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflaterGroup.inflate(R.layout.price_select_group, null);
                holder.txtPricename = (TextView) convertView.findViewById(R.id.txt_pricename);
                holder.imgPricesSlected=(ImageView)convertView.findViewById(R.id.img_price_selected);
                holder.txtPricename = (TextView) convertView.findViewById(R.id.txt_pricename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Re-expands the group on every bind, so a group that gets collapsed opens again on
            // the next redraw.
            exPandablelistview.expandGroup(groupPosition);

            holder.txtPricename.setText(listPrice.get(groupPosition).name);
            // Shows the check mark only on the strategy whose id equals the one passed in; GONE is
            // set explicitly so a recycled row does not keep an old mark.
            if(preferentialStrategyProductId==listPrice.get(groupPosition).id){
                holder.imgPricesSlected.setVisibility(View.VISIBLE);
            }else{
                holder.imgPricesSlected.setVisibility(View.GONE);
            }


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void hideGroup(int groupPos){
            mHideGroupPos=groupPos;
        }

        /**
         * One holder type for both group and child rows; only the fields of the inflated layout
         * are filled.
         */
        class ViewHolder {

            private TextView txtPricename;
            private TextView txtTypename;
            private ImageView imgPricesSlected;
            private TextView txtDiscount;
        }
    }


}
