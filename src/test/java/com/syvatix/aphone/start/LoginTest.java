/*
 * Tests login, registration and password reset through the real screens, with server replies taken
 * from AppDriver's canned answers. Each test starts from a reset app with LoginActivity already
 * running in login. Tests type into fields and click through click, which idles the looper so that
 * toasts and requests are in place before the assertion. They then check toasts, recorded requests
 * and UserInfo. Registration compares a whole recorded request, read as "path {key=value, ...}".
 */
package com.syvatix.aphone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.user.Register_CheckValidateCode;
import com.syvatix.aphone.baseapp.activity.user.Register_ForgetPwd;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.util.AESEncryptor;
import com.syvatix.aphone.xyshq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set fresh in reset after AppDriver.reset, so the screen starts from the reset state.
	 */
	private Activity login;

	@Before
	public void reset() throws Exception {
		AppDriver.reset();
		login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	private void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		// Idling runs posted work, so toasts and requests are ready for the next check.
		AppDriver.idle();
	}

	@Test
	public void loginChecksItsFieldsAsTheCodeChecksThem() throws Exception {
		// An empty mobile is the first thing refused.
		click(login, R.id.btn_login);
		assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edt_loginmobiles, "13800138000");
		type(login, R.id.edt_loginpwd, "12345");
		// A five-character password falls below the 6 to 12 range.
		click(login, R.id.btn_login);
		assertEquals("请输入数字和字母组成的密码(长度为6至12位)", ShadowToast.getTextOfLatestToast());
		// No login request goes out while a field check fails.
		assertEquals(0, AppDriver.requests("/v2_0/user/new/login").size());
	}

	@Test
	public void loginFromTheMenuSavesTheEncryptedCredentialsAndShowsTheUser() throws Exception {
		MainActivity main = AppDriver.main();
		AppDriver.login();
		// After AppDriver.login the user id is 10001, and the saved password decrypts to abc123.
		assertEquals(10001, UserInfo.getUserID());
		String saved = main.getSharedPreferences("passwordFile", 0).getString("password", "");
		assertEquals("abc123", AESEncryptor.decrypt(saved));
		// onResume is called directly so the menu header is refreshed with the logged-in user's
		// name.
		main.onResume();
		assertEquals("张三", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void failedLoginShowsTheServersMessage() throws Exception {
		// Status 0 is a refusal: its message shows as a toast and the user id stays 0.
		AppDriver.api().answer("/v2_0/user/new/login", "{\"status\":0,\"message\":\"密码错误\",\"data\":{}}");
		type(login, R.id.edt_loginmobiles, "13800138000");
		type(login, R.id.edt_loginpwd, "abc123");
		click(login, R.id.btn_login);
		AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, UserInfo.getUserID());
	}

	@Test
	public void registerChecksTheNumberThenTheCodeAndLogsTheNewUserIn() throws Exception {
		click(login, R.id.box_register);
		type(login, R.id.edt_registermobile, "13900139000");
		type(login, R.id.edt_registerpwd, "abc123");
		click(login, R.id.txt_next);
		// Next first asks the server whether the number exists, then opens the code screen.
		Activity check = AppDriver.next();
		assertTrue(check instanceof Register_CheckValidateCode);
		assertEquals(1, AppDriver.requests("/v2_0/user/check/exist").size());

		// Without a code the check is refused.
		click(check, R.id.txt_next);
		assertEquals("验证失败，请重新获取验证码", ShadowToast.getTextOfLatestToast());
		type(check, R.id.edt_resetcode, "123456");
		click(check, R.id.txt_next);
		AppDriver.waitFor(() -> check.isFinishing());
		// The password is sent as its Security.GetShaCode hash, alongside the mobile and the code.
		assertEquals("/v2_0/user/new/add {mobile=13900139000, password=" + sha("abc123") + ", code=123456}",
				AppDriver.requests("/v2_0/user/new/add").get(0));
		// A non-empty token means the new user was logged in.
		assertTrue(UserInfo.getTOKEN().length() > 0);
	}

	@Test
	public void registeredNumberIsRefused() throws Exception {
		// isExist true stops registration with a dialog.
		AppDriver.api().answer("/v2_0/user/check/exist", "{\"status\":1,\"message\":\"\",\"data\":{\"isExist\":true}}");
		click(login, R.id.box_register);
		type(login, R.id.edt_registermobile, "13900139000");
		type(login, R.id.edt_registerpwd, "abc123");
		click(login, R.id.txt_next);
		assertTrue(AppDriver.text(StartTest.waitForDialog().getWindow().getDecorView()).contains("该号码已被注册"));
	}

	@Test
	public void forgotPasswordSendsTheCodeAndTheNewPassword() throws Exception {
		// txt_next on the login screen opens the password reset screen.
		click(login, R.id.txt_next);
		Activity forget = AppDriver.follow();
		assertTrue(forget instanceof Register_ForgetPwd);
		click(forget, R.id.btn_getcode);
		assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edt_mobile, "13800138000");
		click(forget, R.id.btn_getcode);
		// The countdown appears once the code request has been sent with fromType=1.
		AppDriver.waitFor(() -> forget.findViewById(R.id.txt_timeleft).getVisibility() == View.VISIBLE);
		assertTrue(AppDriver.requests("/v2_0/user/get/code").get(0).contains("fromType=1"));

		type(forget, R.id.edt_code, "654321");
		type(forget, R.id.edt_pwd, "new123");
		type(forget, R.id.edt_affirmpwd, "new124");
		click(forget, R.id.btn_submit);
		// Passwords that differ are refused with a toast.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edt_affirmpwd, "new123");
		click(forget, R.id.btn_submit);
		AppDriver.waitFor(() -> forget.isFinishing());
		// The reset request carries the code that was typed.
		assertTrue(AppDriver.requests("/v2_0/user/change/new/password").get(0).contains("code=654321"));
	}

	private static String sha(String s) {
		return com.syvatix.aphone.baseapp.util.Security.GetShaCode(s);
	}
}
