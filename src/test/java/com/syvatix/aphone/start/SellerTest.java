package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.seller.DegradeToOrdinarySeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenEnterpriseSeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenPersonalSeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenSellerEntrance;
import com.syvatix.aphone.baseapp.activity.seller.SellerRenew;
import com.syvatix.aphone.baseapp.activity.seller.UpdateToGuaranteeSeller;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.ui.SellerServeFragment;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerTest {

	private static final String NOT_SELLER = "{\"status\":1,\"message\":\"\",\"data\":{\"isSeller\":false}}";

	private MainActivity main;

	@Before
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void sellerServicePageShowsTheSellersService() throws Exception {
		View page = serve();
		assertTrue(AppDriver.text(page).contains("服务期限：2024-03-01 至 2025-03-01"));
		assertTrue(AppDriver.text(page).contains("年服务费：300元"));
	}

	@Test
	public void aNonSellerIsSwitchedToTheSellerServiceFromProductsOrdersAndFreight() throws Exception {
		AppDriver.api().answer("/v2_0/seller/check", NOT_SELLER);
		for (int entry = 5; entry <= 7; entry++) {
			Fragment shown = menu(entry);
			AppDriver.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return content() instanceof SellerServeFragment;
				}
			});
			waitShown(content().getView(), R.id.seller_serve_boxopen);
		}
	}

	@Test
	public void aNonSellerOpensAGuaranteeShopFromTheSpreadRewards() throws Exception {
		AppDriver.api().answer("/v2_0/seller/check", NOT_SELLER);
		menu(0);
		main.menuFragment.spreaRewardswitchToSellerService();
		AppDriver.idle();
		View page = content().getView();
		waitShown(page, R.id.seller_serve_boxopen);
		page.findViewById(R.id.seller_serve_btnguarantee).performClick();
		final Activity entrance = next();
		assertTrue(entrance instanceof OpenSellerEntrance);
		assertTrue(entrance.getIntent().getBooleanExtra("isSpreadReward", false));
		assertEquals(1300, entrance.getIntent().getDoubleExtra("yearServiceAmount", 0)
				+ entrance.getIntent().getDoubleExtra("guaranteeAmount", 0), 0);
		waitShown(entrance.getWindow().getDecorView(), R.id.txt_hint);
		entrance.findViewById(R.id.btn_next).performClick();
		waitFinished(entrance);
		assertTrue(AppDriver.requests("/v2_0/seller/apply/new/add").get(0).contains("{type=2, sellerType=0,"));
		returnTo(entrance);
		assertEquals("开通申请已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShortBalanceOffersARechargeAndStopsTheApplication() throws Exception {
		AppDriver.api().answer("/v2_0/account/basicinfo", "{\"status\":1,\"message\":\"\",\"data\":{\"balance\":100,"
				+ "\"rechargeTotal\":0,\"saleTotal\":0,\"otherIncomeTotal\":0,\"activityTotal\":0,\"shareTotal\":0,\"spreadTotal\":0,"
				+ "\"transferTotal\":0,\"buyTotal\":0,\"otherPayoutTotal\":0,\"validScore\":0,\"scoreTotal\":0,\"useScore\":0}}");
		Activity entrance = entrance();
		waitShown(entrance.getWindow().getDecorView(), R.id.box_hint);
		assertEquals("1300元", text(entrance, R.id.txt_accountbalance));
		entrance.findViewById(R.id.btn_next).performClick();
		assertEquals("您的账户余额不足，请充值", ShadowToast.getTextOfLatestToast());
		entrance.findViewById(R.id.btn_recharge).performClick();
		Intent recharge = shadowOf(entrance).getNextStartedActivity();
		assertEquals(1300, recharge.getDoubleExtra("defaultAmount", 0), 0);
	}

	@Test
	public void theEnterpriseChoiceGoesOnToTheEnterpriseForm() throws Exception {
		Activity entrance = entrance();
		waitShown(entrance.getWindow().getDecorView(), R.id.txt_hint);
		entrance.findViewById(R.id.box_enterprise).performClick();
		entrance.findViewById(R.id.btn_next).performClick();
		Activity form = next();
		assertTrue(form instanceof OpenEnterpriseSeller);
		assertEquals(1, form.getIntent().getIntExtra("type", -1));
		type(form, R.id.edt_enterprisename, "杭州小禾贸易有限公司");
		type(form, R.id.edt_enterpriseaddress, "杭州市西湖区文三路90号");
		type(form, R.id.edt_companycontacts, "李四");
		type(form, R.id.edt_contactnum, "13900139000");
		type(form, R.id.edt_legalpersonname, "王五");
		type(form, R.id.edt_idcardnum, "330106198001011234");
		type(form, R.id.edt_registrationnum, "330100000123456");
		type(form, R.id.edt_address, "杭州市西湖区文三路90号");
		photo(form, R.id.img_idcardon);
		photo(form, R.id.img_idcardback);
		photo(form, R.id.img_businesslicense);
		AppDriver.show(form, "enterprise");
		form.findViewById(R.id.btn_submit).performClick();
		waitFinished(form);
		assertTrue(AppDriver.requests("/v2_0/seller/cert/enterprise/apply").get(0).contains("companyName=杭州小禾贸易有限公司"));
	}

	@Test
	public void anOrdinaryShopIsOpenedWithThePersonalForm() throws Exception {
		AppDriver.api().answer("/v2_0/seller/check", NOT_SELLER);
		AppDriver.api().answer("/v2_0/seller/cert/info", "{\"status\":1,\"message\":\"\",\"data\":{}}");
		View page = serve(R.id.seller_serve_boxopen);
		page.findViewById(R.id.seller_serve_btnordinary).performClick();
		Activity form = next();
		assertTrue(form instanceof OpenPersonalSeller);
		AppDriver.idle();
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("您的姓名不能低于两个字", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edt_name, "张三");
		type(form, R.id.edt_phonenum, "13800138000");
		type(form, R.id.edt_idcardnum, "110101199001011234");
		((TextView) form.findViewById(R.id.txt_expirydate)).setText("2030-05-01");
		photo(form, R.id.img_idcardon);
		photo(form, R.id.img_idcardback);
		form.findViewById(R.id.btn_submit).performClick();
		waitFinished(form);
		String sent = AppDriver.requests("/v2_0/seller/cert/personal/add").get(0);
		assertTrue(sent, sent.contains("type=1") && sent.contains("idCardOnUrl="));
		returnTo(form);
		assertEquals("开通申请已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSellerRenewsTheService() throws Exception {
		View page = serve();
		UserInfo.setBalance(2000);// as the account page leaves it
		page.findViewById(R.id.seller_serve_btnrenew).performClick();
		Activity renew = next();
		assertTrue(renew instanceof SellerRenew);
		waitShown(renew.getWindow().getDecorView(), R.id.txt_hint);
		assertEquals("300元", text(renew, R.id.txt_serveexpenses));
		renew.findViewById(R.id.btn_renew).performClick();
		waitFinished(renew);
		assertTrue(AppDriver.requests("/v2_0/seller/apply/new/add").get(0).contains("{type=4, sellerType=2,"));
	}

	@Test
	public void aGuaranteeSellerAsksToDegradeWithAReason() throws Exception {
		serve().findViewById(R.id.seller_serve_btndegrade).performClick();
		Activity degrade = next();
		assertTrue(degrade instanceof DegradeToOrdinarySeller);
		degrade.findViewById(R.id.btn_demoapply).performClick();
		assertEquals("申请原因不能为空", ShadowToast.getTextOfLatestToast());
		type(degrade, R.id.edt_reason, "暂不经营担保商品");
		degrade.findViewById(R.id.btn_demoapply).performClick();
		waitFinished(degrade);
		assertTrue(AppDriver.requests("/v2_0/seller/demote/apply").get(0).contains("reason=暂不经营担保商品"));
	}

	@Test
	public void anOrdinarySellerUpgradesToGuarantee() throws Exception {
		AppDriver.api().answer("/v2_0/seller/service/detail", "{\"status\":1,\"message\":\"\",\"data\":{\"sellerType\":1,"
				+ "\"certType\":0,\"applyStatus\":1,\"startTime\":\"2024-03-01\",\"endTime\":\"2025-03-01\"}}");
		View page = serve();
		assertEquals(View.GONE, page.findViewById(R.id.seller_serve_btndegrade).getVisibility());
		page.findViewById(R.id.seller_serve_btnupgrade).performClick();
		Activity upgrade = next();
		assertTrue(upgrade instanceof UpdateToGuaranteeSeller);
		assertEquals("1000元", text(upgrade, R.id.txt_guaranteeAmount));
		upgrade.findViewById(R.id.btn_apply).performClick();
		waitFinished(upgrade);
		assertEquals(1, AppDriver.requests("/v2_0/seller/apply/add").size());
	}

	/** Logged in, the seller service page from the side menu, once the box shows. */
	private View serve(int box) throws Exception {
		Fragment page = menu(4);
		assertTrue(page instanceof SellerServeFragment);
		waitShown(page.getView(), box);
		return page.getView();
	}

	private View serve() throws Exception {
		return serve(R.id.seller_serve_boxseller);
	}

	/** A non-seller's way from the seller service page to the guarantee shop's entrance. */
	private Activity entrance() throws Exception {
		AppDriver.api().answer("/v2_0/seller/check", NOT_SELLER);
		serve(R.id.seller_serve_boxopen).findViewById(R.id.seller_serve_btnguarantee).performClick();
		return next();
	}

	/** Starts the app, logs in (once) and opens the side menu's entry at the position. */
	private Fragment menu(int position) throws Exception {
		if (main == null) {
			main = AppDriver.main();
			AppDriver.login();
		}
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		menu.performItemClick(null, position, 0);
		AppDriver.idle();
		return content();
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the app starts another activity (a progress dialog may show meanwhile) and starts it. */
	private static Activity next() throws Exception {
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return AppDriver.start(next[0]);
	}

	/** Hands the finished screen's result to the main screen that started it. */
	private void returnTo(Activity child) {
		shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	/** What the crop screen returns after a photo was picked for the view. */
	private static void photo(Activity form, int id) throws Exception {
		form.findViewById(id).performClick();
		File file = File.createTempFile("photo", ".jpg");
		Intent crop = new Intent().putExtra("imagePath", file.getPath());
		shadowOf(form).callOnActivityResult(21003, Activity.RESULT_OK, crop);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitFinished(final Activity activity) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static void waitShown(final View root, final int id) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}
}
