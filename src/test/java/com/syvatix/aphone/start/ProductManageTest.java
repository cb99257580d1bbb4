/*
 * Drives the seller's product management screens end to end under Robolectric and checks the
 * screens against the API answers AppDriver serves. It also checks the request strings AppDriver
 * records. Every test reaches the product page through products(), which logs in once and keeps
 * the main activity in main. Screens the app starts are taken with next(), and a finished child's
 * result is handed back with returnTo(), child before parent when screens are nested. back()
 * replays the main activity's pause and resume around that hand-back, so the product list shows
 * what a product screen did.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.seller.Product_Info;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.ui.CommodityManageFragment;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs the RealTabHost shadows for the tab host and its specs, and draws with Robolectric's
 * native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ProductManageTest {

	// Null at the start of each test, since JUnit makes a new instance per test; the first menu()
	// call sets it, and back() relies on it.
	private MainActivity main;

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void productsAreListedByTabFilteredAndLoadedMore() throws Exception {
		View page = products();
		ListView selling = list(page, R.id.list_sell);
		// The key box filters the selling tab in place: of the three stubbed products only one
		// name holds the key, and an empty key shows all three again.
		type(page, R.id.edt_txtkey, "龙井");
		assertEquals(1, rows(selling));
		assertTrue(AppDriver.text(row(selling, 0)).contains("明前龙井 250g"));
		type(page, R.id.edt_txtkey, "");
		assertEquals(3, rows(selling));
		// A full page of stopped products offers more; the next page starts after its last id.
		AppDriver.api().answer("/v2_0/product/list", page(2000, 20));
		AppDriver.api().answer("/v2_0/product/ids", "{\"status\":1,\"message\":\"\",\"data\":[{\"id\":1980}]}");
		// Switching to tab 1 loads the stopped list from the answer above: page(2000, 20) gives
		// ids 1999 down to 1980, twenty rows.
		tab(page, 1);
		final ListView stopped = list(page, R.id.list_stopsell);
		waitRows(stopped, 20);
		// Request 0 is the selling list loaded by products(); request 1 is this tab's first page,
		// with status=1 and no checkId.
		assertEquals("/v2_0/product/list {status=1, pageSize=20, token=stub-token}", AppDriver.requests("/v2_0/product/list").get(1));
		// The next page holds only 1979 and 1978, fewer than pageSize 20.
		AppDriver.api().answer("/v2_0/product/list", page(1980, 2));
		AppDriver.api().answer("/v2_0/product/ids", null);
		row(stopped, rows(stopped)).performClick();// the footer
		waitRows(stopped, 22);
		// checkId=1980 is the last id of the first page.
		assertTrue(AppDriver.requests("/v2_0/product/list").get(2).contains("status=1, checkId=1980,"));
		// After 22 product rows, position 22 is the footer again, now reading all loaded because
		// the last page came back short.
		assertEquals("已加载全部", AppDriver.text(row(stopped, 22)).trim());
		// Names run from 商品 1999 down to 商品 1978, so this key matches the single row 1979.
		type(page, R.id.edt_txtkey, "商品 1979");
		assertEquals(1, rows(stopped));
	}

	@Test
	public void aProductIsAddedThroughItsPickersAndPhotos() throws Exception {
		products().findViewById(R.id.btn_add).performClick();
		final Activity info = next();
		assertTrue(info instanceof Product_Info);
		// Lets the new form's start-up work run before any field is typed.
		AppDriver.idle();
		type(info, R.id.edt_name, "九曲红梅 200g");
		type(info, R.id.edt_price, "128");
		// Each call adds one picture through the crop result photo() delivers; two calls give the
		// upyunUrl1 and upyunUrl2 checked in the sent request.
		photo(info, R.id.img_btnadd);
		photo(info, R.id.img_btnadd);
		type(info, R.id.edt_referral, "九溪烟树，红梅条索紧细。");
		type(info, R.id.edt_repertory, "30");
		type(info, R.id.edt_producing, "杭州");
		// the unit from the server's list
		info.findViewById(R.id.img_enter).performClick();
		// The unit picker is the latest popup window; item 2 of the server's list is 盒.
		ListView units = (ListView) popup().getContentView().findViewById(R.id.popmenu_listview);
		units.performItemClick(row(units, 2), 2, 0);
		assertEquals("盒", text(info, R.id.units));
		// a category with its subset
		info.findViewById(R.id.box_sort).performClick();
		Activity sort = next();
		// waitCount waits out the category load; item() then opens the subset screen for category
		// 0.
		waitCount(sort, R.id.listview, 2);
		item(sort, R.id.listview, 0);
		Activity subset = next();
		// Row views are clicked directly here, which runs whatever click listener the adapter set
		// on the row, not the list's item listener.
		row(sort, R.id.listview, 1).performClick();
		row(subset, R.id.listview, 1).performClick();// 红茶
		subset.findViewById(R.id.btn_submit).performClick();
		// Results go back innermost first, so the category screen already holds the subset when
		// its own submit hands both to the form.
		returnTo(sort, subset);
		sort.findViewById(R.id.btn_submit).performClick();
		returnTo(info, sort);
		assertEquals("茶叶 红茶", text(info, R.id.txt_sort));
		// the sales region down to a district
		info.findViewById(R.id.box_address).performClick();
		Activity province = next();
		item(province, R.id.region_select_first_listview, 2);// 浙江省
		Activity city = next();
		item(city, R.id.region_select_first_listview, 0);// 杭州市
		Activity district = next();
		// The district is chosen through the left box inside its row view, not by an item click.
		row(district, R.id.region_select_last_listview, 0).findViewById(R.id.region_select_lastitem_boxleft).performClick();// 西湖区
		district.findViewById(R.id.region_select_last_btnsubmit).performClick();
		// The three region screens unwind the same way, district into city, city into province,
		// province into the form, giving 浙江省杭州市西湖区.
		returnTo(city, district);
		city.findViewById(R.id.region_select_first_btnsubmit).performClick();
		returnTo(province, city);
		province.findViewById(R.id.region_select_first_btnsubmit).performClick();
		returnTo(info, province);
		assertEquals("浙江省杭州市西湖区", text(info, R.id.txt_address));
		// circles, spread reward and price strategy
		info.findViewById(R.id.box_select).performClick();
		Activity circles = next();
		waitCount(circles, R.id.list_lstcircle, 3);
		item(circles, R.id.list_lstcircle, 1);// 同学
		circles.findViewById(R.id.btn_sumbit).performClick();
		returnTo(info, circles);
		info.findViewById(R.id.box_reward).performClick();
		Activity reward = next();
		waitCount(reward, R.id.spread_reward_select_lstview, 2);
		row(reward, R.id.spread_reward_select_lstview, 0).performClick();
		returnTo(info, reward);
		info.findViewById(R.id.box_costname).performClick();
		Activity price = next();
		final ExpandableListView strategies = (ExpandableListView) price.findViewById(R.id.listview);
		// The strategy screen uses an ExpandableListView, which waitCount can't read, so its group
		// count is polled here.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return strategies.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		// A null view at position 0 is enough for the item listener to take the first strategy,
		// 满百减十.
		strategies.performItemClick(null, 0, 0);
		returnTo(info, price);
		assertEquals("满百减十", text(info, R.id.txt_costname));
		// delivery by express and pickup
		((CheckBox) info.findViewById(R.id.chech_express)).setChecked(true);
		((CheckBox) info.findViewById(R.id.chech_invite)).setChecked(true);
		info.findViewById(R.id.box_express).performClick();
		Activity freight = next();
		waitCount(freight, R.id.com_freight_select_lstview, 2);
		row(freight, R.id.com_freight_select_lstview, 1).performClick();
		returnTo(info, freight);
		info.findViewById(R.id.box_invite).performClick();
		Activity consignee = next();
		waitCount(consignee, R.id.com_consignee_select_lstview, 2);
		row(consignee, R.id.com_consignee_select_lstview, 0).performClick();
		returnTo(info, consignee);
		AppDriver.show(info, "product-add");
		info.findViewById(R.id.btn_complete).performClick();
		// Polls until the form finishes after the save, before the recorded add request is read.
		waitFinished(info);
		String sent = AppDriver.requests("/v2_0/product/add").get(0);
		// The picked region is sent as nested JSON: the province, its cities, then their
		// districts.
		assertTrue(sent, sent.contains("salesRegion=[{\"province\":\"浙江省\",\"city\":[{\"name\":\"杭州市\",\"region\":[{\"name\":\"西湖区\"}]}]}], unitName=盒,"));
		assertTrue(sent, sent.contains("preferentialStrategyProductId=61, categoryId=112, deliveryMode=2, consigneeId=501, circleIds=12,"));
		assertTrue(sent, sent.contains("freightId=32, rewardStrategyId=5001, upyunUrl1=") && sent.contains("upyunUrl2="));
		back(info);
		assertEquals("商品添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProductIsEditedWithANewPhoto() throws Exception {
		View page = products();
		// Row 0 of the selling tab is product 1003; the stubbed details must fill each field
		// before the edit.
		Activity info = open(page, R.id.list_sell, 0);
		assertEquals("安吉白茶 100g", text(info, R.id.edt_name));
		assertEquals("茶叶 绿茶", text(info, R.id.txt_sort));
		assertEquals("浙江省杭州市、北京市", text(info, R.id.txt_address));
		assertEquals("江浙沪运费", text(info, R.id.txt_template));
		assertEquals("张三", text(info, R.id.txt_username));
		assertEquals("已发布的圈子", text(info, R.id.txtcircle));
		type(info, R.id.edt_name, "安吉白茶 150g");
		// Replacing the first picture sends its pictureInfoIds together with a new upyunUrl1.
		photo(info, R.id.img_imgproduct1);
		info.findViewById(R.id.btn_complete).performClick();
		waitFinished(info);
		String sent = AppDriver.requests("/v2_0/product/change/info").get(0);
		assertTrue(sent, sent.startsWith("/v2_0/product/change/info {productId=1003, name=安吉白茶 150g,"));
		assertTrue(sent, sent.contains("circleIds=11,") && sent.contains("pictureInfoIds=71, upyunUrl1="));
		back(info);
		assertEquals("商品修改成功", ShadowToast.getTextOfLatestToast());
		// After back() the list row shows the new name without the test reloading it.
		assertTrue(AppDriver.text(row(list(page, R.id.list_sell), 0)).contains("安吉白茶 150g"));
	}

	@Test
	public void aProductIsStoppedStuckToTopDeletedAndRestored() throws Exception {
		View page = products();
		ListView selling = list(page, R.id.list_sell);
		// act() always works on row 0: here product 1003, which leaves the selling tab with two
		// rows.
		act(page, R.id.list_sell, R.id.box_stopsell);
		assertEquals("商品停售成功", ShadowToast.getTextOfLatestToast());
		assertEquals("/v2_0/product/change/status/stop {productId=1003, token=stub-token}",
				AppDriver.requests("/v2_0/product/change/status/stop").get(0));
		assertEquals(2, rows(selling));
		// With 1003 gone, row 0 is now 1002, so the stick-to-top request names it.
		act(page, R.id.list_sell, R.id.box_top);
		assertEquals("该商品在圈子市场中置顶成功", ShadowToast.getTextOfLatestToast());
		assertEquals("/v2_0/product/change/time {productId=1002, token=stub-token}", AppDriver.requests("/v2_0/product/change/time").get(0));
		// Row 1 is 1001; its delete waits for the confirm dialog's positive button before the
		// screen finishes.
		Activity info = open(page, R.id.list_sell, 1);
		menuOf(info).findViewById(R.id.box_delect).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFinished(info);
		back(info);
		assertEquals("商品删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("/v2_0/product/remove {productId=1001, token=stub-token}", AppDriver.requests("/v2_0/product/remove").get(0));
		assertEquals(1, rows(selling));
		tab(page, 1);
		// The stopped tab loads its own three rows once shown.
		waitRows(list(page, R.id.list_stopsell), 3);
		info = open(page, R.id.list_stopsell, 0);
		View menu = menuOf(info);
		// Opened from the stopped tab, the menu hides stick-to-top and its stop entry reads 恢复销售,
		// so the same box_stopsell restores the product.
		assertEquals(View.GONE, menu.findViewById(R.id.box_top).getVisibility());
		assertEquals("恢复销售", text(menu, R.id.txt_delectandrenew));
		menu.findViewById(R.id.box_stopsell).performClick();
		waitFinished(info);
		back(info);
		assertEquals(2, rows(list(page, R.id.list_stopsell)));
		assertEquals("商品恢复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppDriver.requests("/v2_0/product/change/status/sale").size());
		// With the key 龙井 set, row 0 of the stopped tab is the product deleted below as
		// productId=1001, and afterwards the one row left is 西湖藕粉.
		type(page, R.id.edt_txtkey, "龙井");
		info = open(page, R.id.list_stopsell, 0);
		menuOf(info).findViewById(R.id.box_delect).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFinished(info);
		back(info);
		assertEquals("/v2_0/product/remove {productId=1001, token=stub-token}", AppDriver.requests("/v2_0/product/remove").get(1));
		assertEquals(1, rows(list(page, R.id.list_stopsell)));
		assertTrue(AppDriver.text(row(list(page, R.id.list_stopsell), 0)).contains("西湖藕粉 500g"));
	}

	@Test
	public void theProductFormTellsWhatIsMissingAndAFailureKeepsIt() throws Exception {
		products().findViewById(R.id.btn_add).performClick();
		Activity info = next();
		AppDriver.idle();
		// Each complete() press toasts the first empty required field, so the form is filled one
		// field at a time in the order the checks run: name, price, picture, introduction, stock,
		// origin, region, delivery, then the picker each chosen mode needs.
		complete(info, "请输入商品名称");
		type(info, R.id.edt_name, "九曲红梅 200g");
		// leaving with unsaved changes asks first
		info.findViewById(R.id.btn_return).performClick();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前商品信息还没保存，确定要离开吗？", shadowOf(leave).getMessage().toString());
		leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(info.isFinishing());
		complete(info, "请输入价格");
		type(info, R.id.edt_price, "128");
		complete(info, "请添加至少一张图片");
		photo(info, R.id.img_btnadd);
		complete(info, "请输入商品介绍");
		type(info, R.id.edt_referral, "红梅条索紧细。");
		complete(info, "请输入商品库存");
		type(info, R.id.edt_repertory, "30");
		complete(info, "请输入产地");
		type(info, R.id.edt_producing, "杭州");
		complete(info, "请选择销售区域");
		// The region text is typed straight into its field, which passes the region check without
		// the picker screens.
		type(info, R.id.txt_address, "浙江省");
		complete(info, "请选择交货方式");
		((CheckBox) info.findViewById(R.id.chech_express)).setChecked(true);
		complete(info, "选择物流模版");
		pick(info, R.id.box_express, new Intent().putExtra("freightId", 31L).putExtra("freightName", "江浙沪运费"));
		// Return is pressed again after each pick and dismissed with the negative button; the form
		// must still be open afterwards.
		info.findViewById(R.id.btn_return).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(info.isFinishing());
		((CheckBox) info.findViewById(R.id.chech_invite)).setChecked(true);
		complete(info, "选择取货地址");
		pick(info, R.id.box_invite, new Intent().putExtra("consigneeId", 501L).putExtra("consigneeName", "张三"));
		info.findViewById(R.id.btn_return).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(info.isFinishing());
		// Status 0 from the add call makes the form show the server's message in a dialog and stay
		// open.
		AppDriver.api().answer("/v2_0/product/add", "{\"status\":0,\"message\":\"商品名称已存在\",\"data\":{}}");
		info.findViewById(R.id.btn_complete).performClick();
		// Polls past the progress dialog shown during the save until the message dialog is the
		// latest.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		assertEquals("商品名称已存在", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.dialog_txtview));
		assertFalse(info.isFinishing());
		// a price strategy list the form can't read
		final AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		// With this strategy answer the strategy screen reports 商品优惠策略失败 in a dialog instead of
		// listing it.
		AppDriver.api().answer("/v2_0/product/preferential/strategy/list", "{\"status\":1,\"message\":\"\",\"data\":[{\"id\":61,\"name\":\"满百减十\"}]}");
		info.findViewById(R.id.box_costname).performClick();
		next();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != failed && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		assertEquals("商品优惠策略失败", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.dialog_txtview));
	}

	private static void complete(Activity info, String message) {
		// The expected text must be the latest toast, so each call checks only the message this
		// press raised.
		info.findViewById(R.id.btn_complete).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Hands the picker's answer for the box straight back to the form. */
	private static void pick(Activity info, int box, Intent answer) {
		// Clicking the box starts the picker; its intent is taken from the application and
		// answered at once, so the picker screen never runs.
		info.findViewById(box).performClick();
		Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// receiveResult pairs the answer with the intent the form started, which reaches the
		// form's onActivityResult for that request.
		shadowOf(info).receiveResult(picker, Activity.RESULT_OK, answer);
		AppDriver.idle();
	}

	/** Opens the list's product at the position, once its details show. */
	private Activity open(View page, int list, int pos) throws Exception {
		ListView view = list(page, list);
		view.performItemClick(row(view, pos), pos, 0);
		final Activity info = next();
		// The form fills its fields once the product details arrive, so a non-empty name marks
		// them loaded.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.edt_name).length() > 0;
			}
		});
		return info;
	}

	/** Runs the action of the product's menu and hands the result back to the list. */
	private void act(View page, int list, int action) throws Exception {
		// act() always uses position 0 of the list.
		Activity info = open(page, list, 0);
		menuOf(info).findViewById(action).performClick();
		waitFinished(info);
		back(info);
	}

	/** The product's menu, shown from its title bar. */
	private static View menuOf(Activity info) {
		info.findViewById(R.id.btn_prducttitle).performClick();
		return popup().getContentView();
	}

	/**
	 * Back on the product list after the product's screen finished: the main screen gets the
	 * result and resumes, as it does when the screen over it closes.
	 */
	private void back(Activity info) {
		// Pause, result, then resume mirror the main screen coming back from the product screen;
		// main must already be set by products().
		Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		host.callActivityOnPause(main);
		returnTo(main, info);
		host.callActivityOnResume(main);
		AppDriver.idle();
	}

	private static PopupWindow popup() {
		// The latest popup window the app has shown, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View row(Activity activity, int list, int pos) {
		ListView view = (ListView) activity.findViewById(list);
		// Builds a fresh row from the adapter with no recycled view; it isn't attached to the
		// list, but clicks on it reach the listeners the adapter set.
		return view.getAdapter().getView(pos, null, view);
	}

	private static void item(Activity activity, int list, int pos) {
		((ListView) activity.findViewById(list)).performItemClick(row(activity, list, pos), pos, 0);
		AppDriver.idle();
	}

	private static void waitCount(final Activity activity, final int list, final int count) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView view = (ListView) activity.findViewById(list);
				// The adapter may be null until the screen's first load sets it, so the count is
				// read only once it exists.
				return view.getAdapter() != null && view.getAdapter().getCount() == count;
			}
		});
	}

	/** Clicks the tab's indicator, as the user switches tabs. */
	private static void tab(View page, int index) {
		((TabHost) page.findViewById(R.id.commoditymanage_tab)).getTabWidget().getChildAt(index).performClick();
		AppDriver.idle();
	}

	/** A page of products with ids counting down from below the first. */
	private static String page(int first, int count) {
		// For example page(2000, 3) yields ids 1999, 1998 and 1997, named 商品 1999 and so on, each
		// with an empty upyunUrl.
		StringBuilder sb = new StringBuilder("{\"status\":1,\"message\":\"\",\"data\":[");
		for (int i = 1; i <= count; i++) {
			sb.append(i == 1 ? "" : ",").append("{\"id\":").append(first - i).append(",\"name\":\"商品 ").append(first - i)
					.append("\",\"upyunUrl\":\"\"}");
		}
		return sb.append("]}").toString();
	}

	private static void waitRows(final ListView list, final int count) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	/** The product list from the side menu, once its first page shows. */
	private View products() throws Exception {
		// Side-menu entry 5 is the product page; the wait ends once its selling list has rows.
		Fragment page = menu(5);
		assertTrue(page instanceof CommodityManageFragment);
		final ListView selling = list(page.getView(), R.id.list_sell);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(selling) > 0;
			}
		});
		return page.getView();
	}

	private static ListView list(View page, int id) {
		// The page's lists sit inside PullDownView wrappers.
		return ((PullDownView) page.findViewById(id)).getListView();
	}

	private static int rows(ListView list) {
		// Counts products only: the wrapped adapter leaves out the header and footer views, so
		// position rows(list) in the outer adapter lies past the products.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(ListView list, int pos) {
		// Positions here count in the outer adapter, header and footer views included.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Starts the app, logs in (once) and opens the side menu's entry at the position. */
	private Fragment menu(int position) throws Exception {
		// Only the first call in a test starts the app and logs in.
		if (main == null) {
			main = AppDriver.main();
			AppDriver.login();
		}
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		// A null view is enough for the menu's item listener to select the entry.
		menu.performItemClick(null, position, 0);
		AppDriver.idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the app starts another activity (a progress dialog may show meanwhile) and starts it. */
	private static Activity next() throws Exception {
		// A one-element array lets the callable hand back the intent it found.
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so each started screen is
				// returned by one next() only.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return AppDriver.start(next[0]);
	}

	private static void returnTo(Activity parent, Activity child) {
		// The child's own intent, result code and data go back as the system would deliver them.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	/** What the crop screen returns after a photo was picked for the view. */
	private static void photo(Activity form, int id) throws Exception {
		form.findViewById(id).performClick();
		// A new empty temp file gives a path that exists.
		File file = File.createTempFile("photo", ".jpg");
		// The result arrives under request code 21003 with the path as imagePath, without starting
		// the crop screen.
		shadowOf(form).callOnActivityResult(21003, Activity.RESULT_OK, new Intent().putExtra("imagePath", file.getPath()));
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static void type(Activity activity, int id, String text) {
		// The Activity overloads search the window's decor view.
		type(activity.getWindow().getDecorView(), id, text);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void waitFinished(final Activity activity) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled until the activity finishes.
				return activity.isFinishing();
			}
		});
	}
}
