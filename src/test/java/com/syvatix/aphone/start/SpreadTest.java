/*
 * JUnit tests on Robolectric that open spread screens from the side menu, or start them straight
 * from an intent, and check both the UI and the requests recorded by AppDriver. Fragment screens
 * are reached through openMenu and content. Activities started by clicks come back through
 * AppDriver.next or nextIntent. Asynchronous loading is awaited with waitRows and
 * AppDriver.waitFor, never with fixed sleeps. Dates are set through the real DatePickerDialog with
 * pickDate, and outgoing parameters are checked as text in the last recorded request. Every test
 * begins from AppDriver.reset(), so the request log and replies start clean.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.common.GeneralizeMarket;
import com.syvatix.aphone.baseapp.activity.seller.Product_Info;
import com.syvatix.aphone.baseapp.activity.spread.GeneralizeIncome_List;
import com.syvatix.aphone.baseapp.activity.spread.Spread_Raward_Select;
import com.syvatix.aphone.baseapp.activity.spread.Spread_Reward_Info;
import com.syvatix.aphone.baseapp.activity.spread.Spread_Reward_Manage;
import com.syvatix.aphone.baseapp.activity.spread.Spread_Reward_Product;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.xyshq.R;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Spread rewards, income, expense and the promotion market, from the side menu, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpreadTest {

	/**
	 * Indices into the side menu's list. openMenu passes each one as both position and id to
	 * performItemClick, so they must match the order of the menu adapter.
	 */
	private static final int REWARDS = 8, MARKET = 9, INCOME = 10, EXPENSE = 11;

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void rewardsFromTheMenuListTwoByTwoAndAddARewardThenReload() throws Exception {
		MainActivity main = openMenu(REWARDS);
		ListView list = (ListView) content(main).getView().findViewById(R.id.spread_reward_list_lstview);
		// The reward list shows two rewards per row, so two rows here. The test uses the second
		// row's add tile.
		waitRows(list, 2);

		// two rewards fill the first row, the add tile comes next
		row(list, 1).findViewById(R.id.spread_reward_item_boxadd_left).performClick();
		Activity info = AppDriver.next();
		assertTrue(info instanceof Spread_Reward_Info);
		((EditText) info.findViewById(R.id.spread_reward_info_edtname)).setText("夏季促销");
		((EditText) info.findViewById(R.id.spread_reward_info_edtbounty)).setText("8");
		// pickDate months start at 0, so 5 is June. The add request then carries 2024-06-01
		// 00:00:00 and 2024-06-30 23:59:59: the start is at midnight and the end at the last
		// second of its day.
		pickDate(info, R.id.spread_reward_info_txtstartdate, 2024, 5, 1);
		pickDate(info, R.id.spread_reward_info_txtenddate, 2024, 5, 30);
		info.findViewById(R.id.spread_reward_info_btnsubmit).performClick();
		// Waits until the form finishes, so the toast and the add request exist before they are
		// read.
		AppDriver.waitFor(info::isFinishing);
		assertEquals("添加奖励策略成功", ShadowToast.getTextOfLatestToast());
		// The logged request lists its parameters as "name=value, " pairs. A bounty typed as 8 is
		// sent as 8.0.
		assertTrue(last("/v2_0/spread/reward/add").contains("strategyName=夏季促销, rewardType=1, bounty=8.0, "
				+ "rewardStartDate=2024-06-01 00:00:00, rewardEndDate=2024-06-30 23:59:59"));

		AppDriver.api().answer("/v2_0/spread/reward/list", "{\"status\":1,\"message\":\"\",\"data\":[{\"id\":5003,\"strategyName\":\"夏季促销\","
				+ "\"rewardType\":1,\"bounty\":8,\"rewardStartDate\":\"2024-06-01 00:00:00\",\"rewardEndDate\":\"2024-06-30 23:59:59\"}]}");
		// Returning RESULT_OK to the main screen, with the form's intent, makes the list reload
		// from the one-reward reply set just above.
		shadowOf(main).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 1
				&& ((TextView) row(list, 0).findViewById(R.id.spread_reward_item_txtname_left)).getText().toString().equals("夏季促销"));
	}

	@Test
	public void rewardInfoChecksEachFieldInTurnAndSendsNothing() throws Exception {
		// Started with no extras, the form is an empty add form.
		Activity info = start(new Intent(RuntimeEnvironment.getApplication(), Spread_Reward_Info.class));
		EditText name = (EditText) info.findViewById(R.id.spread_reward_info_edtname);
		EditText bounty = (EditText) info.findViewById(R.id.spread_reward_info_edtbounty);
		Spinner type = (Spinner) info.findViewById(R.id.spread_reward_info_spntype);

		// Validation runs one field at a time and reports the first failure as a toast. Names of 1
		// and 9 characters are both rejected, so the allowed length is 2 to 8.
		name.setText("夏");
		assertEquals("请输入2到8个字的模版名称", submit(info));
		name.setText("一二三四五六七八九");
		assertEquals("请输入2到8个字的模版名称", submit(info));
		name.setText("夏季促销");
		assertEquals("请填写奖励百分比", submit(info));
		// Type 1 asks for an amount per item, and "." still counts as missing. With 120 the amount
		// passes, and the next complaint is the missing start date.
		type.setSelection(1);
		AppDriver.idle();
		assertEquals("请填写每件奖励金额", submit(info));
		bounty.setText(".");
		assertEquals("请填写每件奖励金额", submit(info));
		bounty.setText("120");
		assertEquals("请选择开始时间", submit(info));
		// Back on type 0 (percentage), the same 120 fails the 0 to 100 range check before the
		// start date is checked again.
		type.setSelection(0);
		AppDriver.idle();
		assertEquals("请输入正确的奖励百分比(0~100)", submit(info));
		bounty.setText("10");
		pickDate(info, R.id.spread_reward_info_txtstartdate, 2024, 5, 10);
		assertEquals("请选择结束时间", submit(info));
		// An end date of 2024-06-01 before the start of 2024-06-10 is rejected.
		pickDate(info, R.id.spread_reward_info_txtenddate, 2024, 5, 1);
		assertEquals("结束时间必须大于开始时间", submit(info));
		// None of the rejected submits sent an add request.
		assertEquals(0, AppDriver.requests("/v2_0/spread/reward/add").size());
	}

	@Test
	public void aRewardOpensForEditingAndIsChangedByItsId() throws Exception {
		MainActivity main = openMenu(REWARDS);
		ListView list = (ListView) content(main).getView().findViewById(R.id.spread_reward_list_lstview);
		waitRows(list, 2);
		// The right tile of the first row opens the second reward in view mode, with the type
		// spinner disabled.
		row(list, 0).findViewById(R.id.spread_reward_item_boxitem_right).performClick();
		Activity info = AppDriver.next();
		assertEquals("查看策略", text(info, R.id.spread_reward_info_txttitle));
		assertEquals("按件奖励", text(info, R.id.spread_reward_info_edtname));
		assertTrue(!info.findViewById(R.id.spread_reward_info_spntype).isEnabled());

		((EditText) info.findViewById(R.id.spread_reward_info_edtname)).setText("按件多奖");
		info.findViewById(R.id.spread_reward_info_btnsubmit).performClick();
		AppDriver.waitFor(info::isFinishing);
		assertEquals("修改奖励策略成功", ShadowToast.getTextOfLatestToast());
		// The change request is keyed by the loaded reward's id and keeps its type 2 and bounty
		// 2.0. Only the name was edited.
		assertTrue(last("/v2_0/spread/reward/change").contains("id=5002, strategyName=按件多奖, rewardType=2, bounty=2.0"));
	}

	@Test
	public void deletingARewardAsksFirstThenRemovesItsTile() throws Exception {
		MainActivity main = openMenu(REWARDS);
		ListView list = (ListView) content(main).getView().findViewById(R.id.spread_reward_list_lstview);
		waitRows(list, 2);
		// The delete tile opens a confirm dialog first. Only its positive button sends the remove
		// request.
		row(list, 0).findViewById(R.id.spread_reward_item_boxdelete_left).performClick();
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(last("/v2_0/spread/reward/remove").contains("rewardStrategyId=5001"));
		// After 5001 is removed, the only row left is the other reward.
		assertEquals("按件奖励", ((TextView) row(list, 0).findViewById(R.id.spread_reward_item_txtname_left)).getText().toString());
	}

	@Test
	public void aRewardListsItsProductsWhichOpenTheProductEditor() throws Exception {
		// These extras fill the form as existing reward 5001, and the product box then opens that
		// reward's product list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Spread_Reward_Info.class).putExtra("id", 5001L)
				.putExtra("strategyName", "春季促销").putExtra("rewardType", 1).putExtra("bounty", 10.0)
				.putExtra("rewardStartDate", "2024-03-01 00:00:00").putExtra("rewardEndDate", "2024-05-31 23:59:59");
		Activity info = start(intent);
		info.findViewById(R.id.spread_reward_info_boxproduct).performClick();
		Activity products = AppDriver.next();
		assertTrue(products instanceof Spread_Reward_Product);
		ListView list = pulled(products, R.id.spread_reward_proudct_list_pdvproduct);
		waitRows(list, 2);
		// The first page of reward products is requested as page 0 with 20 items.
		assertTrue(last("/v2_0/spread/reward/product/list").contains("rewardStrategyId=5001, pageNumber=0, pageSize=20"));

		// The click goes to the row view itself, whose listener starts Product_Info for that row's
		// product.
		list.getAdapter().getView(0, null, list).performClick();
		Intent editor = nextIntent();
		assertEquals(Product_Info.class.getName(), editor.getComponent().getClassName());
		assertEquals(30041L, editor.getLongExtra("productId", 0));
	}

	@Test
	public void aProductPicksItsRewardAndCanGoToManageRewards() throws Exception {
		// as the product editor opens it for a product whose reward is 5002
		Activity select = start(new Intent(RuntimeEnvironment.getApplication(), Spread_Raward_Select.class).putExtra("rewardId", 5002L));
		ListView list = (ListView) select.findViewById(R.id.spread_reward_select_lstview);
		waitRows(list, 2);
		// A rewardId of 5002 marks only the second row as the current choice.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.spread_reward_selectitem_imgselected).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.spread_reward_selectitem_imgselected).getVisibility());

		select.findViewById(R.id.spread_reward_select_txtmanage).performClick();
		Activity manage = AppDriver.next();
		assertTrue(manage instanceof Spread_Reward_Manage);
		AppDriver.waitFor(() -> manage.findViewById(R.id.spread_reward_list_lstview) != null);
		waitRows((ListView) manage.findViewById(R.id.spread_reward_list_lstview), 2);
		// Opened from the selection screen, the manage screen shows a return button in place of
		// the menu button.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.spread_reward_list_btnreturn).getVisibility());
		assertEquals(View.GONE, manage.findViewById(R.id.spread_reward_list_btnmenu).getVisibility());

		// The list of the selection screen is still held. Clicking its first row finishes that
		// screen with RESULT_OK and with the chosen reward's id and name.
		row(list, 0).performClick();
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(5001L, shadowOf(select).getResultIntent().getLongExtra("id", 0));
		assertEquals("春季促销", shadowOf(select).getResultIntent().getStringExtra("strategyName"));
	}

	@Test
	public void incomeFromTheMenuOpensMySharesSearchedByDateAndTheCircleShares() throws Exception {
		MainActivity main = openMenu(INCOME);
		Fragment income = content(main);
		// The income fragment shows its total with a currency sign. The detail list shows its own
		// total without one.
		AppDriver.waitFor(() -> text(income.getView(), R.id.txt_income).equals("￥126.5"));

		income.getView().findViewById(R.id.box_transaction).performClick();
		Activity mine = AppDriver.next();
		assertTrue(mine instanceof GeneralizeIncome_List);
		assertEquals("我的分享", text(mine, R.id.txt_title));
		waitRows(pulled(mine, R.id.listview), 2);
		assertEquals("52.4", text(mine, R.id.txt_income));

		// With months counted from 0, this is May 20 to May 10. The end is before the start, so
		// search only shows a toast.
		pickDate(mine, R.id.txt_startdate, 2024, 4, 20);
		pickDate(mine, R.id.txt_enddate, 2024, 4, 10);
		mine.findViewById(R.id.img_search).performClick();
		assertEquals("截止时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		pickDate(mine, R.id.txt_enddate, 2024, 4, 31);
		mine.findViewById(R.id.img_search).performClick();
		// Two requests means the first load plus the valid search. The dates are sent as days,
		// without a time.
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/spread/income/product/list").size() == 2);
		assertTrue(last("/v2_0/spread/income/product/list").contains("fromDate=2024-05-20, toDate=2024-05-31"));

		income.getView().findViewById(R.id.box_sharemycircle).performClick();
		Activity circle = AppDriver.next();
		assertEquals("圈子分享", text(circle, R.id.txt_title));
		// The circle share list hides the date search box.
		assertEquals(View.GONE, circle.findViewById(R.id.box_search).getVisibility());
		ListView list = pulled(circle, R.id.listview);
		waitRows(list, 2);
		assertEquals("2024-05-12", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_date)).getText().toString());
	}

	@Test
	public void loadingMoreIncomeKeepsTheTotal() throws Exception {
		AppDriver.login();
		StringBuilder rows = new StringBuilder();
		// Builds twelve product rows. The same reply is answered for every page request.
		for (int i = 1; i <= 12; i++) {
			rows.append(i > 1 ? "," : "").append("{\"productId\":" + (30100 + i) + ",\"commissionTotal\":1,\"upyunUrl\":\"\","
					+ "\"amountTotal\":10,\"quantityTotal\":1,\"productName\":\"商品" + i + "\"}");
		}
		AppDriver.api().answer("/v2_0/spread/income/product/list",
				"{\"status\":1,\"message\":\"\",\"data\":{\"amountTotal\":52.4,\"shareProductList\":[" + rows + "]}}");
		Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), GeneralizeIncome_List.class).putExtra("type", 1));
		ListView list = pulled(mine, R.id.listview);
		// The first load shows 10 of the 12 rows.
		waitRows(list, 10);

		// Clicking the adapter's last view loads the next page, asked for as pageNumber 2 with
		// pageSize 10, and the income total stays 52.4.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitRows(list, 12);
		assertTrue(last("/v2_0/spread/income/product/list").contains("pageNumber=2, pageSize=10"));
		assertEquals("52.4", text(mine, R.id.txt_income));
	}

	@Test
	public void theIncomeListOpensThePromotionMarketWithAReturnButton() throws Exception {
		AppDriver.login();
		Activity mine = start(new Intent(RuntimeEnvironment.getApplication(), GeneralizeIncome_List.class).putExtra("type", 1));
		waitRows(pulled(mine, R.id.listview), 2);
		mine.findViewById(R.id.btn_sharecicle).performClick();
		Activity market = AppDriver.next();
		assertTrue(market instanceof GeneralizeMarket);
		// The market's list may be attached after the activity starts, so the test waits for it
		// before looking for rows.
		AppDriver.waitFor(() -> market.findViewById(R.id.listview) != null);
		waitRows(pulled(market, R.id.listview), 2);
		assertEquals(View.VISIBLE, market.findViewById(R.id.btn_return).getVisibility());
		assertEquals(View.GONE, market.findViewById(R.id.btn_menu).getVisibility());
	}

	@Test
	public void expenseFromTheMenuShowsTheTotalAndOpensAProduct() throws Exception {
		MainActivity main = openMenu(EXPENSE);
		Fragment expense = content(main);
		// PullDownView wraps the real ListView, and getListView gives that inner list.
		ListView list = ((PullDownView) expense.getView().findViewById(R.id.listview)).getListView();
		waitRows(list, 1);
		assertEquals("23.5", text(expense.getView(), R.id.txt_income));

		// Unlike the reward rows, expense rows open through the list's item click listener, so
		// performItemClick is used.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent product = nextIntent();
		assertEquals(Details_Product.class.getName(), product.getComponent().getClassName());
		assertEquals(30051L, product.getLongExtra("productId", 0));
	}

	@Test
	public void theMarketFromTheMenuReportsEachShareBeforePostingIt() throws Exception {
		MainActivity main = openMenu(MARKET);
		Fragment market = content(main);
		ListView list = ((PullDownView) market.getView().findViewById(R.id.listview)).getListView();
		waitRows(list, 2);

		list.getAdapter().getView(0, null, list).findViewById(R.id.box_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Choosing the sina entry in the share sheet reports the share (shareSource 5) and then
		// shows the count raised to 13.
		sheet.findViewById(R.id.sina).performClick();
		AppDriver.waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_shares)).getText().toString().equals("(13)"));
		assertTrue(last("/v2_0/dynamic/sociality/share/add").contains("productId=30041, shareSource=5"));
		// The posted share text ends with a link built from the product id and the share source.
		assertTrue(shared(market).shareContent.endsWith("http://www.shop.example/s/sr30041/5"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(30042L, nextIntent().getLongExtra("productId", 0));
	}

	// ---- helpers

	/** The main screen (as the start opens it once logged in), switched to the menu entry. */
	private static MainActivity openMenu(int position) throws Exception {
		AppDriver.login();
		MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ListView menu = (ListView) main.findViewById(R.id.lv_menu);
		menu.performItemClick(null, position, position);
		AppDriver.idle();
		return main;
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static View row(ListView list, int position) {
		// Builds a new row view each call, with a null convertView, so it reflects the adapter's
		// current data and carries the listeners the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the date field's picker, picks the date (month from 0) and confirms. */
	private static void pickDate(Activity activity, int field, int year, int month, int day) {
		activity.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate then the positive button, so the field gets the date through the picker's own
		// callback.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	private static String submit(Activity info) {
		info.findViewById(R.id.spread_reward_info_btnsubmit).performClick();
		// Returns the latest toast, so if a click shows no toast, the text of an earlier one comes
		// back.
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity start(Intent intent) throws Exception {
		return AppDriver.start(intent);
	}

	private static ListView pulled(Activity activity, int id) {
		return ((PullDownView) activity.findViewById(id)).getListView();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void waitRows(final ListView list, final int rows) throws Exception {
		// Counts data rows only: adapter count minus header and footer views. A null adapter
		// counts as not loaded yet.
		AppDriver.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
	}

	private static Intent nextIntent() {
		// Each call takes the next started intent off Robolectric's queue, and gives null when
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String last(String path) {
		java.util.List<String> found = AppDriver.requests(path);
		// Gives an empty string when nothing was sent, so contains() checks fail their assertion
		// rather than throw.
		return found.isEmpty() ? "" : found.get(found.size() - 1);
	}

	/** The share service a screen posted through (the stand-in keeps what was set on it). */
	private static UMSocialService shared(Object owner) throws Exception {
		// getDeclaredField looks only at the owner's own class, so the field must be declared
		// there and not on a superclass.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField("mController");
		field.setAccessible(true);
		return (UMSocialService) field.get(owner);
	}
}
