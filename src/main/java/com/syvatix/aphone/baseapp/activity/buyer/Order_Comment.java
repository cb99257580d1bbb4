/*
 * Loads one order's products into a list where each row has an editable comment box, then submits
 * every comment together as one JSON string. onCreate binds the views and listeners, then initData
 * starts the load through doWork. A successful load fills listProduct and builds listComment in
 * parallel, one entry per product in the same order. Each row's EditText carries its position as a
 * tag, and its watcher copies typed text into listComment at that position. Submit serializes
 * listComment and runs the comment request, which sets RESULT_OK and closes the screen on success;
 * mDoWork must be set before each doWork call because it selects the request.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.OrderInfo_Product;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class Order_Comment extends ThreadActivity {
	private ListView lstProduct;
	private ImageButton btnReturn;
	private ImageButton btnSubmit;

	private long productOrderId;
	private List<OrderInfo_Product> listProduct;
	/**
	 * Indexed like listProduct once loading succeeds: entry i holds the comment for product i.
	 */
	private List<ProductContent> listComment;

	private Activity mActivity;
	private CommentAdapter adapter;

	/**
	 * Set when submit is tapped and read by the comment request's get().
	 */
	private String productContent;
	private DoWork mDoWork;

	private enum DoWork {
		dataLoad, comment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comment);

		createImageLoaderInstance();

		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.order_comment_btnreturn);
		btnSubmit = (ImageButton) findViewById(R.id.order_comment_btnsubmit);
		lstProduct = (ListView) findViewById(R.id.order_comment_lstproduct);
	}

	private void setListener() {
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures the comments as they stand at the tap, one JSON object per product
				// carrying productId and content.
				productContent = JSON.toJSONString(listComment);

				mDoWork = DoWork.comment;
				doWork();
			}
		});
	}

	private void initData() {
		mActivity = this;

		// Defaults to -1 when the extra is missing; the value is sent unchanged with both
		// requests.
		productOrderId = getIntent().getLongExtra("productOrderId", -1);

		listProduct = new ArrayList<OrderInfo_Product>();
		listComment = new ArrayList<ProductContent>();
		adapter = new CommentAdapter();
		lstProduct.setAdapter(adapter);

		mHttpQueue = HttpQueue.getInstance();
		mDoWork = DoWork.dataLoad;
		doWork();
	}

	@Override
	public void doWork() {
		// Shown for either request; each update() calls updateProgressDialog before checking the
		// result.
		showProgressDialog("");

		switch (mDoWork) {
		case dataLoad:
			final HttpItem item_load = new HttpItem();
			item_load.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();

					if (!item_load.msgBag.isOk) {
						tipMessage(item_load.msgBag);
						return;
					}
					// On failure neither list changes; on success the field is replaced, and the
					// adapter reads the field, so it sees the new list.
					listProduct = ((OrderInfo) item_load.msgBag.item).listProduct;
					adapter.notifyDataSetChanged();

					ProductContent item;
					// Adds one entry per product in list order, which keeps position i pointing to
					// the same product in both lists.
					for (OrderInfo_Product product : listProduct) {
						item = new ProductContent(product.productId);
						listComment.add(item);
					}
				}

				@Override
				public MessageBag get() {
					MessageBag msgBag = Order.getInstance().getOrderInfo(
							productOrderId, displayWidth);
					return msgBag;
				}
			};
			mHttpQueue.download(item_load);
			break;

		case comment:
			final HttpItem item_comment = new HttpItem();
			item_comment.callback = new HttpCallback() {

				@Override
				public void update() {
					updateProgressDialog();

					if (!item_comment.msgBag.isOk) {
						tipMessage(item_comment.msgBag);
						return;
					}

					// Reports success to the caller before back() closes the screen; on failure
					// the screen stays open for another submit.
					setResult(RESULT_OK);
					back();
				}

				@Override
				public MessageBag get() {
					MessageBag msgBag = Order.getInstance()
							.orderProductComment(productOrderId,
									productContent);
					return msgBag;
				}
			};
			mHttpQueue.download(item_comment);
			break;

		default:
			break;
		}
	}

	class ProductContent {
		public long productId;
		public String content;

		ProductContent(long _productId) {
			this.productId = _productId;
			// Starts as "", so a product the user never typed for is submitted with empty content.
			this.content = "";
		}
	}

	class CommentAdapter extends BaseAdapter {
		/**
		 * Position of the comment box last released by a touch (ACTION_UP), or -1 before any
		 * touch; getView uses it to put focus back after rows are redrawn.
		 */
		private int index = -1;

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
		public View getView(final int position, View v, ViewGroup parent) {
			CommentHolder holder;

			if (v == null) {
				holder = new CommentHolder();

				v = LayoutInflater.from(mActivity).inflate(
						R.layout.order_comment_item, null);

				holder.imgProduct = (ImageView) v
						.findViewById(R.id.order_comment_item_imgproduct);
				holder.productName = (TextView) v
						.findViewById(R.id.order_comment_item_txtproductname);

				holder.amount = (TextView) v
						.findViewById(R.id.order_comment_item_txtamount);
				holder.quantity = (TextView) v
						.findViewById(R.id.order_comment_item_txtquantity);
				holder.content = (EditText) v
						.findViewById(R.id.order_comment_item_txtcontent);

				// The tag is refreshed on reuse, so the watcher bound to this view writes to the
				// row it currently shows.
				holder.content.setTag(position);
				holder.content.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							index = (Integer) v.getTag();
						}
						// Returning false lets the EditText still handle the touch itself, so it
						// gains focus and places the cursor.
						return false;
					}
				});
				// One watcher per inflated view, bound to the holder rather than a position.
				holder.content.addTextChangedListener(new CommentTextWatcher(
						holder));

				v.setTag(holder);
			} else {
				holder = (CommentHolder) v.getTag();

				if (holder.content != null)
					holder.content.setTag(position);
			}

			OrderInfo_Product item = listProduct.get(position);

			imageLoader.displayImage(item.upyunUrl, holder.imgProduct,
					imageOptions);

			holder.productName.setText(item.name);
			holder.quantity.setText(item.quantity + "(" + item.unitName + ")");
			holder.amount.setText(GeneralUtil.doubleDeal(item.amount));

			// The tag already holds this position, so the watcher fired by the setText below
			// writes this row's own text back to its own entry.
			String value = listComment.get(position).content;
			// An empty comment clears any text left from another row and shows a hint.
			if (value == null || "".equals(value)) {
				holder.content.setText("");
				holder.content.setHint("请输入评论内容");
			} else
				holder.content.setText(value.toString());

			holder.content.clearFocus();
			// For example, if row 2 was last tapped and holds "great", redrawing focuses row 2
			// again and puts the cursor at 5.
			if (index != -1 && index == position) {
				// 如果当前的行正在被编辑，则将光标定位到文本编辑框中
				holder.content.requestFocus();
				holder.content.setSelection(value.toString().length()); // 将光标移至文字末尾
			}

			return v;
		}

		class CommentTextWatcher implements TextWatcher {
			private CommentHolder mHolder;

			public CommentTextWatcher(CommentHolder holder) {
				mHolder = holder;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box sets the comment back to "".
				if (s == null)
					return;
				// Reads the tag instead of a stored position because the view may have been reused
				// for another row.
				int index = (Integer) mHolder.content.getTag();
				listComment.get(index).content = s.toString();
			}
		}
	}

	/**
	 * Caches the row's child views so a reused row skips the findViewById lookups.
	 */
	static class CommentHolder {
		private ImageView imgProduct;
		private TextView productName;
		private TextView amount;
		private TextView quantity;
		private EditText content;
	}
}
