/*
 * Drives the market screens end to end under Robolectric: home product tiles, the product page and
 * its spec picker, notices, buy-now, collecting, reporting and sharing, and product comments. Each
 * test starts from AppDriver.reset and acts on the UI through SearchTest's text lookups and
 * clicks. It then checks both what the screen shows and the exact request strings AppDriver
 * recorded for an API path. A test that needs a different server reply sets it with
 * AppDriver.api().answer before the screen that loads it opens. The private helpers poll with
 * AppDriver.waitFor until a dialog, toast or started intent appears, so steps that depend on
 * background loads run in order.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.buyer.OrderConfirm;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class MarketTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void productFromHomeGoesToCartWithItsSpecAndQuantity() throws Exception {
		AppDriver.login();
		MainActivity main = SearchTest.home();
		SearchTest.click(main, "明前龙井 250g");
		Activity product = AppDriver.next();
		SearchTest.waitText(product, "商品评论(2)");
		AppDriver.show(product, "product");
		SearchTest.click(product, "加入购物车");
		// Tapping 加入购物车 on the page only opens the picker dialog, and the same label inside the
		// picker submits it, so the following clicks go to the picker's own view rather than the
		// page.
		View picker = picker();
		clickIn(picker, "加入购物车");
		// With no spec chosen, the picker refuses the submit with a toast, and the test expects no
		// cart request before the later successful add.
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		clickIn(picker, "250g");
		clickIn(picker, "礼盒");
		// The plus button lifts the quantity from 1 to 2, which is the quantity=2 in the request
		// below; psqcId k11 is what the 250g plus 礼盒 choice resolves to.
		clickIn(picker, "+");
		AppDriver.show(product, "picker");
		clickIn(picker, "加入购物车");
		waitToast("已加入购物车，购物车共3件商品");
		assertEquals("/v2_0/shopping/cart/add {productId=1001, quantity=2, psqcId=k11, token=stub-token}",
				AppDriver.requests("/v2_0/shopping/cart/add").get(0));
	}

	@Test
	public void homeEntriesOpenThePromotionScreens() throws Exception {
		// There is no login here, and the promotion entries start their screens straight from the
		// main activity.
		MainActivity main = SearchTest.home();
		assertEquals("分享赚", AccountTest.text(main, com.syvatix.aphone.xyshq.R.id.txt_carveoutname));
		String[][] entries = { { "更多活动", "Activity_Index" }, { "签到有礼", "SignGift" }, { "分享有奖", "ShareAwards" },
				{ "特卖商品", "SpecialSellingProduct" } };
		for (String[] entry : entries) {
			SearchTest.click(main, entry[0]);
			// Only the class-name suffix is compared, so the target may live in any package.
			// getNextStartedActivity removes the intent it returns, so each loop turn sees only
			// the one its own click started.
			assertTrue(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName()
					.endsWith("." + entry[1]));
		}
	}

	@Test
	public void noticesShowTypeCountsListsAndAnAnnouncement() throws Exception {
		// The notice count answer is set before login and before home loads, so the badge reads 2
		// when main first shows.
		AppDriver.api().answer("/v2_0/notice/news/count", "{\"status\":1,\"message\":\"\",\"data\":{\"noticeCount\":2}}");
		AppDriver.login();
		MainActivity main = SearchTest.home();
		assertTrue(SearchTest.find(main.getWindow().getDecorView(), "2") != null);
		SearchTest.click(main, "通知");
		Activity notices = AppDriver.next();
		SearchTest.waitText(notices, "推荐(2)");
		SearchTest.waitText(notices, "五一物流安排");
		// After the notices screen has opened, the 2 badge is no longer found on home.
		assertEquals(null, SearchTest.find(main.getWindow().getDecorView(), "2"));
		SearchTest.click(notices, "推荐(2)");
		SearchTest.waitText(notices, "李四向你推荐了明前龙井 250g");
		// The 推荐 tab loads its list with noticeType=1.
		assertTrue(AppDriver.requests("/v2_0/notice/list/new").get(0).contains("noticeType=1"));
		SearchTest.click(notices, "公告");
		SearchTest.waitText(notices, "五一物流安排");
		SearchTest.click(notices, "五一物流安排");
		// The tapped announcement opens a page whose title and picture url come from that
		// announcement.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("五一物流安排", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/img/notice51.png"));
	}

	@Test
	public void buyNowCreatesTheOrderAndHandsItToOrderConfirm() throws Exception {
		AppDriver.login();
		// With showStandard=true, the product page opens the spec picker on its own, so the test
		// goes straight to picker() without tapping a buy button.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details_Product.class);
		intent.putExtra("productId", 1001L);
		intent.putExtra("showStandard", true);
		Activity product = AppDriver.start(intent);
		View picker = picker();
		clickIn(picker, "500g");
		clickIn(picker, "简装");
		clickIn(picker, "+");
		clickIn(picker, "立即购买");
		// next() only takes the intent without starting it; OrderConfirm is started later to check
		// the quantity it shows.
		Intent confirm = next();
		assertEquals(OrderConfirm.class.getName(), confirm.getComponent().getClassName());
		// The extras hand OrderConfirm the seller, sale region, product as JSON, a consignee and
		// the chosen spec id k22 for the 500g plus 简装 choice.
		assertEquals(20001L, confirm.getLongExtra("SELLER_ID", 0));
		assertEquals("李记茶行", confirm.getStringExtra("SELLER_NAME"));
		assertEquals("全国", confirm.getStringExtra("saleRegion"));
		assertTrue(confirm.getStringExtra("PRODUCT").contains("明前龙井 250g"));
		assertEquals(7001L, confirm.getLongExtra("CONSIGNEE_ID", 0));
		assertEquals("中关村大街1号", confirm.getStringExtra("CONSIGNEE_ADDRESS"));
		assertEquals("k22", confirm.getStringExtra("psqcId"));
		assertEquals("/v2_0/order/add {productId=1001, psqcId=k22, quantity=2, token=stub-token}",
				AppDriver.requests("/v2_0/order/add").get(0));
		// Starting the captured intent shows the picked quantity, 2, on OrderConfirm.
		assertEquals("2", AccountTest.text(AppDriver.start(confirm), com.syvatix.aphone.xyshq.R.id.order_confirm_txtquantity));
	}

	@Test
	public void collectReportAndShareFollowTheButtonAuthority() throws Exception {
		AppDriver.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details_Product.class);
		intent.putExtra("productId", 1001L);
		Activity product = AppDriver.start(intent);
		SearchTest.waitText(product, "收藏");
		// 收藏 turns into 已收藏, and a second tap turns it back, which sends collect/remove with the
		// product id as collectIds.
		SearchTest.click(product, "收藏");
		SearchTest.waitText(product, "已收藏");
		SearchTest.click(product, "已收藏");
		SearchTest.waitText(product, "收藏");
		assertEquals("/v2_0/product/collect/remove {collectIds=1001, token=stub-token}",
				AppDriver.requests("/v2_0/product/collect/remove").get(0));
		SearchTest.click(product, "举报");
		// Item 2 of the report list is 欺诈行为, the category expected in the request below.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		waitToast("举报成功，我们会尽快处理");
		assertTrue(AppDriver.requests("/v2_0/report/product/add").get(0).contains("category=欺诈行为"));
		SearchTest.click(product, "分享");
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		box.findViewById(com.syvatix.aphone.xyshq.R.id.wxhy).performClick();
		// Picking the wxhy entry closes the share dialog before the share/add request is recorded,
		// so the test polls for the request.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		AppDriver.waitFor(() -> AppDriver.requests("/v2_0/dynamic/sociality/share/add").size() == 1);
		assertTrue(AppDriver.requests("/v2_0/dynamic/sociality/share/add").get(0).contains("productId=1001, shareSource=1"));
		// An answer with empty data makes a freshly started product page show the 获取数据失败 dialog.
		AppDriver.api().answer("/v2_0/product/info", "{\"status\":1,\"message\":\"\",\"data\":{}}");
		AppDriver.start(intent);
		waitDialogText("获取数据失败");
	}

	@Test
	public void productCommentsAreReadAddedRepliedToAndDeleted() throws Exception {
		AppDriver.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details_Product.class);
		intent.putExtra("productId", 1001L);
		Activity product = AppDriver.start(intent);
		SearchTest.waitText(product, "商品评论(2)");
		SearchTest.click(product, "商品评论(2)");
		Activity comments = AppDriver.next();
		SearchTest.waitText(comments, "（2条）");
		SearchTest.waitText(comments, "包装很精致。");
		// img_addcomment opens the comment box dialog that send() fills.
		comments.findViewById(com.syvatix.aphone.xyshq.R.id.img_addcomment).performClick();
		send("好喝");
		SearchTest.waitText(comments, "好喝");
		assertEquals("/v2_0/product/comment/add {productId=1001, content=好喝, token=stub-token}",
				AppDriver.requests("/v2_0/product/comment/add").get(0));
		// Tapping an existing comment opens the same box as a reply. The second add request then
		// carries that comment's id 701 and its author 10002.
		SearchTest.click(comments, "包装很精致。");
		send("谢谢");
		// Two add requests are expected by now: the new comment and the reply.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.requests("/v2_0/product/comment/add").size() == 2;
			}
		});
		assertTrue(AppDriver.requests("/v2_0/product/comment/add").get(1).contains("replyCommentId=701, replyUserId=10002"));
		// Tapping this comment opens a popup menu rather than the box, and its 删除 removes comment
		// 702.
		SearchTest.click(comments, "茶香很正，回购了。");
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		SearchTest.click(menu, "删除");
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.requests("/v2_0/product/comment/remove").size() == 1;
			}
		});
		assertTrue(AppDriver.requests("/v2_0/product/comment/remove").get(0).contains("702"));
	}

	/**
	 * Types the text into the latest dialog's edt_comment and taps btn_send. It then calls
	 * AppDriver.idle, so the send is handled before the caller starts waiting.
	 */
	private static void send(String text) {
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((TextView) box.findViewById(com.syvatix.aphone.xyshq.R.id.edt_comment)).setText(text);
		box.findViewById(com.syvatix.aphone.xyshq.R.id.btn_send).performClick();
		AppDriver.idle();
	}

	/** The next activity the app asked for, without starting it. */
	private static Intent next() throws Exception {
		// The one-element array lets the anonymous Callable hand out the intent it found, because
		// it can only capture final locals; each poll also takes the intent off Robolectric's
		// queue.
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/**
	 * Waits until the latest dialog is showing and contains 购买数量, the picker's quantity label,
	 * then returns that dialog's decor view for clickIn; only the latest dialog is checked.
	 */
	private static View picker() throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && SearchTest.find(d.getWindow().getDecorView(), "购买数量") != null;
			}
		});
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void clickIn(View root, String text) {
		SearchTest.click(root, text);
	}

	/**
	 * Does the same check as picker() for any text, and it stays package-visible.
	 */
	static void waitDialogText(final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && SearchTest.find(d.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/**
	 * Polls until the latest toast equals the text exactly, so an earlier toast with the same text
	 * already satisfies it.
	 */
	private static void waitToast(final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
