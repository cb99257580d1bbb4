/*
 * Exercises the circle feed in MainActivity and the post screens it opens: filtering, refreshing
 * and paging, the switch popup's entries, and publishing a mood with a photo. It also covers
 * commenting on, recommending, reporting and deleting a post, and a shared product post. feed()
 * logs in, opens the feed from the side menu and waits for its first page, and most tests start
 * from it. The static helpers wait by polling AppDriver.waitFor on window text, shown dialogs,
 * started intents and request counts. returnResult carries a finished screen's result back by
 * hand, because Robolectric does not pass results between activities on its own.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circlefriend.Circle_Select_Common;
import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.circlemarket.NoticeIndex;
import com.syvatix.aphone.baseapp.activity.dynamic.DetailsIndex;
import com.syvatix.aphone.baseapp.activity.dynamic.Details_Index;
import com.syvatix.aphone.baseapp.activity.dynamic.DynamicPublish;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.xyshq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The circle feed, publishing a mood and the two post screens. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	/**
	 * This is the path of the feed list request, and its recorded strings show the filters each
	 * load sent.
	 */
	private static final String LIST = "/v2_0/dynamic/mine/list";

	@Before
	public void reset() {
		AppDriver.reset();
	}

	/** Logs in and opens the feed (圈子动态) from the side menu, waiting for its first page. */
	private MainActivity feed() throws Exception {
		// The main activity is created before login, and menu item 1 opens the feed; 周末去爬山 marks
		// its first page as loaded.
		MainActivity main = AppDriver.main();
		AppDriver.login();
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		menu.performItemClick(null, 1, 1);
		waitForText(main, "周末去爬山");
		return main;
	}

	/**
	 * Matches against all text under the activity window's decor view, so text inside dialogs,
	 * which have their own windows, is not seen.
	 */
	static void waitForText(final Activity activity, final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.text(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Waits until a shown dialog (a message, a confirmation) says the text, and returns it. */
	static Dialog waitForDialog(final String text) throws Exception {
		// The one-element array lets the lambda keep its find. When several shown dialogs match,
		// the last one in getShownDialogs is returned.
		final Dialog[] found = new Dialog[1];
		AppDriver.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && AppDriver.text(d.getWindow().getDecorView()).contains(text)) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the next activity the app starts, even while a progress dialog shows. */
	static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields a different
		// start. Only the intent queue is polled, so a progress dialog on screen does not get in
		// the way.
		AppDriver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static void waitForRequests(final String path, final int count) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The check uses at least, so requests made earlier in the same test count toward
				// the number.
				return AppDriver.requests(path).size() >= count;
			}
		});
	}

	static String last(String path) {
		// Returns the most recent recorded request for the path; with none recorded, the index is
		// -1 and get throws.
		return AppDriver.requests(path).get(AppDriver.requests(path).size() - 1);
	}

	/** Hands a finished activity's result to the activity that started it for a result. */
	static void returnResult(Activity caller, Activity callee) {
		ShadowActivity shadow = shadowOf(callee);
		assertTrue(callee.isFinishing());
		// Robolectric matches the callee's starting intent to the request code the caller used and
		// then delivers the result to the caller; idle lets the caller act on it.
		shadowOf(caller).receiveResult(callee.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		AppDriver.idle();
	}

	/**
	 * Returns the app's latest popup window, which is null before any popup has shown.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView list(MainActivity main) {
		return ((PullDownView) main.findViewById(R.id.circle_dynamic_pulllist)).getListView();
	}

	private static Activity openRow(MainActivity main, int position) throws Exception {
		ListView list = list(main);
		// A ListView only has child views for visible rows, so the child index is the position
		// minus the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return AppDriver.next();
	}

	private static void pull(View view) {
		// Presses at y 10, drags to 100 and then 400 over 150 ms and releases, a downward pull of
		// 390 px on the given view.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		AppDriver.idle();
	}

	@Test
	public void feedFiltersByCircleRefreshesAndLoadsMore() throws Exception {
		AppDriver.api().answer("/v2_0/dynamic/mine/ids", "{\"status\":1,\"message\":\"\",\"data\":[400]}");
		MainActivity main = feed();
		ListView list = list(main);
		// The last adapter row's view is built and clicked directly, which makes a second list
		// request carrying checkId=303.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitForRequests(LIST, 2);
		assertTrue(last(LIST).contains("checkId=303"));

		main.findViewById(R.id.box_circlelist).performClick();
		ListView circles = (ListView) popup().getContentView().findViewById(R.id.lv_circle);
		AppDriver.idle();
		// Choosing circle row 2 filters the list to circleId=12, sets the title to 同学 and stops
		// sending checkId.
		circles.performItemClick(circles.getChildAt(2), 2, 2);
		waitForRequests(LIST, 3);
		assertTrue(last(LIST).contains("circleId=12") && !last(LIST).contains("checkId"));
		assertEquals("同学", ((TextView) main.findViewById(R.id.txt_toptitle)).getText().toString());

		// Counting requests first lets the check read exactly the request the pull made, at index
		// before.
		int before = AppDriver.requests(LIST).size();
		pull(main.findViewById(R.id.circle_dynamic_pulllist));
		waitForRequests(LIST, before + 1);
		assertTrue(AppDriver.requests(LIST).get(before).contains("circleId=12"));
	}

	@Test
	public void feedOpensEachTypeOfPost() throws Exception {
		MainActivity main = feed();
		Activity post = openRow(main, 0);
		// Row 0 (dynamic 301) opens Details_Index, and row 1 (302) opens DetailsIndex.
		assertEquals(Details_Index.class, post.getClass());
		assertEquals(301, post.getIntent().getLongExtra("dynamicId", -1));
		post.finish();
		post = openRow(main, 1);
		assertEquals(DetailsIndex.class, post.getClass());
		assertEquals(302, post.getIntent().getLongExtra("dynamicId", -1));
	}

	@Test
	public void feedLoadFailureShowsTheServerMessage() throws Exception {
		AppDriver.api().answer(LIST, "{\"status\":0,\"message\":\"动态暂时无法查看\",\"data\":{}}");
		MainActivity main = AppDriver.main();
		AppDriver.login();
		((ListView) main.menuFragment.getView().findViewById(R.id.lv_menu)).performItemClick(null, 1, 1);
		waitForDialog("动态暂时无法查看");
	}

	@Test
	public void popupEntriesStartTheirScreens() throws Exception {
		MainActivity main = feed();
		main.findViewById(R.id.img_switch).performClick();
		// The cart entry's intent is only checked, not started.
		popup().getContentView().findViewById(R.id.txt_shoppingcart).performClick();
		assertEquals(ShoppingCart.class.getName(), started().getComponent().getClassName());
		Activity invite = popupEntry(main, R.id.txt_invate);
		assertEquals(Circle_Select_Common.class, invite.getClass());
		// The invite entry opens circle selection with AddFriendMode as nextCls, and the service
		// entry opens chat with user 10000.
		assertEquals("AddFriendMode", invite.getIntent().getStringExtra("nextCls"));
		Activity chat = popupEntry(main, R.id.txt_service);
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals("10000", chat.getIntent().getStringExtra("userId"));
		assertEquals(DynamicPublish.class, popupEntry(main, R.id.txt_dynamic).getClass());
	}

	private static Activity popupEntry(MainActivity main, int id) throws Exception {
		// Reopens the popup when it is missing or closed, taps the entry, then starts the
		// requested screen, finishes it and returns it so its class and intent can be checked.
		if (popup() == null || !popup().isShowing()) {
			main.findViewById(R.id.img_switch).performClick();
		}
		popup().getContentView().findViewById(id).performClick();
		Activity next = AppDriver.start(started());
		next.finish();
		return next;
	}

	@Test
	public void noticeBadgeShowsAndOpensTheNotices() throws Exception {
		AppDriver.api().answer("/v2_0/notice/news/count", "{\"status\":1,\"message\":\"\",\"data\":{\"noticeCount\":2}}");
		MainActivity main = feed();
		// A notice count of 2 shows as ... in the notice area.
		assertTrue(AppDriver.text(main.findViewById(R.id.circledynamic_boxnotice).getRootView()).contains("..."));
		main.findViewById(R.id.circledynamic_boxnotice).performClick();
		assertEquals(NoticeIndex.class, AppDriver.next().getClass());
	}

	@Test
	public void publishAMoodWithAPhotoPutsItAtTheTopOfTheFeed() throws Exception {
		MainActivity main = feed();
		main.findViewById(R.id.img_switch).performClick();
		popup().getContentView().findViewById(R.id.txt_dynamic).performClick();
		Activity publish = AppDriver.start(started());

		// Publishing checks the content first and the circles second, and each refusal is a toast.
		publish.findViewById(R.id.btn_publish).performClick();
		assertEquals("请说点什么吧", ShadowToast.getTextOfLatestToast());
		((TextView) publish.findViewById(R.id.edt_content)).setText("今天天气不错");
		publish.findViewById(R.id.btn_publish).performClick();
		assertEquals("请选择要发布的圈子", ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.btn_addimg).performClick();
		// Item 0 of the add-image choice asks for a picture with ACTION_GET_CONTENT. The result
		// carries the photo file's uri, which leads to the crop screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = started();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		Activity crop = AppDriver.start(started());
		crop.findViewById(R.id.btn_OK).performClick();
		// Crop OK returns its result to publish, which then shows the first image slot.
		returnResult(publish, crop);
		assertEquals(View.VISIBLE, publish.findViewById(R.id.dynamic_publish_img1).getVisibility());

		selectFirstCircle(publish);
		assertTrue(AppDriver.text(publish.findViewById(R.id.box_selectcirclenames)).contains("家人"));
		publish.findViewById(R.id.btn_publish).performClick();
		AppDriver.waitFor(() -> publish.isFinishing());
		String add = last("/v2_0/dynamic/mood/add");
		// upyunUrl1= shows the photo was sent with the mood, and the circle 家人 is sent as id 11.
		assertTrue(add, add.contains("content=今天天气不错") && add.contains("circleIds=11") && add.contains("upyunUrl1="));
		returnResult(main, publish);
		// After publish's result reaches main, the new mood is in the feed's top row.
		assertTrue(AppDriver.text(list(main).getChildAt(0)).contains("今天天气不错"));
	}

	/** A small picture in the app's files, as a gallery would hand it over. */
	private static File photo() throws Exception {
		// Writes a 40x30 PNG to the cache dir under a fixed name, so each call overwrites the same
		// file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Taps the circle picker (box_select), checks its first circle (家人) and submits. */
	static void selectFirstCircle(Activity caller) throws Exception {
		caller.findViewById(R.id.box_select).performClick();
		// The circle picker is started by hand, and the test waits for 家人 before tapping the first
		// row.
		Activity select = AppDriver.start(started());
		waitForText(select, "家人");
		ListView circles = (ListView) select.findViewById(R.id.list_lstcircle);
		circles.performItemClick(circles.getChildAt(0), 0, 0);
		select.findViewById(R.id.btn_sumbit).performClick();
		returnResult(caller, select);
	}

	/** Opens the feed's first post (type 1, 张三's own) and waits for it to load. */
	private static Activity ownPost(MainActivity main) throws Exception {
		Activity post = openRow(main, 0);
		waitForText(post, "评论(2)");
		return post;
	}

	static void confirm(String text) throws Exception {
		((AlertDialog) waitForDialog(text)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	@Test
	public void readAPostAndCommentOnIt() throws Exception {
		Activity post = ownPost(feed());
		assertTrue(AppDriver.text(post.getWindow().getDecorView()).contains("周末去爬山，天气真好！"));
		// The post's two pictures are in its pager.
		assertEquals(2, ((ViewPager) post.findViewById(R.id.vp_pictures)).getAdapter().getCount());

		post.findViewById(R.id.btn_comment).performClick();
		Activity comments = AppDriver.next();
		// The comments screen receives the post id under the productId extra.
		assertEquals(301, comments.getIntent().getLongExtra("productId", -1));
		waitForText(comments, "风景真美");
		comments.findViewById(R.id.img_addcomment).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		((TextView) box.findViewById(R.id.edt_comment)).setText("我也想去");
		box.findViewById(R.id.btn_send).performClick();
		waitForText(comments, "我也想去");
		assertTrue(last("/v2_0/dynamic/comment/add").contains("dynamicId=301"));
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendAPostIntoACircle() throws Exception {
		Activity post = ownPost(feed());
		post.findViewById(R.id.btn_recommend).performClick();
		Activity send = AppDriver.next();
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("发布的内容不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) send.findViewById(R.id.edt_content)).setText("值得一看".repeat(70));
		assertEquals(250, ((TextView) send.findViewById(R.id.edt_content)).length());
		((TextView) send.findViewById(R.id.edt_content)).setText("值得一看");
		send.findViewById(R.id.btn_send).performClick();
		// Empty content and then no circle each stop the send with a toast.
		assertEquals("至少选择发布一个圈子！", ShadowToast.getTextOfLatestToast());
		selectFirstCircle(send);
		send.findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor(() -> send.isFinishing());
		String add = last("/v2_0/dynamic/recommend/add");
		assertTrue(add, add.contains("dynamicId=301") && add.contains("content=值得一看") && add.contains("circleIds=11"));
	}

	@Test
	public void reportAPostNeedsACategoryAndForOthersAReason() throws Exception {
		Activity post = ownPost(feed());
		post.findViewById(R.id.btn_report).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		// Without a type, a toast appears. The other type (radbutton8) needs a description.
		// Choosing radbutton2 unchecks it, and 暴力血腥 is then sent without any description.
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		RadioButton other = (RadioButton) dialog.findViewById(R.id.dynamic_details_reportdialog_radbutton8);
		other.performClick();
		dialog.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		assertEquals("举报说明不能为空", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.dynamic_details_reportdialog_radbutton2).performClick();
		assertFalse(other.isChecked());
		dialog.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		waitForRequests("/v2_0/dynamic/report/add", 1);
		AppDriver.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(last("/v2_0/dynamic/report/add").contains("category=暴力血腥"));
	}

	@Test
	public void deleteOwnPostRemovesItFromTheFeed() throws Exception {
		MainActivity main = feed();
		Activity post = ownPost(main);
		post.findViewById(R.id.btn_delete).performClick();
		confirm("确定删除这条动态？");
		AppDriver.waitFor(() -> post.isFinishing());
		assertTrue(last("/v2_0/dynamic/remove").contains("dynamicId=301"));
		// After the result, the feed's first row is 李四's post, so post 301 is no longer on top.
		returnResult(main, post);
		assertTrue(AppDriver.text(list(main).getChildAt(0)).contains("李四"));
	}

	@Test
	public void aFailedDeleteKeepsThePostOpen() throws Exception {
		// A refused delete shows the server's message and leaves the post open.
		AppDriver.api().answer("/v2_0/dynamic/remove", "{\"status\":0,\"message\":\"动态已被删除\",\"data\":{}}");
		Activity post = ownPost(feed());
		post.findViewById(R.id.btn_delete).performClick();
		confirm("确定删除这条动态？");
		waitForDialog("动态已被删除");
		assertFalse(post.isFinishing());
	}

	@Test
	public void aSharedProductPostShowsTheProductAndBuysCollectsShares() throws Exception {
		Activity post = openRow(feed(), 1);
		waitForText(post, "农家土蜂蜜500g");
		String text = AppDriver.text(post.getWindow().getDecorView());
		// This is someone else's product post: seller and service are shown, and there is no 删除
		// entry.
		assertTrue(text, text.contains("卖家：赵六") && text.contains("服务：7天无理由退货") && !text.contains("删除"));

		post.findViewById(R.id.btn_buy).performClick();
		Intent buy = started();
		assertEquals(Details_Product.class.getName(), buy.getComponent().getClassName());
		// Buying opens the product page on product 801 with showStandard, which opens the spec
		// picker directly, as MarketTest's buy-now test shows.
		assertEquals(801, buy.getLongExtra("productId", -1));
		assertTrue(buy.getBooleanExtra("showStandard", false));

		post.findViewById(R.id.btn_collect).performClick();
		AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting from the post sends the post id 302 in the request.
		assertTrue(last("/v2_0/product/collect/add").contains("dynamicId=302"));

		post.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wxhy).performClick();
		waitForRequests("/v2_0/dynamic/sociality/share/add", 1);
		assertTrue(last("/v2_0/dynamic/sociality/share/add").contains("shareSource=1"));

		post.findViewById(R.id.btn_recommend).performClick();
		Intent recommend = started();
		// Recommending passes both product 801 and post 302.
		assertEquals(801, recommend.getLongExtra("PRODUCT_ID", -1));
		assertEquals(302, recommend.getLongExtra("DYNAMIC_ID", -1));
	}
}
