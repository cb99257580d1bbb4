/*
 * All order state lives in one ConfirmOrderInfo, filled from the launching Intent's extras, with
 * the product arriving as a JSON string. A change of quantity, delivery mode or consignee redraws
 * the total at once and then asks the server for freight when express has a consignee; the freight
 * reply updates the total again. Confirm sends the order together with the spec id, then starts
 * the pay screen for a result. This screen finishes whatever that screen returns, and opens
 * sharing only for a paid order.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.Consignee_Select;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.buyer.Order;
import com.syvatix.aphone.baseapp.model.buyer.ConfirmOrderInfo;
import com.syvatix.aphone.baseapp.model.buyer.msgEntity.CalcFreightBag;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

/**
 * Confirms one order for a product bought at once (buy-now): quantity, delivery mode, consignee
 * and remark, with the freight worked out by the server for express delivery; a confirmed order
 * goes on to Order_Pay, and a paid one to Order_Share.
 */
public class OrderConfirm extends ThreadActivity {

	// 收货地址选择页面的请求码
	private static final int REQUEST_CONSIGNEE = 1;
	// 付款页面的请求码
	private static final int REQUEST_PAY = 2;

	private ImageButton btnReturn;
	private LinearLayout boxAddress;
	private TextView txtConsignee;
	private TextView txtAddress;
	private ImageView imgAvatar;
	private TextView txtSellerName;
	private ImageView imgProduct;
	private TextView txtProductName;
	private TextView txtPrice;
	private ImageButton btnMinus;
	private ImageButton btnPlus;
	private TextView txtQuantity;
	private RadioButton rbPickUp;
	private RadioButton rbExpress;
	private TextView txtPickUp;
	private TextView txtFreight;
	private EditText edtRemark;
	private TextView txtGuarantee;
	private TextView txtSharing;
	private TextView txtTotal;
	private Button btnConfirm;

	private ConfirmOrderInfo orderInfo;
	/**
	 * Spec config id from the product page, passed to confirm unchanged. It may be empty.
	 */
	private String psqcId;
	/**
	 * Id of the confirmed order, kept so it can be handed to the share screen after payment.
	 */
	private long orderId;

	/**
	 * Chooses which request the next doWork sends; every caller sets it just before the call.
	 */
	private DoWork mDoWork;

	private enum DoWork {
		CALCFREIGHT, CONFIRM
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm);
		createImageLoaderInstance();
		initView();
		setListener();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.order_confirm_btnreturn);
		boxAddress = (LinearLayout) findViewById(R.id.order_confirm_boxaddress);
		txtConsignee = (TextView) findViewById(R.id.order_confirm_txtconsignee);
		txtAddress = (TextView) findViewById(R.id.order_confirm_txtaddress);
		imgAvatar = (ImageView) findViewById(R.id.order_confirm_imgavatar);
		txtSellerName = (TextView) findViewById(R.id.order_confirm_txtsellername);
		imgProduct = (ImageView) findViewById(R.id.order_confirm_imgproduct);
		txtProductName = (TextView) findViewById(R.id.order_confirm_txtproductname);
		txtPrice = (TextView) findViewById(R.id.order_confirm_txtprice);
		btnMinus = (ImageButton) findViewById(R.id.order_confirm_btnminus);
		btnPlus = (ImageButton) findViewById(R.id.order_confirm_btnplus);
		txtQuantity = (TextView) findViewById(R.id.order_confirm_txtquantity);
		rbPickUp = (RadioButton) findViewById(R.id.order_confirm_rbpickup);
		rbExpress = (RadioButton) findViewById(R.id.order_confirm_rbexpress);
		txtPickUp = (TextView) findViewById(R.id.order_confirm_txtpickup);
		txtFreight = (TextView) findViewById(R.id.order_confirm_txtfreight);
		edtRemark = (EditText) findViewById(R.id.order_confirm_edtremark);
		txtGuarantee = (TextView) findViewById(R.id.order_confirm_txtguarantee);
		txtSharing = (TextView) findViewById(R.id.order_confirm_txtsharing);
		txtTotal = (TextView) findViewById(R.id.order_confirm_txttotal);
		btnConfirm = (Button) findViewById(R.id.order_confirm_btnconfirm);
		mHttpQueue = HttpQueue.getInstance();
	}

	private void setListener() {
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		boxAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderConfirm.this, Consignee_Select.class);
				// Passes the current consignee id to the picker, -1 when none has been chosen.
				intent.putExtra("consigneeId", orderInfo.buyerConsigneeInfo.id);
				startActivityForResult(intent, REQUEST_CONSIGNEE);
			}
		});

		btnMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最少购买1件
				if (orderInfo.quantity > 1) {
					orderInfo.quantity--;
					changeQuantity();
				}
			}
		});

		btnPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cap is the same as in the cart: the limit when one is set and below the
				// stock, otherwise the stock.
				if (orderInfo.productInfo.limitCount != 0 && orderInfo.productInfo.limitCount <= orderInfo.productInfo.inventory) {
					// Example: limit 3 with stock 10 caps at 3. Limit 5 with stock 2 caps at 2
					// through the stock branch. Limit 0 means no limit, so the stock caps.
					if (orderInfo.quantity >= orderInfo.productInfo.limitCount) {
						toastMessage("购买数量不能超过限购数量");
						return;
					}
				} else if (orderInfo.quantity >= orderInfo.productInfo.inventory) {
					toastMessage("购买数量不能超过最大库存");
					return;
				}
				orderInfo.quantity++;
				changeQuantity();
			}
		});

		rbPickUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDeliveryMode(0);
			}
		});

		rbExpress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDeliveryMode(1);
			}
		});

		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Express delivery needs a consignee; pick-up does not.
				if (orderInfo.deliveryMode == 1 && orderInfo.buyerConsigneeInfo.id == -1) {
					tipMessage("请选择收货地址");
					return;
				}
				orderInfo.remark = edtRemark.getText().toString().trim();
				mDoWork = DoWork.CONFIRM;
				doWork();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		orderInfo = new ConfirmOrderInfo();
		// Buy-now orders come from no dynamic.
		orderInfo.dynamicId = -1;
		// -1 when the extra is missing.
		orderInfo.sellerId = intent.getLongExtra("SELLER_ID", -1);
		orderInfo.sellerName = intent.getStringExtra("SELLER_NAME");
		orderInfo.sellerUpyunPhotoUrl = intent.getStringExtra("SELLER_AVATAR");
		orderInfo.amountOfGuarantee = intent.getDoubleExtra("GUARANTEEAMOUNT", 0);
		// The product arrives as JSON in the PRODUCT extra; productInfo is read only after this
		// call.
		orderInfo.init(intent.getStringExtra("PRODUCT"));
		psqcId = intent.getStringExtra("psqcId");
		// Defaults to 1 when the extra is absent.
		orderInfo.quantity = intent.getIntExtra("QUANTITY", 1);
		// The consignee extras come only when the server returned a default consignee.
		if (intent.hasExtra("CONSIGNEE_ID")) {
			orderInfo.buyerConsigneeInfo.id = intent.getLongExtra("CONSIGNEE_ID", -1);
			orderInfo.buyerConsigneeInfo.name = intent.getStringExtra("CONSIGNEE_NAME");
			orderInfo.buyerConsigneeInfo.mobile = intent.getStringExtra("CONSIGNEE_MOBILE");
			orderInfo.buyerConsigneeInfo.region = intent.getStringExtra("CONSIGNEE_REGION");
			orderInfo.buyerConsigneeInfo.address = intent.getStringExtra("CONSIGNEE_ADDRESS");
			// Region and address are joined with no separator, so region 广东广州 and address 天河路1号
			// show as 广东广州天河路1号.
			setConsignee(orderInfo.buyerConsigneeInfo.name, orderInfo.buyerConsigneeInfo.mobile,
					orderInfo.buyerConsigneeInfo.region + orderInfo.buyerConsigneeInfo.address);
		} else {
			// The recipient line stays hidden until setConsignee makes it visible.
			txtConsignee.setVisibility(View.GONE);
			txtAddress.setText("请选择收货地址");
		}

		imageLoader.displayImage(orderInfo.sellerUpyunPhotoUrl, imgAvatar, getImageAvatarOptions(100));
		txtSellerName.setText(orderInfo.sellerName);
		if (orderInfo.productInfo.pictures != null && orderInfo.productInfo.pictures.length > 0) {
			imageLoader.displayImage(orderInfo.productInfo.pictures[0], imgProduct, imageOptions);
		}
		txtProductName.setText(orderInfo.productInfo.name);
		txtPrice.setText("￥" + GeneralUtil.doubleRound(orderInfo.productInfo.price) + "/" + orderInfo.productInfo.unitName);
		txtQuantity.setText(Integer.toString(orderInfo.quantity));
		txtGuarantee.setText("保障金：￥" + GeneralUtil.doubleRound(orderInfo.amountOfGuarantee));
		txtSharing.setText(intent.getStringExtra("sharingInfo"));
		if (orderInfo.productInfo.consignee != null) {
			txtPickUp.setText("自取地址：" + orderInfo.productInfo.consignee.name + "  " + orderInfo.productInfo.consignee.mobile
					+ "\n" + orderInfo.productInfo.consignee.address);
		}

		// The product's delivery mode is 0 pick-up only, 1 express only, 2 both; an order is
		// either 0 pick-up or 1 express, express first when both are offered.
		rbPickUp.setVisibility(orderInfo.productInfo.deliveryMode == 1 ? View.GONE : View.VISIBLE);
		rbExpress.setVisibility(orderInfo.productInfo.deliveryMode == 0 ? View.GONE : View.VISIBLE);
		// This first call also draws the total and, for express with a default consignee, asks for
		// freight at once.
		setDeliveryMode(orderInfo.productInfo.deliveryMode == 0 ? 0 : 1);
	}

	private void setConsignee(String name, String mobile, String address) {
		txtConsignee.setVisibility(View.VISIBLE);
		txtConsignee.setText("收件人：" + name + "  " + mobile);
		txtAddress.setText(address);
	}

	private void setDeliveryMode(int deliveryMode) {
		orderInfo.deliveryMode = deliveryMode;
		rbPickUp.setChecked(deliveryMode == 0);
		rbExpress.setChecked(deliveryMode == 1);
		txtPickUp.setVisibility(deliveryMode == 0 && orderInfo.productInfo.consignee != null ? View.VISIBLE : View.GONE);
		boxAddress.setVisibility(deliveryMode == 1 ? View.VISIBLE : View.GONE);
		txtFreight.setVisibility(deliveryMode == 1 ? View.VISIBLE : View.GONE);
		// Freight is cleared on every mode change so that a total never carries an old quote;
		// calcFreight below asks again when freight applies.
		orderInfo.freightCost = 0;
		orderInfo.freightLine = "";
		txtFreight.setText("快递费：请先选择收货地址");
		showTotal();
		calcFreight();
	}

	private void changeQuantity() {
		txtQuantity.setText(Integer.toString(orderInfo.quantity));
		// The total drawn here still uses the previous freight quote; the freight reply redraws
		// it.
		showTotal();
		calcFreight();
	}

	/**
	 * Freight depends on the quantity and the consignee, so it is asked again whenever either
	 * changes; only express delivery with a chosen consignee has freight.
	 */
	private void calcFreight() {
		if (orderInfo.deliveryMode == 1 && orderInfo.buyerConsigneeInfo.id != -1) {
			mDoWork = DoWork.CALCFREIGHT;
			doWork();
		}
	}

	private void showTotal() {
		// amount holds goods only. Example: price 12.5 × quantity 3 = 37.5, and with express
		// freight 8 the total is 45.5. Pick-up ignores any freightCost.
		orderInfo.amount = orderInfo.productInfo.price * orderInfo.quantity;
		double total = orderInfo.amount + (orderInfo.deliveryMode == 1 ? orderInfo.freightCost : 0);
		txtTotal.setText("合计：￥" + GeneralUtil.doubleRound(total));
	}

	@Override
	public void doWork() {
		// Each call opens the progress dialog, and each reply's update closes it before acting.
		showProgressDialog("处理进程...");
		switch (mDoWork) {
		case CALCFREIGHT:
			final HttpItem itemFreight = new HttpItem();
			itemFreight.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!itemFreight.msgBag.isOk) {
						tipMessage(itemFreight.msgBag);
					} else {
						CalcFreightBag bag = (CalcFreightBag) itemFreight.msgBag;
						orderInfo.freightCost = bag.freightAmount;
						orderInfo.freightLine = bag.logisticsRoutes;
						// A freightAmount of 0 is shown as free shipping; the route text is kept
						// in freightLine on the order.
						txtFreight.setText("快递费：" + (bag.freightAmount == 0 ? "免邮" : "￥" + GeneralUtil.doubleRound(bag.freightAmount)));
						showTotal();
					}
				}

				@Override
				public MessageBag get() {
					return Order.getInstance().calcFreight(orderInfo.productId, orderInfo.quantity, orderInfo.buyerConsigneeInfo.id);
				}
			};
			mHttpQueue.download(itemFreight);
			break;
		case CONFIRM:
			final HttpItem itemConfirm = new HttpItem();
			itemConfirm.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					if (!itemConfirm.msgBag.isOk) {
						tipMessage(itemConfirm.msgBag);
					} else {
						// The order now exists unpaid; it is paid next, or later from My orders.
						orderId = (Long) itemConfirm.msgBag.item;
						Intent intent = new Intent(OrderConfirm.this, Order_Pay.class);
						intent.putExtra("productOrderId", orderId);
						// Started for a result so this screen can close once payment ends; see
						// REQUEST_PAY.
						startActivityForResult(intent, REQUEST_PAY);
					}
				}

				@Override
				public MessageBag get() {
					// Sends the whole ConfirmOrderInfo as it stands, together with the spec id.
					return Order.getInstance().confirm(orderInfo, psqcId);
				}
			};
			mHttpQueue.download(itemConfirm);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONSIGNEE:
			// Cancelling the picker keeps the previous consignee. The returned address string is
			// shown as it is, and the stored region is left unchanged.
			if (resultCode == RESULT_OK) {
				orderInfo.buyerConsigneeInfo.id = data.getLongExtra("consigneeId", -1);
				orderInfo.buyerConsigneeInfo.name = data.getStringExtra("consigneeName");
				orderInfo.buyerConsigneeInfo.mobile = data.getStringExtra("consigneeMobile");
				setConsignee(orderInfo.buyerConsigneeInfo.name, orderInfo.buyerConsigneeInfo.mobile,
						data.getStringExtra("consigneeAddress"));
				// A new consignee can change the freight, so it is asked for again when express is
				// chosen.
				calcFreight();
			}
			break;
		case REQUEST_PAY:
			// The order was confirmed, so this screen is left whatever the payment did; a paid
			// order goes on to sharing its products.
			if (resultCode == RESULT_OK && data != null && data.getIntExtra("status", 0) == 1) {
				Intent intent = new Intent(this, Order_Share.class);
				// The order id is passed as a string, not as a long.
				intent.putExtra("orderId", Long.toString(orderId));
				intent.putExtra("type", 0);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
			finish();
			break;
		}
	}
}
