/*
 * Runs the promotion screens under Robolectric against canned HTTP answers held by AppDriver. Each
 * test sets answers, starts a screen and waits for rows or text to load. It then taps as a user
 * would and checks the screen or intent that follows, its extras and the request bodies AppDriver
 * recorded. Answers are read when the app makes its request, so an answer set in the middle of a
 * test only changes later requests. Intents the app starts are read from the shadow application's
 * queue, and each read takes the intent off that queue.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.activityarea.Activity_Index;
import com.syvatix.aphone.baseapp.activity.activityarea.Activity_List;
import com.syvatix.aphone.baseapp.activity.activityarea.Lottery_Details;
import com.syvatix.aphone.baseapp.activity.activityarea.Lottery_Ticket;
import com.syvatix.aphone.baseapp.activity.activityarea.MyActivity_List;
import com.syvatix.aphone.baseapp.activity.buyer.OrderConfirm;
import com.syvatix.aphone.baseapp.activity.circlemarket.CouponsHistory;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.circlemarket.ExperienceProduct;
import com.syvatix.aphone.baseapp.activity.circlemarket.GetShopExperienceCoupons;
import com.syvatix.aphone.baseapp.activity.circlemarket.ParticipateAwards;
import com.syvatix.aphone.baseapp.activity.circlemarket.ShareAwards;
import com.syvatix.aphone.baseapp.activity.circlemarket.SignGift;
import com.syvatix.aphone.baseapp.activity.circlemarket.SpecialSellingProduct;
import com.syvatix.aphone.baseapp.activity.user.Register_ServiceContract;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.xyshq.R;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Promotions: the activity area (entered from the market home's "更多活动"), lotteries, the sign-in
 * gift, coupons, share awards and special sale, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Before
	public void reset() throws Exception {
		// Resets AppDriver before each test so answers and login from an earlier test don't carry
		// over. The two defaults below apply to every test, and a test that needs a different
		// product or spec answer sets it again after this.
		AppDriver.reset();
		AppDriver.api().answer("/v2_0/product/info", product());
		AppDriver.api().answer("/v2_0/product/standard/list", resource("sale_standards.json"));
	}

	@Test
	public void activityIndexListsBothKindsAndOpensTheLotteryListAndAContest() throws Exception {
		// The lists fill after the request returns, so each check first waits for the expected row
		// count rather than reading the adapter at once.
		Activity index = start(Activity_Index.class);
		ListView lotteries = list(index, R.id.lv_lottery);
		waitRows(lotteries, 2);
		assertTrue(AppDriver.text(index.getWindow().getDecorView()).contains("一元抽新款蓝牙耳机"));

		// AppDriver.next() is taken as the screen the tap started, which the test then drives
		// directly.
		index.findViewById(R.id.box_lottery).performClick();
		Activity lotteryList = AppDriver.next();
		assertTrue(lotteryList instanceof Activity_List);
		assertEquals("抽奖活动", text(lotteryList, R.id.txt_title));
		ListView lotteryRows = pulled(lotteryList, R.id.activity_list_pdv);
		waitRows(lotteryRows, 2);
		// Position 1 is the second lottery row, which is why the details screen must carry alId
		// 9002.
		click(lotteryRows, 1);
		Activity lottery = AppDriver.next();
		assertTrue(lottery instanceof Lottery_Details);
		assertEquals("9002", lottery.getIntent().getStringExtra("alId"));
		AppDriver.waitFor(() -> text(lottery, R.id.txt_name).equals("新款蓝牙耳机"));

		// The index screen is still alive here, so its contest list can be tapped after the
		// lottery detour.
		click(list(index, R.id.lv_entrepreneurship), 0);
		Activity contest = AppDriver.next();
		assertTrue(contest instanceof Register_ServiceContract);
		assertEquals(5, contest.getIntent().getIntExtra("kind", 0));
		assertEquals("7001", contest.getIntent().getStringExtra("acoId"));
		android.webkit.WebView page = (android.webkit.WebView) contest.findViewById(R.id.announcement_webview);
		// The page loads asynchronously, so this polls the WebView shadow's last loaded URL until
		// it is the server's page for contest 7001.
		AppDriver.waitFor(() -> (AppDriver.server() + "/page/aco/7001.html").equals(shadowOf(page).getLastLoadedUrl()));
		// last() gives "" when no share request was recorded, so a missing request fails this
		// contains check instead of throwing.
		assertTrue(last("/v2_0/dynamic/sociality/aco/share").contains("acoId=7001"));
	}

	@Test
	public void contestListShowsTenRowsThenLoadsMoreFromItsBuffer() throws Exception {
		// Twelve rows answer the list, and the screen shows only ten at first. With i=3 the format
		// gives {"id":"7003","name":"大赛3","activityCount":1}.
		AppDriver.api().answer("/v2_0/activity/carveout/list", rows("{\"id\":\"7%03d\",\"name\":\"大赛%d\",\"activityCount\":1}", 12));
		Activity contests = start(Activity_List.class);
		assertEquals("创业大赛", text(contests, R.id.txt_title));
		ListView list = pulled(contests, R.id.activity_list_pdv);
		waitRows(list, 10);

		// Tapping the footer should add the remaining two rows and record a request for page 2
		// with a page size of 10.
		footer(list).performClick();
		waitRows(list, 12);
		assertTrue(last("/v2_0/activity/carveout/list").contains("page=2, pageSize=10"));
	}

	@Test
	public void myLotteriesNeedLoginThenOpenMyTicketsAndAPrizeWithSpecsGoesToTheProductPage() throws Exception {
		Activity index = start(Activity_Index.class);
		index.findViewById(R.id.txt_mylottery).performClick();
		// Without login the tap queues a LoginActivity intent, and nextIntent() reads it without
		// starting the screen.
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

		AppDriver.login();
		index.findViewById(R.id.txt_mylottery).performClick();
		Activity mine = AppDriver.next();
		assertTrue(mine instanceof MyActivity_List);
		ListView list = pulled(mine, R.id.myactivity_list_pdv);
		waitRows(list, 2);
		click(list, 0);
		Activity ticket = AppDriver.next();
		assertTrue(ticket instanceof Lottery_Ticket);
		AppDriver.waitFor(() -> text(ticket, R.id.txt_count).equals("您的抽奖号：2个"));
		assertTrue(AppDriver.text(ticket.getWindow().getDecorView()).contains("抽奖号:100023"));

		ticket.findViewById(R.id.goprize).performClick();
		Intent product = opened();
		assertEquals(Details_Product.class.getName(), product.getComponent().getClassName());
		assertEquals(30001L, product.getLongExtra("productId", 0));
		// The default spec answer from reset() is in force here, and the product intent must ask
		// to show specs.
		assertTrue(product.getBooleanExtra("showStandard", false));
	}

	@Test
	public void aPrizeWithoutSpecsIsOrderedAndOpensOrderConfirm() throws Exception {
		AppDriver.login();
		// Empty spec lists replace the default answer, so this prize is ordered directly instead
		// of opening the product page.
		AppDriver.api().answer("/v2_0/product/standard/list", "{\"status\":1,\"message\":\"\",\"data\":{\"limitCount\":0,\"upyunUrl\":\"\","
				+ "\"standardInfo\":[],\"standardSizeList\":[],\"standardColorList\":[],\"standardConfigList\":[]}}");
		Activity ticket = start(new Intent(RuntimeEnvironment.getApplication(), Lottery_Ticket.class).putExtra("alId", "9001"));
		// The prize button is tapped only once it is visible, which happens after the ticket data
		// has loaded.
		AppDriver.waitFor(() -> ticket.findViewById(R.id.goprize).getVisibility() == View.VISIBLE);

		ticket.findViewById(R.id.goprize).performClick();
		Intent order = opened();
		assertEquals(OrderConfirm.class.getName(), order.getComponent().getClassName());
		assertTrue(last("/v2_0/order/add").contains("productId=30001"));
		assertEquals("张三", order.getStringExtra("CONSIGNEE_NAME"));
		assertTrue(order.getStringExtra("PRODUCT").contains("特价有机大米5kg"));
	}

	@Test
	public void joiningALotteryNeedsLoginThenShowsTheServersTips() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lottery_Details.class).putExtra("alId", "9001");
		// A controller is used instead of start() so the test can pause and resume the screen
		// around logging in.
		ActivityController<Lottery_Details> controller = Robolectric.buildActivity(Lottery_Details.class, intent).setup();
		Activity details = controller.get();
		AppDriver.waitFor(() -> text(details, R.id.txt_name).equals("新款蓝牙耳机"));
		details.findViewById(R.id.btn_takelottery).performClick();
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

		// The screen is paused, the user logs in and the screen resumes. The resume must send a
		// second detailinfo request, and idle() lets its answer reach the views before the button
		// is tapped.
		controller.pause();
		AppDriver.login();
		controller.resume();
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/activity/lottery/detailinfo").size() == 2);
		AppDriver.idle();
		details.findViewById(R.id.btn_takelottery).performClick();
		AppDriver.waitFor(() -> "参与抽奖成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(last("/v2_0/activity/lottery/accede").contains("alId=9001"));
		assertEquals("参与成功，您的抽奖号100088", text(details, R.id.txt_stale));
		assertEquals(View.GONE, details.findViewById(R.id.btn_takelottery).getVisibility());
	}

	@Test
	public void sharingALotteryReportsThePlatformThenPostsTheServersLinkToTheShareStandIn() throws Exception {
		AppDriver.login();
		Activity details = start(new Intent(RuntimeEnvironment.getApplication(), Lottery_Details.class).putExtra("alId", "9001"));
		AppDriver.waitFor(() -> text(details, R.id.txt_name).equals("新款蓝牙耳机"));
		details.findViewById(R.id.btn_share).performClick();
		// The share tap shows a sheet as the latest dialog, and its wxqz button picks the platform
		// that the request below reports as source=2.
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.wxqz).performClick();

		AppDriver.waitFor(() -> text(details, R.id.txt_stale).equals("分享成功，多得一次抽奖机会"));
		assertTrue(last("/v2_0/activity/lottery/share").contains("alId=9001, source=2"));
		assertFalse(sheet.isShowing());
		// The link is read from the share service the activity holds, through the shared() helper.
		assertEquals("http://www.shop.example/l/9001", ((BaseShareContent) shared(details).shareMedia).targetUrl);
	}

	@Test
	public void aLotteryThatFailedToLoadIgnoresATapOnItsImage() throws Exception {
		AppDriver.login();
		// Both detail requests answer with status 0, so each screen shows the server's message in
		// a dialog instead of loading.
		AppDriver.api().answer("/v2_0/activity/lottery/detailinfo", "{\"status\":0,\"message\":\"活动暂时无法查看\",\"data\":{}}");
		AppDriver.api().answer("/v2_0/activity/lottery/mine/detailinfo", "{\"status\":0,\"message\":\"抽奖号暂时无法查看\",\"data\":{}}");
		Activity details = start(new Intent(RuntimeEnvironment.getApplication(), Lottery_Details.class).putExtra("alId", "9001"));
		AppDriver.waitFor(() -> dialogText().contains("活动暂时无法查看"));
		// A tap on the image of a screen that failed to load must leave that same dialog showing.
		details.findViewById(R.id.img_goodsimg).performClick();
		assertTrue(dialogText().contains("活动暂时无法查看"));

		Activity ticket = start(new Intent(RuntimeEnvironment.getApplication(), Lottery_Ticket.class).putExtra("alId", "9001"));
		AppDriver.waitFor(() -> dialogText().contains("抽奖号暂时无法查看"));
		ticket.findViewById(R.id.img_goodsimg).performClick();
		assertTrue(dialogText().contains("抽奖号暂时无法查看"));
	}

	@Test
	public void signGiftShowsTheMonthSignsTodayAndRefusesASecondSign() throws Exception {
		AppDriver.login();
		Activity sign = start(SignGift.class);
		// The grid count checks that the calendar is padded with blank leading cells before the
		// days of the month.
		AppDriver.waitFor(() -> text(sign, R.id.txt_sign).startsWith("本月已签到2天"));
		// May 2024 starts on a Wednesday: three blank cells, then 31 days
		assertEquals(34, ((android.widget.GridView) sign.findViewById(R.id.myDate)).getAdapter().getCount());

		// The answer is replaced before signing, so the reload after the sign shows three days.
		AppDriver.api().answer("/v2_0/activity/attendance/result", "{\"status\":1,\"message\":\"\",\"data\":{\"atips\":\"本月已签到3天\","
				+ "\"isAttendance\":true,\"today\":\"2024-05-20\",\"attendanceDates\":[\"2024-05-18\",\"2024-05-19\",\"2024-05-20\"]}}");
		sign.findViewById(R.id.btn_sign).performClick();
		AppDriver.waitFor(() -> text(sign, R.id.txt_sign).equals("本月已签到3天"));
		assertEquals(1, AppDriver.requests("/v2_0/activity/attendance").size());

		// A second tap after a successful sign must only show a toast, and the request count stays
		// at one.
		sign.findViewById(R.id.btn_sign).performClick();
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppDriver.requests("/v2_0/activity/attendance").size());
	}

	@Test
	public void mySellerCouponListsTheSellersExperienceProducts() throws Exception {
		AppDriver.login();
		Activity sign = start(SignGift.class);
		sign.findViewById(R.id.btn_get).performClick();
		Activity coupons = AppDriver.next();
		assertTrue(coupons instanceof ParticipateAwards);
		ListView list = list(coupons, R.id.lv_coupons);
		waitRows(list, 2);
		// The rule text is checked only for its first line and the \r\n break that follows it.
		assertTrue(text(coupons, R.id.txt_rule).startsWith("每天签到可获体验券\r\n"));

		click(list, 0);
		Activity products = AppDriver.next();
		assertTrue(products instanceof ExperienceProduct);
		ListView rows = pulled(products, R.id.experienceproduct_pdv);
		waitRows(rows, 2);
		// The seller row must pass its sellerId 20001 to the product list request.
		assertTrue(last("/v2_0/activity/experience/coupon/seller/product/list").contains("sellerId=20001"));
		click(rows, 0);
		assertEquals(30021L, opened().getLongExtra("productId", 0));
	}

	@Test
	public void aPlatformCouponListsThePlatformsProducts() throws Exception {
		AppDriver.login();
		Activity coupons = start(ParticipateAwards.class);
		ListView list = list(coupons, R.id.lv_coupons);
		waitRows(list, 2);
		// Row 1 is the platform coupon, so the next screen must request the platform product list.
		click(list, 1);
		Activity products = AppDriver.next();
		assertEquals("平台体验券商品", text(products, R.id.txt_title));
		waitRows(pulled(products, R.id.experienceproduct_pdv), 2);
		assertEquals(1, AppDriver.requests("/v2_0/activity/experience/coupon/platform/product/list").size());
	}

	@Test
	public void claimingASellerCouponReloadsTheList() throws Exception {
		AppDriver.login();
		Activity shops = openShopCoupons();
		// After the screen has loaded, the list answer is replaced with a single row. The one-row
		// wait below then proves the claim reloaded the list.
		AppDriver.api().answer("/v2_0/activity/experience/coupon/seller/list", "{\"status\":1,\"message\":\"\",\"data\":["
				+ "{\"sellerId\":20001,\"realName\":\"小王水果店\",\"upyunPhotoUrl\":\"\",\"typeContent\":\"一等奖1名\",\"status\":false}]}");
		ListView list = list(shops, R.id.lv_shopcoupons);
		// getView builds a fresh row with its listeners from the adapter, so tapping its button
		// acts on row 0 without the view being laid out.
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_get).performClick();
		waitRows(list, 1);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertTrue(last("/v2_0/activity/experience/coupon/seller/receive").contains("sellerId=20001"));
	}

	@Test
	public void aRefusedClaimShowsTheServersMessage() throws Exception {
		AppDriver.login();
		// A status of 3 on the claim is set before the screen opens, so the first claim is
		// refused.
		AppDriver.api().answer("/v2_0/activity/experience/coupon/seller/receive", "{\"status\":3,\"message\":\"今天的名额已经领完了\",\"data\":{}}");
		Activity shops = openShopCoupons();
		ListView list = list(shops, R.id.lv_shopcoupons);
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_get).performClick();
		AppDriver.waitFor(() -> dialogText().contains("今天的名额已经领完了"));
		// One list request means the refused claim showed the message without reloading the list.
		assertEquals(1, AppDriver.requests("/v2_0/activity/experience/coupon/seller/list").size());
	}

	@Test
	public void couponHistoryListsUsedAndExpiredCoupons() throws Exception {
		AppDriver.login();
		Activity coupons = start(ParticipateAwards.class);
		coupons.findViewById(R.id.txt_gocoupons).performClick();
		Activity history = AppDriver.next();
		assertTrue(history instanceof CouponsHistory);
		waitRows(list(history, R.id.lv_pastcoupons), 2);
		String shown = AppDriver.text(history.getWindow().getDecorView());
		assertTrue(shown.contains("已使用") && shown.contains("已过期"));
	}

	@Test
	public void shareAwardsReportsAShareAndCountsIt() throws Exception {
		AppDriver.login();
		Activity awards = start(ShareAwards.class);
		AppDriver.waitFor(() -> text(awards, R.id.txt_title).equals("今日已分享1次，再分享2次得体验券"));
		ListView list = pulled(awards, R.id.listview);
		waitRows(list, 2);

		// The share-result answer is set before sharing, so the title can change to its stips
		// text.
		AppDriver.api().answer("/v2_0/activity/share/result", "{\"status\":1,\"message\":\"\",\"data\":{\"stips\":\"再分享1次得体验券\"}}");
		list.getAdapter().getView(0, null, list).findViewById(R.id.box_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qqhy).performClick();
		// The row view is rebuilt on each poll, so the wait ends once both the row's share count
		// and the title show the updated values.
		AppDriver.waitFor(() -> rowText(list, 0, R.id.txt_shares).equals("(13)") && text(awards, R.id.txt_title).equals("再分享1次得体验券"));
		// The qqhy button is reported as shareSource=3 together with the shared product's id.
		assertTrue(last("/v2_0/dynamic/sociality/share/add").contains("productId=30041, shareSource=3"));
	}

	@Test
	public void specialSaleBuysAProductWithoutSpecsThroughOrderConfirm() throws Exception {
		AppDriver.login();
		Activity sale = start(SpecialSellingProduct.class);
		ListView list = pulled(sale, R.id.circle_dynamic_pulllist);
		waitRows(list, 2);

		// The buy button of row 0 fetches that product's info before the order screen opens.
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_buy).performClick();
		Intent order = opened();
		assertEquals(OrderConfirm.class.getName(), order.getComponent().getClassName());
		assertTrue(last("/v2_0/product/info").contains("productId=30031"));
		assertEquals(20003L, order.getLongExtra("SELLER_ID", 0));
	}

	@Test
	public void specialSaleRefusesAProductOutOfStock() throws Exception {
		AppDriver.login();
		// The replace needs the exact text "inventory": 50 with one space, as written in
		// sale_product.json. If that text is absent the answer is unchanged.
		AppDriver.api().answer("/v2_0/product/info", product().replace("\"inventory\": 50", "\"inventory\": 0"));
		Activity sale = start(SpecialSellingProduct.class);
		ListView list = pulled(sale, R.id.circle_dynamic_pulllist);
		waitRows(list, 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_buy).performClick();
		AppDriver.waitFor(() -> "购买的商品库存为0，暂时无法购买".equals(ShadowToast.getTextOfLatestToast()));
		// No order request may follow when the inventory is zero.
		assertEquals(0, AppDriver.requests("/v2_0/order/add").size());
	}

	// ---- helpers

	private static Activity start(Class<? extends Activity> cls) throws Exception {
		// Builds an explicit intent for the class with no extras and starts it through AppDriver.
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static Activity start(Intent intent) throws Exception {
		return AppDriver.start(intent);
	}

	/**
	 * Goes from the coupons screen through its experience button to the shop coupons screen and
	 * waits for two rows. Tests that need another claim answer set it before calling this.
	 */
	private static Activity openShopCoupons() throws Exception {
		Activity coupons = start(ParticipateAwards.class);
		coupons.findViewById(R.id.btn_goexperience).performClick();
		Activity shops = AppDriver.next();
		assertTrue(shops instanceof GetShopExperienceCoupons);
		waitRows(list(shops, R.id.lv_shopcoupons), 2);
		return shops;
	}

	private static ListView pulled(Activity activity, int id) {
		// PullDownView wraps the real ListView, and rows and clicks go through the inner list it
		// returns.
		return ((PullDownView) activity.findViewById(id)).getListView();
	}

	/** The list's load-more row (the footer the user taps). */
	private static View footer(ListView list) {
		// The footer is taken to be the adapter's last item. This holds when footers are counted
		// in the adapter, so ten rows plus one footer reads position 10.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		// A fresh view is built for each call, so the text reflects the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the app asks for another screen (after its request came back) and returns what
	 * it asked for, without starting it (used for other areas' screens).
	 */
	private static Intent opened() throws Exception {
		// A one-element array lets the lambda keep the intent it read. Each poll takes an intent
		// off the queue, and the first non-null one ends the wait.
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(() -> (next[0] = nextIntent()) != null);
		return next[0];
	}

	private static Intent nextIntent() {
		// Takes the next started intent off the shadow queue and returns null when the queue is
		// empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String last(String path) {
		java.util.List<String> found = AppDriver.requests(path);
		// Returns the latest request recorded for the path, or "" when there is none.
		return found.isEmpty() ? "" : found.get(found.size() - 1);
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives "" when no dialog exists or it was dismissed, so polling for a message keeps
		// waiting until a showing dialog contains it.
		return dialog == null || !dialog.isShowing() ? "" : AppDriver.text(dialog.getWindow().getDecorView());
	}

	/** n rows made from the format (given the row number twice), as a whole-list answer. */
	private static String rows(String format, int n) {
		// Fills the format with the row number for both placeholders. n=2 gives two rows joined by
		// a comma inside data, and n=0 gives an empty data array, all under status 1.
		StringBuilder sb = new StringBuilder("{\"status\":1,\"message\":\"\",\"data\":[");
		for (int i = 1; i <= n; i++) {
			sb.append(i > 1 ? "," : "").append(String.format(format, i, i));
		}
		return sb.append("]}").toString();
	}

	private static String product() throws Exception {
		// The product JSON is read fresh each time, so callers can edit it as text without
		// changing later reads.
		return resource("sale_product.json");
	}

	private static String resource(String name) {
		// The \A delimiter makes the whole stream one token. The name is resolved next to this
		// class's package, and a missing resource makes the Scanner throw on a null stream.
		return new java.util.Scanner(PromotionTest.class.getResourceAsStream(name), "UTF-8").useDelimiter("\\A").next();
	}

	/** The share service an activity posted through (the stand-in keeps what was set on it). */
	private static UMSocialService shared(Activity activity) throws Exception {
		// getDeclaredField searches only the activity's own class, so this throws if mController
		// is declared in a superclass. setAccessible lets the private field be read.
		java.lang.reflect.Field field = activity.getClass().getDeclaredField("mController");
		field.setAccessible(true);
		return (UMSocialService) field.get(activity);
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitRows(final ListView list, final int rows) throws Exception {
		// Only data rows are counted: adapter count minus header and footer views. Ten rows with
		// one footer give 11 - 0 - 1 = 10, and a null adapter keeps waiting.
		AppDriver.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
	}

	/** Clicks the row as the user would (the list's own item click). */
	private static void click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// performItemClick takes list positions that include headers, so the header count is
		// added. idle() then runs the work the click queued.
		list.performItemClick(row, position + list.getHeaderViewsCount(), 0);
		AppDriver.idle();
	}
}
