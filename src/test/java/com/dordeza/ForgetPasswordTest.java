/*
 * Robolectric tests of the password-reset screen against the fake backend, which setUp resets
 * before each test. One test follows the full path from the login screen: request an SMS code,
 * enter it with a new password, pass the result back to the login screen and log in with it. The
 * other checks each refusal message in order and that the stored password stays unchanged.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(AppTestRunner.class)
public class ForgetPasswordTest {

	/**
	 * The assertions below expect the fresh backend to hold this phone as user 4 with password
	 * 123456.
	 */
	private static final String PHONE = "13800000004";

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void resetWithTheSmsCodeThenLogInWithTheNewPassword() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.forgetTv).performClick();
		// The login screen opens the reset screen for a result. The same Intent is passed back in
		// receiveResult below, so the result matches that request.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		ForgetPassWord forget = Robolectric.buildActivity(ForgetPassWord.class, open).setup().get();
		Jobs.type(forget, R.id.fshouji, PHONE);
		Button sms = (Button) forget.findViewById(R.id.fmsmButton);
		sms.performClick();
		// Idling runs the work posted by the request, after which the button shows its countdown
		// starting at 75 seconds.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(75)秒后重新验证", sms.getText().toString());
		Jobs.type(forget, R.id.fmsmCode, Backend.smsCode(PHONE));
		Jobs.type(forget, R.id.fpassword, "654321");
		forget.findViewById(R.id.fregSubmit).performClick();
		assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());

		// Robolectric does not pass results between activities by itself, so the reset screen's
		// result code and Intent are handed to the login screen here. The login screen is then
		// expected to fill in the phone and the new password.
		shadowOf(main).receiveResult(open, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		assertEquals(PHONE, Jobs.text(main, R.id.username));
		assertEquals("654321", Jobs.text(main, R.id.pwd));
		main.findViewById(R.id.button1).performClick();
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ((UserApplication) main.getApplication()).getUserid());
	}

	@Test
	public void refusedResetsSayWhyAndKeepThePassword() throws Exception {
		ForgetPassWord forget = Robolectric.buildActivity(ForgetPassWord.class).setup().get();
		Button sms = (Button) forget.findViewById(R.id.fmsmButton);
		// A ten-digit number is refused with the invalid-phone message.
		Jobs.type(forget, R.id.fshouji, "1380000000");
		sms.performClick();
		assertEquals("手机号不正确！", ShadowToast.getTextOfLatestToast());
		Jobs.type(forget, R.id.fshouji, "13900000009");
		sms.performClick();
		assertEquals("该手机号尚未注册！", ShadowToast.getTextOfLatestToast());
		// After idling, the button still shows its initial label, because the refused request
		// started no countdown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取验证码", sms.getText().toString());
		// With an empty password the length check is reported first. Once a valid password is
		// entered, the unregistered number is reported instead.
		forget.findViewById(R.id.fregSubmit).performClick();
		assertEquals("密码不能小于6个字符！", ShadowToast.getTextOfLatestToast());
		Jobs.type(forget, R.id.fpassword, "654321");
		forget.findViewById(R.id.fregSubmit).performClick();
		assertEquals("该手机号尚未注册！", ShadowToast.getTextOfLatestToast());

		Jobs.type(forget, R.id.fshouji, PHONE);
		sms.performClick();
		// Appending a digit makes the code wrong for the registered phone.
		Jobs.type(forget, R.id.fmsmCode, Backend.smsCode(PHONE) + "0");
		forget.findViewById(R.id.fregSubmit).performClick();
		assertEquals("短信验证码错误！", ShadowToast.getTextOfLatestToast());
		// After all the refusals, the stored password is still the original one and the screen
		// stays open.
		assertEquals("123456", Backend.user(PHONE).get("password"));
		assertFalse(forget.isFinishing());
	}
}
