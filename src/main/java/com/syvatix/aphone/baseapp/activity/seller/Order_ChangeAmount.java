/*
 * Lets the seller edit the per-product amounts and the freight of one order, then send them back.
 * onCreate builds the list with a header holding the freight field and the total, wires the
 * listeners, and loads the order named by the productOrderId extra. The loaded products fill
 * listProduct and a parallel listAmount of productId/amount pairs, so index i in both lists refers
 * to the same product. Edits to a product amount or to the freight update these values and
 * recompute the total. Submit serializes listAmount to JSON and sends it with the freight; on
 * success it returns the new values to the caller with RESULT_OK.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Order;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo_Product;
import com.syvatix.aphone.baseapp.model.seller.AmountInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/*卖家修改订单金额*/
public class Order_ChangeAmount extends ThreadActivity {
	private ImageButton btnReturn;
	private ImageButton btnSubmit;
	private ListView lstProduct;
	private View boxFreight;
	private EditText edtFreightAmount;
	private TextView txtTotalAmount;	
	/**
	 * Chooses which request the next doWork call sends; it is set right before each call.
	 */
	private DoWork mDoWork;
	private Activity mActivity;
	private CommentAdapter adapter;
	/**
	 * Order id taken from the intent extra, or -1 if the caller gave none.
	 */
	private long productOrderId;
	/**
	 * Current freight, first taken from the loaded order and then from each parsable edit of the
	 * freight field.
	 */
	private double freightAmount;
	/**
	 * JSON of listAmount, built on submit; it is both sent to the server and returned to the
	 * caller.
	 */
	private String amountInfo;
	private List<OrderInfo_Product> listProduct;
	/**
	 * Amounts being edited, in the same order as listProduct. This list, not listProduct, feeds
	 * the total and the submit request.
	 */
	private List<AmountInfo> listAmount;
	private enum DoWork {
		dataLoad, changeAmount,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_change_amount);
		createImageLoaderInstance();
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.order_change_amount_btnreturn);
		btnSubmit = (ImageButton) findViewById(R.id.order_change_amount_btnsubmit);
		lstProduct = (ListView) findViewById(R.id.order_change_amount_lstproduct);
		LayoutInflater _inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 布局填充器
		View header = _inflater.inflate(R.layout.order_change_amount_header, null);
		boxFreight=header.findViewById(R.id.order_change_amount_header_boxfreight);
		edtFreightAmount = (EditText) header.findViewById(R.id.order_change_amount_header_edtfreightamount);
		txtTotalAmount = (TextView) header.findViewById(R.id.order_change_amount_header_txttotalamount);
		// The header is added to the ListView, so the positions the adapter sees start at the
		// first product, not at the header.
		lstProduct.addHeaderView(header);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The JSON is built at click time, so it holds every edit made so far.
				amountInfo=JSON.toJSONString(listAmount);
				mDoWork = DoWork.changeAmount;
				doWork();
			}
		});				
		edtFreightAmount.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the freight field resets index, so no product row takes focus back when
				// the list redraws.
				if(event.getAction()==MotionEvent.ACTION_UP) {
					index=-1;
				}
				return false;
			}
		});
		edtFreightAmount.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {} 
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {	
				// Empty text is ignored, so clearing the field keeps the last freight value. Text
				// that does not parse as a number is ignored as well.
				if(s!=null&&!"".equals(s.toString())) {
					double _amount;
					try {
						_amount = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					freightAmount=_amount;
					setTotalAmount();	
				}
			}
		});	
		
	}

	private void initData() {
		mActivity = this;
		productOrderId=getIntent().getLongExtra("productOrderId", -1);
		listProduct = new ArrayList<OrderInfo_Product>();
		listAmount = new ArrayList<AmountInfo>();
		adapter = new CommentAdapter();  				
		lstProduct.setAdapter(adapter);
		// Product amounts are editable unless the app key is one of these five values. When this
		// is false, rows show plain text and no edit listeners are attached.
		canEditPAmount= BaseConfig.getAppKey().equals("MZ")||BaseConfig.getAppKey().equals("ICM")
				 ||BaseConfig.getAppKey().equals("TMR")||BaseConfig.getAppKey().equals("SJHH")
				 ||BaseConfig.getAppKey().equals("MLH") ? false:true;
		mHttpQueue = HttpQueue.getInstance();
		mDoWork = DoWork.dataLoad;
		doWork();
	}

	@Override
	public void doWork() {
		showProgressDialog("");
		switch (mDoWork) {
		case dataLoad:
			final HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback() {
				@Override
				public MessageBag get() {
					return Order.getInstance().getOrderInfo(productOrderId, displayWidth);
				}

				@Override
				public void update() {
					updateProgressDialog();
					if (item_load.msgBag.isOk) {					
						OrderInfo orderInfo = (OrderInfo)item_load.msgBag.item;
						// The freight box is shown only for delivery modes other than 0.
						if(orderInfo.deliveryMode!=0)  boxFreight.setVisibility(View.VISIBLE);	
						freightAmount=orderInfo.freightAmount;
						// Setting this text fires the freight watcher, which can recompute the
						// total from listAmount while that list is still empty. The next line then
						// replaces that total with the server's totalAmount, so these two lines
						// must stay in this order.
						edtFreightAmount.setText(GeneralUtil.doubleRound(freightAmount));
						txtTotalAmount.setText(GeneralUtil.doubleRound(orderInfo.totalAmount));						
						// Replaces the list object, so from here on the adapter and the watchers
						// read the loaded products.
						listProduct=orderInfo.listProduct;													
						adapter.notifyDataSetChanged();	
						// Builds listAmount entry by entry in the same order as listProduct,
						// because getView and the watchers index both lists with the same
						// position.
						for(OrderInfo_Product info:listProduct) {
							AmountInfo item=new AmountInfo();
							item.productId=info.productId;
							item.amount=info.amount;		
							listAmount.add(item);
						}							
					} else {
						tipMessage(item_load.msgBag);
					}
				}
			};
			mHttpQueue.download(item_load);			
			break;
		case changeAmount:
			final HttpItem item_change = new HttpItem();
			item_change.callback = new HttpCallback() {
				@Override
				public MessageBag get() {
					// Sends freightAmount as last parsed from the field, together with the JSON
					// taken on submit.
					return Order.getInstance().orderProductChangeAmount(productOrderId,amountInfo,freightAmount);
				}

				@Override
				public void update() {
					updateProgressDialog();
					if (item_change.msgBag.isOk) {
						Intent intent=new Intent();
						intent.putExtra("amountInfo", amountInfo);
						intent.putExtra("freightAmount", freightAmount);
						// The total goes back as the displayed text, not as a number, while the
						// freight goes back as a double.
						intent.putExtra("totalAmount", txtTotalAmount.getText());
						setResult(RESULT_OK,intent);
						back();
					} else {
						tipMessage(item_change.msgBag);
					}
				}
			};
			mHttpQueue.download(item_change);			
			break;
		}
	}
	
	/**
	 * Sums listAmount plus freight and ignores the server's total. For example, amounts 10.5 and
	 * 20 with freight 5 give 35.5, which is then formatted by doubleRound.
	 */
	private void setTotalAmount() {
		double _totalAmount=0;
		for(AmountInfo info:listAmount) {
			_totalAmount+=info.amount;		
		}
		_totalAmount+=freightAmount;
		txtTotalAmount.setText(GeneralUtil.doubleRound(_totalAmount));
	}
	
	/**
	 * Data position of the amount field last touched, or -1. getView uses it to give that row
	 * focus again after the list redraws.
	 */
	private int index=-1;
	private boolean canEditPAmount=false;
	/**
	 * getCount follows listProduct, which is empty until the load finishes.
	 */
	class CommentAdapter extends BaseAdapter {		
		@Override
		public int getCount() {
			return listProduct.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			AmountHolder holder;
			// A new row gets its listeners once. A recycled row keeps them and only has its tag
			// reset, because the watcher reads its position from the tag when the text changes.
			if (v == null) {
				holder = new AmountHolder();
				v = LayoutInflater.from(mActivity).inflate(R.layout.order_change_amount_item, null);
				holder.imgProduct = (ImageView) v.findViewById(R.id.order_change_amount_item_imgproduct);
				holder.productName=(TextView)v.findViewById(R.id.order_change_amount_item_txtproductname);
				holder.quantity=(TextView)v.findViewById(R.id.order_change_amount_item_txtquantity);
				holder.edtamount=(EditText)v.findViewById(R.id.order_change_amount_item_edtamount);
				holder.txtamount=(TextView)v.findViewById(R.id.order_change_amount_item_txtamount);
				if(canEditPAmount){
					holder.edtamount.setTag(position);
					holder.edtamount.setOnTouchListener(new OnTouchListener() {			
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_UP) {
								index=(Integer) v.getTag();
							}
							return false;
						}
					});
					holder.edtamount.addTextChangedListener(new AmountTextWatcher(holder));
				}
				v.setTag(holder);
			} else {
				holder = (AmountHolder) v.getTag();
				if(canEditPAmount){
					if(holder.edtamount != null) {
						// The tag must be reset before the setText below, which fires this row's
						// watcher. Otherwise the value would be written into the product this view
						// showed before.
						holder.edtamount.setTag(position);		
					}
				}
			}
			OrderInfo_Product item = listProduct.get(position);
			imageLoader.displayImage(item.upyunUrl, holder.imgProduct, imageOptions);										
			holder.productName.setText(item.name);
			holder.quantity.setText(new StringBuilder(String.valueOf(item.quantity)).append("(").append(item.unitName).append(")").toString());
			holder.txtamount.setText(GeneralUtil.doubleRound(item.amount));		
			if(canEditPAmount){
				holder.txtamount.setVisibility(View.GONE);
				holder.edtamount.setVisibility(View.VISIBLE);
			}else{
				holder.txtamount.setVisibility(View.VISIBLE);
				holder.edtamount.setVisibility(View.GONE);
			}			
			if(canEditPAmount){
				Double value=listAmount.get(position).amount;
				if(value==null||"".equals(value)){
					holder.edtamount.setHint("请输入商品金额");
				}
				else{
					// This setText fires the watcher, which writes the same value back into both
					// lists at this position.
					holder.edtamount.setText(GeneralUtil.doubleRound(item.amount));
				}
				// Focus is cleared on every row and restored only on the row matching index, with
				// the cursor placed after the amount just shown.
				holder.edtamount.clearFocus();
				if(index != -1 && index==position) {
					holder.edtamount.requestFocus();
			    	holder.edtamount.setSelection(GeneralUtil.doubleRound(item.amount).length());
				}
			}
			return v;
		}		
	}
	
	static class AmountHolder {
		private ImageView imgProduct;
		private TextView productName;
		private TextView quantity;
		private EditText edtamount;
		private TextView txtamount;
	}
	
	class AmountTextWatcher implements TextWatcher {
		/**
		 * Holder whose EditText carries the row's current data position in its tag.
		 */
		private AmountHolder mHolder;

		public AmountTextWatcher(AmountHolder holder) {
			this.mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or unparsable text is ignored, so both lists keep the last valid amount.
			// Otherwise the amount is stored at the tagged position in both lists and the total is
			// recomputed. For example, typing 12 into the second row sets both entries at index 1
			// to 12.0.
			if(s!=null&&!"".equals(s.toString())) {
				int index=(Integer) mHolder.edtamount.getTag();
				double _amount;
				try {
					_amount=Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				listAmount.get(index).amount=_amount;		
				listProduct.get(index).amount=_amount;
				setTotalAmount();		
			}	
		}
	}
}
