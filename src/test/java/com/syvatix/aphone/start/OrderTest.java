/*
 * Covers buying through OrderConfirm and Order_Pay, and the buyer's order list. It checks freight
 * and totals, the address and pick-up rules, the quantity limit, short balance and failed loads on
 * payment, and each action an order row offers. Most steps rely on helpers imported from CartTest
 * and on AppDriver's recorded requests, and they poll for requests, text and toasts instead of
 * assuming a load has finished. product and buyNow build the intent OrderConfirm receives after an
 * order is created, so a test can start that screen without the product page. myOrders and
 * payOrder are the steps several tests share.
 */
package com.syvatix.aphone.start;

import static com.syvatix.aphone.start.CartTest.clickText;
import static com.syvatix.aphone.start.CartTest.dialog;
import static com.syvatix.aphone.start.CartTest.dialogText;
import static com.syvatix.aphone.start.CartTest.openMenu;
import static com.syvatix.aphone.start.CartTest.positive;
import static com.syvatix.aphone.start.CartTest.quiet;
import static com.syvatix.aphone.start.CartTest.returnResult;
import static com.syvatix.aphone.start.CartTest.startNext;
import static com.syvatix.aphone.start.CartTest.stub;
import static com.syvatix.aphone.start.CartTest.waitRequest;
import static com.syvatix.aphone.start.CartTest.waitText;
import static com.syvatix.aphone.start.CartTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.activity.account.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.buyer.OrderConfirm;
import com.syvatix.aphone.baseapp.activity.buyer.Order_Comment;
import com.syvatix.aphone.baseapp.activity.buyer.Order_Pay;
import com.syvatix.aphone.baseapp.activity.buyer.Order_Share;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.model.circlemarket.ProductInfo;
import com.syvatix.aphone.baseapp.model.user.ConsigneeInfo;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void buyNowConfirmsTheOrderWithFreightAndPaysIt() throws Exception {
		AppDriver.login();
		Activity confirm = AppDriver.start(buyNow(product(0), true));
		// With one box, the price of 128 plus 8 freight gives the 136 total.
		waitText(confirm, "快递费：￥8");
		waitText(confirm, "合计：￥136");
		// Plus raises the quantity to 2, which fetches freight again for count=2, product 401 and
		// address 501; 2 × 128 + 8 = 264.
		confirm.findViewById(R.id.order_confirm_btnplus).performClick();
		waitRequest("/v2_0/order/transportation/expenses", "count=2", "productId=401", "receivingId=501");
		waitText(confirm, "合计：￥264");
		((EditText) confirm.findViewById(R.id.order_confirm_edtremark)).setText("周末送货");
		confirm.findViewById(R.id.order_confirm_btnconfirm).performClick();
		// The confirm request carries the quantity, express mode 1, the address, the freight, the
		// route and the remark typed above.
		waitRequest("/v2_0/order/confirm", "quantity=2", "deliveryMode=1", "receivingId=501", "freightAmount=8.0",
				"logisticsRoutes=杭州-上海", "remark=周末送货");

		Activity pay = startNext();
		// The pay screen receives order 9101 from the confirm step.
		assertEquals(9101, pay.getIntent().getLongExtra("productOrderId", -1));
		payOrder(pay);
		// Once paid, the pay screen's result is handed back to confirm, which then opens
		// Order_Share for the same order and finishes itself.
		returnResult(confirm, pay);
		Activity share = startNext();
		assertTrue(share instanceof Order_Share);
		assertEquals("9101", share.getIntent().getStringExtra("orderId"));
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void expressNeedsAnAddressPickUpSendsNoneAndTheLimitCapsTheQuantity() throws Exception {
		AppDriver.login();
		// product(1) sets a purchase limit of one, and no consignee extras are passed.
		Activity confirm = AppDriver.start(buyNow(product(1), false));
		waitText(confirm, "请选择收货地址");
		// At the limit, plus is refused with a toast, and the later confirm request still says
		// quantity=1.
		confirm.findViewById(R.id.order_confirm_btnplus).performClick();
		assertEquals("购买数量不能超过限购数量", ShadowToast.getTextOfLatestToast());
		// Confirming without an address shows a dialog and sends no order/confirm request.
		confirm.findViewById(R.id.order_confirm_btnconfirm).performClick();
		assertTrue(dialogText().contains("请选择收货地址"));
		assertEquals(0, AppDriver.requests("/v2_0/order/confirm").size());

		confirm.findViewById(R.id.order_confirm_boxaddress).performClick();
		Activity select = startNext();
		waitText(select, "文三路100号");
		((ListView) select.findViewById(R.id.com_consignee_select_lstview)).getChildAt(0).performClick();
		returnResult(confirm, select);
		waitRequest("/v2_0/order/transportation/expenses", "receivingId=501");
		waitText(confirm, "合计：￥136");
		// Switching to pick-up shows the seller's pick-up address taken from product.consignee.
		confirm.findViewById(R.id.order_confirm_rbpickup).performClick();
		waitText(confirm, "龙井村8号");
		confirm.findViewById(R.id.order_confirm_btnconfirm).performClick();
		waitRequest("/v2_0/order/confirm", "deliveryMode=0", "quantity=1");
		// In pick-up mode, the request has deliveryMode=0 and leaves receivingId out entirely.
		assertFalse(AppDriver.requests("/v2_0/order/confirm").get(0).contains("receivingId"));
	}

	@Test
	public void aShortBalanceOffersTheRecharge() throws Exception {
		// The stub text is edited in place. The replace only matches if the stub spells "balance":
		// 500 exactly; otherwise the test runs with the stock balance. A balance of 100 is less
		// than the order's 136.
		AppDriver.api().answer("/v2_0/order/go/payment", stub("order/go/payment").replace("\"balance\": 500", "\"balance\": 100"));
		Activity pay = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Order_Pay.class).putExtra("productOrderId", 9101L));
		waitText(pay, "余额不足");
		pay.findViewById(R.id.btn_confirm).performClick();
		// btn_changeing in the shortage dialog starts Account_Recharge with the order total of 136
		// as its default amount, and no payment is sent.
		dialog().findViewById(R.id.btn_changeing).performClick();
		Intent recharge = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Account_Recharge.class.getName(), recharge.getComponent().getClassName());
		assertEquals(136.0, recharge.getDoubleExtra("defaultAmount", 0), 0);
		assertEquals(0, AppDriver.requests("/v2_0/order/payment").size());
	}

	@Test
	public void aFailedLoadPaysNothingUntilARefreshLoadsTheOrder() throws Exception {
		// A status 0 answer makes its message appear in a dialog.
		AppDriver.api().answer("/v2_0/order/go/payment", "{\"status\":0,\"message\":\"订单暂时无法支付\",\"data\":{}}");
		Activity pay = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Order_Pay.class).putExtra("productOrderId", 9101L));
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().contains("订单暂时无法支付");
			}
		});
		// With no order loaded, tapping pay sends nothing.
		pay.findViewById(R.id.btn_confirm).performClick();
		assertEquals(0, AppDriver.requests("/v2_0/order/payment").size());

		// The answer is set to null before the refresh, after which the order loads, shows 136.0元
		// and can be paid.
		AppDriver.api().answer("/v2_0/order/go/payment", null);
		pay.findViewById(R.id.btn_refurbish).performClick();
		waitText(pay, "136.0元");
		payOrder(pay);
	}

	@Test
	public void myOrdersListByKindWithTheirCounts() throws Exception {
		// Side menu entry 3 is my orders, and CartTest.current returns its showing fragment.
		MainActivity main = openMenu(3);
		View orders = CartTest.current(main).getView();
		waitText(orders, "西湖龙井 250g");
		// The first kind lists the most recent unprocessed orders and shows a count per kind, here
		// one awaiting payment.
		waitText(orders, "待付款(1)");
		assertTrue(AppDriver.text(orders).contains("最近未处理订单"));
		clickText(orders, "待评论");
		// The 待评论 kind loads its list with status=3.
		waitRequest("/v2_0/order/buyer/list", "status=3");
		waitText(orders, "去评论");
		assertTrue(AppDriver.text(orders).contains("待评论订单"));
	}

	@Test
	public void anUnpaidOrderIsCancelledOrPaid() throws Exception {
		View orders = myOrders();
		clickText(orders, "取消订单");
		// Cancelling asks for confirmation first, and positive() answers it.
		positive();
		waitRequest("/v2_0/order/cancel", "productOrderId=9101");
		waitToast("订单已取消");
		quiet();
		// 去付款 opens Order_Pay for 9101, which is then paid the same way as in the first test.
		clickText(orders, "去付款");
		Activity pay = startNext();
		assertEquals(9101, pay.getIntent().getLongExtra("productOrderId", -1));
		payOrder(pay);
	}

	@Test
	public void paidAndShippedOrdersAskRefundRemindReturnAndReceipt() throws Exception {
		View orders = myOrders();
		// 提醒发货 and 申请退款 act on order 9102, while 申请退货 and 确认收货 act on 9103.
		clickText(orders, "提醒发货");
		waitRequest("/v2_0/order/remind/delivery", "productOrderId=9102");
		clickText(orders, "申请退款");
		// Submitting with an empty reason gives a toast and keeps the dialog open; the reason
		// typed next is sent as refundReason.
		dialog().findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) dialog().findViewById(R.id.myorder_reasondialog_edtreason)).setText("不想要了");
		dialog().findViewById(R.id.btn_submit).performClick();
		waitRequest("/v2_0/order/refund/apply", "productOrderId=9102", "refundReason=不想要了");
		clickText(orders, "申请退货");
		((EditText) dialog().findViewById(R.id.myorder_reasondialog_edtreason)).setText("尺寸不合适");
		dialog().findViewById(R.id.btn_submit).performClick();
		waitRequest("/v2_0/order/return/apply", "productOrderId=9103", "returnReason=尺寸不合适");
		clickText(orders, "确认收货");
		positive();
		waitRequest("/v2_0/order/receipt", "productOrderId=9103");
	}

	@Test
	public void refundAndReturnRequestsCanBeWithdrawn() throws Exception {
		// The replaces change 9102 from status 1 to 11 and 9103 from 2 to 13, so those rows offer
		// the withdrawal buttons. They depend on the stub's exact line breaks and three-space
		// indent, and a mismatch leaves the stub unchanged.
		AppDriver.api().answer("/v2_0/order/buyer/deal/list", stub("order/buyer/deal/list")
				.replace("9102,\n   \"status\": 1,", "9102,\n   \"status\": 11,").replace("9103,\n   \"status\": 2,", "9103,\n   \"status\": 13,"));
		View orders = myOrders();
		waitText(orders, "等待卖家退款");
		clickText(orders, "取消退款");
		positive();
		waitRequest("/v2_0/order/refund/apply/cancel", "productOrderId=9102");
		clickText(orders, "取消退货");
		positive();
		waitRequest("/v2_0/order/return/apply/cancel", "productOrderId=9103");
	}

	@Test
	public void aRefusedActionShowsTheServersMessageAndKeepsTheList() throws Exception {
		AppDriver.api().answer("/v2_0/order/cancel", "{\"status\":0,\"message\":\"卖家已接单，不能取消\",\"data\":{}}");
		View orders = myOrders();
		// Counting list loads before the cancel lets the final assert show that the refused action
		// did not reload the list.
		int loads = AppDriver.requests("/v2_0/order/buyer/deal/list").size();
		clickText(orders, "取消订单");
		positive();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().contains("卖家已接单，不能取消");
			}
		});
		assertEquals(loads, AppDriver.requests("/v2_0/order/buyer/deal/list").size());
	}

	@Test
	public void aReceivedOrderIsCommented() throws Exception {
		View orders = myOrders();
		clickText(orders, "待评论");
		waitText(orders, "去评论");
		clickText(orders, "去评论");
		Activity comment = startNext();
		assertTrue(comment instanceof Order_Comment);
		waitText(comment, "西湖龙井 250g");
		((EditText) comment.findViewById(R.id.order_comment_item_txtcontent)).setText("茶很香");
		comment.findViewById(R.id.order_comment_btnsubmit).performClick();
		// The review is sent as JSON fields for each product, hence the quoted "content" and
		// "productId" pieces.
		waitRequest("/v2_0/order/product/comment/add", "productOrderId=9104", "\"content\":\"茶很香\"", "\"productId\":401");
		// A successful submit finishes the comment screen.
		assertTrue(comment.isFinishing());

		clickText(orders, "去评论");
		Activity again = startNext();
		waitText(again, "西湖龙井 250g");
		EditText content = (EditText) again.findViewById(R.id.order_comment_item_txtcontent);
		// Setting and then clearing the text leaves the field empty, and the test expects the
		// submit to go out anyway with empty content.
		content.setText("茶很香");
		content.setText("");
		again.findViewById(R.id.order_comment_btnsubmit).performClick();
		waitRequest("/v2_0/order/product/comment/add", "\"content\":\"\"", "\"productId\":401");
	}

	// ---- shared steps ----

	/** My orders from the side menu, its first kind loaded. */
	private static View myOrders() throws Exception {
		// The wait is for 赣南脐橙 5斤, a row of the first kind, and quiet() runs before the view is
		// handed back.
		View orders = CartTest.current(openMenu(3)).getView();
		waitText(orders, "赣南脐橙 5斤");
		quiet();
		return orders;
	}

	/** Pays the order from the balance on Order_Pay. */
	private static void payOrder(final Activity pay) throws Exception {
		waitText(pay, "西湖龙井 250g");
		pay.findViewById(R.id.btn_confirm).performClick();
		// The payment request must name order 9101, so payOrder only fits tests built on that
		// order.
		waitRequest("/v2_0/order/payment", "productOrderId=9101");
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.isFinishing();
			}
		});
		// Order_Pay finishes with status 1 in its result intent, which callers then pass on with
		// returnResult.
		assertEquals(1, org.robolectric.Shadows.shadowOf(pay).getResultIntent().getIntExtra("status", 0));
	}

	/** The product as the product page has it: express and pick-up, with the seller's pick-up address. */
	private static ProductInfo product(int limitCount) {
		// Id 401 and price 128 are the base of every freight request and total in these tests.
		// With limitCount 0, as in the first test, plus is able to go past one.
		ProductInfo product = new ProductInfo();
		product.id = 401;
		product.name = "西湖龙井 250g";
		product.price = 128;
		product.unitName = "盒";
		product.inventory = 50;
		product.limitCount = limitCount;
		product.deliveryMode = 2;
		product.pictures = new String[] { AppDriver.server() + "/img/p401.png" };
		product.sellerId = 20001;
		product.sellerRealName = "李记茶庄";
		product.consignee = new ConsigneeInfo();
		product.consignee.id = 601;
		product.consignee.name = "李老板";
		product.consignee.mobile = "13900001111";
		product.consignee.address = "杭州市西湖区龙井村8号";
		return product;
	}

	/** The extras SpecialSellingProduct and Lottery_Ticket pass after Order.create. */
	private static Intent buyNow(ProductInfo product, boolean withConsignee) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirm.class);
		intent.putExtra("SELLER_ID", product.sellerId);
		intent.putExtra("SELLER_NAME", product.sellerRealName);
		intent.putExtra("SELLER_AVATAR", product.sellerUpyunPhotoUrl);
		intent.putExtra("saleRegion", product.salesRegion);
		intent.putExtra("PRODUCT", JSON.toJSONString(product));
		intent.putExtra("sharingInfo", "付款后分享买到的宝贝，好友购买可得佣金");
		// Consignee 501 is what later requests send as receivingId; without these extras,
		// OrderConfirm asks for an address.
		intent.putExtra("GUARANTEEAMOUNT", 0.0);
		if (withConsignee) {
			intent.putExtra("CONSIGNEE_ID", 501L);
			intent.putExtra("CONSIGNEE_NAME", "张三");
			intent.putExtra("CONSIGNEE_MOBILE", "13800138000");
			intent.putExtra("CONSIGNEE_REGION", "浙江省杭州市西湖区");
			intent.putExtra("CONSIGNEE_ADDRESS", "文三路100号");
		}
		return intent;
	}
}
