/*
 * Shows a pull-to-refresh list of hot products in pages and lets a logged-in user start buying
 * one. Every server call goes through doWork: the caller sets mDoWork, then doWork calls
 * showProgressDialog and queues an HttpItem whose get() fetches a MessageBag and whose update()
 * calls updateProgressDialog and applies the result. The list keeps one page ahead in
 * tmpListProduct, so each load-more shows the buffered page and buffers the newly fetched one.
 * Buying chains two requests, GETDETAILS then CREATEORDER, which share productId and productInfo
 * through fields and end in OrderConfirm.
 */
package com.syvatix.aphone.baseapp.activity.circlemarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.buyer.OrderConfirm;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.RefreshableView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.model.buyer.CreateOrderInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ProductInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class SpecialSellingProduct extends ThreadActivity {
	private ImageButton btnReturn;
	private ScrollOverListView slSpecialSellingProduct;
	private RefreshableView boxEmpty;
	private CircleMarketAdapter adapter;
	
	private PopupWindow popupWindow;
	
	private DoWork mDoWork;
	/**
	 * Rows the adapter shows; item clicks and buy clicks index into it by list position.
	 */
	private List<ListProductInfo> listProduct;
	/**
	 * Items already fetched but not yet shown; the next successful load-more appends them to
	 * listProduct before buffering its own results.
	 */
	private List<ListProductInfo> tmpListProduct;
	/**
	 * Filled by a successful GETDETAILS response; CREATEORDER reads its seller fields and JSON
	 * form, so it must follow GETDETAILS.
	 */
	private ProductInfo productInfo;
	/**
	 * Passed to every PullDownView notify call; true once a load returns no more than pageSize
	 * items or a load-more returns none.
	 */
	private boolean isNoMore = false;
	private PullDownView pvSpecialSellingProduct;
	/**
	 * Page index sent with the next request: LOAD and REFRESH reset it to 0, their success sets it
	 * to 2, and each successful load-more advances it by one.
	 */
	private int page = 0;
	private int pageSize = 10;
	/**
	 * Size asked for by LOAD and REFRESH; up to pageSize of those items are shown at once and the
	 * rest, up to this total, are buffered.
	 */
	private int firstPageSize = 20;
	/**
	 * Product chosen by the last buy click; the GETDETAILS and CREATEORDER requests read it when
	 * their get() runs.
	 */
	private long productId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialsellingproduct);

		initView();
		// initView must run first, because initData binds the adapter to the list view it finds
		// and its doWork call needs mHttpQueue set.
		initData();
		setListener();
	}
	/**
	 * @title: initView
	 * @Description: 初始化页面
	 * @return: void
	 */
	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.specialsellingproduct_btnreturn);
		pvSpecialSellingProduct = (PullDownView) findViewById(R.id.circle_dynamic_pulllist);
		slSpecialSellingProduct = pvSpecialSellingProduct.getListView();
		boxEmpty = (RefreshableView) findViewById(R.id.box_empty);
		// 设置自动加载更多
		pvSpecialSellingProduct.enableAutoFetchMore(true, 0);
		slSpecialSellingProduct.setDivider(null);
		slSpecialSellingProduct.setDividerHeight(20);
		//创建图片加载器
		createImageLoaderInstance();
		mHttpQueue = HttpQueue.getInstance();
	}
	/**
	 * @title: initData
	 * @Description: 初始化数据
	 * @return: void
	 */
	private void initData() {
		listProduct = new ArrayList<ListProductInfo>();
		tmpListProduct = new ArrayList<ListProductInfo>();
		productInfo = new ProductInfo();
		adapter = new CircleMarketAdapter(this);
		slSpecialSellingProduct.setAdapter(adapter);
		// The first fetch is queued as soon as the screen is built.
		mDoWork = DoWork.LOAD;
		doWork();
	}
	/**
	 * @title: setListener
	 * @Description: 设置事件监听
	 * @return: void
	 */
	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		slSpecialSellingProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> adapter, final View view, 
		    	final int pos, long id) { 
				Intent intent = new Intent(SpecialSellingProduct.this,Details_Product.class);
				// Asks ActivityTaskManager to drop the entry named for Details_Product before
				// starting a new one.
				ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
				// pos is used directly as an index into listProduct.
				intent.putExtra("productId", listProduct.get(pos).productId);
				startActivity(intent);

			} 
		});
		// 上拉加载更多、下拉刷新监听
		pvSpecialSellingProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				page = 0;
				mDoWork = DoWork.REFRESH;
				doWork();
			}

			@Override
			public void onLoadMore() {
				// Does not reset page; the request uses the value left by the last success.
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
		boxEmpty.setRefreshListener(new RefreshableView.RefreshListener() {

			// Created while setListener runs in onCreate, so it posts to the UI thread that owns
			// boxEmpty.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					boxEmpty.finishRefresh();
				}
			};

			@Override
			public void onRefresh(RefreshableView view) {
				mDoWork = DoWork.REFRESH;
				doWork();
				// Ends the pull animation 500 ms later whether or not the refresh request has
				// returned.
				handler.sendEmptyMessageDelayed(1, 500);
			}
		});
	}
	/**
	 * @title: doWork
	 * @Description: 后端交互类型
	 * @return: void
	 */
	@Override
	public void doWork() {
		// Each branch's update() calls updateProgressDialog first to pair with this call;
		// GETDETAILS chaining into CREATEORDER shows the dialog a second time.
		showProgressDialog("进程处理中...");
		switch (mDoWork) {
		case LOAD:
			final HttpItem item = new HttpItem();
			// Set before queuing so get(), which reads the field when it runs, asks for page 0.
			page = 0;
			// 逻辑处理
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// 根据消息处理更新UI或提示
					if (!item.msgBag.isOk) {
						// On failure the lists and page stay as they were.
						pvSpecialSellingProduct.notifyDidError(isNoMore);
						tipMessage(item.msgBag);
					} else {
						// The request asked for firstPageSize items, twice pageSize, so the next
						// load-more asks for page 2 at pageSize.
						page = 2;
						listProduct.clear();
						tmpListProduct.clear();
						adapter.notifyDataSetChanged();
						// Example: 17 items returned gives indices 0-9 shown and 10-16 buffered
						// with isNoMore false; 10 or fewer are all shown and isNoMore becomes
						// true.
						if (item.msgBag.list.size() > pageSize) {
							for (int i = 0; i < pageSize; i++) {
								listProduct.add((ListProductInfo) item.msgBag.list.get(i));
							}
							// Math.min caps the buffer at firstPageSize items even if the response
							// holds more.
							for (int i = pageSize; i < Math.min(item.msgBag.list.size(), firstPageSize); i++) {
								tmpListProduct.add((ListProductInfo) item.msgBag.list.get(i));
							}
							isNoMore = false;
						} else {
							listProduct.addAll(item.msgBag.list);
							isNoMore = true;
						}
						pvSpecialSellingProduct.notifyDidDataLoad(isNoMore);
						// The empty placeholder is attached only after a successful response.
						slSpecialSellingProduct.setEmptyView(boxEmpty);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					Product model = Product.getInstance();
					return model.getMoreHotProductList(page,firstPageSize,5,displayWidth);
					
				}
			};
			// 把item放入处理队列
			mHttpQueue.download(item);
			break;
		// Same as LOAD except it finishes with notifyDidRefresh, so the pull-down header is told
		// the refresh ended.
		case REFRESH:
			final HttpItem itemLoad = new HttpItem();
			page = 0;
			// 逻辑处理
			itemLoad.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// 根据消息处理更新UI或提示
					if (!itemLoad.msgBag.isOk) {
						pvSpecialSellingProduct.notifyDidError(isNoMore);
						tipMessage(itemLoad.msgBag);
					} else {
						page = 2;
						listProduct.clear();
						tmpListProduct.clear();
						adapter.notifyDataSetChanged();
						if (itemLoad.msgBag.list.size() > pageSize) {
							for (int i = 0; i < pageSize; i++) {
								listProduct.add((ListProductInfo) itemLoad.msgBag.list.get(i));
							}
							for (int i = pageSize; i < Math.min(itemLoad.msgBag.list.size(), firstPageSize); i++) {
								tmpListProduct.add((ListProductInfo) itemLoad.msgBag.list.get(i));
							}
							isNoMore = false;
						} else {
							listProduct.addAll(itemLoad.msgBag.list);
							isNoMore = true;
						}
						pvSpecialSellingProduct.notifyDidRefresh(isNoMore);
						slSpecialSellingProduct.setEmptyView(boxEmpty);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					Product model = Product.getInstance();
					return model.getMoreHotProductList(page,firstPageSize,5,displayWidth);					
				}
			};
			// 把item放入处理队列
			mHttpQueue.download(itemLoad);
			break;
		// Example after LOAD with 20 items: page is 2, 10 shown, 10 buffered; a success moves the
		// 10 buffered into view, buffers the new results and sets page to 3.
		case LOADMORE:
			final HttpItem itemLoadMore = new HttpItem();
			// 逻辑处理
			itemLoadMore.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// 根据消息处理更新UI或提示
					if (!itemLoadMore.msgBag.isOk) {
						pvSpecialSellingProduct.notifyDidError(isNoMore);
						tipMessage(itemLoadMore.msgBag);
					} else {
						// page advances only on success, so a failed load-more asks for the same
						// page again.
						page++;
						if (tmpListProduct.size() > 0) {
							listProduct.addAll(tmpListProduct);
							tmpListProduct.clear();
						}
						// Any non-empty result, even one shorter than pageSize, keeps isNoMore
						// false; only an empty result ends loading, and buffered items are still
						// shown first.
						if (itemLoadMore.msgBag.list.size() > 0) {
							tmpListProduct.addAll(itemLoadMore.msgBag.list);
							isNoMore = false;
						} else {
							isNoMore = true;
						}
						pvSpecialSellingProduct.notifyDidLoadMore(isNoMore);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public MessageBag get() {
					Product model = Product.getInstance();
					return model.getMoreHotProductList(page,pageSize,5,displayWidth);					
				}
			};
			// 把item放入处理队列
			mHttpQueue.download(itemLoadMore);
			break;
		// Reached only from a GETDETAILS success, which has just filled productInfo.
		case CREATEORDER:
			final HttpItem itemCreateOrder = new HttpItem();
			// 逻辑处理
			itemCreateOrder.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// 根据消息处理更新UI或提示
					if (!itemCreateOrder.msgBag.isOk) {
						tipMessage(itemCreateOrder.msgBag);
					} else {
						Intent intent = new Intent(SpecialSellingProduct.this, OrderConfirm.class);
						// 把商品抱在和头像的属性传过去
						intent.putExtra("SELLER_ID",productInfo.sellerId);
						intent.putExtra("SELLER_NAME",productInfo.sellerRealName);
						intent.putExtra("SELLER_AVATAR", productInfo.sellerUpyunPhotoUrl);
						intent.putExtra("saleRegion", productInfo.salesRegion);
						// The whole product is passed as a fastjson string alongside the separate
						// seller extras.
						intent.putExtra("PRODUCT", JSON.toJSONString(productInfo));

						CreateOrderInfo createOrderInfo = (CreateOrderInfo)itemCreateOrder.msgBag.item;
						intent.putExtra("sharingInfo", createOrderInfo.sharingInfo);
						intent.putExtra("GUARANTEEAMOUNT", createOrderInfo.guaranteeAmount);
						// Consignee extras are set only when the response has one; otherwise
						// OrderConfirm gets no consignee keys.
						if (createOrderInfo.consignee != null) {
							intent.putExtra("CONSIGNEE_ID", createOrderInfo.consignee.id);
							intent.putExtra("CONSIGNEE_NAME", createOrderInfo.consignee.name);
							intent.putExtra("CONSIGNEE_MOBILE", createOrderInfo.consignee.mobile);
							intent.putExtra("CONSIGNEE_REGION", createOrderInfo.consignee.region);
							intent.putExtra("CONSIGNEE_ADDRESS", createOrderInfo.consignee.address);
						}
						startActivity(intent);
					}
				}

				@Override
				public MessageBag get() {
					Order order = new Order();
					return order.create(productId,-1L, "", 1);
				}
			};
			// 把item放入处理队列
			mHttpQueue.download(itemCreateOrder);
			break;
		// Checks the product before ordering: when haveStandard is true it opens Details_Product
		// with showStandard; otherwise zero stock stops with a toast and any other stock chains
		// into CREATEORDER.
		case GETDETAILS:
			final HttpItem itemDetails = new HttpItem();
			// 逻辑处理
			itemDetails.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// 根据消息处理更新UI或提示
					if (!itemDetails.msgBag.isOk) {
						tipMessage(itemDetails.msgBag);
					} else {
						productInfo = (ProductInfo)itemDetails.msgBag.item;
						if(productInfo.haveStandard){
							Intent intent = new Intent(SpecialSellingProduct.this,Details_Product.class);
							ActivityTaskManager.getInstance().removeActivity("activity.circlemarket.Details_Product");
							intent.putExtra("productId", productId);
							intent.putExtra("showStandard", true);
							startActivity(intent);
						}else{
							// Only an inventory of exactly 0 blocks the order; any other value
							// proceeds.
							if(productInfo.inventory == 0){
								toastMessage("购买的商品库存为0，暂时无法购买");
							}else{
								mDoWork = DoWork.CREATEORDER;
								doWork();				
							}
						}
					}
				}

				@Override
				public MessageBag get() {
					Product model = Product.getInstance();
					return model.getProductInfo(productId,displayWidth);
				}
			};
			// 把item放入处理队列
			mHttpQueue.download(itemDetails);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds listProduct rows to moresearch_listitem views by reading the outer list directly, so
	 * each change to listProduct must be followed by notifyDataSetChanged.
	 */
	private class CircleMarketAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CircleMarketAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listProduct.size();
		}

		@Override
		public Object getItem(int position) {
			return listProduct.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the holder stored in the view tag so findViewById runs only when a new row is
			// inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.moresearch_listitem,null);
				holder.boxItemTop = (LinearLayout)convertView.findViewById(R.id.box_dynamic_toptitle);
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
				holder.txtUserName = (TextView) convertView.findViewById(R.id.txt_username);
				holder.txtTime= (TextView) convertView.findViewById(R.id.txt_time);
				holder.imgProductPic = (ImageView)convertView.findViewById(R.id.img_goodspic);
				holder.txtProductName = (TextView)convertView.findViewById(R.id.txt_goodsname);	
				holder.txtGroupPrice = (TextView) convertView.findViewById(R.id.txt_groupprice);
				holder.txtPrice= (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtBuy= (TextView) convertView.findViewById(R.id.txt_buy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ListProductInfo info = listProduct.get(position);
			imageLoader.displayImage(info.sellerUpyunPhotoUrl, holder.imgAvatar, getImageAvatarOptions(100));
			holder.txtUserName.setText(info.sellerRealName);
			holder.txtTime.setText(GeneralUtil.getDateAndTime(info.lastEditTime));
			imageLoader.displayImage(info.upyunUrl, holder.imgProductPic, getLargeOptions());
			holder.txtProductName.setText(info.name);
			holder.txtProductName.setSingleLine();
			// Exact double comparison: only equal prices hide the original price, otherwise it is
			// shown struck through; both branches set visibility because a recycled row may carry
			// the other state.
			if(info.groupsPrice == info.price){
				holder.txtPrice.setVisibility(View.GONE);
				holder.txtGroupPrice.setText("￥"+GeneralUtil.doubleDeal(info.groupsPrice));
			}else{
				holder.txtPrice.setVisibility(View.VISIBLE);
				holder.txtGroupPrice.setText("￥"+GeneralUtil.doubleDeal(info.groupsPrice));
				holder.txtPrice.setText("￥"+GeneralUtil.doubleDeal(info.price));
				holder.txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			// Listeners are set on every bind so a recycled row acts on its current item and
			// position.
			holder.boxItemTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SpecialSellingProduct.this,ShopDetails.class);
					ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
					intent.putExtra("peopleId", info.sellerId);
					intent.putExtra("DynamicType", 0);
					ActivityTaskManager.getInstance().removeActivity("activity.shop.ShopDetails");
					startActivity(intent);
				}

			});
			holder.txtBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The chosen product goes into the shared productId field before the login
					// check, so it is set even when the user is sent to log in.
					productId = listProduct.get(position).productId;
					//未登录跳转到登录界面
					if (UserInfo.getUserID() == 0){
						Intent intent = new Intent(SpecialSellingProduct.this, LoginActivity.class);
						startActivity(intent);
					}else{
						mDoWork = DoWork.GETDETAILS;
						doWork();
					}						
				}

			});
			return convertView;
		}

		/**
		 * Caches a row's child views and is stored as that row's tag.
		 */
		class ViewHolder {
			LinearLayout boxItemTop;
			ImageView imgAvatar;
			TextView txtUserName;
			TextView txtTime;
			ImageView imgProductPic;
			TextView txtProductName;
			TextView txtGroupPrice;
			TextView txtPrice;
			TextView txtBuy;
			
		}
	}
	/**
	 * @title: getDeliveryMode
	 * @Description: 配送方式
	 * @param deliveryMode
	 * @return: String
	 */
	private String getDeliveryMode(int deliveryMode){
		// Maps 0, 1 and 2 to self-pickup, express, or both; any other value returns the initial
		// value.
		String modeText = "";
		switch(deliveryMode)
		{
		case 0:
			modeText = "自取";
			break;
		case 1:
			modeText = "快递";
			break;
		case 2:
			modeText = "自取/快递";
			break;
		}
		return modeText;
	}
	/**
	 * Selects what doWork sends; callers set mDoWork right before each doWork call.
	 */
	private enum DoWork {
		LOAD,REFRESH,LOADMORE,CREATEORDER,GETDETAILS
	}
	
}
