/*
 * Covers registration on RegActivity: the SMS code button and its 75-second countdown, and a full
 * registration whose result fills in the login screen. It also covers the refusals for a wrong
 * code, a taken number, a ten-digit number and a five-character password. Backend.smsCode returns
 * the code the backend replacement issued for a number, so the test types what a user would
 * receive.
 */
package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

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
public class RegisterTest {

	/**
	 * A number the seed data lacks; the backend reset in setUp makes it free again for each test.
	 */
	private static final String PHONE = "13900000009";

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void registerWithTheSmsCodeAndReturnToLoginFilledIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		// Register is opened for a result, so the credentials reach the login screen only through
		// receiveResult below.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		RegActivity reg = Robolectric.buildActivity(RegActivity.class, open).setup().get();
		Jobs.type(reg, R.id.shouji, PHONE);
		Button sms = (Button) reg.findViewById(R.id.msmButton);
		sms.performClick();
		// Once the request's posted work runs, the button shows the 75-second countdown and is not
		// clickable.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("(75)秒后重新验证", sms.getText().toString());
		assertFalse(sms.isClickable());
		// Moving the looper clock ahead 75 s runs every countdown tick; the button then shows its
		// label again and can be clicked.
		shadowOf(Looper.getMainLooper()).idleFor(75, TimeUnit.SECONDS);
		assertEquals("获取验证码", sms.getText().toString());
		assertTrue(sms.isClickable());

		Jobs.type(reg, R.id.msmCode, Backend.smsCode(PHONE));
		Jobs.type(reg, R.id.password, "abc123");
		Jobs.type(reg, R.id.agentNumber, "8002");
		reg.findViewById(R.id.regSubmit).performClick();
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		// The number typed into agentNumber is stored on the new user.
		assertEquals("8002", Backend.user(PHONE).get("agent"));
		// RegActivity's result goes back to the same MainActivity that started it, which fills in
		// username and password from it.
		shadowOf(main).receiveResult(open, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals(PHONE, Jobs.text(main, R.id.username));
		assertEquals("abc123", Jobs.text(main, R.id.pwd));
		main.findViewById(R.id.button1).performClick();
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeAndTakenPhoneAreRefused() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		Jobs.type(reg, R.id.shouji, PHONE);
		reg.findViewById(R.id.msmButton).performClick();
		// Appending a digit gives a code that differs from the one issued.
		Jobs.type(reg, R.id.msmCode, Backend.smsCode(PHONE) + "0");
		Jobs.type(reg, R.id.password, "abc123");
		reg.findViewById(R.id.regSubmit).performClick();
		assertEquals("短信验证码错误！", ShadowToast.getTextOfLatestToast());
		// A refused registration creates no user.
		assertNull(Backend.user(PHONE));

		// 13800000001 is a seed user; both submitting and asking for a code are refused for it,
		// each with its own message.
		Jobs.type(reg, R.id.shouji, "13800000001");
		reg.findViewById(R.id.regSubmit).performClick();
		assertEquals("该手机号已经是本站会员请直登陆！", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.msmButton).performClick();
		assertEquals("手机号已经存在！", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void phoneNeedsElevenDigitsAndPasswordSixCharacters() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		Button sms = (Button) reg.findViewById(R.id.msmButton);
		// Ten digits are refused before any code is issued, so smsCode has none and the countdown
		// never starts.
		Jobs.type(reg, R.id.shouji, "1390000000");
		sms.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机号不正确！", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.smsCode("1390000000"));
		assertEquals("获取验证码", sms.getText().toString());

		Jobs.type(reg, R.id.shouji, PHONE);
		sms.performClick();
		Jobs.type(reg, R.id.msmCode, Backend.smsCode(PHONE));
		// Five characters, one below the minimum of six.
		Jobs.type(reg, R.id.password, "abc12");
		reg.findViewById(R.id.regSubmit).performClick();
		assertEquals("密码不能小于6个字符！", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.user(PHONE));
	}
}
