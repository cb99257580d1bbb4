/*
 * Drives the wallet reached from the side menu, its detail lists, withdrawal, and the withdrawal
 * account's bank and security-password screens. wallet logs the server's user in and opens the
 * wallet; transfer and menu go from there to Account_Open and its title-menu screens. Each test
 * arranges the server's answers with AppDriver.api().answer, taps, and then checks toasts,
 * dialogs, started intents, or the parameters of recorded requests read through
 * AppDriver.requests. finishTo hands a finished child's result back to its caller, which the tests
 * use to check the caller's reaction, such as a toast and a reload. Waits are polls through
 * AppDriver.waitFor, because the app's requests finish on other threads.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.account.AcquireDetails;
import com.syvatix.aphone.baseapp.activity.account.ShoppingDetails;
import com.syvatix.aphone.baseapp.activity.account.UseDetails;
import com.syvatix.aphone.baseapp.activity.seller.OrderDetails;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet from the side menu, its detail lists, withdrawal and the security password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Clears the server's answers, the login and the static caches before each test.
	 */
	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void walletShowsBalanceAndTotalsAndEachBoxOpensItsList() throws Exception {
		MainActivity main = wallet();
		assertEquals("1280.5", text(main, R.id.user_account_txtbalance));
		assertEquals("3000", text(main, R.id.user_account_txtrechargetotal_pocekt));
		assertEquals("320", text(main, R.id.user_account_txtvaildscore));
		// Each row is {box id, screen it opens, "type" extra it must pass}; several boxes share
		// AcquireDetails and differ only by type.
		Object[][] boxes = { { R.id.user_account_boxrechargetotal_pocekt, UseDetails.class, 5 },
				{ R.id.user_account_boxsaletotal_pocekt, ShoppingDetails.class, 9 },
				{ R.id.user_account_boxotherincometotal_pocekt, AcquireDetails.class, 2 },
				{ R.id.user_account_boxactivitytotal, AcquireDetails.class, 14 },
				{ R.id.user_account_boxsharetotal, AcquireDetails.class, 13 },
				{ R.id.user_account_boxspreadtotal, AcquireDetails.class, 12 },
				{ R.id.user_account_boxtransfertotal, AcquireDetails.class, 6 },
				{ R.id.user_account_boxbuytotal, ShoppingDetails.class, 10 },
				{ R.id.user_account_boxotherpayouttotal, AcquireDetails.class, 11 },
				{ R.id.user_account_boxscoretotal, AcquireDetails.class, 1 },
				{ R.id.user_account_boxusescore, UseDetails.class, 3 } };
		// The intents are read without starting the screens, so every box is tried on the same
		// wallet.
		for (Object[] box : boxes) {
			main.findViewById((Integer) box[0]).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) box[1]).getName(), next.getComponent().getClassName());
			assertEquals(box[2], next.getIntExtra("type", -1));
		}
	}

	@Test
	public void detailListLoadsByTypeAndLoadsMore() throws Exception {
		MainActivity main = wallet();
		// The other-income list's ids answer is set to hold a single id, 696, before the list
		// opens.
		AppDriver.api().answer("/v2_0/account/cash/other/income/ids", "{\"status\":1,\"message\":\"\",\"data\":[696]}");
		main.findViewById(R.id.user_account_boxotherincometotal_pocekt).performClick();
		Activity list = AppDriver.next();
		// Two list requests arrive, the first page and one more load, and together they fill 4
		// rows.
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/cash/other/income/list").size() == 2);
		AppDriver.waitFor(() -> rows(list) == 4);
		assertEquals("其它收入明细", text(list, R.id.txt_toptitle));
		assertEquals("120", text(list, R.id.txt_total));
		// The first request carries qtype=4 and the second carries checkId=698.
		assertTrue(AppDriver.requests("/v2_0/account/cash/other/income/list").get(0).contains("qtype=4"));
		assertTrue(AppDriver.requests("/v2_0/account/cash/other/income/list").get(1).contains("checkId=698"));
	}

	@Test
	public void detailListSearchesByDate() throws Exception {
		Activity list = details(UseDetails.class, 5);
		assertEquals("充值明细", text(list, R.id.txt_toptitle));
		// Months start at 0: (2015, 4, 1) is 1 May and (2015, 5, 1) is 1 June, as the request's
		// fromDate=2015-05-01, toDate=2015-06-01 shows.
		pickDate(list, R.id.txt_startdate, 2015, 4, 1);
		pickDate(list, R.id.txt_enddate, 2015, 5, 1);
		list.findViewById(R.id.img_search).performClick();
		// Two requests: the first page when the screen opened, then the search.
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/recharge/list").size() == 2);
		assertTrue(AppDriver.requests("/v2_0/account/recharge/list").get(1).contains("fromDate=2015-05-01, toDate=2015-06-01"));
		assertEquals(2, rows(list));
	}

	@Test
	public void endDateBeforeStartDateIsRefused() throws Exception {
		Activity list = details(ShoppingDetails.class, 10);
		pickDate(list, R.id.txt_startdate, 2015, 5, 1);
		pickDate(list, R.id.txt_enddate, 2015, 4, 1);
		list.findViewById(R.id.img_search).performClick();
		assertEquals("截止时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		// Only the opening load was requested; the refused search sends nothing.
		assertEquals(1, AppDriver.requests("/v2_0/account/buy/list").size());
	}

	@Test
	public void saleRowOpensTheSellersOrderDetails() throws Exception {
		Activity list = details(ShoppingDetails.class, 9);
		assertEquals("2468.8", text(list, R.id.txt_total));
		ListView lv = ((com.syvatix.aphone.baseapp.customview.PullDownView) list.findViewById(R.id.listview)).getListView();
		// The child after the header views is the first data row, since the list has not been
		// scrolled.
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.box_details).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(8801, next.getLongExtra("orderId", -1));
	}

	@Test
	public void openingTheWithdrawalAccountChecksEachFieldThenOpens() throws Exception {
		// An empty transfer-info answer makes Account_Open show the form for opening a withdrawal
		// account.
		AppDriver.api().answer("/v2_0/account/transfer/info", "{\"status\":1,\"message\":\"\",\"data\":[]}");
		Activity open = transfer(wallet());
		assertEquals("开通转账", text(open, R.id.txt_title));
		// Each row is {field, value to enter, toast shown while that field is still wrong}; the
		// fields are checked in this order, so every tap of btn_open reports the next unfilled
		// field.
		Object[][] fields = { { R.id.edt_pwd, "abc123", "请输入数字和字母组成的密码(长度为6至12位)" },
				{ R.id.edt_card, "440301199001011234", "请输入正确的身份证号码，只能输入数字和字母" },
				{ R.id.edt_name, "张三", "请输入您的真实姓名,只能输入中文" },
				{ R.id.edt_banknum, "6222021234567890", "请输入银行卡号" },
				{ R.id.txt_bankname, null, "请选择开户行名称" },
				{ R.id.txt_bankaddress, "广东 深圳", "请选择银行的所在地" },
				{ R.id.edt_zbankname, "科技园支行", "请输入支行名称" },
				{ R.id.edt_safetypwd, "abc456", "请输入数字和字母组成的密码(长度为6至12位),不能与登录密码相同" },
				{ R.id.edt_affirmsafetypwd, "abc456", "请输入正确的确认密码(长度为6至12位),且与安全密码一致" } };
		for (Object[] field : fields) {
			open.findViewById(R.id.btn_open).performClick();
			assertEquals(field[2], ShadowToast.getTextOfLatestToast());
			// The bank name is picked from a popup list, so a null value means choosing row 1 of
			// that list.
			if (field[1] == null) {
				pickBank(open, 1);
			} else {
				((TextView) open.findViewById((Integer) field[0])).setText((String) field[1]);
			}
		}
		open.findViewById(R.id.btn_open).performClick();
		// After a successful opening the screen asks for transfer info again, which makes 2
		// requests.
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/transfer/info").size() == 2);
		assertEquals("转账申请开通成功", ShadowToast.getTextOfLatestToast());
		String request = AppDriver.requests("/v2_0/account/transfer/cash/open").get(0);
		// Row 1 of the bank list is 中国建设银行, and the address text "广东 深圳" is sent as separate
		// province and city.
		assertTrue(request, request.contains("bankName=中国建设银行") && request.contains("provName=广东, cityName=深圳"));
	}

	@Test
	public void withdrawChecksAmountAndPasswordThenApplies() throws Exception {
		MainActivity main = wallet();
		Activity open = transfer(main);
		// With the default answers the account is already open, so the screen shows the masked
		// card number and the rate.
		assertEquals("银行卡号：62*********67890", text(open, R.id.txt_banknum));
		assertEquals("0.5%", text(open, R.id.txt_rate));
		// Each row is {amount, security password, expected message}; an empty amount reads as
		// below the 100 minimum, and 5000 is above the 1280.5 balance.
		String[][] tries = { { "", "", "每次转账的最小金额是100元，请重新输入" }, { "200", "", "你的安全密码不正确" },
				{ "5000", "abc456", "输入的转账金额大于您的账户余额，请重新输入" }, { "50", "abc456", "每次转账的最小金额是100元，请重新输入" } };
		for (String[] t : tries) {
			((TextView) open.findViewById(R.id.edt_transferamount)).setText(t[0]);
			((TextView) open.findViewById(R.id.edt_opened_safetypwd)).setText(t[1]);
			open.findViewById(R.id.btn_applyfor).performClick();
			// Checks that fail with an empty password show a toast; those made with a password
			// show a dialog.
			String shown = t[1].length() == 0 ? ShadowToast.getTextOfLatestToast() : dialogText();
			assertTrue(shown, shown.contains(t[2]));
		}
		((TextView) open.findViewById(R.id.edt_transferamount)).setText(".");
		open.findViewById(R.id.btn_applyfor).performClick();
		assertEquals("每次转账的最小金额是100元，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppDriver.requests("/v2_0/account/transfer/cash/apply").size());
		((TextView) open.findViewById(R.id.edt_transferamount)).setText("200");
		open.findViewById(R.id.btn_applyfor).performClick();
		AppDriver.waitFor(() -> dialogText().contains("您的转账申请已提交"));
		assertTrue(AppDriver.requests("/v2_0/account/transfer/cash/apply").get(0).contains("amount=200.0"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_know).performClick();
		// Closing the success dialog finishes Account_Open; its result makes the wallet request
		// basicinfo a second time.
		finishTo(main, open);
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/basicinfo").size() == 2);
	}

	@Test
	public void applyRefusedByTheServerShowsItsMessage() throws Exception {
		// A status of 0 makes the app show the server's message in a dialog and keep the screen
		// open.
		AppDriver.api().answer("/v2_0/account/transfer/cash/apply", "{\"status\":0,\"message\":\"安全密码错误\",\"data\":{}}");
		Activity open = transfer(wallet());
		((TextView) open.findViewById(R.id.edt_transferamount)).setText("200");
		((TextView) open.findViewById(R.id.edt_opened_safetypwd)).setText("abc456");
		open.findViewById(R.id.btn_applyfor).performClick();
		AppDriver.waitFor(() -> dialogText().contains("安全密码错误"));
		assertFalse(open.isFinishing());
	}

	@Test
	public void transferWaitsForTheCertification() throws Exception {
		// certStatus 2 makes the transfer button show the pending-review dialog instead of
		// starting a screen.
		AppDriver.api().answer("/v2_0/user/cert/personal/get", "{\"status\":1,\"message\":\"\",\"data\":{\"certStatus\":2,\"personalCert\":{}}}");
		MainActivity main = wallet();
		main.findViewById(R.id.user_account_btntransfer).performClick();
		AppDriver.waitFor(() -> dialogText().contains("你的实名认证正在审核中，请耐心等待"));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pendingWithdrawalIsCancelled() throws Exception {
		// A pending application of 200 makes Account_Open show it with a cancel button instead of
		// the form.
		AppDriver.api().answer("/v2_0/account/transfer/apply/info",
				"{\"status\":1,\"message\":\"\",\"data\":{\"cash\":200,\"createTime\":\"2015-06-02 10:00\"}}");
		Activity open = transfer(wallet());
		assertEquals("200.0", text(open, R.id.txt_money));
		open.findViewById(R.id.btn_cancel).performClick();
		AppDriver.waitFor(() -> open.isFinishing());
		assertEquals("转账申请取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppDriver.requests("/v2_0/account/transfer/apply/cancel").size());
	}

	@Test
	public void changeBankChecksAndSaves() throws Exception {
		Activity open = transfer(wallet());
		Activity change = menu(open, R.id.box_bankinfor);
		assertEquals("广东 深圳", text(change, R.id.txt_bankaddress));
		((TextView) change.findViewById(R.id.edt_zbankname)).setText("");
		change.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入支行名称", ShadowToast.getTextOfLatestToast());
		((TextView) change.findViewById(R.id.edt_zbankname)).setText("南山支行");
		// The bank list must have been requested twice before the popup is used.
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/transfer/bankname/list").size() == 2);
		// Row 2 of the bank list is 招商银行; the change request names the account by
		// transferAccountId=66 and sends no bankAccount.
		pickBank(change, 2);
		change.findViewById(R.id.btn_save).performClick();
		AppDriver.waitFor(() -> change.isFinishing());
		String request = AppDriver.requests("/v2_0/account/transfer/cash/change").get(0);
		assertTrue(request, request.contains("bankName=招商银行") && request.contains("transferAccountId=66")
				&& !request.contains("bankAccount"));
		// The change screen's result makes Account_Open show the toast and reload transfer info.
		finishTo(open, change);
		assertEquals("修改银行信息成功", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/transfer/info").size() == 2);
	}

	@Test
	public void changeSecurityPasswordChecksThenSaves() throws Exception {
		Activity open = transfer(wallet());
		Activity change = menu(open, R.id.box_alterpwd);
		// Each row is {old, new, confirmation, toast}; the fields keep their values from the last
		// row, so setting the confirmation to abc789 afterwards makes all three valid.
		String[][] tries = { { "", "", "", "你的旧安全密码不正确" },
				{ "abc456", "abc456", "", "请输入数字和字母组成的密码(长度为6至12位),不能登录密码相同" },
				{ "abc456", "abc789", "abc780", "请输入数字和字母组成的密码(长度为6至12位),且与安全密码一致" } };
		for (String[] t : tries) {
			fill(change, new int[] { R.id.edt_pwd, R.id.edt_newpwd, R.id.edt_affirmpwd }, t);
			change.findViewById(R.id.img_submit).performClick();
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
		}
		((TextView) change.findViewById(R.id.edt_affirmpwd)).setText("abc789");
		change.findViewById(R.id.img_submit).performClick();
		AppDriver.waitFor(() -> change.isFinishing());
		assertTrue(AppDriver.requests("/v2_0/account/transfer/change/new/securitypwd").get(0).contains("transferAccountId=66"));
		finishTo(open, change);
		assertEquals("修改安全密码成功", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/transfer/info").size() == 2);
	}

	@Test
	public void resetSecurityPasswordWithAnSmsCode() throws Exception {
		Activity open = transfer(wallet());
		Activity find = menu(open, R.id.box_findpwd);
		// Asking for a code first needs the login password, abc123 for the server's user.
		find.findViewById(R.id.btn_getcode).performClick();
		assertEquals("请输入数字和字母组成的登录密码(长度为6至12位)", ShadowToast.getTextOfLatestToast());
		((TextView) find.findViewById(R.id.edt_loginpwd)).setText("abc123");
		find.findViewById(R.id.btn_getcode).performClick();
		// 重发验证码 appears once the code has been requested; submitting before a code is entered is
		// refused.
		AppDriver.waitFor(() -> text(find, R.id.txt_timeleft).contains("重发验证码"));
		find.findViewById(R.id.img_submit).performClick();
		assertEquals("验证码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		fill(find, new int[] { R.id.edt_code, R.id.edt_setpwd, R.id.edt_setaffirmpwd }, new String[] { "246810", "abc789", "abc789" });
		find.findViewById(R.id.img_submit).performClick();
		AppDriver.waitFor(() -> find.isFinishing());
		assertTrue(AppDriver.requests("/v2_0/account/transfer/forgot/new/securitypwd").get(0).contains("code=246810"));
		finishTo(open, find);
		assertEquals("重置安全密码成功", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/account/transfer/info").size() == 2);
	}

	/** Opens 我的账户 from the side menu with the stand-in's user logged in. */
	static MainActivity wallet() throws Exception {
		// Login comes first so the main screen is reached with a user and the wallet entry loads
		// the account.
		AppDriver.login();
		MainActivity main = AppDriver.main();
		ListView menu = (ListView) main.findViewById(R.id.lv_menu);
		// Position and id 12 are the wallet's entry in the side menu.
		menu.performItemClick(null, 12, 12);
		// The wallet view is added and filled asynchronously, so the wait needs the view to exist
		// and its balance to have text.
		AppDriver.waitFor(() -> main.findViewById(R.id.user_account_txtbalance) != null
				&& text(main, R.id.user_account_txtbalance).length() > 0);
		return main;
	}

	/** 转账 on the wallet: the certification check, then Account_Open once it has loaded. */
	private static Activity transfer(MainActivity main) throws Exception {
		main.findViewById(R.id.user_account_btntransfer).performClick();
		// Starts whichever screen the transfer button asked for; the certification check comes
		// before it.
		Activity open = AppDriver.next();
		// A non-empty title marks Account_Open as loaded, in either its open-form or opened state.
		AppDriver.waitFor(() -> text(open, R.id.txt_title).length() > 0);
		return open;
	}

	/** An entry of Account_Open's title menu, and the screen it opens. */
	private static Activity menu(Activity open, int entry) throws Exception {
		open.findViewById(R.id.btn_accounttitle).performClick();
		// The title button opens a popup window; the entry is tapped inside its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return AppDriver.next();
	}

	/** Taps the bank field and picks the row of the bank list it pops up. */
	private static void pickBank(Activity activity, int row) throws Exception {
		// The field opens the list only once the bank list has come.
		AppDriver.waitFor(() -> activity.findViewById(R.id.txt_bankname).performClick()
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
						.findViewById(R.id.more_bank_select_listview) != null);
		// The condition above clicks on each poll until the popup shows the bank list, so the list
		// is present here.
		ListView banks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.more_bank_select_listview);
		banks.performItemClick(null, row, row);
	}

	/**
	 * ids and values are parallel arrays of the same length.
	 */
	private static void fill(Activity activity, int[] ids, String[] values) {
		for (int i = 0; i < ids.length; i++) {
			((TextView) activity.findViewById(ids[i])).setText(values[i]);
		}
	}

	/** A detail list opened as the wallet opens it, once its first page is shown. */
	private static Activity details(Class<? extends Activity> screen, int type) throws Exception {
		// Opens the detail screen directly with its "type" extra, as the wallet's boxes do,
		// without going through the wallet.
		AppDriver.login();
		Activity list = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type));
		AppDriver.waitFor(() -> rows(list) > 0);
		return list;
	}

	private static int rows(Activity list) {
		ListView lv = ((com.syvatix.aphone.baseapp.customview.PullDownView) list.findViewById(R.id.listview)).getListView();
		// The adapter's count includes the header and footer views of the pull-down list, so these
		// are taken off to leave data rows only.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Taps a date field and sets the date in the picker it opens (month from 0). */
	private static void pickDate(Activity activity, int id, int year, int month, int day) {
		// The tap opens a DatePickerDialog, which becomes the latest dialog; the positive button
		// applies the date.
		activity.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the dialog showing now, or "" when none shows. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog counts only while it is showing, so one closed earlier reads as "".
		return dialog != null && dialog.isShowing() ? AppDriver.text(dialog.getWindow().getDecorView()) : "";
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void finishTo(Activity caller, Activity child) {
		assertTrue(child.isFinishing());
		// Robolectric doesn't deliver results by itself: receiveResult matches the child's intent
		// to the caller's request and runs the caller's onActivityResult with the child's result
		// code and data.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}
}
