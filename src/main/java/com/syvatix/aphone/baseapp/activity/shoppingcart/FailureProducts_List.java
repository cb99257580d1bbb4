/*
 * Shows the shopping cart's invalid products in a list and lets the user clear them all at once.
 * onCreate binds the views, attaches the listeners, then starts the first load. Loading and
 * clearing both go through doWork, which reads mDoWork to pick which cart DAO call an HttpItem
 * runs on the shared HttpQueue. Each callback's update() then changes listFailureProducts from
 * item.msgBag. The adapter reads that same list directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.syvatix.aphone.baseapp.activity.shoppingcart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.model.shoppingcart.Cart_ProdocutInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class FailureProducts_List extends ThreadActivity {

	private ImageButton btnReturn; // 返回按钮
	private ImageButton btnClear; // 清空按钮
	private ListView lvFailureProducts; // 失效商品列表
	private List<Cart_ProdocutInfo> listFailureProducts; // 失效商品信息集合
	private FailureProductsAdapter adapter; // 失效商品适配器
	/**
	 * Set just before each doWork call, because doWork takes no other input that tells it which
	 * request to build.
	 */
	private DoWork mDoWork; // 当前执行的任务类型

	// 当前执行的任务类型
	private static enum DoWork {
		LOADDATA,// 初始化数据
		CLEAR; // 清空
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.failureproducts_list);
		// initView must set mHttpQueue and the image loader before initData triggers the first
		// load, which uses both.
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.failureproducts_list_btnreturn);
		btnClear = (ImageButton) findViewById(R.id.failureproducts_list_btnclear);
		lvFailureProducts = (ListView) findViewById(R.id.lv_failureproducts);
		// mHttpQueue is not declared in this class, so it is an inherited field that doWork relies
		// on.
		mHttpQueue = HttpQueue.getInstance();
		this.createImageLoaderInstance();// 实例化图片加载器
	}

	private void initData() {
		// The list must exist before setAdapter, because ListView asks the adapter for getCount,
		// which reads this list.
		this.listFailureProducts = new ArrayList<Cart_ProdocutInfo>();
		this.adapter = new FailureProductsAdapter(this);
		lvFailureProducts.setAdapter(adapter);
		this.mDoWork = DoWork.LOADDATA;
		this.doWork();
	}

	private void setListener() {
		this.btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK is set only when no invalid products remain, for example after a
				// successful clear or an empty load. Otherwise the caller gets the default result.
				if (listFailureProducts.size() == 0)
					setResult(RESULT_OK);
				back();
			}
		});
		this.btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipConfirmMessage("确认清空所有失效商品?",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The clear request is sent only from this confirm-dialog
								// listener, never straight from the button.
								mDoWork = DoWork.CLEAR;
								doWork();
							}
						});
			}
		});
	}

	@Override
	public void doWork() {

		final HttpItem item = new HttpItem();
		final com.syvatix.aphone.baseapp.dao.shoppingcart.ShoppingCart _cart = new com.syvatix.aphone.baseapp.dao.shoppingcart.ShoppingCart();
		// The progress dialog is shown before either request. Each update() calls
		// updateProgressDialog first, whether or not msgBag reports success.
		this.showProgressDialog("进程处理中...");
		switch (mDoWork) {
		case LOADDATA:
			item.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk)
						tipMessage(item.msgBag);
					else {
						// Results are appended to the existing list. LOADDATA runs only from
						// initData, into a freshly created list.
						listFailureProducts.addAll(item.msgBag.list);
						adapter.notifyDataSetChanged();
					}

				}

				@Override
				public MessageBag get() {
					// displayWidth is not declared here. It is passed to the DAO along with the
					// load request.
					return _cart.cartInvaildList(displayWidth);
				}
			};
			mHttpQueue.download(item);
			break;
		case CLEAR:
			item.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();
					if (!item.msgBag.isOk)
						tipMessage(item.msgBag);
					else {
						// The local list is emptied only when msgBag.isOk, so after a failed clear
						// the items stay on screen.
						listFailureProducts.clear();
						adapter.notifyDataSetChanged();
					}

				}

				@Override
				public MessageBag get() {
					return _cart.productInvalidRemove();
				}
			};
			mHttpQueue.download(item);
			break;
		}

	}

	private class FailureProductsAdapter extends BaseAdapter {

		/** 布局装载器对象 */
		private LayoutInflater inflater;

		public FailureProductsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listFailureProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return listFailureProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, which skips inflation and
			// findViewById. A new row is inflated and tagged once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.failureproducts_item, null);
				holder.imgProduct = (ImageView) convertView
						.findViewById(R.id.failureproducts_img_product);
				holder.txtProductName = (TextView) convertView
						.findViewById(R.id.failureproducts_txt_productname);
				holder.txtPrice = (TextView) convertView
						.findViewById(R.id.failureproducts_txt_productprice);
				holder.txtQuantity = (TextView) convertView
						.findViewById(R.id.failureproducts_txt_productquantity);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Cart_ProdocutInfo productInfo = listFailureProducts.get(position);
			imageLoader.displayImage(productInfo.upyunUrl, holder.imgProduct,
					getLargeOptions());
			holder.txtProductName.setText(productInfo.name);
			// Shows groupPrice after a yuan sign and the quantity with an x prefix, e.g. quantity
			// 3 shows as "x3".
			holder.txtPrice.setText("￥" + productInfo.groupPrice);
			holder.txtQuantity.setText("x" + productInfo.quantity);
			return convertView;
		}

		private class ViewHolder {
			private ImageView imgProduct; // 商品图片
			private TextView txtProductName; // 商品名称
			private TextView txtPrice; // 商品价格
			private TextView txtQuantity; // 商品数量
		}

	}
}
