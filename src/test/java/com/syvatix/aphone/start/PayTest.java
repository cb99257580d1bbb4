/*
 * Drives the recharge screen and the cart pay screen through Robolectric, using AppDriver for
 * activity starts, canned server answers and recorded requests. Each payment SDK starts out
 * reporting an unpaid result and is switched with setPaidForTest, so most tests take one channel
 * through a cancelled or failed pass and then a paid one. Success is judged by the check request
 * sent to the server, the STATUS extra in the result, the shown balance or the next activity.
 */
package com.syvatix.aphone.start;

import static com.syvatix.aphone.start.AccountTest.dialogText;
import static com.syvatix.aphone.start.AccountTest.finishTo;
import static com.syvatix.aphone.start.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrafen.micropay.sdk.YiJiPayPlugin;
import com.dorrafen.micropay.sdk.YijiPayActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.account.Account_CFTPay;
import com.syvatix.aphone.baseapp.activity.account.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.account.Account_WapPay;
import com.syvatix.aphone.baseapp.activity.buyer.Order_Share;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart_GoPay;
import com.syvatix.aphone.xyshq.R;
import com.syvatix.aphone.xyshq.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tenpay.wap.TenpayWap;
import com.unionpay.UPPayAssistEx;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recharge through each outside channel, and paying cart orders through one when the balance is short. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** Channel cells in the stand-in's order: UnionPay, YJF, Alipay, WeChat, Tenpay. */
	private static final int UNIONPAY = 0, YJF = 1, ALIPAY = 2, WEIXIN = 3, TENPAY = 4;

	/**
	 * Every test starts from fresh driver state, so recorded requests and started activities from
	 * an earlier test never count.
	 */
	@Before
	public void reset() {
		AppDriver.reset();
	}

	@After
	public void unpaid() {
		// Puts every SDK back to unpaid, so one test's paid switch cannot leak into the next.
		PayTask.setPaidForTest(false);
		UPPayAssistEx.setPaidForTest(false);
		WXAPIFactory.setPaidForTest(false);
		YiJiPayPlugin.setPaidForTest(false);
		TenpayWap.setPaidForTest(false);
	}

	@Test
	public void rechargeShowsRulesAndChannelsAndRefusesAnAmountOutOfRange() throws Exception {
		// The amount field starts at 500.0; 0.5 falls below the 1 minimum and 100001 above the
		// 100000 single-payment limit.
		Activity recharge = recharge();
		assertEquals("每日充值金额单笔不超过100000元，总金额不超过200000元。", text(recharge, R.id.account_recharge_rule));
		assertEquals("500.0", text(recharge, R.id.account_recharge_edtmoney));
		setAmount(recharge, "0.5");
		channel(recharge, UNIONPAY);
		assertTrue(dialogText().contains("每日充值金额单笔不能少于1元,请重新选择充值金额!"));
		setAmount(recharge, "100001");
		channel(recharge, ALIPAY);
		assertTrue(dialogText().contains("每日充值金额单笔不超过100000元,请重新选择充值金额!"));
		// Both out-of-range taps must stop before any request reaches the server.
		assertEquals(0, AppDriver.requests("/v2_0/recharge/unionpay/request").size()
				+ AppDriver.requests("/v2_0/account/recharge/alipay").size());
	}

	@Test
	public void unionPayRechargeCancelledThenPaidShowsTheNewBalance() throws Exception {
		// Opened from the wallet button so that the finished recharge hands its result back to the
		// wallet, which then shows the new balance.
		MainActivity main = AccountTest.wallet();
		main.findViewById(R.id.user_account_btnrecharge).performClick();
		Activity recharge = loaded(AppDriver.next());
		channel(recharge, UNIONPAY);
		// The first UnionPay pass comes back unpaid; the second, after the switch, is expected to
		// close the recharge screen.
		finishTo(recharge, AppDriver.next());
		assertTrue(dialogText().contains("银联支付取消"));
		UPPayAssistEx.setPaidForTest(true);
		channel(recharge, UNIONPAY);
		finishTo(recharge, AppDriver.next());
		AppDriver.waitFor(() -> recharge.isFinishing());
		// The check carries the order id from the server's UnionPay answer.
		assertTrue(AppDriver.requests("/v2_0/recharge/unionpay/check").get(0).contains("merchantOrderId=UP201506020001"));
		finishTo(main, recharge);
		assertEquals("1780.5", text(main, R.id.user_account_txtbalance));
	}

	@Test
	public void yjfRechargeGoesThroughYijiPayActivity() throws Exception {
		Activity recharge = recharge();
		channel(recharge, YJF);
		Activity yjf = AppDriver.next();
		assertTrue(yjf instanceof YijiPayActivity);
		// YijiPayActivity gets the order id through this extra.
		assertEquals("YJ201506020001", yjf.getIntent().getStringExtra("kYjParamOrderID"));
		finishTo(recharge, yjf);
		assertTrue(dialogText().contains("支付取消，交易状态码：300"));
		YiJiPayPlugin.setPaidForTest(true);
		channel(recharge, YJF);
		finishTo(recharge, AppDriver.next());
		assertPaid(recharge, "/v2_0/account/recharge/check/yijifupay", "orderId=YJ201506020001");
	}

	@Test
	public void alipayRechargeCancelledThenPaid() throws Exception {
		Activity recharge = recharge();
		channel(recharge, ALIPAY);
		// Alipay starts no activity, so the result arrives asynchronously and the test waits for
		// the dialog.
		AppDriver.waitFor(() -> dialogText().contains("支付失败,请尝试重新支付!"));
		PayTask.setPaidForTest(true);
		channel(recharge, ALIPAY);
		assertPaid(recharge, "/v2_0/account/recharge/check/alipay", "orderId=AL201506020001");
	}

	@Test
	public void weixinRechargeIsCheckedFromWXPayEntryActivity() throws Exception {
		Activity recharge = recharge();
		channel(recharge, WEIXIN);
		Activity entry = AppDriver.next();
		assertTrue(entry instanceof WXPayEntryActivity);
		// Advances the main looper two seconds so the entry activity's delayed work runs; unpaid,
		// it finishes without sending a check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(entry.isFinishing());
		assertEquals(0, AppDriver.requests("/v2_0/recharge/weixinpay/check").size());
		WXAPIFactory.setPaidForTest(true);
		channel(recharge, WEIXIN);
		// Takes the entry activity off the queue so the idle below lets it send the check.
		AppDriver.next();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertPaid(recharge, "/v2_0/recharge/weixinpay/check", "orderId=WX201506020001");
	}

	@Test
	public void tenpayRechargeGoesThroughAccountCFTPay() throws Exception {
		Activity recharge = recharge();
		channel(recharge, TENPAY);
		Activity cft = AppDriver.next();
		assertTrue(cft instanceof Account_CFTPay);
		assertEquals("充值金额：￥500", text(cft, R.id.txt_amount));
		// The Tenpay check is already sent with the amount before the pay button is pressed.
		assertTrue(AppDriver.requests("/v2_0/recharge/tenpay/check").get(0).contains("amount=500.0"));
		cft.findViewById(R.id.btn_pay).performClick();
		finishTo(cft, AppDriver.next());
		assertTrue(dialogText().contains("财付通支付取消"));
		TenpayWap.setPaidForTest(true);
		cft.findViewById(R.id.btn_pay).performClick();
		finishTo(cft, AppDriver.next());
		finishTo(recharge, cft);
		assertTrue(recharge.isFinishing());
		// STATUS 1 reaches the recharge screen's result after Account_CFTPay returns to it.
		assertEquals(1, shadowOf(recharge).getResultIntent().getIntExtra("STATUS", -1));
	}

	@Test
	public void cartOrdersShortOfBalancePayThroughAnOutsideChannel() throws Exception {
		Activity pay = goPay();
		// The canned answer totals 328 against a balance of 100, so 228 is missing.
		assertEquals("￥-228", text(pay, R.id.txt_balancenotenough));
		payChannel(pay, ALIPAY);
		AppDriver.waitFor(() -> dialogText().contains("支付失败,请尝试重新支付!"));
		// channel=2 matches the ALIPAY cell index.
		assertTrue(AppDriver.requests("/v2_0/pay/order/payment/native").get(0).contains("channel=2"));
		PayTask.setPaidForTest(true);
		// A paid SDK answer whose check returns data.status 0 keeps the user on the pay screen
		// with a dialog instead of opening Order_Share.
		AppDriver.api().answer("/v2_0/pay/order/payment/check", "{\"status\":1,\"message\":\"\",\"data\":{\"status\":0}}");
		payChannel(pay, ALIPAY);
		assertNull(AppDriver.next());
		assertTrue(dialogText().contains("支付处理中"));
		// With the canned answer cleared, the third attempt is expected to reach Order_Share.
		AppDriver.api().answer("/v2_0/pay/order/payment/check", null);
		payChannel(pay, ALIPAY);
		Activity share = AppDriver.next();
		assertTrue(share instanceof Order_Share);
		assertTrue(AppDriver.requests("/v2_0/pay/order/payment/check").get(0).contains("orderId=PO201506020001, channel=2"));
	}

	@Test
	public void cartOrdersUntickedUntilTheBalanceCoversPayFromTheBalance() throws Exception {
		Activity pay = goPay();
		// Unticking leaves only order 8802 (60 + 0 freight), which the 100 balance covers; order
		// 8801 costs 258 + 10 = 268.
		pay.findViewById(R.id.check_seller).performClick();
		assertEquals(View.GONE, pay.findViewById(R.id.box_balancenotenough).getVisibility());
		pay.findViewById(R.id.btn_pay).performClick();
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/order/batch/payment").size() == 1);
		assertTrue(AppDriver.requests("/v2_0/order/batch/payment").get(0).contains("8802"));
		// Paid from the balance, so no outside channel is asked for.
		assertTrue(AppDriver.requests("/v2_0/pay/order/payment/native").isEmpty());
	}

	@Test
	public void cartOrdersPayThroughAccountWapPay() throws Exception {
		Activity pay = goPay();
		payChannel(pay, TENPAY);
		Activity wap = AppDriver.next();
		assertTrue(wap instanceof Account_WapPay);
		assertEquals("支付金额：￥228", text(wap, R.id.txt_amount));
		wap.findViewById(R.id.btn_pay).performClick();
		finishTo(wap, AppDriver.next());
		assertTrue(dialogText().contains("手机支付取消"));
		// Leaving Account_WapPay unpaid must report a failure on the pay screen.
		wap.findViewById(R.id.btn_return).performClick();
		finishTo(pay, wap);
		assertTrue(dialogText().contains("支付失败,请尝试重新支付!"));
		TenpayWap.setPaidForTest(true);
		payChannel(pay, TENPAY);
		wap = AppDriver.next();
		wap.findViewById(R.id.btn_pay).performClick();
		finishTo(wap, AppDriver.next());
		finishTo(pay, wap);
		assertTrue(AppDriver.next() instanceof Order_Share);
		assertTrue(AppDriver.requests("/v2_0/pay/order/payment/check").get(0).contains("orderId=TP"));
		// channel=4 matches the TENPAY cell index; the order id starts with TP.
		assertTrue(AppDriver.requests("/v2_0/pay/order/payment/check").get(0).contains("channel=4"));
	}

	/** Account_Recharge as the wallet opens it, once its rules and channels are shown. */
	private static Activity recharge() throws Exception {
		AppDriver.login();
		// Logs in first because the screen loads its rules and channels from the server.
		return loaded(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Account_Recharge.class)));
	}

	private static Activity loaded(Activity recharge) throws Exception {
		// Waits for all 5 channel cells and the rule text, so channel() finds a child at every
		// index.
		AppDriver.waitFor(() -> ((GridView) recharge.findViewById(R.id.account_recharge_gridview)).getCount() == 5
				&& text(recharge, R.id.account_recharge_rule).length() > 0);
		return recharge;
	}

	private static void setAmount(Activity recharge, String amount) {
		((TextView) recharge.findViewById(R.id.account_recharge_edtmoney)).setText(amount);
	}

	/** Taps a channel cell of the recharge grid. */
	private static void channel(Activity recharge, int position) {
		GridView grid = (GridView) recharge.findViewById(R.id.account_recharge_gridview);
		// The click handler sits on the cell's image, not on the grid item, unlike the pay grid in
		// payChannel.
		grid.getChildAt(position).findViewById(R.id.account_recharge_item_image).performClick();
	}

	/** The recharge screen closed after the server check of a paid answer, passing its status on. */
	private static void assertPaid(Activity recharge, String check, String orderId) throws Exception {
		AppDriver.waitFor(() -> recharge.isFinishing());
		assertTrue(AppDriver.requests(check).get(0).contains(orderId));
		// -1 as the default tells a missing STATUS extra apart from a 0 status.
		assertEquals(1, shadowOf(recharge).getResultIntent().getIntExtra("STATUS", -1));
	}

	/** ShoppingCart_GoPay as the settlement opens it, for orders that cost more than the balance. */
	private static Activity goPay() throws Exception {
		// Two orders from different sellers: 258 + 10 freight and 60 + 0 freight make the 328
		// total, against a balance of 100.
		AppDriver.api().answer("/v2_0/order/go/new/payment", "{\"status\":1,\"message\":\"\",\"data\":{\"totalAmount\":328,"
				+ "\"balance\":100,\"orderList\":[{\"id\":8801,\"sellerId\":10002,\"realName\":\"李四\",\"upyunPhotoUrl\":\"\","
				+ "\"amount\":258,\"freightAmount\":10,\"orderProductCount\":1,\"deliveryMode\":1,\"productList\":[{\"id\":501,"
				+ "\"name\":\"红富士苹果\",\"upyunUrl\":\"\",\"unitName\":\"箱\",\"quantity\":1,\"price\":258}]},{\"id\":8802,"
				+ "\"sellerId\":10003,\"realName\":\"王五\",\"upyunPhotoUrl\":\"\",\"amount\":60,\"freightAmount\":0,\"orderProductCount\":1,"
				+ "\"deliveryMode\":1,\"productList\":[{\"id\":502,\"name\":\"土蜂蜜\",\"upyunUrl\":\"\",\"unitName\":\"瓶\",\"quantity\":1,\"price\":60}]}]}}");
		AppDriver.login();
		Activity pay = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCart_GoPay.class)
				.putExtra("from", 1).putExtra("productOrderIds", "8801,8802"));
		// Waits for the 5 pay channel cells before any test taps one.
		AppDriver.waitFor(() -> ((GridView) pay.findViewById(R.id.gv_paytype)).getCount() == 5);
		return pay;
	}

	/** Picks a pay channel cell and taps 立即购买. */
	private static void payChannel(Activity pay, int position) {
		GridView grid = (GridView) pay.findViewById(R.id.gv_paytype);
		// Selects through the grid's item click, with the position as id, and then idles so the
		// selection is applied before the pay button reads it.
		grid.performItemClick(grid.getChildAt(position), position, position);
		AppDriver.idle();
		pay.findViewById(R.id.btn_pay).performClick();
	}
}
