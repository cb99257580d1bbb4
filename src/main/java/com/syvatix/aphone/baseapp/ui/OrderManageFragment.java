/*
 * Shows a seller's order dashboard: six category icons with count badges, a list of orders waiting
 * on the seller, and links to the full order lists. Each onResume queues two requests on
 * HttpQueue. One checks seller status and loads the statistics behind the badges. The other fills
 * the shared list behind PendingAdapter. The ship button on a row records orderId and logistics
 * details, directly or through LogisticsCompany and onActivityResult, then runs the CONSIGNMENT
 * request, which calls onResume again on success. doWork branches on mDoWork, so that field is set
 * just before every call.
 */
package com.syvatix.aphone.baseapp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.common.LogisticsCompany;
import com.syvatix.aphone.baseapp.activity.seller.OrderDetails;
import com.syvatix.aphone.baseapp.activity.seller.OrderList;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Order;
import com.syvatix.aphone.baseapp.dao.seller.SellerService;
import com.syvatix.aphone.baseapp.model.buyer.ListOrderInfo;
import com.syvatix.aphone.baseapp.model.seller.OrderStatisticsInfo;
import com.syvatix.aphone.baseapp.model.seller.msgEntity.SellerCheckBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class OrderManageFragment extends ThreadFragment {
	/**
	 * Selects what doWork sends: INIT loads statistics and the pending list, CONSIGNMENT ships the
	 * order held in orderId.
	 */
	private enum DoWork {
		INIT,
		CONSIGNMENT
	}
	
	private ImageButton btnMenu;
	private TextView  txtTitle;
	private View boxEmpty;
	private ListView lstPending;
	private ImageView imgPay;
	private ImageView imgDelivery;
	private ImageView imgReceiving;
	private ImageView imgComment;
	private ImageView imgReturn;
	private ImageView imgRefund;
	private View boxPay;
	private View boxDelivery;
	private View boxReceiving;
	private View boxComment;
	private View boxReturn;
	private View boxRefund;
	private View boxPending;
	private View boxHistory;
	
	/**
	 * Read only by doWork; each caller assigns it right before calling doWork.
	 */
	private DoWork mDoWork;
	private Activity mActivity;
	/**
	 * Kept across onCreateView calls so inflation, listener setup and data setup happen only the
	 * first time.
	 */
	private View view;
	
	private BadgeView bvPay;
	private BadgeView bvDelivery;
	private BadgeView bvReceiving;
	private BadgeView bvCommnet;
	private BadgeView bvReturn;
	private BadgeView bvRefund;
	
	private PendingAdapter adapter;	
	/**
	 * Shared by the adapter and the INIT list callback; it is refilled in place, so the adapter
	 * keeps reading the same object.
	 */
	private List<ListOrderInfo> list;
	
	/**
	 * These three strings and orderId are read by the CONSIGNMENT request when it runs; the row
	 * button resets them and onActivityResult fills them.
	 */
	private String logisticsId = "";
	private String logisticsCompany = "";
	private String logisticsNumber = "";
	private long orderId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		super.createImageLoaderInstance();
		if (view == null) {
			view = inflater.inflate(R.layout.order_index, container, false);
			initView();
			setListener();
			initData();
		}
		// The cached view may still be attached to the container of an earlier onCreateView;
		// Android rejects a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		btnMenu = (ImageButton) view.findViewById(R.id.order_index_btnmenu);
		txtTitle = (TextView) view.findViewById(R.id.order_index_txttile);
		boxEmpty = view.findViewById(R.id.order_index_boxempty);
		lstPending = (ListView) view.findViewById(R.id.order_index_lstpending);
		boxPay = view.findViewById(R.id.order_index_boxpay);
		boxDelivery = view.findViewById(R.id.order_index_boxdelivery);
		boxReceiving = view.findViewById(R.id.order_index_boxreceiving);
		boxComment = view.findViewById(R.id.order_index_boxcomment);
		boxPay = view.findViewById(R.id.order_index_boxpay);
		boxReturn = view.findViewById(R.id.order_index_boxreturn);
		boxRefund = view.findViewById(R.id.order_index_boxrefund);
		imgPay = (ImageView) view.findViewById(R.id.order_index_imgpay);
		imgDelivery = (ImageView) view.findViewById(R.id.order_index_imgdelivery);
		imgReceiving = (ImageView) view.findViewById(R.id.order_index_imgreceiving);
		imgComment = (ImageView) view.findViewById(R.id.order_index_imgcomment);
		imgReturn = (ImageView) view.findViewById(R.id.order_index_imgreturn);
		imgRefund = (ImageView) view.findViewById(R.id.order_index_imgrefund);
		boxHistory = view.findViewById(R.id.order_index_boxhistory);
		
		// Must be set before the header and badges below, which all need a context.
		mActivity = this.getActivity();
		View viwe_pendinghead = LayoutInflater.from(mActivity).inflate(R.layout.order_index_pendingheader, null);
		boxPending = viwe_pendinghead.findViewById(R.id.order_index_boxpending);
		// The header occupies list position 0, so row positions are one higher than adapter
		// indexes; initView runs before initData, so the header is added before setAdapter.
		lstPending.addHeaderView(viwe_pendinghead);
		
		bvPay = new BadgeView(mActivity, imgPay);
		bvDelivery = new BadgeView(mActivity, imgDelivery);
		bvReceiving = new BadgeView(mActivity, imgReceiving);
		bvCommnet = new BadgeView(mActivity, imgComment);
		bvReturn = new BadgeView(mActivity, imgReturn);
		bvRefund = new BadgeView(mActivity, imgRefund);
		
		// All six badges share the same 12sp text and zero margin.
		bvPay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bvDelivery.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bvReceiving.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bvCommnet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bvReturn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bvRefund.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		bvPay.setBadgeMargin(0);
		bvDelivery.setBadgeMargin(0);
		bvReceiving.setBadgeMargin(0);
		bvCommnet.setBadgeMargin(0);
		bvReturn.setBadgeMargin(0);
		bvRefund.setBadgeMargin(0);
	}
	
	private void setListener() {
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});
		
		// Kind codes sent to OrderList as orderKind: pending 0, pay 1, delivery 2, receiving 3,
		// comment 4, refund 5, return 6, history 7.
		boxPending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goOrderListByKind(0);
			}
		});
		
		boxPay.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				goOrderListByKind(1);
			}
		});
		
		boxDelivery.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goOrderListByKind(2);
				
			}
		});
		
		boxReceiving.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goOrderListByKind(3);
				
			}
		});
		
		boxComment.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goOrderListByKind(4);
				
			}
		});
		
		boxReturn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goOrderListByKind(6);
				
			}
		});
		
		boxRefund.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goOrderListByKind(5);
				
			}
		});
		
		boxHistory.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goOrderListByKind(7);			
			}
		});
		
		lstPending.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mActivity, OrderDetails.class);
				intent.putExtra("orderId", id);
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		txtTitle.setText("订单管理");
		list = new ArrayList<ListOrderInfo>();
		adapter = new PendingAdapter();
		// Shown in place of the list while the adapter reports zero rows.
		lstPending.setEmptyView(boxEmpty);
		lstPending.setAdapter(adapter);
		// Must be assigned before the first doWork, which runs later from onResume.
		mHttpQueue = HttpQueue.getInstance();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mDoWork = DoWork.INIT;
		doWork();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carries logistics extras; a cancelled pick leaves the fields cleared
		// by the row button, and no shipping request is sent.
		if (resultCode == Activity.RESULT_OK) {
			logisticsId = data.getStringExtra("logisticsId");
			logisticsCompany = data.getStringExtra("logisticsCompany");
			logisticsNumber = data.getStringExtra("logisticsNumber");
			
			mDoWork = DoWork.CONSIGNMENT;
			doWork();
		}
	}
	
	@Override
	public void doWork() {
		// A single dialog covers both INIT requests; each callback calls updateProgressDialog in
		// its update.
		showProgressDialog("");
		
		switch (mDoWork) {
		case INIT:
			final HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					// Three outcomes: the check failed, the user is not a seller and the menu
					// switches to the seller service screen, or the statistics bag is read from
					// inside the check bag.
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					} else if (!((SellerCheckBag)item.msgBag).isSeller) {
						((MainActivity)OrderManageFragment.this.getActivity()).menuFragment.switchToSellerService();
					} else {
						MessageBag msgBag = (MessageBag)item.msgBag.item;
						if (!msgBag.isOk) {
							tipMessage(msgBag);
						} else {
							setBadgeView((OrderStatisticsInfo)msgBag.item);
						}
					}
				}
	
				@Override
				public MessageBag get() {
					SellerCheckBag sellerCheckBag = new SellerService().check();
					// Statistics are fetched only for a confirmed seller, which is the only case
					// in which update reads the nested bag.
					if (sellerCheckBag.isOk && sellerCheckBag.isSeller) {
						sellerCheckBag.item = Order.getInstance().getStatistics();
					}
					return sellerCheckBag;
				}
			};
			mHttpQueue.download(item);
			
			
			final HttpItem item_list = new HttpItem();
			item_list.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item_list.msgBag.isOk) {
						tipMessage(item_list.msgBag);
					} else {
						// Cleared only on success; on failure the rows from the previous load stay
						// on screen.
						list.clear();
						if (item_list.msgBag.list.size() > 0) {
							list.addAll(item_list.msgBag.list);
						}
						adapter.notifyDataSetChanged();
					}
				}
	
				@Override
				public MessageBag get() {
					return Order.getInstance().getList(0, -1, 3);
				}
			};
			mHttpQueue.download(item_list);
			break;
		case CONSIGNMENT:
			// Sends the values currently held in orderId and the logistics fields.
			final HttpItem item_receipt = new HttpItem();
			item_receipt.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!item_receipt.msgBag.isOk) {
						tipMessage(item_receipt.msgBag);
					} else {
						// Success re-runs onResume, which resets mDoWork to INIT and reloads the
						// badges and the list, so the shipped order's row reflects the new state.
						onResume();
					}
				}
	
				@Override
				public MessageBag get() {
					return Order.getInstance().consignment(orderId, logisticsId, logisticsCompany, logisticsNumber);
				}
			};
			mHttpQueue.download(item_receipt);
		}
	}

	/**
	 * The receiving screen reads the kind code from the orderKind extra.
	 */
	private void goOrderListByKind(int kind) {
		Intent intent = new Intent();
		intent.putExtra("orderKind", kind);
		intent.setClass(mActivity, OrderList.class);
		startActivity(intent);
	}
	
	/**
	 * Each badge shows its count when it is nonzero and is hidden when it is zero; for example,
	 * waitPayCount 3 shows "3" on the pay icon, and 0 hides that badge.
	 */
	private void setBadgeView(OrderStatisticsInfo info) {
		if(info.waitPayCount != 0) {
			bvPay.show();
			bvPay.setText(Long.toString(info.waitPayCount));
		} else {
			bvPay.hide();
		}
		if(info.waitDeliveryCount != 0) {
			bvDelivery.show();
			bvDelivery.setText(Long.toString(info.waitDeliveryCount));
		} else {
			bvDelivery.hide();
		}
		if(info.waitReceivingCount != 0) {
			bvReceiving.show();
			bvReceiving.setText(Long.toString(info.waitReceivingCount));
		} else {
			bvReceiving.hide();
		}
		if(info.commentReceivingCount != 0) {
			bvCommnet.show();
			bvCommnet.setText(Long.toString(info.commentReceivingCount));
		} else {
			bvCommnet.hide();
		}
		if(info.returnReceivingCount != 0) {
			bvReturn.show();
			bvReturn.setText(Long.toString(info.returnReceivingCount));
		} else {
			bvReturn.hide();
		}
		if(info.refundReceivingCount != 0) {
			bvRefund.show();
			bvRefund.setText(Long.toString(info.refundReceivingCount));
		} else {
			bvRefund.hide();
		}
	}
	
	/**
	 * getItem returns null, so callers identify a row by getItemId, which returns the order's id.
	 */
	class PendingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).id;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final PendingHolder holder;
			// Standard view recycling: a new row is inflated only when none is passed in, and the
			// holder stored in its tag saves repeated findViewById calls.
			if(v == null) {
				holder = new PendingHolder();
				v =  LayoutInflater.from(mActivity).inflate(R.layout.order_indexitem, null);
				holder.picture = (ImageView)v.findViewById(R.id.order_indexitem_imgpicture);
				holder.name = (TextView)v.findViewById(R.id.order_indexitem_txtname);
				holder.operate = (TextView)v.findViewById(R.id.order_indexitem_btnoperate);
				v.setTag(holder);
			} else {
				holder = (PendingHolder)v.getTag();
			}
			
			final ListOrderInfo info = list.get(position);
			// Uses imageLoader and imageOptions from the parent fragment, made ready by
			// createImageLoaderInstance in onCreateView.
			imageLoader.displayImage(info.product_upyunUrl, holder.picture, imageOptions);
			
			holder.name.setText(info.product_name);
			holder.operate.setTag("process" + position);
			// Status 1 gets the ship action; every other status opens OrderDetails, labelled for a
			// return when the status is 13 and for a refund otherwise.
			if(info.status == 1) {			
				holder.operate.setText("确认发货");
				holder.operate.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Resetting the logistics fields stops values from an earlier shipment
						// from being sent with this order.
						orderId = getItemId(position);
						logisticsId = "";
						logisticsCompany = "";
						logisticsNumber = "";
						// Delivery mode 0 ships after a confirmation dialog, with the logistics
						// fields left empty; any other mode first picks a carrier in
						// LogisticsCompany, and its result reaches onActivityResult.
						if(info.deliveryMode == 0) {
							tipConfirmMessage(mActivity.getString(R.string.order_list_waitdelivery_message), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mDoWork = DoWork.CONSIGNMENT;
									doWork();	
								}
							});
						} else {
							Intent intent = new Intent(mActivity, LogisticsCompany.class);
							startActivityForResult(intent, 99);
						}
					}
				});
				holder.operate.setVisibility(View.VISIBLE);
			} else {
				if(info.status == 13) {
					holder.operate.setText("处理退货");
				} else {
					holder.operate.setText("处理退款");
				}
				holder.operate.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(mActivity, OrderDetails.class);
						intent.putExtra("orderId", getItemId(position));
						startActivity(intent);				
					}
				});
				holder.operate.setVisibility(View.VISIBLE);
			}		
			return v;
		}
	}
	
	/**
	 * Holds the three child views of one row, so a recycled row does not need to look them up
	 * again.
	 */
	static class PendingHolder {
		ImageView picture;
		
		TextView name;
		
		TextView operate;
	}	
}
