/*
 * Logs in as a merchant, builds MyInfoActivity and compares the rows its list shows with expected
 * values. It switches lists with buttonSkjl, then back with buttonFkjl, to show the first list
 * comes back unchanged. rows flattens each list into plain strings, so a whole list is checked
 * with one assertEquals.
 */
package com.dordeza.payLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PayRecordsTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/** 收付记录: 付款记录 the user's payments (getUserbyIdLog), 收款记录 its merchant's receipts (getPayUserbyId), with pay type, amount, time and status. */
	@Test
	public void records() {
		Jobs.logIn("13800000002", "123456");// merchant 1000000001
		MyInfoActivity records = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		List<String> paid = Arrays.asList("定向付款", "120", "2026-12-11 10:30:00", "失败", "sk");
		assertEquals(Arrays.asList(paid), rows(records));
		records.findViewById(R.id.buttonSkjl).performClick();
		assertEquals(Arrays.asList(Arrays.asList("拍码支付", "25.5", "2026-12-10 12:30:00", "成功", "zc")), rows(records));
		records.findViewById(R.id.buttonFkjl).performClick();
		assertEquals(Arrays.asList(paid), rows(records));
	}

	/** Each row of the list: its four texts and the name of its icon. */
	private static List<List<String>> rows(MyInfoActivity records) {
		ListView list = records.findViewById(R.id.dlv_main);
		ListAdapter adapter = list.getAdapter();
		List<List<String>> rows = new ArrayList<List<String>>();
		// The adapter counts header and footer views alongside the data rows, so the loop starts
		// after the headers and stops before the footers, reading record rows only.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Passing a null convertView asks the adapter for a new row view, so rows are read
			// without depending on what the ListView has laid out.
			View row = adapter.getView(i, null, list);
			List<String> texts = new ArrayList<String>();
			for (int id : new int[] { R.id.textViewPayType, R.id.textViewmoney, R.id.textViewaddtime, R.id.textViewstatus }) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
			// Robolectric's drawable shadow keeps the resource id the drawable was created from.
			// Its entry name, such as sk or zc, identifies the icon without comparing bitmaps.
			int icon = shadowOf(((ImageView) row.findViewById(R.id.payTypeImageView)).getDrawable()).getCreatedFromResId();
			texts.add(records.getResources().getResourceEntryName(icon));
			rows.add(texts);
		}
		return rows;
	}
}
