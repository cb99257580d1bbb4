/*
 * Robolectric tests that reach the shop screen from a product page and drive it through AppDriver,
 * clicking and waiting on visible text with the SearchTest helpers. Every test runs after
 * AppDriver.reset(), so scripted answers and the per-path request log start empty. A test that
 * needs a different server reply calls AppDriver.api().answer before the click that sends the
 * request. Each test ends by checking what was sent through AppDriver.requests, or which activity
 * AppDriver.next returned.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.circlemarket.Details_Product;
import com.syvatix.aphone.baseapp.activity.shop.ShopDetails;
import com.syvatix.aphone.baseapp.activity.shop.Shop_SearchProduct_Result;
import com.syvatix.aphone.baseapp.activity.shop.Shop_SellerInfo;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class ShopTest {

	@Before
	public void reset() {
		// Runs before each test so that replies set with answer() and requests counted by
		// requests() do not carry over from an earlier test.
		AppDriver.reset();
	}

	@Test
	public void shopFromProductShowsItsTabsAndFollows() throws Exception {
		// Logs in before the shop opens, so the follow click runs with a session.
		AppDriver.login();
		Activity shop = shop();
		SearchTest.waitText(shop, "最新商品");
		SearchTest.click(shop, "关注");
		SearchTest.waitText(shop, "已关注");
		// After following, the header count label reads 37 from the default collect reply.
		SearchTest.waitText(shop, "关注 37");
		// Swaps the collect reply for one with isCollect false, so the next click on "已关注" turns
		// the button back to "关注".
		AppDriver.api().answer("/v2_0/shop/collect", "{\"status\":1,\"message\":\"\",\"data\":{\"isCollect\":false,\"message\":\"已取消关注\"}}");
		SearchTest.click(shop, "已关注");
		SearchTest.waitText(shop, "关注");
		SearchTest.click(shop, "动态");
		SearchTest.waitText(shop, "新茶到店，推荐一款好茶");
		SearchTest.click(shop, "分享");
		SearchTest.waitText(shop, "明前龙井 250g");
		AppDriver.show(shop, "shop");
		// requests() returns every call recorded for the path since reset, so this counts all
		// loads of the dynamic list in the whole flow.
		assertEquals(2, AppDriver.requests("/v2_0/dynamic/other/list").size());
	}

	@Test
	public void sellerInfoOpensFromTheShopHeader() throws Exception {
		Activity shop = shop();
		SearchTest.waitText(shop, "担保卖家  已认证");
		SearchTest.click(shop, "担保卖家  已认证");
		// AppDriver.next() returns the activity the last click started.
		Activity info = AppDriver.next();
		assertTrue(info instanceof Shop_SellerInfo);
		SearchTest.waitText(info, "三代做茶");
		AppDriver.login();
		// After logging in, the seller info endpoint answers status 0, so the second opening shows
		// the reply's message in a dialog instead of the seller details.
		AppDriver.api().answer("/v2_0/shop/seller/info", "{\"status\":0,\"message\":\"网络不给力\",\"data\":{}}");
		SearchTest.click(shop, "担保卖家  已认证");
		Activity failed = AppDriver.next();
		// The message is looked for inside the latest dialog's decor view, because it is shown
		// there and not in the activity's own views.
		AppDriver.waitFor(() -> SearchTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网络不给力") != null);
		failed.findViewById(R.id.shop_seller_info_txtmanager).performClick();
		// On the failed screen, the manager link starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void searchInsideTheShopListsItsProducts() throws Exception {
		Activity shop = shop();
		SearchTest.click(shop, "店内搜索");
		Activity search = AppDriver.next();
		SearchTest.waitText(search, "茶叶");
		((TextView) search.findViewById(R.id.txt_search)).setText("藕粉");
		search.findViewById(R.id.btn_seach).performClick();
		Activity result = AppDriver.next();
		assertTrue(result instanceof Shop_SearchProduct_Result);
		SearchTest.waitText(result, "西湖藕粉");
		// The first recorded search request carries the shop's sellerId, which shows that the
		// search was limited to this shop.
		assertTrue(AppDriver.requests("/v2_0/search/new/key").get(0).contains("sellerId=20001"));
	}

	@Test
	public void shopPlateMoreListsTheShopsProducts() throws Exception {
		Activity shop = shop();
		SearchTest.waitText(shop, "最新商品");
		SearchTest.click(shop, "更多 >");
		Activity more = AppDriver.next();
		SearchTest.waitText(more, "在店铺内搜索");
		SearchTest.waitText(more, "西湖藕粉");
		assertTrue(AppDriver.requests("/v2_0/search/new/product").get(0).contains("sellerId=20001"));
	}

	/** The shop as the product page opens it. */
	private static Activity shop() throws Exception {
		// Opens product 1001 directly, then follows its enter-shop link. Every test reaches
		// ShopDetails this way.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details_Product.class);
		intent.putExtra("productId", 1001L);
		Activity product = AppDriver.start(intent);
		SearchTest.waitText(product, "进入店铺 >");
		SearchTest.click(product, "进入店铺 >");
		Activity shop = AppDriver.next();
		assertTrue(shop instanceof ShopDetails);
		return shop;
	}
}
