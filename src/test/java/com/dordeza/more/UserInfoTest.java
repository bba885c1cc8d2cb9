package com.dordeza.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Backend;

/** 账户信息: a merchant's details, or a user's phone and balance, fetched by user type. */
@RunWith(AppTestRunner.class)
public class UserInfoTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/**
	 * Logs in as phone, then opens the account screen through menu item 1's intent.
	 */
	private static UserInfo open(String phone) throws Exception {
		Jobs.logIn(phone, "123456");
		return Jobs.open(UserInfo.class, Jobs.moreItem(1));
	}

	@Test
	public void merchantDetails() throws Exception {
		UserInfo info = open("13800000002");
		assertEquals("乐付便利店", Jobs.text(info, R.id.bNTextView));
		assertEquals("1000000001", Jobs.text(info, R.id.businessIdTextView));
		assertEquals("13800000002", Jobs.text(info, R.id.phTextView));
		assertEquals("500", Jobs.text(info, R.id.balanceTextView));
		// 5000 is the single-payment limit that CloudPOSTest charges against.
		assertEquals("5000", Jobs.text(info, R.id.eachlimitTextView));
		assertEquals("6222020200002222222", Jobs.text(info, R.id.accountTextView));
	}

	/** Type 1 gets the user layout; type 3 asks the shop service and gets its merchant; no answer, the user layout. */
	@Test
	public void userTypes() throws Exception {
		UserInfo user = open("13800000001");
		assertEquals("1000", Jobs.text(user, R.id.balanceTextView));
		assertNull(user.findViewById(R.id.bNTextView));
		assertEquals("乐购超市", Jobs.text(open("13800000003"), R.id.bNTextView));
		// The intent is taken before down(), so the failure reaches only UserInfo's own fetch. For
		// this type-3 account, that fetch falls back to the user layout.
		Intent item = Jobs.moreItem(1);
		Backend.down();
		try {
			assertNull(Jobs.open(UserInfo.class, item).findViewById(R.id.bNTextView));
		} finally {
			Backend.reset();
		}
	}
}
