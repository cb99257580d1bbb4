/*
 * Tests the seller service flows reached from the side menu. These are the service page (entry 4),
 * the switch of non-sellers to that page from entries 5 to 7, opening a guarantee, ordinary or
 * enterprise shop, renewing, degrading and upgrading, and freight templates (entry 7) with their
 * three-level region picker. menu() starts the app and logs in once per test, keeping the activity
 * in main. next() waits for a started activity and starts it through AppDriver.start. returnTo
 * delivers a child's result to its parent by hand. photo and address feed back results as if the
 * picking screens had answered.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.seller.DegradeToOrdinarySeller;
import com.syvatix.aphone.baseapp.activity.seller.Freight_Select;
import com.syvatix.aphone.baseapp.activity.seller.OpenEnterpriseSeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenPersonalSeller;
import com.syvatix.aphone.baseapp.activity.seller.OpenSellerEntrance;
import com.syvatix.aphone.baseapp.activity.seller.SellerRenew;
import com.syvatix.aphone.baseapp.activity.seller.UpdateToGuaranteeSeller;
import com.syvatix.aphone.baseapp.ui.SellerServeFragment;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Registers the nested TabHost and TabSpec shadows below in place of Robolectric's own, for every
 * test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { SellerTest.RealTabHost.class, SellerTest.RealTabSpec.class })
public class SellerTest {

	/**
	 * Robolectric's own TabHost shadow looks the tabs up in the activity, which fails for a tab
	 * host inside a fragment's view that is not attached yet; this one lets the real TabHost run.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// An empty shadow for TabSpec, registered together with RealTabHost so that TabSpec also runs
	// its own code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}


	// The /v2_0/seller/check answer for a user who is not a seller. Tests install it before
	// opening the service page so it shows the open box.
	private static final String NOT_SELLER = "{\"status\":1,\"message\":\"\",\"data\":{\"isSeller\":false}}";

	// Null until menu() first runs. JUnit builds a new instance for each test, so each test starts
	// the app and logs in once.
	private MainActivity main;

	@Before
	public void reset() {
		AppDriver.reset();
		// A balance that covers a guarantee shop's fees.
		AppDriver.api().answer("/v2_0/account/basicinfo", "{\"status\":1,\"message\":\"\",\"data\":{\"balance\":2000,\"rechargeTotal\":2500,\"saleTotal\":860,\"otherIncomeTotal\":0,\"activityTotal\":0,\"shareTotal\":12,\"spreadTotal\":30,\"transferTotal\":0,\"buyTotal\":1402,\"otherPayoutTotal\":0,\"validScore\":120,\"scoreTotal\":300,\"useScore\":180}}");
	}

	@Test
	public void sellerServicePageShowsTheSellersService() throws Exception {
		View page = serve();
		assertTrue(AppDriver.text(page).contains("服务期限：2024-03-01 至 2025-03-01"));
		assertTrue(AppDriver.text(page).contains("年服务费：300元"));
	}

	@Test
	public void aNonSellerIsSwitchedToTheSellerServiceFromProductsOrdersAndFreight() throws Exception {
		// The check answer says "not a seller" for entries 5, 6 and 7 alike.
		AppDriver.api().answer("/v2_0/seller/check", NOT_SELLER);
		// A one-slot array holds the service fragment, because the anonymous condition can only
		// capture effectively final locals.
		final Fragment[] serve = new Fragment[1];
		for (int entry = 5; entry <= 7; entry++) {
			// The count is taken before each entry, so the wait needs a check request newer than
			// this entry's click.
			final int checks = AppDriver.requests("/v2_0/seller/check").size();
			menu(entry);
			AppDriver.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The seller service page is added on the first switch and shown again after.
					if (serve[0] == null && content() instanceof SellerServeFragment) {
						serve[0] = content();
					}
					// Three things must hold at once: a new check request, the service fragment
					// found, and that fragment not hidden.
					return AppDriver.requests("/v2_0/seller/check").size() > checks && serve[0] != null && !serve[0].isHidden();
				}
			});
		}
		waitShown(serve[0].getView(), R.id.seller_serve_boxopen);
	}

	@Test
	public void aNonSellerOpensAGuaranteeShopFromTheSpreadRewards() throws Exception {
		AppDriver.api().answer("/v2_0/seller/check", NOT_SELLER);
		menu(0);
		// menu(0) only starts the app and logs in. The switch is then called directly on the menu
		// fragment.
		main.menuFragment.spreaRewardswitchToSellerService();
		AppDriver.idle();
		View page = content().getView();
		waitShown(page, R.id.seller_serve_boxopen);
		page.findViewById(R.id.seller_serve_btnguarantee).performClick();
		final Activity entrance = next();
		assertTrue(entrance instanceof OpenSellerEntrance);
		assertTrue(entrance.getIntent().getBooleanExtra("isSpreadReward", false));
		// The guarantee entrance gets the yearly service fee and the guarantee amount as double
		// extras. Together they must come to exactly 1300.
		assertEquals(1300, entrance.getIntent().getDoubleExtra("yearServiceAmount", 0)
				+ entrance.getIntent().getDoubleExtra("guaranteeAmount", 0), 0);
		waitShown(entrance.getWindow().getDecorView(), R.id.txt_hint);
		entrance.findViewById(R.id.btn_next).performClick();
		waitFinished(entrance);
		// The first apply request must begin its parameters with type 2 and sellerType 0.
		assertTrue(AppDriver.requests("/v2_0/seller/apply/new/add").get(0).contains("{type=2, sellerType=0,"));
		// The entrance's result goes to main, which shows the toast checked next.
		returnTo(entrance);
		assertEquals("开通申请已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShortBalanceOffersARechargeAndStopsTheApplication() throws Exception {
		// The balance is lowered to 100, which is below the 1300 that this shop costs in the test
		// above. The screen shows box_hint instead of txt_hint.
		AppDriver.api().answer("/v2_0/account/basicinfo", "{\"status\":1,\"message\":\"\",\"data\":{\"balance\":100,"
				+ "\"rechargeTotal\":0,\"saleTotal\":0,\"otherIncomeTotal\":0,\"activityTotal\":0,\"shareTotal\":0,\"spreadTotal\":0,"
				+ "\"transferTotal\":0,\"buyTotal\":0,\"otherPayoutTotal\":0,\"validScore\":0,\"scoreTotal\":0,\"useScore\":0}}");
		Activity entrance = entrance();
		waitShown(entrance.getWindow().getDecorView(), R.id.box_hint);
		assertEquals("1300元", text(entrance, R.id.txt_accountbalance));
		entrance.findViewById(R.id.btn_next).performClick();
		// With the short balance, the next button only shows the toast and sends no application.
		assertEquals("您的账户余额不足，请充值", ShadowToast.getTextOfLatestToast());
		entrance.findViewById(R.id.btn_recharge).performClick();
		Intent recharge = shadowOf(entrance).getNextStartedActivity();
		// The recharge screen is started with the missing total, 1300, as its default amount.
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
		// Choosing the enterprise box sends type 1 to the enterprise form.
		assertEquals(1, form.getIntent().getIntExtra("type", -1));
		type(form, R.id.edt_enterprisename, "杭州小禾贸易有限公司");
		type(form, R.id.edt_enterpriseaddress, "杭州市西湖区文三路90号");
		type(form, R.id.edt_companycontacts, "李四");
		type(form, R.id.edt_contactnum, "13900139000");
		type(form, R.id.edt_legalpersonname, "王五");
		type(form, R.id.edt_idcardnum, "330106198001011234");
		type(form, R.id.edt_registrationnum, "330100000123456");
		type(form, R.id.edt_address, "杭州市西湖区文三路90号");
		// Each photo() clicks the image view and then feeds back a cropped file's path, as if the
		// crop screen had returned.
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
		// The cert info answer carries an empty data object.
		AppDriver.api().answer("/v2_0/seller/cert/info", "{\"status\":1,\"message\":\"\",\"data\":{}}");
		View page = serve(R.id.seller_serve_boxopen);
		page.findViewById(R.id.seller_serve_btnordinary).performClick();
		Activity form = next();
		assertTrue(form instanceof OpenPersonalSeller);
		// Lets the form finish loading before the first, empty submit.
		AppDriver.idle();
		form.findViewById(R.id.btn_submit).performClick();
		// With the name blank, the submit only shows the name-length toast.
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
		// The sent request must carry type 1 and an idCardOnUrl parameter.
		assertTrue(sent, sent.contains("type=1") && sent.contains("idCardOnUrl="));
		returnTo(form);
		assertEquals("开通申请已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSellerRenewsTheService() throws Exception {
		View page = serve();
		page.findViewById(R.id.seller_serve_btnrenew).performClick();
		Activity renew = next();
		assertTrue(renew instanceof SellerRenew);
		waitShown(renew.getWindow().getDecorView(), R.id.txt_hint);
		// The renew screen shows a yearly fee of 300元, the same as the service page's "年服务费：300元".
		assertEquals("300元", text(renew, R.id.txt_serveexpenses));
		renew.findViewById(R.id.btn_renew).performClick();
		waitFinished(renew);
		// A renewal is sent as type 4 for sellerType 2.
		assertTrue(AppDriver.requests("/v2_0/seller/apply/new/add").get(0).contains("{type=4, sellerType=2,"));
	}

	@Test
	public void aGuaranteeSellerAsksToDegradeWithAReason() throws Exception {
		serve().findViewById(R.id.seller_serve_btndegrade).performClick();
		Activity degrade = next();
		assertTrue(degrade instanceof DegradeToOrdinarySeller);
		degrade.findViewById(R.id.btn_demoapply).performClick();
		// An empty reason gives only this toast, and the screen stays open.
		assertEquals("申请原因不能为空", ShadowToast.getTextOfLatestToast());
		type(degrade, R.id.edt_reason, "暂不经营担保商品");
		degrade.findViewById(R.id.btn_demoapply).performClick();
		waitFinished(degrade);
		assertTrue(AppDriver.requests("/v2_0/seller/demote/apply").get(0).contains("reason=暂不经营担保商品"));
	}

	@Test
	public void anOrdinarySellerUpgradesToGuarantee() throws Exception {
		// sellerType 1 in the service detail makes the page hide the degrade button and offer the
		// upgrade.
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
		// The upgrade sends exactly one request to /v2_0/seller/apply/add.
		assertEquals(1, AppDriver.requests("/v2_0/seller/apply/add").size());
	}

	@Test
	public void freightTemplatesAreListedAndOneIsAddedWithAnAreaRow() throws Exception {
		ListView list = freightList();
		// Adapter position 1 is the row whose left add box opens an empty template form.
		list.getAdapter().getView(1, null, list).findViewById(R.id.seller_freightitem_boxadd_left).performClick();
		Activity info = next();
		type(info, R.id.freight_template_info_edtname, "同城快递");
		type(info, R.id.freight_template_info_edtdefaultquantity, "1");
		type(info, R.id.freight_template_info_edtdefaultamount, "8");
		type(info, R.id.freight_template_info_edtexceedquantity, "1");
		type(info, R.id.freight_template_info_edtexceedamount, "4");
		info.findViewById(R.id.freight_template_info_btnadd).performClick();
		Activity region = next();
		// The region picker has three levels: big area, province, city. Each level is a separate
		// screen, started by the one before.
		region.findViewById(R.id.freight_region_info_boxcity).performClick();
		Activity big = next();
		item(big, R.id.region_select_first_listview, 0);// 华东
		Activity province = next();
		item(province, R.id.region_select_first_listview, 0);// 浙江省
		Activity city = next();
		// The city is checked through its row's left box. Submitting then finishes the city
		// screen.
		row(city, R.id.region_select_last_listview, 0).findViewById(R.id.region_select_lastitem_boxleft).performClick();// 杭州市
		city.findViewById(R.id.region_select_last_btnsubmit).performClick();
		// Results go back from the deepest screen outward. Each screen is submitted only after the
		// deeper screen's result has reached it, so the whole pick reaches the region screen.
		returnTo(province, city);
		province.findViewById(R.id.region_select_first_btnsubmit).performClick();
		returnTo(big, province);
		big.findViewById(R.id.region_select_first_btnsubmit).performClick();
		returnTo(region, big);
		// After picking one city of 浙江省, the region screen names the province.
		assertEquals("浙江省", text(region, R.id.freight_region_info_txtcitynames));
		type(region, R.id.freight_region_info_edtdefaultquantity, "1");
		type(region, R.id.freight_region_info_edtdefaultamount, "6");
		type(region, R.id.freight_region_info_edtexceedquantity, "1");
		type(region, R.id.freight_region_info_edtexceedamount, "2");
		region.findViewById(R.id.freight_region_info_btnsubmit).performClick();
		returnTo(info, region);
		// Both the delivery and the receipt address are filled through address(), with consignee
		// 51.
		address(info, R.id.freight_template_info_boxdelivery);
		address(info, R.id.freight_template_info_boxreceipt);
		AppDriver.show(info, "freight-template");
		info.findViewById(R.id.freight_template_info_btnsubmit).performClick();
		waitFinished(info);
		String sent = AppDriver.requests("/v2_0/freight/template/add").get(0);
		// The sent template holds the area row as JSON with the province, the big area and the
		// city, in that order.
		assertTrue(sent, sent.contains("\"province\":\"浙江省\",\"anArea\":\"华东\",\"city\":\"杭州市\"}"));
		returnTo(info);
		// After the info screen's result reaches main, the test waits for a second
		// /v2_0/freight/template/ids request.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.requests("/v2_0/freight/template/ids").size() == 2;
			}
		});
	}

	@Test
	public void aTemplatesAreaRowIsEdited() throws Exception {
		ListView list = freightList();
		list.getAdapter().getView(0, null, list).findViewById(R.id.seller_freightitem_boxitem_left).performClick();
		Activity info = next();
		// Row 0 is template 31, passed to the info screen as the long extra templateId.
		assertEquals("templateId", 31, info.getIntent().getLongExtra("templateId", 0));
		waitShown(info.getWindow().getDecorView(), R.id.freight_template_info_boxhasdelivery);
		assertTrue(AppDriver.text(row(info, R.id.freight_template_info_lstfreight, 0)).contains("浙江省"));
		item(info, R.id.freight_template_info_lstfreight, 0);
		Activity region = next();
		// The region screen opens with the row's saved default amount, 6.
		assertEquals("6", text(region, R.id.freight_region_info_edtdefaultamount));
		type(region, R.id.freight_region_info_edtexceedamount, "3");
		region.findViewById(R.id.freight_region_info_btnsubmit).performClick();
		returnTo(info, region);
		info.findViewById(R.id.freight_template_info_btnsubmit).performClick();
		waitFinished(info);
		String sent = AppDriver.requests("/v2_0/freight/template/change/info").get(0);
		// Only exceedAmount is changed, to 3. The row's cities 杭州市 and 宁波市 must be sent unchanged.
		assertTrue(sent, sent.contains("\"exceedAmount\":3,") && sent.contains("杭州市,宁波市"));
	}

	@Test
	public void aTemplateIsDeletedAfterConfirming() throws Exception {
		ListView list = freightList();
		list.getAdapter().getView(0, null, list).findViewById(R.id.seller_freightitem_boxdelete_left).performClick();
		// The delete asks for confirmation, and the alert's positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two templates drop to one once the removal of template 31 is done.
		waitRows(list, 1);
		assertTrue(AppDriver.requests("/v2_0/freight/template/remove").get(0).contains("freightId=31"));
	}

	@Test
	public void aTemplateIsPickedAndTheListManaged() throws Exception {
		menu(0);
		// Freight_Select is started directly with template 32 preselected. menu(0) above only
		// started the app and logged in.
		Activity select = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Freight_Select.class).putExtra("freightId", 32L));
		ListView list = (ListView) select.findViewById(R.id.com_freight_select_lstview);
		waitRows(list, 2);
		select.findViewById(R.id.com_freight_select_txtmanage).performClick();
		Activity manage = next();
		waitShown(manage.getWindow().getDecorView(), R.id.seller_freightlist_btnreturn);
		// After the manage screen opens, clicking row 1 of the select list sets its result to the
		// template "全国包邮".
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("全国包邮", shadowOf(select).getResultIntent().getStringExtra("freightName"));
	}

	@Test
	public void freightFormsTellWhatIsMissing() throws Exception {
		ListView list = freightList();
		list.getAdapter().getView(1, null, list).findViewById(R.id.seller_freightitem_boxadd_left).performClick();
		Activity info = next();
		// The form is checked field by field: first the name, then, with the seller paying
		// freight, the delivery address.
		info.findViewById(R.id.freight_template_info_btnsubmit).performClick();
		assertEquals("请输入模板名称", ShadowToast.getTextOfLatestToast());
		type(info, R.id.freight_template_info_edtname, "同城快递");
		((RadioButton) info.findViewById(R.id.freight_template_info_radseller)).setChecked(true);
		info.findViewById(R.id.freight_template_info_btnsubmit).performClick();
		assertEquals("请选择发货地址", ShadowToast.getTextOfLatestToast());
		((RadioButton) info.findViewById(R.id.freight_template_info_radbuyer)).setChecked(true);
		info.findViewById(R.id.freight_template_info_btnadd).performClick();
		Activity region = next();
		region.findViewById(R.id.freight_region_info_btnsubmit).performClick();
		// A region submitted with no area gives only this toast.
		assertEquals("请选择设置运费的区域", ShadowToast.getTextOfLatestToast());
		region.findViewById(R.id.freight_region_info_btnreturn).performClick();
		returnTo(info, region);
		// Returning from the region screen without submitting adds no row to the template.
		assertEquals(0, ((ListView) info.findViewById(R.id.freight_template_info_lstfreight)).getAdapter().getCount());
	}

	/** The freight template list from the side menu, once loaded. */
	private ListView freightList() throws Exception {
		// Entry 7 is the freight template list. The wait asks for exactly two templates.
		ListView list = (ListView) menu(7).getView().findViewById(R.id.seller_freightlist_lstview);
		waitRows(list, 2);
		return list;
	}

	/** Picks an address for the box as the consignee screen would. */
	private static void address(Activity form, int box) {
		form.findViewById(box).performClick();
		// The started intent is taken so the result can be matched to that request.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Feeds the form the result that the consignee screen would give: consignee 51 and its
		// address.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("consigneeId", 51L).putExtra("consigneeAddress", "浙江省杭州市西湖区文三路90号"));
	}

	private static View row(Activity activity, int list, int pos) {
		// The id must name a ListView in that activity. A new row view is built for the position.
		ListView view = (ListView) activity.findViewById(list);
		return view.getAdapter().getView(pos, null, view);
	}

	private static void item(Activity activity, int list, int pos) {
		((ListView) activity.findViewById(list)).performItemClick(row(activity, list, pos), pos, 0);
	}

	private static void waitRows(final ListView list, final int rows) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so a list that grows past rows never satisfies the
				// wait.
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	/** Logged in, the seller service page from the side menu, once the box shows. */
	private View serve(int box) throws Exception {
		// Entry 4 must show a SellerServeFragment. box picks the state to wait for: boxseller for
		// a seller, boxopen for a non-seller.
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
		// The non-seller answer makes the page show the open box, whose guarantee button leads to
		// the entrance.
		AppDriver.api().answer("/v2_0/seller/check", NOT_SELLER);
		serve(R.id.seller_serve_boxopen).findViewById(R.id.seller_serve_btnguarantee).performClick();
		return next();
	}

	/** Starts the app, logs in (once) and opens the side menu's entry at the position. */
	private Fragment menu(int position) throws Exception {
		// The first call starts MainActivity and logs in. Later calls in the same test reuse it.
		if (main == null) {
			main = AppDriver.main();
			AppDriver.login();
		}
		ListView menu = (ListView) main.menuFragment.getView().findViewById(R.id.lv_menu);
		// The menu row is clicked with a null view. Only the position picks the entry.
		menu.performItemClick(null, position, 0);
		AppDriver.idle();
		// Returns the fragment now in the content frame, which may be hidden if the app switched
		// pages.
		return content();
	}

	private Fragment content() {
		// The fragment last added for the content frame, as the fragment manager reports it.
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the app starts another activity (a progress dialog may show meanwhile) and starts it. */
	private static Activity next() throws Exception {
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity also removes the intent it returns. So each call sees the
				// next started activity, and a progress dialog in between does not count.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// AppDriver.start is given the intent the app asked for, so the child sees the same
		// extras.
		return AppDriver.start(next[0]);
	}

	/** Hands the finished screen's result to the main screen that started it. */
	private void returnTo(Activity child) {
		// For screens started by MainActivity, the result goes to main.
		returnTo(main, child);
	}

	private static void returnTo(Activity parent, Activity child) {
		// The child's own starting intent lets the parent's shadow match the result to its
		// request. The code and data come from what the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	/** What the crop screen returns after a photo was picked for the view. */
	private static void photo(Activity form, int id) throws Exception {
		// The click lets the form react as it would to a tap, before the crop result is fed back.
		form.findViewById(id).performClick();
		// An empty temporary file stands for the cropped photo. Only its path is passed on.
		File file = File.createTempFile("photo", ".jpg");
		Intent crop = new Intent().putExtra("imagePath", file.getPath());
		// The result goes straight to onActivityResult with the fixed request code 21003 and
		// RESULT_OK, without any screen being started.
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
				// isFinishing turns true once the screen has called finish, for example after a
				// successful submit.
				return activity.isFinishing();
			}
		});
	}

	private static void waitShown(final View root, final int id) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the view's own visibility is checked, not that of its parents.
				return root.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}
}
