/*
 * Drives the shopping-cart, settlement and payment screens through the running app, checking
 * totals, the requests sent, toasts, dialogs and the screens each step leads to. Tests reach the
 * cart either through the side menu of a logged-in main activity (openMenu, cartView) or by
 * starting its activity directly, and some swap in their own server answers through
 * AppDriver.api() before opening a screen. The static helpers below are shared steps. all and
 * click find views by id among visible views in layout order; the wait helpers poll
 * AppDriver.waitFor until text, a request or a toast appears; quiet waits out progress dialogs.
 * startNext and returnResult stand in for the system when one activity starts another and when a
 * result is returned.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart;
import com.syvatix.aphone.baseapp.activity.shoppingcart.ShoppingCart_GoPay;
import com.syvatix.aphone.baseapp.ui.CircleMarketFragment;
import com.syvatix.aphone.baseapp.ui.MyOrderFragment;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 1000dp-tall screen lets lists lay out enough rows for the index-based clicks to find them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartTest {

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void cartTicksChangesQuantityAndSpecAndDeletes() throws Exception {
		// The answer offers two sizes, each tied to one config (s1 to c1, s2 to c2), with a
		// purchase limit of 5.
		AppDriver.api().answer("/v2_0/product/standard/list", "{\"status\":1,\"message\":\"\",\"data\":{\"inventory\":50,\"limitCount\":5,\"upyunUrl\":\"${server}/img/p402.png\",\"standardInfo\":[{\"name\":\"规格\",\"type\":0}],\"standardSizeList\":[{\"id\":\"s1\",\"psName\":\"礼盒装\"},{\"id\":\"s2\",\"psName\":\"散装\"}],\"standardColorList\":[],\"standardConfigList\":[{\"id\":\"c1\",\"inventory\":20,\"psqColorId\":\"\",\"psqSizeId\":\"s1\"},{\"id\":\"c2\",\"inventory\":30,\"psqColorId\":\"\",\"psqSizeId\":\"s2\"}]}}");
		MainActivity main = openMenu(2);
		View cart = cartView(main);
		// Ticking seller 0 selects two items for ￥325; unticking product 1 leaves ￥128, so the
		// unticked item accounts for ￥197.
		click(cart, R.id.check_seller, 0);
		assertTotals(cart, "￥325", "(2)");
		click(cart, R.id.check_product, 1);
		assertTotals(cart, "￥128", "(1)");
		click(cart, R.id.check_seller, 1);
		assertTotals(cart, "￥128", "(1)");
		click(cart, R.id.check_product, 1);
		assertTotals(cart, "￥325", "(2)");

		// In edit mode the plus, spec and quantity controls are shown, and the index 0 of each
		// counts only visible views.
		click(cart, R.id.txt_edit, 0);
		click(cart, R.id.img_plus, 0);
		waitRequest("/v2_0/shopping/cart/quantity/change", "quantity=2", "shoppingCartId=301");
		click(cart, R.id.txt_attar, 0);
		// The spec dialog loads its options through a request, so its progress must end before the
		// options are read.
		quiet();
		waitText(dialog(), "散装");
		((GridView) dialog().findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		dialog().findViewById(R.id.btn_ok).performClick();
		waitRequest("/v2_0/shopping/cart/quantity/change", "psqcId=c2", "shoppingCartId=302");
		waitText(cart, "规格散装");
		click(cart, R.id.txt_editquantity, 0);
		((EditText) dialog().findViewById(R.id.edt_count)).setText("3");
		dialog().findViewById(R.id.btn_submit).performClick();
		// This matches the printed parameter map, so it depends on the keys appearing in exactly
		// this order.
		waitRequest("/v2_0/shopping/cart/quantity/change", "{shoppingCartId=301, quantity=3, token");

		// Only the ticked item, cart 303, is sent for removal.
		click(cart, R.id.check_product, 2);
		click(cart, R.id.txt_delete, 0);
		waitRequest("/v2_0/shopping/cart/product/remove", "shoppingCartIds=303");
		waitToast("删除成功");
	}

	@Test
	public void invalidItemsAreListedAndCleared() throws Exception {
		MainActivity main = openMenu(2);
		View cart = cartView(main);
		waitText(cart, "无效商品(1)");
		click(cart, R.id.box_failureproduct, 0);
		Activity invalid = startNext();
		waitText(invalid.getWindow().getDecorView(), "土蜂蜜 500g");
		invalid.findViewById(R.id.failureproducts_list_btnclear).performClick();
		positive();
		waitRequest("/v2_0/shopping/cart/product/invalid/remove");
		invalid.findViewById(R.id.failureproducts_list_btnreturn).performClick();
		assertTrue(invalid.isFinishing());
		// The list loads are counted before the result is returned, so the wait below sees exactly
		// one reload caused by the return.
		final int loads = AppDriver.requests("/v2_0/shopping/cart/list").size();
		returnResult(main, invalid);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.requests("/v2_0/shopping/cart/list").size() == loads + 1;
			}
		});
	}

	@Test
	public void quantityIsCappedAndEmptySelectionsAreRefused() throws Exception {
		MainActivity main = openMenu(2);
		View cart = cartView(main);
		// With nothing ticked, both settling and deleting are refused with a toast and send no
		// request.
		click(cart, R.id.box_settlement, 0);
		assertEquals("请先选择要购买的商品", ShadowToast.getTextOfLatestToast());
		click(cart, R.id.txt_edit, 0);
		click(cart, R.id.txt_delete, 0);
		assertEquals("请先选择要删除的商品", ShadowToast.getTextOfLatestToast());
		click(cart, R.id.txt_editquantity, 1);
		((EditText) dialog().findViewById(R.id.edt_count)).setText("9");
		dialog().findViewById(R.id.btn_submit).performClick();
		assertEquals("此商品最大限购数量为5", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppDriver.requests("/v2_0/shopping/cart/quantity/change").size());
	}

	@Test
	public void theCircleFeedsCartGoesBackAndAnEmptyCartLeadsToTheMarket() throws Exception {
		// An empty cart list shows the empty message, and the started cart screen hides its menu
		// button.
		AppDriver.api().answer("/v2_0/shopping/cart/list", "{\"status\":1,\"message\":\"\",\"data\":{\"shoppingCartList\":[]}}");
		MainActivity main = loggedInMain();
		Activity cart = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCart.class));
		waitText(cart, "购物车还是空的，先去逛逛吧~");
		assertEquals(View.GONE, cart.findViewById(R.id.btn_menu).getVisibility());
		// The market link switches main's content frame to the market fragment and closes the cart
		// activity.
		cart.findViewById(R.id.txt_tocirclemarket).performClick();
		AppDriver.idle();
		assertTrue(current(main) instanceof CircleMarketFragment);
		assertTrue(cart.isFinishing());
	}

	@Test
	public void aFailedLoadShowsTheServersMessage() throws Exception {
		// A status of 0 makes the screen show the server's message in a dialog.
		AppDriver.api().answer("/v2_0/shopping/cart/list", "{\"status\":0,\"message\":\"购物车暂时无法打开\",\"data\":{}}");
		openMenu(2);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().contains("购物车暂时无法打开");
			}
		});
	}

	@Test
	public void settleChoosesAddressDeliveryAndRemarkAndSubmits() throws Exception {
		Activity settle = settle();
		View root = settle.getWindow().getDecorView();
		waitText(root, "￥325");
		click(root, R.id.box_address, 0);
		Activity select = startNext();
		waitText(select.getWindow().getDecorView(), "文三路100号");
		((ListView) select.findViewById(R.id.com_consignee_select_lstview)).getChildAt(0).performClick();
		returnResult(settle, select);
		// Choosing address 501 triggers a shipping request for both ticked items, and the total
		// rises from ￥325 to ￥335.
		waitRequest("/v2_0/order/batch/transportation/expenses", "receivingId=501", "shoppingCartIds=301,302");
		waitText(root, "￥335");

		click(root, R.id.txt_deliverymode, 0);
		// Switching the first group to pickup drops the shipping, so the total returns to ￥325;
		// the second group's dialog is submitted unchanged and stays on express.
		dialog().findViewById(R.id.box_pickup).performClick();
		dialog().findViewById(R.id.btn_submit).performClick();
		AppDriver.idle();
		waitText(root, "￥325");
		click(root, R.id.txt_deliverymode, 1);
		dialog().findViewById(R.id.btn_submit).performClick();
		AppDriver.idle();
		assertEquals("快递", ((TextView) all(root, R.id.txt_deliverymode).get(1)).getText().toString());
		click(root, R.id.txt_massage, 0);
		((EditText) dialog().findViewById(R.id.edt_message)).setText("请尽快发货");
		dialog().findViewById(R.id.btn_submit).performClick();
		AppDriver.idle();

		click(root, R.id.btn_submit, 0);
		// Each group's delivery mode is sent in the confirm request, pickup as 0 and express as 1,
		// with the remark.
		waitRequest("/v2_0/order/batch/confirm", "receivingId=501", "\"deliveryMode\":0", "\"deliveryMode\":1", "\"remark\":\"请尽快发货\"");
		Activity pay = startNext();
		assertEquals("9001", pay.getIntent().getStringExtra("productOrderIds"));
	}

	@Test
	public void settlingWithoutAnAddressIsRefused() throws Exception {
		Activity settle = settle();
		View root = settle.getWindow().getDecorView();
		waitText(root, "请选择收货地址");
		click(root, R.id.btn_submit, 0);
		assertTrue(dialogText().contains("请选择收货地址"));
		assertEquals(0, AppDriver.requests("/v2_0/order/batch/confirm").size());
	}

	@Test
	public void payFromTheBalanceThenShareLeadsToMyOrdersOrTheMarket() throws Exception {
		MainActivity main = loggedInMain();
		// The pay screen is started as if coming from settlement, with one order id.
		Activity pay = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCart_GoPay.class)
				.putExtra("from", 1).putExtra("productOrderIds", "9001"));
		View root = pay.getWindow().getDecorView();
		waitText(root, "￥335");
		click(root, R.id.btn_pay, 0);
		waitRequest("/v2_0/order/batch/payment", "productOrderIds=9001");
		Activity share = startNext();
		waitText(share.getWindow().getDecorView(), "西湖龙井 250g");
		// The share screen stays usable after its first button, so both buttons can be checked in
		// turn, each switching main's content fragment.
		clickText(share.findViewById(R.id.box_hide), "查看订单");
		assertTrue(current(main) instanceof MyOrderFragment);
		clickText(share.findViewById(R.id.box_hide), "继续购物");
		assertTrue(current(main) instanceof CircleMarketFragment);
	}

	// ---- shared steps ----

	static MainActivity loggedInMain() throws Exception {
		// Logs in before the main activity is obtained, the reverse of the order
		// AddressTest.addresses uses.
		AppDriver.login();
		return AppDriver.main();
	}

	/** Logs in, runs the app to its main screen and picks the side menu's entry. */
	static MainActivity openMenu(int position) throws Exception {
		MainActivity main = loggedInMain();
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		// The item id passed equals the position.
		menu.performItemClick(null, position, position);
		AppDriver.idle();
		return main;
	}

	static Fragment current(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The cart from the side menu, loaded. */
	private static View cartView(MainActivity main) throws Exception {
		View cart = current(main).getView();
		// Waits for a product name from the cart's list, then for the progress dialog to close, so
		// totals and rows are final.
		waitText(cart, "西湖龙井 250g");
		quiet();
		return cart;
	}

	/** From the cart with everything ticked to the settlement screen. */
	private static Activity settle() throws Exception {
		View cart = cartView(openMenu(2));
		click(cart, R.id.check_all, 0);
		click(cart, R.id.box_settlement, 0);
		Activity settle = startNext();
		// Check-all then settlement passes the ticked cart ids comma-joined, in list order.
		assertEquals("301,302", settle.getIntent().getStringExtra("shoppingCartIds"));
		return settle;
	}

	private static void assertTotals(View cart, String amount, String quantity) {
		// The totals are looked up inside check_all's parent bar, so no other view with the same
		// id is read.
		View bar = (View) cart.findViewById(R.id.check_all).getParent();
		assertEquals(amount, ((TextView) bar.findViewById(R.id.txt_totalamount)).getText().toString());
		assertEquals(quantity, ((TextView) bar.findViewById(R.id.txt_totalquantity)).getText().toString());
	}

	static String stub(String path) throws Exception {
		// The path is resolved against the working directory and read as UTF-8.
		return new String(Files.readAllBytes(Paths.get("stubs/api/v2_0/" + path + ".json")), StandardCharsets.UTF_8);
	}

	static void waitText(Activity activity, String text) throws Exception {
		waitText(activity.getWindow().getDecorView(), text);
	}

	static void waitText(final View root, final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.text(root).contains(text);
			}
		});
	}

	/** Waits until the stand-in got a request for the path with all the given parameter texts, and its answer is shown. */
	static void waitRequest(final String path, final String... params) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One recorded request must contain every given text; with no texts, any request
				// to the path matches.
				for (String r : AppDriver.requests(path)) {
					boolean all = true;
					for (String p : params) {
						all &= r.contains(p);
					}
					if (all) {
						return true;
					}
				}
				return false;
			}
		});
		// Also waits until the screen has handled the answer, not only until the request was sent.
		quiet();
	}

	static void waitToast(final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Needs an exact match with the latest toast, unlike the substring checks used for
				// views.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The custom dialog (or alert) the screen shows now. */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case,
		// and get(0) throws if none does.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		AppDriver.idle();
	}
	/** Waits until the screen's requests are answered (its progress dialog is gone). */
	static void quiet() throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait succeeds once no progress dialog is showing, including when no dialog
				// was ever shown.
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog instanceof ProgressDialog && dialog.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	static List<View> all(View root, int id) {
		List<View> found = new ArrayList<View>();
		// Pre-order depth-first walk; a view that is not VISIBLE, and its whole subtree, is
		// skipped, so indices count only visible matches in layout order.
		if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
			found.add(root);
		}
		if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	static void click(View root, int id, int n) {
		// Throws IndexOutOfBoundsException when fewer than n+1 visible views have the id.
		all(root, id).get(n).performClick();
		AppDriver.idle();
	}

	/** Waits for the activity the app starts next and starts it. */
	static Activity startNext() throws Exception {
		// A one-element array carries the intent out of the anonymous class, which cannot assign a
		// local variable.
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each started activity
				// is handed out once.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return AppDriver.start(next[0]);
	}

	/** Hands the result the child set back to the activity that started it. */
	static void returnResult(Activity parent, Activity child) {
		// The child's own intent serves as the request intent the parent is matched against, along
		// with the code and data the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog exists or the latest one has been closed.
		return dialog != null && dialog.isShowing() ? AppDriver.text(dialog.getWindow().getDecorView()) : "";
	}
}
