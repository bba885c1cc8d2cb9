/*
 * Drives the suggestion screen through send. It then judges each outcome three ways: whether the
 * activity is finishing, the latest toast text, and the suggestions rows the backend now holds.
 */
package com.dordeza.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 提建议: the text reaches the server under the user's id; a refused or lost one says so and stays. */
@RunWith(AppTestRunner.class)
public class SuggestionsTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
		Jobs.logIn("13800000001", "123456");
	}

	/**
	 * Builds a new Suggestions activity on each call, so the second send in refusedSuggestionStays
	 * starts from a fresh screen rather than the failed one.
	 */
	private static Suggestions send(String text) throws Exception {
		Suggestions s = Jobs.open(Suggestions.class, Jobs.moreItem(3));
		((EditText) s.findViewById(R.id.editTexty)).setText(text);
		s.findViewById(R.id.buttonS).performClick();
		return s;
	}

	@Test
	public void suggestionIsSent() throws Exception {
		assertTrue(send("希望增加更多彩种").isFinishing());
		assertEquals("反馈成功，您的意见是我们动力的源泉！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = Jobs.rows("suggestions").get(0);
		assertEquals("希望增加更多彩种", row.get("cont"));
		assertEquals("1", row.get("userid"));
	}

	@Test
	public void refusedSuggestionStays() throws Exception {
		Backend.down();// the network fails
		try {
			assertFalse(send("希望增加更多彩种").isFinishing());
		} finally {
			// reset sits in finally so that a failing assertion cannot leave the backend refusing
			// connections for the rest of this test.
			Backend.reset();
		}
		assertEquals("操作失败！", ShadowToast.getTextOfLatestToast());
		// With the backend answering again, a text of only a space must still fail and keep the
		// screen open.
		assertFalse(send(" ").isFinishing());
		assertEquals("操作失败！", ShadowToast.getTextOfLatestToast());
	}
}
