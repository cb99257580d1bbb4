/*
 * Lists a person's dynamic entries, each with text and an optional image, in a paged ShopListView,
 * and opens Details_Index for a tapped row. The first view creation binds the list, reads peopleId
 * from the activity's intent and runs an IMAGETEXT request; later load-more events run LOAD
 * requests. Both modes go through HttpQueue with Dynamic.getPDynamic and pass checkImageTextId as
 * a cursor. The cursor starts at -1 and, after each non-empty page, becomes the id of the last
 * loaded entry. The adapter renders the same listImageText list that the callbacks fill, so
 * notifyDataSetChanged is enough to refresh it.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.dynamic.Details_Index;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.ShopListView;
import com.syvatix.aphone.baseapp.customview.ShopScrollView;
import com.syvatix.aphone.baseapp.dao.circledynamic.Dynamic;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class ImageTextFragment  extends ThreadFragment {

    private View view;
    private ShopListView listview;
    private ImageTextAdapter imageTextAdapter;
    private List<ListDynamicInfo> listImageText;
    /**
     * Paging cursor sent with every request: -1 for the first page, then the id of the last entry
     * loaded. For example, if the last loaded row has id 57, the next LOAD request is sent with
     * 57.
     */
    private long checkImageTextId=-1;
    /**
     * Latest isNoMore flag from the server, passed to notifyDidLoadMore so the list knows whether
     * to offer more.
     */
    private boolean isNoMoreImageText=false;
    private long peopleId;

    private enum DoWork{
        IMAGETEXT,
        LOAD
    }
    private DoWork mDoWork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.createImageLoaderInstance();
        // The inflated view is kept across calls, so initView and setListener, and with them the
        // first request, run only once per fragment instance.
        if(this.view==null){
            this.view = inflater.inflate(R.layout.imagetext, container, false);
            initView();
            setListener();
        }
        // A view can have only one parent, so a reused view is detached before it is returned.
        // removeAllViews clears every child of that old parent, not just this view.
        ViewGroup parent = (ViewGroup) this.view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        return this.view;
    }

    private void initView(){
        listview = (ShopListView) view.findViewById(R.id.personal_details_pdvimagetext);
        listview.setDividerHeight(20);
        listImageText = new ArrayList<ListDynamicInfo>();
        // The adapter holds this same list object. The callbacks therefore change listImageText
        // and then notify the adapter, instead of handing it a new list.
        imageTextAdapter = new ImageTextAdapter(getActivity(), listImageText);
        listview.setEmptyView(view.findViewById(R.id.box_emptyimagetext));
        listview.setAdapter(imageTextAdapter);

        // The activity's layout must contain shop_details_scrollview, because the list is linked
        // to that scroll view.
        ShopScrollView parent = (ShopScrollView) getActivity().findViewById(R.id.shop_details_scrollview);
        listview.setShopScrollView(parent);

        checkImageTextId=-1;
        // The activity must have been started with extras. A missing peopleId falls back to -1.
        peopleId = getActivity().getIntent().getExtras().getLong("peopleId", -1);

        //数据处理
        mHttpQueue = HttpQueue.getInstance();
        mDoWork = DoWork.IMAGETEXT;
        doWork();
    }

    private void setListener(){
        listview.setOnLoadMoreListener(new ShopListView.OnLoadMoreListener(){
            @Override
            public void loadMore() {
                // Each load-more event switches the mode to LOAD and queues one more page request.
                mDoWork = DoWork.LOAD;
                doWork();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it=new Intent();
                // The entry's id is read from listImageText by position, because the adapter's
                // getItemId always returns 0.
                it.putExtra("dynamicId",listImageText.get(position).id);
                it.setClass(getActivity(),Details_Index.class);
                startActivity(it);
            }
        });
    }

    @Override
    public void doWork() {
        showProgressDialog("处理进程...");
        switch (mDoWork) {
            case IMAGETEXT:
                HttpItem itemLoad= new HttpItem();
                itemLoad.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!itemLoad.msgBag.isOk) {
                            tipMessage(itemLoad.msgBag);
                        } else {
                            // Clearing before adding makes a repeated IMAGETEXT load replace the
                            // rows instead of duplicating them. The cursor advances only when the
                            // page has entries, so an empty page leaves it unchanged.
                            listImageText.clear();
                            isNoMoreImageText=itemLoad.msgBag.isNoMore;
                            if(itemLoad.msgBag.list.size()!=0){
                                listImageText.addAll(itemLoad.msgBag.list);
                                checkImageTextId=listImageText.get(listImageText.size()-1).id;
                            }
                            listview.notifyDidLoadMore(isNoMoreImageText);
                            imageTextAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        return Dynamic.getInstance().getPDynamic(peopleId,checkImageTextId, BaseConfig.getAppKey(),displayWidth,1);
                    }
                };
                this.mHttpQueue.download(itemLoad);
                break;
            // Next page: appends after the existing rows and uses the current cursor.
            case LOAD:
                HttpItem item = new HttpItem();
                item.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        if (!item.msgBag.isOk) {
                            tipMessage(item.msgBag);
                            // On failure the previous isNoMore flag is passed back, so the list
                            // leaves its loading state without changing whether more pages are
                            // offered.
                            listview.notifyDidLoadMore(isNoMoreImageText);
                        } else {
                            isNoMoreImageText=item.msgBag.isNoMore;
                            if(item.msgBag.list.size()!=0){
                                listImageText.addAll(item.msgBag.list);
                                checkImageTextId=listImageText.get(listImageText.size()-1).id;
                            }
                            listview.notifyDidLoadMore(isNoMoreImageText);
                            imageTextAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public MessageBag get() {
                        return Dynamic.getInstance().getPDynamic(peopleId,checkImageTextId, BaseConfig.getAppKey(),displayWidth,1);
                    }
                };
                this.mHttpQueue.download(item);
                break;
        }
    }

    class ImageTextAdapter extends BaseAdapter{
        private List<ListDynamicInfo> _list;
        private LayoutInflater mInflater;
        Context context;

        public ImageTextAdapter(Context context, List<ListDynamicInfo> listImageText) {
            this._list=listImageText;
            mInflater = LayoutInflater.from(context);
            this.context=context;
        }

        @Override
        public int getCount() {
            return _list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when convertView is null. Otherwise its cached child
            // views come from the Holder stored in the tag.
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.imagetext_item,null);
                holder = new Holder();
                holder.imgGoodspic = (ImageView) convertView.findViewById(R.id.img_goodspic);
                holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
                holder.boxHide = (RelativeLayout) convertView.findViewById(R.id.box_hide);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            ListDynamicInfo listDynamicInfo=_list.get(position);
            // upyunUrl must be non-null because equals is called on it. Both branches set
            // boxHide's visibility, because a recycled row otherwise keeps the state of the entry
            // it showed before.
            if(listDynamicInfo.upyunUrl.equals("")){
                holder.boxHide.setVisibility(View.GONE);
            }else {
                holder.boxHide.setVisibility(View.VISIBLE);
                imageLoader.displayImage(listDynamicInfo.upyunUrl, holder.imgGoodspic, imageOptions);
            }
            holder.txtContent.setText(listDynamicInfo.content);
            return convertView;
        }
        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        public  final class Holder{
            private ImageView imgGoodspic;
            private TextView txtContent;
            private RelativeLayout boxHide;
        }
    }

}
