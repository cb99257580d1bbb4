/*
 * Shows the buyer's orders of one kind in a list loaded ten at a time with a cursor, counts per
 * kind on the tabs, and the actions each order's state allows. The view is built once and
 * reattached on each onCreateView, and onResume triggers the first load and every later return.
 * Every request goes through doWork, which reads mDoWork: dataLoad queues the counts and the first
 * page, loadMore queues the next page after checkOrderId, and any other value sends that action
 * for edit_orderId. Row buttons reach orderProcess through OrderOpreate; its callbacks store the
 * order id, ask for confirmation or a reason where needed, then set mDoWork and call doWork.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.buyer.IOrderProcess;
import com.syvatix.aphone.baseapp.activity.buyer.OrderOpreate;
import com.syvatix.aphone.baseapp.activity.buyer.Order_Comment;
import com.syvatix.aphone.baseapp.activity.buyer.Order_Pay;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.model.buyer.ListOrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderStatisticsInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.OrderUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The buyer's orders, one kind at a time (0 pending, 1 pay, 2 delivery, 3 receiving, 4 comment, 5
 * refund, 6 return, 7 history), ten per page, with the counts of each kind on its tab. Each row's
 * buttons come from OrderOpreate and run through IOrderProcess; an action that succeeds reloads
 * the counts and the list, since it moves the order to another kind.
 */
public class MyOrderFragment extends ThreadFragment {

	/**
	 * Page size for both getList calls; the end of the list is judged by an empty page or the
	 * server's flag, not by this size.
	 */
	private static final int PAGESIZE = 10;

	/**
	 * The index in this array is the kind number used by setKind, getList and setCount; txtKinds
	 * and kindNames are filled in the same order.
	 */
	private static final int[] KIND_IDS = { R.id.myorder_txtkind0, R.id.myorder_txtkind1, R.id.myorder_txtkind2,
			R.id.myorder_txtkind3, R.id.myorder_txtkind4, R.id.myorder_txtkind5, R.id.myorder_txtkind6,
			R.id.myorder_txtkind7 };

	private View view;
	private ImageButton btnMenu;
	private TextView txtTitle;
	private View boxEmpty;
	private TextView txtEmpty;
	private PullDownView pdvOrder;
	private ScrollOverListView slvOrder;
	private TextView[] txtKinds = new TextView[KIND_IDS.length];
	/**
	 * Tab labels as read from the layout, kept so setCount always builds on the bare name instead
	 * of a label that already carries a count.
	 */
	private String[] kindNames = new String[KIND_IDS.length];

	private OrderAdapter adapter;
	private List<ListOrderInfo> list;

	/**
	 * The kind on screen, changed only by setKind; dataLoad and loadMore read it.
	 */
	private int orderKind = 0;
	/**
	 * Paging cursor: -1 for the first page, then the id of the last order loaded.
	 */
	private long checkOrderId = -1;
	private boolean isNoMore = true;
	/**
	 * The order the pending action is sent for, and the reason typed for a refund or return.
	 */
	private long edit_orderId = -1;
	private String reason = "";

	private enum DoWork {
		dataLoad, loadMore, cancel, applyRefund, cancelRefund, remindDelivery, applyReturn, cancelReturn, receipt
	}

	/**
	 * doWork's switch reads it, and any value other than the two loads is passed on to operate.
	 */
	private DoWork mDoWork;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		super.createImageLoaderInstance();
		// The view is made once and kept, like OrderManageFragment's.
		if (view == null) {
			view = inflater.inflate(R.layout.myorder, container, false);
			initView();
			setListener();
			initData();
		}
		// A kept view may still hang on the container it was last added to; Android throws when a
		// view that has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		btnMenu = (ImageButton) view.findViewById(R.id.myorder_btnmenu);
		txtTitle = (TextView) view.findViewById(R.id.myorder_txttitle);
		boxEmpty = view.findViewById(R.id.myorder_boxempty);
		txtEmpty = (TextView) view.findViewById(R.id.myorder_txtempty);
		pdvOrder = (PullDownView) view.findViewById(R.id.myorder_pdvorder);
		slvOrder = pdvOrder.getListView();
		for (int i = 0; i < KIND_IDS.length; i++) {
			txtKinds[i] = (TextView) view.findViewById(KIND_IDS[i]);
			kindNames[i] = txtKinds[i].getText().toString();
		}

		// Pull-down is off, which leaves the listener's onRefresh empty; reloads come from the
		// tabs, onResume and finished actions.
		pdvOrder.enablePullDown(false);
		pdvOrder.enableAutoFetchMore(true, 0);
		slvOrder.setDivider(null);
	}

	private void setListener() {
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.openOrClose();
			}
		});

		for (int i = 0; i < KIND_IDS.length; i++) {
			// A final copy per loop pass gives each tab's listener its own kind.
			final int kind = i;
			txtKinds[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The kind is set before doWork so dataLoad captures the new one; the counts
					// are fetched again as well.
					setKind(kind);
					mDoWork = DoWork.dataLoad;
					doWork();
				}
			});
		}

		pdvOrder.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				mDoWork = DoWork.loadMore;
				doWork();
			}
		});
	}

	private void initData() {
		mHttpQueue = HttpQueue.getInstance();
		list = new ArrayList<ListOrderInfo>();
		adapter = new OrderAdapter();
		slvOrder.setAdapter(adapter);
		// Only the first tab is selected here; no request is sent until onResume.
		setKind(0);
	}

	private void setKind(int kind) {
		orderKind = kind;
		for (int i = 0; i < txtKinds.length; i++) {
			txtKinds[i].setSelected(i == kind);
		}
		// One title serves both the header and the empty text.
		String title = OrderUtil.getOrderTitleByKind(kind);
		txtTitle.setText(title);
		txtEmpty.setText("暂时没有" + title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from paying or commenting, the order has moved, so counts and list are read
		// again.
		mDoWork = DoWork.dataLoad;
		doWork();
	}

	@Override
	public void doWork() {
		showProgressDialog("");
		switch (mDoWork) {
		case dataLoad:
			// Two requests are queued, and each of their update() calls runs updateProgressDialog.
			loadStatistics();
			dataLoad();
			break;
		case loadMore:
			loadMore();
			break;
		default:
			operate(mDoWork);
			break;
		}
	}

	private void loadStatistics() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					OrderStatisticsInfo info = (OrderStatisticsInfo) item.msgBag.item;
					// Kinds 0 and 7 get no count, so their tabs keep the label read from the
					// layout.
					setCount(1, info.waitPayCount);
					setCount(2, info.waitDeliveryCount);
					setCount(3, info.waitReceivingCount);
					setCount(4, info.commentReceivingCount);
					setCount(5, info.refundReceivingCount);
					setCount(6, info.returnReceivingCount);
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().getStatistics();
			}
		};
		mHttpQueue.download(item);
	}

	private void setCount(int kind, long count) {
		// A count of 3 on kind 1 shows its name followed by "(3)"; a count of 0 shows the bare
		// name.
		txtKinds[kind].setText(count == 0 ? kindNames[kind] : kindNames[kind] + "(" + count + ")");
	}

	private void dataLoad() {
		final HttpItem item = new HttpItem();
		// The kind is captured here so get() and the check in update() use the kind the page was
		// asked for, even if a tab is tapped meanwhile.
		final int kind = orderKind;
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else if (kind == orderKind) {
					// A page for a kind no longer shown is dropped.
					list.clear();
					list.addAll(item.msgBag.list);
					// No more pages when this one is empty or the server's isNoMore flag is set.
					isNoMore = item.msgBag.list.size() == 0 || item.msgBag.isNoMore;
					// The cursor becomes the last order's id, or -1 when the kind has no orders,
					// so the next load-more continues after the last row.
					checkOrderId = list.size() > 0 ? list.get(list.size() - 1).id : -1;
					// The empty box is attached only here, after a successful first page.
					slvOrder.setEmptyView(boxEmpty);
					adapter.notifyDataSetChanged();
					pdvOrder.notifyDidDataLoad(isNoMore);
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().getList(kind, -1, PAGESIZE);
			}
		};
		mHttpQueue.download(item);
	}

	/**
	 * Appends the page after checkOrderId; get() reads orderKind and checkOrderId when it runs,
	 * not when the item is built.
	 */
	private void loadMore() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
					// On failure the list and cursor stay as they were, so the next load-more asks
					// for the same page.
					pdvOrder.notifyDidError(isNoMore);
				} else {
					list.addAll(item.msgBag.list);
					adapter.notifyDataSetChanged();
					isNoMore = item.msgBag.list.size() == 0 || item.msgBag.isNoMore;
					pdvOrder.notifyDidLoadMore(isNoMore);
					// The cursor moves to the last row's id; with an empty list it is left
					// unchanged.
					if (list.size() > 0) {
						checkOrderId = list.get(list.size() - 1).id;
					}
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().getList(orderKind, checkOrderId, PAGESIZE);
			}
		};
		mHttpQueue.download(item);
	}

	/**
	 * Sends one row action for edit_orderId; on success it says so and reloads.
	 */
	private void operate(final DoWork work) {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					toastMessage(getSuccessMessage(work));
					mDoWork = DoWork.dataLoad;
					doWork();
				}
			}

			@Override
			public MessageBag get() {
				Order order = Order.getInstance();
				// Only action values reach here, since doWork sends dataLoad and loadMore
				// elsewhere; the default branch is receipt.
				switch (work) {
				case cancel:
					return order.cancel(edit_orderId);
				case applyRefund:
					return order.applyRefund(edit_orderId, reason);
				case cancelRefund:
					return order.cancelApplyRefund(edit_orderId);
				case remindDelivery:
					return order.remindDelivery(edit_orderId);
				case applyReturn:
					return order.applyReturn(edit_orderId, reason);
				case cancelReturn:
					return order.cancelApplyReturn(edit_orderId);
				default:
					return order.receipt(edit_orderId);
				}
			}
		};
		mHttpQueue.download(item);
	}

	/**
	 * Toast text for each action, matched to operate's switch, with receipt again as the default.
	 */
	private String getSuccessMessage(DoWork work) {
		switch (work) {
		case cancel:
			return "订单已取消";
		case applyRefund:
			return "退款申请已提交";
		case cancelRefund:
			return "退款申请已取消";
		case remindDelivery:
			return "已提醒卖家发货";
		case applyReturn:
			return "退货申请已提交";
		case cancelReturn:
			return "退货申请已取消";
		default:
			return "已确认收货";
		}
	}

	/**
	 * Asks first, then sends the action.
	 */
	private void confirmOperate(int position, String message, final DoWork work) {
		// The order id is stored when the dialog opens; the action itself is sent only from the
		// dialog's listener.
		edit_orderId = list.get(position).id;
		tipConfirmMessage(message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDoWork = work;
				doWork();
			}
		});
	}

	/**
	 * A refund or return needs its reason, typed in a dialog.
	 */
	private void reasonOperate(int position, final String title, final DoWork work) {
		// The id is stored first; the dialog opened here under id 2 is closed through that same id
		// by both buttons.
		edit_orderId = list.get(position).id;
		View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.myorder_reasondialog, null);
		((TextView) dialog.findViewById(R.id.myorder_reasondialog_txttitle)).setText(title);
		final EditText edtReason = (EditText) dialog.findViewById(R.id.myorder_reasondialog_edtreason);
		showDialog(2, dialog, 230, 10, true, true, true, true);
		((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomDialog(2);
			}
		});
		((Button) dialog.findViewById(R.id.btn_submit)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is trimmed and stored in the field that operate's get() reads; an
				// empty one leaves the dialog open with a prompt.
				reason = edtReason.getText().toString().trim();
				if (StrUtil.isEmpty(reason)) {
					toastMessage("请输入" + title);
					return;
				}
				removeCustomDialog(2);
				mDoWork = work;
				doWork();
			}
		});
	}

	/**
	 * Each index is a row position within list, used to look up the order.
	 */
	private IOrderProcess orderProcess = new IOrderProcess() {

		@Override
		public void cancel(int index) {
			confirmOperate(index, "确定要取消这个订单吗？", DoWork.cancel);
		}

		@Override
		public void goPay(int index) {
			Intent intent = new Intent(getActivity(), Order_Pay.class);
			intent.putExtra("productOrderId", list.get(index).id);
			startActivity(intent);
		}

		@Override
		public void applyRefund(int index) {
			reasonOperate(index, "退款原因", DoWork.applyRefund);
		}

		@Override
		public void cancelApplyRefund(int index) {
			confirmOperate(index, "确定要取消退款申请吗？", DoWork.cancelRefund);
		}

		@Override
		public void remindDelivery(int index) {
			// Reminding the seller is sent at once, with no confirmation.
			edit_orderId = list.get(index).id;
			mDoWork = DoWork.remindDelivery;
			doWork();
		}

		@Override
		public void applyReturn(int index) {
			reasonOperate(index, "退货原因", DoWork.applyReturn);
		}

		@Override
		public void cancelApplyReturn(int index) {
			confirmOperate(index, "确定要取消退货申请吗？", DoWork.cancelReturn);
		}

		@Override
		public void receipt(int index) {
			confirmOperate(index, "确定已经收到货了吗？", DoWork.receipt);
		}

		@Override
		public void goComment(int index) {
			Intent intent = new Intent(getActivity(), Order_Comment.class);
			intent.putExtra("productOrderId", list.get(index).id);
			startActivity(intent);
		}
	};

	class OrderAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final OrderHolder holder;
			// Same holder pattern: the children are looked up once per inflated row and kept in
			// the tag.
			if (v == null) {
				holder = new OrderHolder();
				v = LayoutInflater.from(getActivity()).inflate(R.layout.order_listitem, null);
				holder.orderTime = (TextView) v.findViewById(R.id.order_listitem_txtordertime);
				holder.avatar = (ImageView) v.findViewById(R.id.order_listitem_imgavatar);
				holder.sellerName = (TextView) v.findViewById(R.id.order_listitem_txttradername);
				holder.delivery = (TextView) v.findViewById(R.id.order_listitem_txtdelivery);
				holder.boxIM = v.findViewById(R.id.order_listitem_boxim);
				holder.imgProduct = (ImageView) v.findViewById(R.id.order_listitem_imgproduct);
				holder.productName = (TextView) v.findViewById(R.id.order_listitem_txtproductname);
				holder.standardDesc = (TextView) v.findViewById(R.id.order_listitem_txtstandarddesc);
				holder.quantity = (TextView) v.findViewById(R.id.order_listitem_txtquantity);
				holder.amount = (TextView) v.findViewById(R.id.order_listitem_txtamount);
				holder.totalQuantity = (TextView) v.findViewById(R.id.order_listitem_txttotalquantity);
				holder.totalAmount = (TextView) v.findViewById(R.id.order_listitem_txttotalamount);
				holder.btnLeft = (TextView) v.findViewById(R.id.order_listitem_btnleft);
				holder.btnRemind = (TextView) v.findViewById(R.id.order_listitem_btnremind);
				holder.btnRight = (TextView) v.findViewById(R.id.order_listitem_btnright);
				holder.txtRight = (TextView) v.findViewById(R.id.order_listitem_txtright);
				v.setTag(holder);
			} else {
				holder = (OrderHolder) v.getTag();
			}

			final ListOrderInfo info = list.get(position);
			holder.orderTime.setText(OrderUtil.getOrderTimeInfoByInfo(info));
			imageLoader.displayImage(info.upyunPhotoUrl, holder.avatar, getImageAvatarOptions(100));
			holder.sellerName.setText(info.realName);
			holder.delivery.setText(info.deliveryInfo);
			// Bound on each call so a reused row chats with the user of the order it now shows;
			// the user id is sent as a string.
			holder.boxIM.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", Long.toString(info.userId));
					intent.putExtra("realName", info.realName);
					intent.putExtra("photoUrl", info.upyunPhotoUrl);
					startActivity(intent);
				}
			});
			imageLoader.displayImage(info.product_upyunUrl, holder.imgProduct, imageOptions);
			holder.productName.setText(info.product_name);
			// An empty spec description hides the line rather than leave old text from a reused
			// row.
			if (StrUtil.isEmpty(info.standard_desc)) {
				holder.standardDesc.setVisibility(View.GONE);
			} else {
				holder.standardDesc.setVisibility(View.VISIBLE);
				holder.standardDesc.setText(info.standard_desc);
			}
			// Shows the quantity with its unit, so 2 and "box" give "2(box)".
			holder.quantity.setText(info.product_quantity + "(" + info.product_unitName + ")");
			holder.amount.setText(GeneralUtil.doubleRound(info.amount));
			holder.totalQuantity.setText(Integer.toString(info.orderProductCount));
			holder.totalAmount.setText(GeneralUtil.doubleRound(info.totalAmount));

			// OrderOpreate shows only what the state needs and leaves the rest as it was, so a
			// recycled row starts with every button hidden.
			holder.btnLeft.setVisibility(View.GONE);
			holder.btnRemind.setVisibility(View.GONE);
			holder.btnRight.setVisibility(View.GONE);
			holder.txtRight.setVisibility(View.GONE);
			// A fresh OrderOpreate per bind, given the order's status and this row's position;
			// orderProcess looks orders up in list by that position.
			OrderOpreate oo = new OrderOpreate(orderProcess);
			oo.setView(holder.btnLeft, holder.btnRemind, holder.btnRight, holder.txtRight);
			oo.setListener(info.status, position);
			return v;
		}
	}

	/**
	 * Child views of one order row, kept as the row's tag by OrderAdapter.
	 */
	static class OrderHolder {
		TextView orderTime;
		ImageView avatar;
		TextView sellerName;
		TextView delivery;
		View boxIM;
		ImageView imgProduct;
		TextView productName;
		TextView standardDesc;
		TextView quantity;
		TextView amount;
		TextView totalQuantity;
		TextView totalAmount;
		TextView btnLeft;
		TextView btnRemind;
		TextView btnRight;
		TextView txtRight;
	}
}
