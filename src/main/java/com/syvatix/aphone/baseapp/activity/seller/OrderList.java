/*
 * An Android screen that shows a paged list of one kind of seller order and runs one-order actions
 * on it. The actions are payment, receipt and comment reminders, shipping, and accepting or
 * refusing refunds and returns. Every request goes through doWork: a caller first sets mDoWork,
 * and for actions also edit_position and edit_orderId, then calls doWork. doWork shows a progress
 * dialog and dispatches to a method that queues an HttpItem on HttpQueue. The item's get() asks
 * Order for a MessageBag, and update() applies the result to list and the adapter. Paging uses
 * checkOrderId, the id of the last loaded order, as the cursor, and actions that change an order's
 * state remove its row through success().
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.seller.Order;
import com.syvatix.aphone.baseapp.model.buyer.ListOrderInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.OrderUtil;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderList extends ThreadActivity {

	/**
	 * Page size sent with every getList call, both for the first load and for each loadMore.
	 */
	private static final int PAGESIZE = 10;

	// 订单详情页的请求码
	private static final int REQUEST_ORDERINFO = 3;

	private BaseActivity mActivity;
	private ImageButton btnReturn;
	private TextView txtTitle;
	private View boxEmpty;
	private TextView txtEmpty;
	private PullDownView pdvOrder;
	private ScrollOverListView slvOrder;

	private OrderAdapter adapter;
	private List<ListOrderInfo> list;

	/**
	 * Row index of the order being acted on; success() removes exactly this index, so it must
	 * still point at that row when the response or activity result arrives.
	 */
	private int edit_position = -1;// 调起子页面所在list的位置
	/**
	 * Id of the order being acted on, read by the get() of every action request; it is set
	 * together with edit_position in orderProcess.
	 */
	private long edit_orderId = -1;// 所编辑的订单编号

	private int orderKind;

	/**
	 * Paging cursor: the first request is sent with -1, and after each non-empty page it becomes
	 * the id of the last loaded order. For example, if the list ends with order 205, the next
	 * loadMore calls getList(orderKind, 205, 10).
	 */
	private long checkOrderId = -1;// 用来控制获取数据
	/**
	 * Starts true, and dataLoad only overwrites it when the first page has rows, so an empty first
	 * page leaves it true.
	 */
	private boolean isNoMore = true;

	/**
	 * One constant per request method; doWork reads the current value to choose which method to
	 * run.
	 */
	private enum DoWork {
		dataLoad, loadMore, remindPay, consignment, remindReceiving, remindComment, confirmRefund, cancelRefund, confirmReturn, cancelReturn
	}

	private DoWork mDoWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		super.createImageLoaderInstance();
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.order_list_btnreturn);
		txtTitle = (TextView) findViewById(R.id.order_list_txttitle);
		boxEmpty = findViewById(R.id.order_list_boxempty);
		txtEmpty = (TextView) findViewById(R.id.order_list_txtempty);
		pdvOrder = (PullDownView) findViewById(R.id.order_list_pdvorder);
		slvOrder = pdvOrder.getListView();

		// Pull-to-refresh is off, so onRefresh below never has work to do; auto-fetch calls
		// onLoadMore as the list reaches its end.
		pdvOrder.enablePullDown(false);
		pdvOrder.enableAutoFetchMore(true, 0);

		// 去掉分割线
		slvOrder.setDivider(null);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		// 加载更多监听
		pdvOrder.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// 触发update函数
				mDoWork = DoWork.loadMore;
				doWork();
			}
		});

		// 进入订单详情
		slvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recorded so that a RESULT_OK from OrderDetails (request code 3, not 99) makes
				// onActivityResult call success(), which drops this row.
				edit_position = position;

				Intent intent = new Intent();
				intent.setClass(mActivity, OrderDetails.class);
				intent.putExtra("orderId", list.get(position).id);
				startActivityForResult(intent, REQUEST_ORDERINFO);
			}
		});
	}

	private void initData() {
		// getView and the click listeners use mActivity, so it is set here before the adapter is
		// attached and before any row can be drawn or clicked.
		mActivity = this;
		mHttpQueue = HttpQueue.getInstance();

		// Defaults to 0 when the extra is absent; the same kind chooses the title, the empty-view
		// text and every list request.
		orderKind = getIntent().getIntExtra("orderKind", 0);
		String title = OrderUtil.getOrderTitleByKind(orderKind);
		txtTitle.setText(title);
		txtEmpty.setText("暂时没有" + title);

		list = new ArrayList<ListOrderInfo>();
		adapter = new OrderAdapter();
		slvOrder.setAdapter(adapter);

		// 触发update函数
		mDoWork = DoWork.dataLoad;
		doWork();
	}

	@Override
	public void doWork() {
		// Every dispatched method queues a request whose update() begins with
		// updateProgressDialog, pairing with this call.
		showProgressDialog("");
		switch (mDoWork) {
		case dataLoad:
			dataLoad();
			break;
		case loadMore:
			loadMore();
			break;
		case remindPay:
			remindPay();
			break;
		case consignment:
			consignment();
			break;
		case remindReceiving:
			remindReceiving();
			break;
		case remindComment:
			remindComment();
			break;
		case confirmRefund:
			confirmRefund();
			break;
		case cancelRefund:
			cancelRefund();
			break;
		case confirmReturn:
			confirmReturn();
			break;
		case cancelReturn:
			cancelReturn();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so no row is removed and no shipment is sent.
		if (resultCode == RESULT_OK) {
			// 发货页面返回之后，触发确认发货操作
			if (requestCode == 99) {
				// 收集发货信息，触发确认发货操作
				logisticsId = data.getStringExtra("logisticsId");
				logisticsCompany = data.getStringExtra("logisticsCompany");
				logisticsNumber = data.getStringExtra("logisticsNumber");

				// 触发update函数
				mDoWork = DoWork.consignment;
				doWork();
			} else
			// 其它操作返回，则直接删除该操作项
			{
				// Any other OK result, such as request code 3 from the detail page, counts as the
				// row's order having been handled, so the row at edit_position is removed.
				success();
			}
		}
	}

	private void dataLoad() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				// On failure the list is left as it was and the empty view is not set.
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					// 加载新的数据
					if (item.msgBag.list.size() > 0) {
						// The list is replaced only when the page has rows; an empty page keeps
						// the current list and cursor.
						list.clear();
						list.addAll(item.msgBag.list);

						isNoMore = item.msgBag.isNoMore;// 是否加载到最后了

						// 获取最后一个数据的ID信息
						checkOrderId = list.get(list.size() - 1).id;
					}
					// The empty view is attached only after a successful load, so boxEmpty shows
					// only when the server returned nothing and the list holds no rows.
					slvOrder.setEmptyView(boxEmpty);
					adapter.notifyDataSetChanged();
					pdvOrder.notifyDidDataLoad(isNoMore);
				}
			}

			@Override
			public MessageBag get() {
				// On the first call checkOrderId is still -1.
				return Order.getInstance().getList(orderKind, checkOrderId, PAGESIZE);
			}
		};
		mHttpQueue.download(item);
	}

	private void loadMore() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
					// The error is reported with the previous isNoMore, so the footer keeps its
					// earlier end-of-data state.
					pdvOrder.notifyDidError(isNoMore);
				} else {
					// 加载新的数据
					list.addAll(item.msgBag.list);
					adapter.notifyDataSetChanged();

					isNoMore = item.msgBag.isNoMore;// 是否加载到最后了
					pdvOrder.notifyDidLoadMore(isNoMore);

					// 获取最后一个数据的ID信息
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

	private void remindPay() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("提醒付款订单操作成功");
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().remindPay(edit_orderId);
			}
		};
		mHttpQueue.download(item);
	}

	/**
	 * These hold the shipment details for the next consignment request. onActivityResult fills
	 * them; orderProcess.consignment with request code 0 clears them to empty strings.
	 */
	private String logisticsId = "";// 物流公司ID
	private String logisticsCompany = "";// 物流公司
	private String logisticsNumber = "";// 物流单号

	private void consignment() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("确认发货操作成功");

					// 处理成功之后的工作
					success();
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().consignment(edit_orderId, logisticsId, logisticsCompany, logisticsNumber);
			}
		};
		mHttpQueue.download(item);
	}

	private void remindReceiving() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("提醒收货操作成功");
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().remindReceiving(edit_orderId);
			}
		};
		mHttpQueue.download(item);
	}

	private void remindComment() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("提醒评论操作成功");
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().remindComment(edit_orderId);
			}
		};
		mHttpQueue.download(item);
	}

	private void confirmRefund() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("确认退款操作成功");

					// 处理成功之后的工作
					success();
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().confirmRefund(edit_orderId);
			}
		};
		mHttpQueue.download(item);
	}

	private void cancelRefund() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("拒绝退款操作成功");

					// 处理成功之后的工作
					success();
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().cancelRefund(edit_orderId);
			}
		};
		mHttpQueue.download(item);
	}

	private void confirmReturn() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("确认退货操作成功");

					// 处理成功之后的工作
					success();
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().confirmReturn(edit_orderId);
			}
		};
		mHttpQueue.download(item);
	}

	private void cancelReturn() {
		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {

			@Override
			public void update() {
				updateProgressDialog();
				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					tipMessage("拒绝退货操作成功");

					// 处理成功之后的工作
					success();
				}
			}

			@Override
			public MessageBag get() {
				return Order.getInstance().cancelReturn(edit_orderId);
			}
		};
		mHttpQueue.download(item);
	}

	private void success() {
		// 处理成功之后的工作
		list.remove(edit_position);
		adapter.notifyDataSetChanged();
		// Re-reports the current isNoMore to pdvOrder after the row count changes.
		pdvOrder.notifyDidLoadMore(isNoMore);
	}

	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Row clicks and actions read list directly by position, so getItem and getItemId are not
		 * relied on here.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the holder pattern: a new row view is inflated and its children are looked up once,
		 * then cached in the view's tag for reuse. All fields and listeners are rebound on every
		 * call because a reused view may have shown another order.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final OrderHolder holder;
			if (view == null) {
				holder = new OrderHolder();

				view = LayoutInflater.from(mActivity).inflate(R.layout.order_listitem, null);

				holder.orderTime = (TextView) view.findViewById(R.id.order_listitem_txtordertime);

				holder.avatar = (ImageView) view.findViewById(R.id.order_listitem_imgavatar);
				holder.sellerName = (TextView) view.findViewById(R.id.order_listitem_txttradername);
				holder.delivery = (TextView) view.findViewById(R.id.order_listitem_txtdelivery);
				holder.boxIM = view.findViewById(R.id.order_listitem_boxim);

				holder.imgProduct = (ImageView) view.findViewById(R.id.order_listitem_imgproduct);
				holder.productName = (TextView) view.findViewById(R.id.order_listitem_txtproductname);
				holder.standardDesc = (TextView) view.findViewById(R.id.order_listitem_txtstandarddesc);
				holder.quantity = (TextView) view.findViewById(R.id.order_listitem_txtquantity);
				holder.amount = (TextView) view.findViewById(R.id.order_listitem_txtamount);

				holder.totalQuantity = (TextView) view.findViewById(R.id.order_listitem_txttotalquantity);
				holder.totalAmount = (TextView) view.findViewById(R.id.order_listitem_txttotalamount);

				holder.btnLeft = (TextView) view.findViewById(R.id.order_listitem_btnleft);
				holder.btnRemind = (TextView) view.findViewById(R.id.order_listitem_btnremind);
				holder.btnRight = (TextView) view.findViewById(R.id.order_listitem_btnright);
				holder.txtRight = (TextView) view.findViewById(R.id.order_listitem_txtright);

				view.setTag(holder);
			} else {
				holder = (OrderHolder) view.getTag();
			}

			final ListOrderInfo info = list.get(position);

			holder.orderTime.setText(OrderUtil.getOrderTimeInfoByInfo(info));

			imageLoader.displayImage(info.upyunPhotoUrl, holder.avatar, getImageAvatarOptions(100));
			holder.sellerName.setText(info.realName);
			holder.delivery.setText(info.deliveryInfo);
			// The listener captures this row's info, so the chat opens for the order's counterpart
			// even on a reused view.
			holder.boxIM.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The user id is passed as a String, not a long.
					intent.putExtra("userId", Long.toString(info.userId));
					intent.putExtra("realName", info.realName);
					intent.putExtra("photoUrl", info.upyunPhotoUrl);
					intent.setClass(mActivity, ChatActivity.class);
					startActivity(intent);
				}
			});

			imageLoader.displayImage(info.product_upyunUrl, holder.imgProduct, imageOptions);
			holder.productName.setText(info.product_name);
			// The visibility is set in both branches because a reused view may still be GONE from
			// an order that had no description.
			if (StrUtil.isEmpty(info.standard_desc)) {
				holder.standardDesc.setVisibility(View.GONE);
			} else {
				holder.standardDesc.setVisibility(View.VISIBLE);
				holder.standardDesc.setText(info.standard_desc);
			}
			// Shows the quantity followed by the unit name in parentheses, for example 3 and "kg"
			// become "3(kg)".
			holder.quantity.setText(info.product_quantity + "(" + info.product_unitName + ")");
			holder.amount.setText(GeneralUtil.doubleRound(info.amount));

			holder.totalQuantity.setText(Integer.toString(info.orderProductCount));
			holder.totalAmount.setText(GeneralUtil.doubleRound(info.totalAmount));

			// A new OrderOpreate is built for each row and bound to its buttons. It gets
			// orderProcess plus the position and the order's status, delivery mode and refund or
			// return reasons, and the position is what the orderProcess methods below receive.
			OrderOpreate oo = new OrderOpreate(orderProcess);
			oo.setView(holder.btnLeft, holder.btnRight, holder.txtRight);
			oo.setListener(mActivity, position, info.status, info.deliveryMode, info.refundReason, info.returnReason);
			return view;
		}
	}

	/**
	 * Caches the child views of one inflated row so a reused view skips the findViewById lookups.
	 */
	static class OrderHolder {
		TextView orderTime;// 订单时间

		ImageView avatar;// 头像
		TextView sellerName;// 交易方名字
		TextView delivery;// 配送信息
		View boxIM;// IM操作

		ImageView imgProduct;// 产品图片
		TextView productName;// 产品名字
		TextView standardDesc;// 产品规格
		TextView quantity;// 购买数量
		TextView amount;// 价格

		TextView totalQuantity;// 产品总数量
		TextView totalAmount;// 产品总价格

		TextView btnLeft;
		TextView btnRemind;
		TextView btnRight;
		TextView txtRight;
	}

	/**
	 * Each method records the row position and its order id before setting mDoWork and calling
	 * doWork, because the request methods read those fields, not arguments.
	 */
	private IOrderProcess orderProcess = new IOrderProcess() {

		@Override
		public void remindPay(int position) {
			// 发送提醒付款操作
			edit_position = position;
			edit_orderId = list.get(position).id;

			// 触发update函数
			mDoWork = DoWork.remindPay;
			doWork();
		}

		@Override
		public void consignment(int position, int requestCode) {
			edit_position = position;
			edit_orderId = list.get(position).id;

			if (requestCode == 0) {
				// 触发发货操作
				logisticsId = "";
				logisticsCompany = "";
				logisticsNumber = "";
				mDoWork = DoWork.consignment;
				doWork();
			}
		}

		@Override
		public void remindReceiving(int position) {
			// 发送提醒收货操作
			edit_position = position;
			edit_orderId = list.get(position).id;

			// 触发update函数
			mDoWork = DoWork.remindReceiving;
			doWork();
		}

		@Override
		public void remindComment(int position) {
			// 发送提醒评论操作
			edit_position = position;
			edit_orderId = list.get(position).id;

			// 触发update函数
			mDoWork = DoWork.remindComment;
			doWork();
		}

		@Override
		public void confirmRefund(int position) {
			// 确认退款
			edit_position = position;
			edit_orderId = list.get(position).id;

			// 触发update函数
			mDoWork = DoWork.confirmRefund;
			doWork();
		}

		@Override
		public void cancelRefund(int position) {
			// 拒绝退款
			edit_position = position;
			edit_orderId = list.get(position).id;

			// 触发update函数
			mDoWork = DoWork.cancelRefund;
			doWork();
		}

		@Override
		public void confirmReturn(int position) {
			// 确认退货
			edit_position = position;
			edit_orderId = list.get(position).id;

			// 触发update函数
			mDoWork = DoWork.confirmReturn;
			doWork();
		}

		@Override
		public void cancelReturn(int position) {
			// 拒绝退货
			edit_position = position;
			edit_orderId = list.get(position).id;

			// 触发update函数
			mDoWork = DoWork.cancelReturn;
			doWork();
		}
	};
}
