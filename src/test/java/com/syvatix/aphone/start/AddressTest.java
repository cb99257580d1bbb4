/*
 * Drives the consignee-address and logistics screens end to end through the running app, checking
 * what each screen shows, the requests it sends and the toasts, dialogs and results it produces.
 * Each test starts from the state AppDriver.reset restores, opens a screen either through the main
 * activity's side menu or by starting its activity directly, and then clicks, types and waits on
 * the recorded requests. The address-list tests share the main activity field, which addresses()
 * sets and page() reads, so addresses() must run before page().
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.common.Consignee_Select;
import com.syvatix.aphone.baseapp.activity.common.LogisticsCompany;
import com.syvatix.aphone.baseapp.activity.common.LogisticsQuery;
import com.syvatix.aphone.baseapp.activity.user.Consignee_Info;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.xyshq.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses (side menu, pick) and the logistics screens the seller's orders open. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * Set by addresses() and read by page() to find the fragment view now in the content frame.
	 */
	private MainActivity main;

	@Before
	public void reset() {
		// Clears what AppDriver keeps between tests, so request counts such as the "== 1" and "==
		// 2" waits below start from zero.
		AppDriver.reset();
	}

	/** Logged in, the address page from the side menu, its rows drawn. */
	private ListView addresses() throws Exception {
		// The main activity is obtained before logging in, and the side-menu entry at position 15
		// is clicked after it.
		main = AppDriver.main();
		AppDriver.login();
		((ListView) main.findViewById(R.id.lv_menu)).performItemClick(null, 15, 0);
		AppDriver.idle();
		// The list's rows are drawn asynchronously after the page loads, so the wait below is
		// needed before any test indexes into getChildAt.
		final ListView list = (ListView) page().findViewById(R.id.user_consigneelist_lstview);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		return list;
	}

	private View page() {
		// The frame can hold more than one child, and the last one added is the page now on top.
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.content_frame);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/**
	 * Sets the four editable fields of the address form, overwriting whatever they held, so each
	 * call fully replaces the previous input.
	 */
	private static void fill(Activity info, String name, String mobile, String zip, String address) {
		((TextView) info.findViewById(R.id.consignee_info_edtname)).setText(name);
		((TextView) info.findViewById(R.id.consignee_info_edtmobile)).setText(mobile);
		((TextView) info.findViewById(R.id.consignee_info_edtzipcode)).setText(zip);
		((TextView) info.findViewById(R.id.consignee_info_edtaddress)).setText(address);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsTheAddressesAndAddsOne() throws Exception {
		ListView list = addresses();
		String shown = AppDriver.text(list);
		// The list text must contain both the stored address and the add-address entry before the
		// second row's add box is used.
		assertTrue(shown, shown.contains("张三") && shown.contains("北京市 海淀区中关村大街1号") && shown.contains("+ 新增地址"));
		list.getChildAt(1).findViewById(R.id.consignee_item_boxadd_left).performClick();
		Activity info = AppDriver.next();
		fill(info, "王五", "13700137000", "310002", "解放路88号");
		// The region is picked through the popup's three wheels; the request below expects the
		// three picks joined by single spaces.
		info.findViewById(R.id.consignee_info_txtregion).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ProfileTest.wheel(popup, R.id.statewheel, "浙江省");
		ProfileTest.wheel(popup, R.id.citywheel, "杭州市");
		ProfileTest.wheel(popup, R.id.regionwheel, "上城区");
		popup.findViewById(R.id.distance_pop_lay_confirm).performClick();
		info.findViewById(R.id.consignee_info_btnsubmit).performClick();
		ProfileTest.waitForRequest("/v2_0//consignee/add", 1);
		String sent = AppDriver.requests("/v2_0//consignee/add").get(0);
		assertTrue(sent, sent.contains("name=王五") && sent.contains("region=浙江省 杭州市 上城区") && sent.contains("isDefault=0"));
		assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());
		// Handing the form's result back to main makes the page reload its list, which is why a
		// second list request is awaited.
		ProfileTest.result(main, info);
		ProfileTest.waitForRequest("/v2_0//consignee/list", 2);
	}

	@Test
	public void anAddressIsEditedAndAnotherDeleted() throws Exception {
		ListView list = addresses();
		// The left box of row 0 opens the form in view mode, already filled with that address's
		// region.
		list.getChildAt(0).findViewById(R.id.consignee_item_boxitem_left).performClick();
		Activity info = AppDriver.next();
		assertEquals("查看地址", text(info, R.id.consignee_info_txttitle));
		assertEquals("浙江省 杭州市 西湖区", text(info, R.id.consignee_info_txtregion));
		((TextView) info.findViewById(R.id.consignee_info_edtaddress)).setText("文三路200号");
		// After one click on the default box, the change request is expected to carry isDefault=0.
		info.findViewById(R.id.consignee_info_boxdefault).performClick();
		info.findViewById(R.id.consignee_info_btnsubmit).performClick();
		ProfileTest.waitForRequest("/v2_0/consignee/change/info", 1);
		String sent = AppDriver.requests("/v2_0/consignee/change/info").get(0);
		assertTrue(sent, sent.contains("consigneeId=501") && sent.contains("address=文三路200号") && sent.contains("isDefault=0"));
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());

		// The delete box on row 0 is expected to remove consignee 502, a different id from the 501
		// edited through row 0's left box; the removal must be confirmed with the alert's positive
		// button before any request goes out.
		list.getChildAt(0).findViewById(R.id.consignee_item_boxdelete_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProfileTest.waitForRequest("/v2_0/consignee/remove", 1);
		assertTrue(AppDriver.requests("/v2_0/consignee/remove").get(0).contains("consigneeId=502"));
		assertTrue(!AppDriver.text(list).contains("李四"));
	}

	@Test
	public void eachAddressFieldIsChecked() throws Exception {
		Activity info = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Consignee_Info.class));
		// Each row holds name, mobile, zip, address and the toast expected on submit, ordered so
		// that each row passes every earlier check. For example, row three's two-digit zip is
		// refused, while row four's empty zip passes on to the region check.
		String[][] steps = { { "王", "", "", "", "请输入2到8个字的联系人姓名" }, { "王五", "123", "", "", "请输入正确的电话号码" },
				{ "王五", "13700137000", "31", "", "您的邮政编码格式不正确" }, { "王五", "13700137000", "", "", "请选择地区" } };
		for (String[] step : steps) {
			fill(info, step[0], step[1], step[2], step[3]);
			info.findViewById(R.id.consignee_info_btnsubmit).performClick();
			assertEquals(step[4], ShadowToast.getTextOfLatestToast());
		}
		((TextView) info.findViewById(R.id.consignee_info_txtregion)).setText("北京市 海淀区");
		info.findViewById(R.id.consignee_info_btnsubmit).performClick();
		assertEquals("请输入您的详细地址", ShadowToast.getTextOfLatestToast());
		// None of the refused submits reached the server.
		assertEquals(0, AppDriver.requests("/v2_0//consignee/add").size());
		// Leaving with unsaved input opens a dialog warning that nothing has been saved yet,
		// rather than closing the form.
		info.findViewById(R.id.consignee_info_btnreturn).performClick();
		assertTrue(AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还没有保存"));
	}

	@Test
	public void anAddressIsPicked() throws Exception {
		// The id passed in marks which row carries the default/selected image, here row 1.
		Activity select = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Consignee_Select.class).putExtra("consigneeId", 502L));
		ProfileTest.waitForList(select, R.id.com_consignee_select_lstview, 2);
		ListView list = (ListView) select.findViewById(R.id.com_consignee_select_lstview);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.com_consignee_selectitem_imgdefault).getVisibility());
		list.getChildAt(0).performClick();
		assertTrue(select.isFinishing());
		Intent picked = shadowOf(select).getResultIntent();
		assertEquals(501L, picked.getLongExtra("consigneeId", 0));
		// The returned address is the region followed directly by the street, with no separator
		// between them.
		assertEquals("浙江省 杭州市 西湖区文三路100号", picked.getStringExtra("consigneeAddress"));
	}

	@Test
	public void aLogisticsCompanyIsFoundByPinyinAndReturnedWithTheWaybill() throws Exception {
		Activity pick = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LogisticsCompany.class));
		ProfileTest.waitForRequest("/v2_0/client/logistics/list", 1);
		((TextView) pick.findViewById(R.id.edt_txtkey)).setText("yuantong");
		AppDriver.idle();
		String shown = AppDriver.text(pick.findViewById(R.id.list_memberlist));
		assertTrue(shown, shown.contains("圆通速递") && !shown.contains("顺丰速运"));
		ListView list = ((PullDownView) pick.findViewById(R.id.list_memberlist)).getListView();
		// Clicking position 1 opens the waybill dialog with the matched company already filled in.
		list.performItemClick(null, 1, 0);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("圆通速递", ((TextView) dialog.findViewById(R.id.pop_order_consignment_edtlogisticscompany)).getText().toString());
		dialog.findViewById(R.id.pop_order_consignment_btnconfirm).performClick();
		// Confirming without a waybill number is refused with a toast, and no result is set.
		assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.pop_order_consignment_edtlogisticsnumber)).setText("YT0001");
		dialog.findViewById(R.id.pop_order_consignment_btnconfirm).performClick();
		Intent picked = shadowOf(pick).getResultIntent();
		// The result carries the company's id rather than its name, together with the typed
		// number.
		assertEquals("yt", picked.getStringExtra("logisticsId"));
		assertEquals("YT0001", picked.getStringExtra("logisticsNumber"));
	}

	@Test
	public void aShipmentIsTracked() throws Exception {
		// The order id from the intent is sent with the query, and the reply fills the header and
		// the tracking list.
		Activity query = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LogisticsQuery.class).putExtra("productOrderId", 9001L));
		ProfileTest.waitForRequest("/v2_0/order/logistics/query/info", 1);
		assertTrue(AppDriver.requests("/v2_0/order/logistics/query/info").get(0).contains("productOrderId=9001"));
		assertEquals("物流编号：SF1234567890", text(query, R.id.txt_time));
		assertTrue(AppDriver.text(query.findViewById(R.id.listview)).contains("已签收，签收人：张三"));
	}
}
