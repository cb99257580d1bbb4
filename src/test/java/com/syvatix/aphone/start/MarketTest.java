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
		View picker = picker();
		clickIn(picker, "加入购物车");
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		clickIn(picker, "250g");
		clickIn(picker, "礼盒");
		clickIn(picker, "+");
		AppDriver.show(product, "picker");
		clickIn(picker, "加入购物车");
		waitToast("已加入购物车，购物车共3件商品");
		assertEquals("/v2_0/shopping/cart/add {productId=1001, quantity=2, psqcId=k11, token=stub-token}",
				AppDriver.requests("/v2_0/shopping/cart/add").get(0));
	}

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

	private static void waitToast(final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
