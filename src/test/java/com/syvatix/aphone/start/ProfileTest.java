/*
 * Tests the profile, certification and user-details screens under Robolectric by driving real
 * activities against AppDriver's stubbed API. It checks toasts, dialogs and the request strings
 * AppDriver records. Most tests enter through profile(), which logs in, opens side-menu entry 16
 * and waits for the loaded name; the tests that start CertApply or Detailsinfo directly skip it.
 * Flows across screens follow one order: click, take the started screen with AppDriver.next(), act
 * on it, then hand its result back with result(), innermost screen first. waitForRequest() is the
 * usual sync point: a request count, then no progress dialog left showing.
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.user.CertApply;
import com.syvatix.aphone.baseapp.activity.user.CertResult;
import com.syvatix.aphone.baseapp.activity.user.Detailsinfo;
import com.syvatix.aphone.xyshq.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Set by profile() or directly in a test; result() hands child results to it.
	 */
	private MainActivity main;

	@Before
	public void reset() {
		AppDriver.reset();
	}

	/** Logged in, the profile page from the side menu, loaded. */
	private View profile() throws Exception {
		main = AppDriver.main();
		AppDriver.login();
		((ListView) main.findViewById(R.id.lv_menu)).performItemClick(null, 16, 0);
		AppDriver.idle();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) page().findViewById(R.id.edt_name)).length() > 0;
			}
		});
		return page();
	}

	private View page() {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.content_frame);
		// The last child of the content frame is the page added last.
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	private static void set(View page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Clicks the row with the text in the wheel. */
	static void wheel(View popup, int wheelId, String item) {
		// The wheel's first child holds its rows; a row is chosen only when its trimmed text
		// equals the item, else the test fails naming the item.
		ViewGroup items = (ViewGroup) ((ViewGroup) popup.findViewById(wheelId)).getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (AppDriver.text(items.getChildAt(i)).trim().equals(item)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(item + " not in the wheel");
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void result(Activity parent, Activity child) {
		// Only a finished child has a result to hand back, hence the check.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	static void waitForRequest(final String path, final int count) throws Exception {
		// First waits for at least count calls recorded for the path.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.requests(path).size() >= count;
			}
		});
		// Then waits until the latest dialog is gone, hidden or not a ProgressDialog, so the app
		// has handled the answer before the test reads toasts or dialogs.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
						|| !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
			}
		});
	}

	@Test
	public void editAndSaveTheProfile() throws Exception {
		View page = profile();
		set(page, R.id.edt_name, "张小三");
		// Choosing woman is sent as sex=false.
		page.findViewById(R.id.rad_woman).performClick();
		page.findViewById(R.id.txt_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based: updateDate(1996, 2, 7) is 7 March, sent as birthday=1996-03-07.
		date.updateDate(1996, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		page.findViewById(R.id.txt_region).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The three wheels give location=浙江省 杭州市 上城区.
		wheel(popup, R.id.statewheel, "浙江省");
		wheel(popup, R.id.citywheel, "杭州市");
		wheel(popup, R.id.regionwheel, "上城区");
		popup.findViewById(R.id.distance_pop_lay_confirm).performClick();
		set(page, R.id.edt_email, "xs@example.com");
		set(page, R.id.edt_sign, "新签名");

		// The school picker first asks for a region, which opens the school list; results unwind
		// school into region, then region into main, and are sent as school=浙江省 浙江大学.
		page.findViewById(R.id.txt_school).performClick();
		Activity region = AppDriver.next();
		waitForList(region, R.id.common_region_select_listview, 3);
		click((ListView) region.findViewById(R.id.common_region_select_listview), "浙江省");
		Activity school = AppDriver.next();
		waitForList(school, R.id.common_school_select_lstschoollist, 1);
		click((ListView) school.findViewById(R.id.common_school_select_lstschoollist), "浙江大学");
		school.findViewById(R.id.common_school_select_btnok).performClick();
		result(region, school);
		result(main, region);

		page.findViewById(R.id.btn_save).performClick();
		waitForRequest("/v2_0/user/change/userinfo", 1);
		String sent = AppDriver.requests("/v2_0/user/change/userinfo").get(0);
		assertTrue(sent, sent.contains("realName=张小三") && sent.contains("sex=false") && sent.contains("birthday=1996-03-07")
				&& sent.contains("location=浙江省 杭州市 上城区") && sent.contains("school=浙江省 浙江大学")
				&& sent.contains("email=xs@example.com") && sent.contains("signature=新签名"));
		assertEquals("保存个人信息成功", ShadowToast.getTextOfLatestToast());
		// The side menu shows the saved name as well.
		assertEquals("张小三", text(main.menuFragment.getView(), R.id.txt_name));
	}

	@Test
	public void aNewAvatarIsCroppedAndUploadedWithTheSave() throws Exception {
		View page = profile();
		// The avatar click shows the photo dialog, which pickPhoto answers on main through gallery
		// and crop.
		page.findViewById(R.id.img_avatar).performClick();
		Activity crop = pickPhoto(main);
		crop.findViewById(R.id.btn_OK).performClick();
		result(main, crop);
		page.findViewById(R.id.btn_save).performClick();
		waitForRequest("/v2_0/user/change/userinfo", 1);
		// Exactly one upload to /upyun/photo, and its returned address is sent as upyunPhotoUrl.
		assertEquals(1, AppDriver.requests("/upyun/photo").size());
		assertTrue(AppDriver.requests("/v2_0/user/change/userinfo").get(0).contains("upyunPhotoUrl=" + AppDriver.server() + "/img/upload.jpg"));
	}

	@Test
	public void aBadFieldOrARefusedSaveShowsItsMessage() throws Exception {
		View page = profile();
		set(page, R.id.edt_name, "张");
		page.findViewById(R.id.btn_save).performClick();
		assertEquals("您的姓名不能低于2个字，不能超于15个字", ShadowToast.getTextOfLatestToast());
		set(page, R.id.edt_name, "张三");
		set(page, R.id.edt_sign, new String(new char[141]).replace('\0', '好'));
		page.findViewById(R.id.btn_save).performClick();
		assertEquals("你的签名不能超过140字", ShadowToast.getTextOfLatestToast());
		// Neither failed check sends anything to the server.
		assertEquals(0, AppDriver.requests("/v2_0/user/change/userinfo").size());

		// Status 0 with a message makes the save show that message in a dialog; the signature is
		// cleared first so the local checks pass.
		AppDriver.api().answer("/v2_0/user/change/userinfo", "{\"status\":0,\"message\":\"邮箱已被占用\",\"data\":{}}");
		set(page, R.id.edt_sign, "");
		page.findViewById(R.id.btn_save).performClick();
		waitForRequest("/v2_0/user/change/userinfo", 1);
		assertTrue(AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("邮箱已被占用"));
	}

	@Test
	public void myQrCardLoadsRegeneratesSavesAndShares() throws Exception {
		profile().findViewById(R.id.box_mycode).performClick();
		Activity card = AppDriver.next();
		// The card loads its code on opening; regenerating calls the generate endpoint and toasts
		// success.
		waitForRequest("/v2_0/user/qrcode", 1);
		card.findViewById(R.id.box_getcode).performClick();
		waitForRequest("/v2_0/user/generate/qrcode", 1);
		assertEquals("生成二维码成功", ShadowToast.getTextOfLatestToast());
		// Download waits until the new image is in the image loader's disc cache.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ImageLoader.getInstance().getDiscCache().get(AppDriver.server() + "/img/qrcode2.png").exists();
			}
		});
		card.findViewById(R.id.box_download).performClick();
		assertEquals("图片已成功保存到相册", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.box_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wxhy).performClick();
		// The share content is read from the activity's mController field by reflection.
		Field controller = card.getClass().getDeclaredField("mController");
		controller.setAccessible(true);
		BaseShareContent shared = (BaseShareContent) ((UMSocialService) controller.get(card)).shareMedia;
		assertTrue(shared.targetUrl, shared.targetUrl.endsWith("/u/qrcard/q10001b"));
	}

	@Test
	public void theProfileMenuOpensChangePassword() throws Exception {
		// The title button opens the menu popup; box_update opens change password with the
		// account's phone filled in.
		profile().findViewById(R.id.btn_datailetitle).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.box_update).performClick();
		Activity change = AppDriver.next();
		assertEquals("修改密码", ((TextView) change.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("13800138000", ((TextView) change.findViewById(R.id.edt_mobile)).getText().toString());
	}

	@Test
	public void certificationIsSubmittedWithBothIdPhotos() throws Exception {
		// Serves the stored basicinfo JSON with ${server} filled in and the certification state
		// switched to 0, so the profile's entry opens the apply screen instead of the result
		// screen.
		AppDriver.api().answer("/v2_0/user/get/basicinfo", new String(Files.readAllBytes(new File("stubs/api/v2_0/user/get/basicinfo.json").toPath()), "UTF-8")
				.replace("${server}", AppDriver.server()).replace("\"certStatus\":1,\"certInfo\":\"已认证\"", "\"certStatus\":0,\"certInfo\":\"未认证\""));
		// cert(0, "") gives the apply screen status 0 and no message.
		AppDriver.api().answer("/v2_0/user/cert/personal/get", cert(0, ""));
		View page = profile();
		page.findViewById(R.id.box_certification).performClick();
		Activity cert = AppDriver.next();
		waitForRequest("/v2_0/user/cert/personal/get", 1);
		assertEquals("请填写认证信息，开始实名认证", ((TextView) cert.findViewById(R.id.personal_lblhint)).getText().toString());
		fillCert(cert);
		// With only the front photo, submit stops at the photos check.
		photo(cert, R.id.img_idcardon);
		cert.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择身份证正反图片", ShadowToast.getTextOfLatestToast());
		photo(cert, R.id.img_idcardback);
		cert.findViewById(R.id.btn_submit).performClick();
		waitForRequest("/v2_0/user/cert/personal/apply", 1);
		// Both photos are uploaded to /upyun/cert, and the apply request carries the uploaded
		// address as idCardBackUrl.
		assertEquals(2, AppDriver.requests("/upyun/cert").size());
		String sent = AppDriver.requests("/v2_0/user/cert/personal/apply").get(0);
		assertTrue(sent, sent.contains("name=张三") && sent.contains("idCardCode=330106199506180011")
				&& sent.contains("idCardBackUrl=" + AppDriver.server() + "/img/upload.jpg"));
		// Handing the apply screen's result to main makes it fetch basicinfo a second time.
		result(main, cert);
		waitForRequest("/v2_0/user/get/basicinfo", 2);
	}

	@Test
	public void certificationFieldsAreCheckedInOrder() throws Exception {
		// Started directly with certStatus 0, so no login or profile page is needed.
		Activity cert = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CertApply.class).putExtra("certStatus", 0));
		waitForRequest("/v2_0/user/cert/personal/get", 1);
		// Each row gives name, phone and ID number, then the expected toast; each row passes one
		// more check than the last, so the message names the next failing check, ending at the
		// photos check.
		String[][] steps = { { "张", "", "", "您的姓名不能低于两个字" }, { "张三", "", "", "请输入正确的联系电话" },
				{ "张三", "13800138000", "", "请输入正确的证件号码" }, { "张三", "13800138000", "330106", "请选择身份证正反图片" } };
		for (String[] step : steps) {
			set(cert.getWindow().getDecorView(), R.id.edt_name, step[0]);
			set(cert.getWindow().getDecorView(), R.id.edt_phonenum, step[1]);
			set(cert.getWindow().getDecorView(), R.id.edt_idcardnum, step[2]);
			cert.findViewById(R.id.btn_submit).performClick();
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void certificationUnderReviewIsLockedAndAFailedOneCanBeResubmitted() throws Exception {
		// Status 2 in both the answer and the extra gives the under-review state, with the name
		// field and submit disabled.
		AppDriver.api().answer("/v2_0/user/cert/personal/get", cert(2, ""));
		Activity cert = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CertApply.class).putExtra("certStatus", 2));
		waitForRequest("/v2_0/user/cert/personal/get", 1);
		assertEquals("(认证中)", ((TextView) cert.findViewById(R.id.personal_lblstatus)).getText().toString());
		assertTrue(!cert.findViewById(R.id.edt_name).isEnabled() && !cert.findViewById(R.id.btn_submit).isEnabled());

		AppDriver.api().answer("/v2_0/user/cert/personal/get", cert(3, "证件照片不清晰"));
		// Status 3 shows the review message and keeps submit off until a field changes; editing
		// the phone enables it, labelled 重新提交.
		cert = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CertApply.class).putExtra("certStatus", 3));
		waitForRequest("/v2_0/user/cert/personal/get", 2);
		assertEquals("(认证未通过)", ((TextView) cert.findViewById(R.id.personal_lblstatus)).getText().toString());
		assertEquals("证件照片不清晰", ((TextView) cert.findViewById(R.id.personal_lbledit)).getText().toString());
		assertTrue(!cert.findViewById(R.id.btn_submit).isEnabled());
		set(cert.getWindow().getDecorView(), R.id.edt_phonenum, "13900139000");
		assertTrue(cert.findViewById(R.id.btn_submit).isEnabled());
		assertEquals("重新提交", ((TextView) cert.findViewById(R.id.btn_submit)).getText().toString());
	}

	@Test
	public void aCertifiedUserSeesTheResult() throws Exception {
		// With the default stubs the user is certified, so the entry opens CertResult.
		profile().findViewById(R.id.box_certification).performClick();
		Activity result = AppDriver.next();
		assertEquals(CertResult.class, result.getClass());
		waitForRequest("/v2_0/user/cert/personal/get", 1);
		assertEquals("张三", ((TextView) result.findViewById(R.id.txt_realname)).getText().toString());
		assertEquals("已认证", ((TextView) result.findViewById(R.id.txt_checkstatus)).getText().toString());
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
	public void myOwnPageOpensFromTheMenuWithItsTabs() throws Exception {
		main = AppDriver.main();
		AppDriver.login();
		// The menu's user box opens the user's own details, requested as peopleId=10001.
		main.menuFragment.getView().findViewById(R.id.box_user).performClick();
		Activity details = AppDriver.next();
		assertEquals(Detailsinfo.class, details.getClass());
		waitForRequest("/v2_0/search/seller/newest", 1);
		assertTrue(AppDriver.requests("/v2_0/user/get/detailinfo").get(0).contains("peopleId=10001"));
		assertEquals("我的详情", text(details.getWindow().getDecorView(), R.id.personal_details_txttitle));
		assertTrue(AppDriver.text(details.findViewById(R.id.personal_details_pdvproduct)).contains("二手自行车"));
		TabHost tabs = (TabHost) details.findViewById(R.id.personal_details_tab);
		// Tab 1 requests dynamics of type=1 and tab 2 of type=3.
		tabs.getTabWidget().getChildAt(1).performClick();
		waitForRequest("/v2_0/dynamic/other/list", 1);
		assertTrue(AppDriver.requests("/v2_0/dynamic/other/list").get(0).contains("type=1"));
		assertTrue(AppDriver.text(details.findViewById(R.id.personal_details_pdvimagetext)).contains("新茶到店，推荐一款好茶"));
		tabs.getTabWidget().getChildAt(2).performClick();
		waitForRequest("/v2_0/dynamic/other/list", 2);
		assertTrue(AppDriver.requests("/v2_0/dynamic/other/list").get(1).contains("type=3"));
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
	public void anotherUserIsBlockedReportedAndInvited() throws Exception {
		// Another user, 10002, is opened directly; the title then reads TA的详情 rather than 我的详情.
		Activity details = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Detailsinfo.class).putExtra("peopleId", 10002L)
				.putExtra("DynamicType", 2));
		waitForRequest("/v2_0/search/seller/newest", 1);
		assertEquals("TA的详情", ((TextView) details.findViewById(R.id.personal_details_txttitle)).getText().toString());
		details.findViewById(R.id.personal_details_btnoperate).performClick();
		View operate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Shield toggles: the first press adds and relabels the box 解除屏蔽, the second recovers.
		operate.findViewById(R.id.dialog_operate_boxshield).performClick();
		waitForRequest("/v2_0/circle/shield/user/add", 1);
		assertEquals("屏蔽用户成功", ShadowToast.getTextOfLatestToast());
		assertEquals("解除屏蔽", ((TextView) operate.findViewById(R.id.dialog_operate_txtshield)).getText().toString());
		operate.findViewById(R.id.dialog_operate_boxshield).performClick();
		waitForRequest("/v2_0/circle/shield/user/recover", 1);

		operate.findViewById(R.id.dialog_operate_boxreport).performClick();
		View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Report checks run in order: no type chosen, then type 8 without a description, then type
		// 2 is sent as 暴力血腥.
		report.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.dynamic_details_reportdialog_radbutton8).performClick();
		report.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		assertEquals("举报说明不能为空", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.dynamic_details_reportdialog_radbutton2).performClick();
		report.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		waitForRequest("/v2_0/user/report/add", 1);
		assertTrue(AppDriver.requests("/v2_0/user/report/add").get(0).contains("暴力血腥"));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.personal_details_boxinvite).performClick();
		View invite = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Submitting with no circle chosen shows a dialog; after row 1 is picked, the invite
		// starts another screen with circleIds 32 and the user's id.
		invite.findViewById(R.id.dialog_invite_btnsubmit).performClick();
		assertTrue(AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择一个要加入的圈子!"));
		ListView circles = (ListView) invite.findViewById(R.id.dialog_invite_lstcicle);
		circles.getAdapter().getView(1, null, circles).performClick();
		invite.findViewById(R.id.dialog_invite_btnsubmit).performClick();
		Intent letter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("32", letter.getStringExtra("circleIds"));
		assertEquals("10002", letter.getStringExtra("invite_userids"));
	}

	private static String cert(int status, String msg) {
		// Builds the personal certification answer with the given status and message; name, ID
		// number, phone and photo addresses are fixed, with the photos under AppDriver.server().
		return "{\"status\":1,\"message\":\"\",\"data\":{\"certInfo\":\"\",\"realName\":\"张三\",\"idCardCode\":\"330106199506180011\",\"certStatus\":"
				+ status + ",\"certMsg\":\"" + msg + "\",\"personalCert\":{\"idCardOnUrl\":\"" + AppDriver.server()
				+ "/img/on.png\",\"phone\":\"13800138000\",\"idCardBackUrl\":\"" + AppDriver.server() + "/img/back.png\"}}}";
	}

	private static void fillCert(Activity cert) {
		set(cert.getWindow().getDecorView(), R.id.edt_name, "张三");
		set(cert.getWindow().getDecorView(), R.id.edt_phonenum, "13800138000");
		set(cert.getWindow().getDecorView(), R.id.edt_idcardnum, "330106199506180011");
	}

	/** Takes an ID photo for the image view through the photo dialog and the crop screen. */
	private static void photo(Activity cert, int id) throws Exception {
		cert.findViewById(id).performClick();
		// The same gallery and crop path as the avatar, answered on the certification screen.
		Activity crop = pickPhoto(cert);
		crop.findViewById(R.id.btn_OK).performClick();
		result(cert, crop);
	}

	/** Picks a picture from the gallery in the photo dialog the app shows, up to the crop screen. */
	static Activity pickPhoto(Activity host) throws Exception {
		// Item 0 of the photo dialog starts the gallery pick; its intent is answered with a 300 by
		// 300 PNG written to a temp file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File file = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The picked file's Uri goes back as the result's data, after which the host starts the
		// crop screen.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppDriver.idle();
		Activity crop = AppDriver.next();
		// Advances the main looper 900 ms so work the crop screen posts with a delay runs first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		// the crop box is worked out when the screen draws
		View zoom = crop.findViewById(R.id.imgSelect);
		// Drawing into an off-screen bitmap of the view's size runs that drawing pass.
		zoom.draw(new Canvas(Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888)));
		return crop;
	}

	static void waitForList(final Activity activity, final int id, final int rows) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// At least rows is enough, since the list may hold more.
				return ((ListView) activity.findViewById(id)).getCount() >= rows;
			}
		});
	}

	/** Clicks the list row that shows the text. */
	static void click(ListView list, String text) {
		// Each row is built fresh from the adapter; the first one containing the text is clicked
		// through the list's item listener, else the test fails naming the text.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppDriver.text(row).contains(text)) {
				list.performItemClick(row, i, 0);
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError(text + " not in the list");
	}
}
