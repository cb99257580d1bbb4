/*
 * Tests the seller's order management from side-menu entry 6, and freight templates from entry 7.
 * This covers the pending list and its badges, the list of each order kind, order details with
 * amount and logistics edits, and the coupon and help screens reached from a template. It reuses
 * CartTest's static helpers and keeps the MainActivity opened by pending() or templates() in main.
 * kind() and other lookups through current(main) therefore need one of those called first. Order
 * lists count one adapter row more than orders: pending() waits for 4, and orderRows waits for
 * rows + 1.
 */
package com.syvatix.aphone.start;

import static com.syvatix.aphone.start.CartTest.all;
import static com.syvatix.aphone.start.CartTest.current;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.common.LogisticsCompany;
import com.syvatix.aphone.baseapp.activity.common.LogisticsQuery;
import com.syvatix.aphone.baseapp.activity.seller.Coupon_Select;
import com.syvatix.aphone.baseapp.activity.seller.Freight_Template_Help;
import com.syvatix.aphone.baseapp.activity.seller.OrderDetails;
import com.syvatix.aphone.baseapp.activity.seller.OrderList;
import com.syvatix.aphone.baseapp.activity.seller.Order_ChangeAmount;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.ui.OrderManageFragment;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seller's orders from the side menu, and the freight template's coupon and help screens. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderTest {

	/**
	 * Null until pending() or templates() opens a menu entry. JUnit makes a new instance for each
	 * test, so it never carries over between tests.
	 */
	private MainActivity main;

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void orderManagementShowsTheCountsAndShipsFromThePendingList() throws Exception {
		ListView pending = pending();
		View page = current(main).getView();
		// badge() also asserts that the refund badge is visible before reading its count.
		assertEquals("1", badge(page, R.id.order_index_imgrefund));
		assertEquals(View.GONE, badgeView(page, R.id.order_index_imgreturn).getVisibility());
		assertEquals("处理退款", text(row(pending, 2), R.id.order_indexitem_btnoperate));
		assertEquals("处理退货", text(row(pending, 3), R.id.order_indexitem_btnoperate));
		// Row 1 is the first order in the pending list. Its operate button opens the logistics
		// company screen.
		row(pending, 1).findViewById(R.id.order_indexitem_btnoperate).performClick();
		Activity company = startNext();
		assertTrue(company instanceof LogisticsCompany);
		pickCompany(company, "SF0001");
		// Delivers the company screen's result to main, which then sends the consignment request
		// with the chosen company and waybill number.
		returnResult(main, company);
		waitRequest("/v2_0/order/consignment", "productOrderId=9201", "logisticsId=sf", "logisticsCompany=顺丰速运", "logisticsNumber=SF0001");
		// The test ends once a second request to /v2_0/product/seller has been recorded after
		// shipping.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.requests("/v2_0/product/seller").size() == 2;
			}
		});
	}

	@Test
	public void aPickUpOrderShipsAfterConfirmingWithoutACompany() throws Exception {
		// replaceFirst changes only the first deliveryMode in the deal list answer from 1 to 0.
		// The test then expects a confirmation dialog instead of the company screen.
		AppDriver.api().answer("/v2_0/order/seller/deal/list", stub("order/seller/deal/list").replaceFirst("\"deliveryMode\":1", "\"deliveryMode\":0"));
		ListView pending = pending();
		row(pending, 1).findViewById(R.id.order_indexitem_btnoperate).performClick();
		assertTrue(dialogText().contains("确定已经发货了吗？"));
		positive();
		waitRequest("/v2_0/order/consignment", "productOrderId=9201");
		// No company is chosen in this case, so the consignment request carries no
		// logisticsCompany field.
		assertFalse(AppDriver.requests("/v2_0/order/consignment").get(0).contains("logisticsCompany"));
		// No activity was started, which confirms that the company screen was skipped.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theListOfAKindShipsAndSettlesRefundAndReturn() throws Exception {
		pending();
		// The list starts with three orders, and each action removes the row it acted on. The
		// count goes 3, 2, 1, 0, and row(list, 0) is always the first remaining order: 9201, then
		// 9202, then 9203.
		Activity orders = kind(R.id.order_index_boxpending);
		assertEquals("最近未处理订单", text(orders.getWindow().getDecorView(), R.id.order_list_txttitle));
		ListView list = orderRows(orders, 3);
		row(list, 0).findViewById(R.id.order_listitem_btnright).performClick();
		Activity company = startNext();
		pickCompany(company, "SF0002");
		returnResult(orders, company);
		waitRequest("/v2_0/order/consignment", "productOrderId=9201", "logisticsNumber=SF0002");
		// dialogText() reads the dialog that reports the result of the shipping action.
		assertTrue(dialogText().contains("确认发货操作成功"));
		orderRows(orders, 2);
		row(list, 0).findViewById(R.id.order_listitem_btnright).performClick();
		assertTrue(dialogText().contains("拍错了规格"));
		// The refund dialog shows the buyer's reason, and its confirm button sends the refund
		// confirmation.
		dialog().findViewById(R.id.pop_order_refundapply_btnconfirm).performClick();
		waitRequest("/v2_0/order/refund/confirm", "productOrderId=9202");
		orderRows(orders, 1);
		row(list, 0).findViewById(R.id.order_listitem_btnright).performClick();
		assertTrue(dialogText().contains("包装破损"));
		// In the return dialog, the cancel button sends /v2_0/order/return/cancel.
		dialog().findViewById(R.id.pop_order_returnapply_btncancel).performClick();
		waitRequest("/v2_0/order/return/cancel", "productOrderId=9203");
		orderRows(orders, 0);
		// With no orders left, the list's empty box must show.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.order_list_boxempty).getVisibility());
	}

	@Test
	public void eachKindAsksForItsStatusAndItsRowsRemindTheBuyer() throws Exception {
		pending();
		Activity orders = kind(R.id.order_index_boxpay);
		// The payment kind asks for status 0 in pages of ten. A separate ids request checks order
		// 9206 with the same status.
		waitRequest("/v2_0/order/seller/list", "status=0", "pageSize=10");
		waitRequest("/v2_0/order/seller/ids", "checkId=9206", "status=0");
		ListView list = orderRows(orders, 3);
		String[] reminds = { "/v2_0/order/remind/pay", "/v2_0/order/remind/receiving", "/v2_0/order/remind/comment" };
		// Rows 0, 1 and 2 carry orders 9204, 9205 and 9206. Each row's left button calls a
		// different remind path, in the order pay, receiving, comment.
		for (int i = 0; i < 3; i++) {
			row(list, i).findViewById(R.id.order_listitem_btnleft).performClick();
			waitRequest(reminds[i], "productOrderId=" + (9204 + i));
		}
		// The dialog left on screen is the one from the last reminder, the comment reminder.
		assertTrue(dialogText().contains("提醒评论操作成功"));
		kind(R.id.order_index_boxrefund);
		waitRequest("/v2_0/order/seller/list", "status=11");
		Activity history = kind(R.id.order_index_boxhistory);
		waitRequest("/v2_0/order/seller/success/list", "pageSize=10");
		// The history list holds one order, and its right-hand text reads "已评论".
		assertEquals("已评论", text(row(orderRows(history, 1), 0), R.id.order_listitem_txtright));
	}

	@Test
	public void orderDetailsChangeTheAmount() throws Exception {
		// The detail answer is edited from status 3 to 0 and from payStatus 1 to 0, so the details
		// treat the order as unpaid and the left button asks for payment.
		Activity details = details(stub("order/new/detailinfo").replace("\"status\": 3", "\"status\": 0").replace("\"payStatus\": 1", "\"payStatus\": 0"));
		assertEquals("提醒付款", text(details.getWindow().getDecorView(), R.id.order_details_btnleft));
		Activity change = edit(details, "修改金额");
		assertTrue(change instanceof Order_ChangeAmount);
		// The change screen gets the order id as a long extra. Here it is 9204, the first order of
		// the payment list.
		assertEquals(9204, change.getIntent().getLongExtra("productOrderId", 0));
		waitText(change, "西湖龙井 250g");
		TextView amount = (TextView) all(change.getWindow().getDecorView(), R.id.order_change_amount_item_edtamount).get(0);
		TextView freight = (TextView) change.findViewById(R.id.order_change_amount_header_edtfreightamount);
		amount.setText("100");
		freight.setText("10");
		// The total is product amount plus freight: 100 + 10 = 110.
		assertEquals("110", text(change.getWindow().getDecorView(), R.id.order_change_amount_header_txttotalamount));
		// The test expects a lone "." in either field to leave the last total in place: 110 here
		// and 100.5 below.
		freight.setText(".");
		assertEquals("110", text(change.getWindow().getDecorView(), R.id.order_change_amount_header_txttotalamount));
		freight.setText("0.5");
		assertEquals("100.5", text(change.getWindow().getDecorView(), R.id.order_change_amount_header_txttotalamount));
		amount.setText(".");
		assertEquals("100.5", text(change.getWindow().getDecorView(), R.id.order_change_amount_header_txttotalamount));
		amount.setText("0.5");
		// 0.5 + 0.5 = 1, shown without a decimal part.
		assertEquals("1", text(change.getWindow().getDecorView(), R.id.order_change_amount_header_txttotalamount));
		amount.setText("100");
		freight.setText("10");
		assertEquals("110", text(change.getWindow().getDecorView(), R.id.order_change_amount_header_txttotalamount));
		change.findViewById(R.id.order_change_amount_btnsubmit).performClick();
		// Freight goes out as the number 10.0. The products go out as JSON holding product 401 and
		// amount 100.
		waitRequest("/v2_0/order/product/change/amount", "productOrderId=9204", "freightAmount=10.0", "\"productId\":401", "\"amount\":100");
		returnResult(details, change);
		assertTrue(dialogText().contains("修改订单金额成功"));
		View page = details.getWindow().getDecorView();
		// Once the result is back, the details show the new order total, the freight and the row's
		// amount.
		assertEquals("110元", text(page, R.id.order_details_txtorderamount));
		assertEquals("10.0元", text(page, R.id.order_details_txtfreightamount));
		assertEquals("100", text(all(page, R.id.order_details_lstitem).get(0), R.id.order_details_item_txtamount));
	}

	@Test
	public void orderDetailsChangeTheLogisticsAndTrackTheShipment() throws Exception {
		// Status 2 and an empty logisticsId make the details hide the logistics box, which the
		// next line asserts.
		Activity details = details(stub("order/new/detailinfo").replace("\"status\": 3", "\"status\": 2").replace("\"logisticsId\": \"sf\"", "\"logisticsId\": \"\""));
		View page = details.getWindow().getDecorView();
		assertEquals(View.GONE, page.findViewById(R.id.order_details_boxlogisticsdetails).getVisibility());
		Activity company = edit(details, "修改物流信息");
		pickCompany(company, "SF0003");
		returnResult(details, company);
		// The chosen company's id is sf, and the change is sent with the new waybill number.
		waitRequest("/v2_0/order/logistics/change/info", "productOrderId=9204", "logisticsId=sf", "logisticsNumber=SF0003");
		waitToast("修改物流信息成功");
		assertEquals("SF0003", text(page, R.id.order_details_txtfreightnumber));
		// The logistics box is clicked directly, and the started query screen gets the order id
		// 9204.
		page.findViewById(R.id.order_details_boxlogisticsdetails).performClick();
		Activity query = startNext();
		assertTrue(query instanceof LogisticsQuery);
		assertEquals(9204, query.getIntent().getLongExtra("productOrderId", 0));
		waitText(query, "已签收，签收人：张三");
	}

	@Test
	public void aFailedActionKeepsTheRowAndTellsWhy() throws Exception {
		// Any refund confirmation is answered with status 2 and a message, so the action fails.
		AppDriver.api().answer("/v2_0/order/refund/confirm", "{\"status\":2,\"message\":\"买家已取消退款申请\",\"data\":{}}");
		pending();
		Activity orders = kind(R.id.order_index_boxpending);
		ListView list = orderRows(orders, 3);
		row(list, 1).findViewById(R.id.order_listitem_btnright).performClick();
		// The pass button in the refund dialog sends no refund confirmation at all, as the next
		// assertion checks.
		dialog().findViewById(R.id.pop_order_refundapply_btnpass).performClick();
		assertEquals(0, AppDriver.requests("/v2_0/order/refund/confirm").size());
		row(list, 1).findViewById(R.id.order_listitem_btnright).performClick();
		dialog().findViewById(R.id.pop_order_refundapply_btnconfirm).performClick();
		waitRequest("/v2_0/order/refund/confirm", "productOrderId=9202");
		assertTrue(dialogText().contains("买家已取消退款申请"));
		// The failed action leaves all three orders: the adapter counts four rows, one more than
		// the orders.
		assertEquals(3, list.getAdapter().getCount() - 1);
	}

	@Test
	public void aCouponIsPickedForAFreightTemplate() throws Exception {
		ListView templates = templates();
		// Row 0's left part opens that template's info screen, which shows its coupon "满99包邮".
		row(templates, 0).findViewById(R.id.seller_freightitem_boxitem_left).performClick();
		Activity info = startNext();
		waitText(info, "满99包邮");
		info.findViewById(R.id.freight_template_info_boxcoupon).performClick();
		Activity select = startNext();
		assertTrue(select instanceof Coupon_Select);
		final ListView coupons = (ListView) select.findViewById(R.id.seller_coupon_select_lstview);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return coupons.getAdapter().getCount() == 2;
			}
		});
		// Of the two coupons, only row 0 shows the default mark. Row 1's mark is invisible but
		// still takes up space.
		assertEquals(View.VISIBLE, row(coupons, 0).findViewById(R.id.seller_coupon_selectitem_imgdefault).getVisibility());
		assertEquals(View.INVISIBLE, row(coupons, 1).findViewById(R.id.seller_coupon_selectitem_imgdefault).getVisibility());
		// row() builds a fresh row view from the adapter, so performClick runs the click listener
		// that the adapter set on it.
		row(coupons, 1).performClick();
		returnResult(info, select);
		assertEquals("两件包邮", text(info.getWindow().getDecorView(), R.id.freight_template_info_txtcouponname));
		info.findViewById(R.id.freight_template_info_btnsubmit).performClick();
		// Submitting the template sends the picked coupon's id, 62.
		waitRequest("/v2_0/freight/template/change/info", "preferentialStrategyFreightId=62");
	}

	@Test
	public void theFreightHelpPageLoadsTheExplanation() throws Exception {
		templates();
		View page = current(main).getView();
		page.findViewById(R.id.seller_freightlist_boxhelp).performClick();
		Activity help = startNext();
		assertTrue(help instanceof Freight_Template_Help);
		WebView web = (WebView) help.findViewById(R.id.freight_template_help_webview);
		// The help screen's WebView must have loaded the URL from the app's url_freight_help
		// string.
		assertEquals(help.getString(R.string.url_freight_help), shadowOf(web).getLastLoadedUrl());
		help.findViewById(R.id.freight_template_help_btnreturn).performClick();
		// The return button only has to finish the help screen.
		assertTrue(help.isFinishing());
	}

	/** The freight templates from the side menu, loaded. */
	private ListView templates() throws Exception {
		// Side-menu entry 7 is the freight template list. Its main is kept for the tests that read
		// current(main).
		main = openMenu(7);
		final ListView list = (ListView) current(main).getView().findViewById(R.id.seller_freightlist_lstview);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		return list;
	}

	/** The order page's box for a kind opens the list of that kind. */
	private Activity kind(int box) throws Exception {
		// box must be one of the order page's kind boxes. The click has to start an OrderList.
		View page = current(main).getView();
		page.findViewById(box).performClick();
		Activity orders = startNext();
		assertTrue(orders instanceof OrderList);
		return orders;
	}

	/** The orders' list once it holds the given number of rows. */
	private static ListView orderRows(Activity orders, final int rows) throws Exception {
		// The orders sit in the ListView inside the PullDownView, not directly in the layout.
		final ListView list = ((PullDownView) orders.findViewById(R.id.order_list_pdvorder)).getListView();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows + 1;
			}
		});
		// quiet() is called once the expected row count is reached, before the list is handed
		// back.
		quiet();
		return list;
	}

	/** A waiting-for-payment order's details from its list, the stand-in answering with the order given. */
	private Activity details(String order) throws Exception {
		// The answer is installed before the lists load, so opening the details later returns this
		// order.
		AppDriver.api().answer("/v2_0/order/new/detailinfo", order);
		pending();
		Activity orders = kind(R.id.order_index_boxpay);
		ListView list = orderRows(orders, 3);
		// Row 0 is clicked through the list's item click with position 0 and id 0.
		list.performItemClick(row(list, 0), 0, 0);
		Activity details = startNext();
		assertTrue(details instanceof OrderDetails);
		// The details count as loaded once the order number 201612010001 is shown.
		waitText(details, "201612010001");
		return details;
	}

	/** The details' edit button and the one entry of its menu. */
	private static Activity edit(Activity details, String entry) throws Exception {
		details.findViewById(R.id.order_details_btnedit).performClick();
		// The edit button opens a popup window. Its content view holds a single entry.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(entry, text(menu, R.id.txt_edit));
		// box_update is the entry's clickable box. It starts the screen that is returned.
		menu.findViewById(R.id.box_update).performClick();
		return startNext();
	}

	/** Logged in as a seller, the order page from the side menu with its pending orders loaded. */
	private ListView pending() throws Exception {
		main = openMenu(6);
		// Entry 6 must put an OrderManageFragment into the content frame.
		assertTrue(current(main) instanceof OrderManageFragment);
		final ListView list = (ListView) current(main).getView().findViewById(R.id.order_index_lstpending);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Four adapter rows: three pending orders, as used by row(pending, 1) to
				// row(pending, 3), plus one more row.
				return list.getAdapter().getCount() == 4;
			}
		});
		quiet();
		// The order page's pending preview asks for only three orders.
		assertTrue(AppDriver.requests("/v2_0/order/seller/deal/list").get(0).contains("pageSize=3"));
		return list;
	}

	/** Picks the first logistics company of the list and confirms the waybill number. */
	private static void pickCompany(Activity company, String number) throws Exception {
		final ListView list = ((PullDownView) company.findViewById(R.id.list_memberlist)).getListView();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The condition needs more than two rows before picking, so position 1 has loaded.
				return list.getAdapter().getCount() > 2;
			}
		});
		// The item click passes a null view at position 1. This works as long as the list's
		// listener reads only the position.
		list.performItemClick(null, 1, 0);
		((TextView) dialog().findViewById(R.id.pop_order_consignment_edtlogisticsnumber)).setText(number);
		dialog().findViewById(R.id.pop_order_consignment_btnconfirm).performClick();
	}

	private static View badgeView(View page, int image) {
		// The badge is the second child, at index 1, of the parent that holds the kind's image.
		return ((ViewGroup) page.findViewById(image).getParent()).getChildAt(1);
	}

	private static String badge(View page, int image) {
		View badge = badgeView(page, image);
		assertEquals(View.VISIBLE, badge.getVisibility());
		return ((TextView) badge).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Each call builds a new, unattached row view with no view to reuse, so reading or
		// clicking it does not depend on what the list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View root, int id) {
		// The view with that id must be a TextView. Its current text is returned as a String.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
