/*
 * Robolectric test that opens the draw-results list, taps each of its eight game rows and checks
 * the history screen each row starts. Every history must list two draws of that row's game type,
 * and each row text must begin with its own issue. The first row must also equal the newest draw
 * expected for that game. Whole rows are compared as single strings by flattening their text views
 * with shown, and every test starts from Jobs.freshBackend.
 */
package com.dordeza.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class DrawResultsTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void eachGameOpensTheHistoryOfItsOwnDraws() {
		ShowResult results = Robolectric.buildActivity(ShowResult.class).setup().get();
		ListView list = results.findViewById(R.id.livShow);
		// types, screens and newest are parallel arrays indexed by list position: row i must carry
		// type types[i], start screens[i] and show newest[i] as its first draw.
		String[] types = { "2", "3", "4", "5", "6", "7", "8", "11" };
		Class<?>[] screens = { ShowSsq1.class, Show3D1.class, ShowQlc1.class, ShowDlt1.class, ShowPl31.class, ShowPl51.class, ShowQxc1.class,
				Show11Xuan5.class };
		String[] newest = { "第2026148期 2026-12-10 21:30 05 11 17 22 28 30 12", "第2026345期 2026-12-11 20:30 0 5 9",
				"第2026147期 2026-12-09 21:30 01 08 13 17 20 25 27 14", "第2026147期 2026-12-09 20:30 02 09 15 21 30 05 11",
				"第2026345期 2026-12-11 20:30 6 1 4", "第2026345期 2026-12-11 20:30 6 1 4 0 7", "第2026148期 2026-12-11 20:30 8 0 4 6 2 9 5",
				"第2026121178期 2026-12-11 21:55 01 03 06 08 10" };
		assertEquals(types.length, list.getAdapter().getCount());
		for (int i = 0; i < types.length; i++) {
			Jobs.tapRow(list, i);
			// The intent started by the tap is launched as the expected screen class, so a row
			// that started another screen fails the test here.
			Activity history = Jobs.open(screens[i].asSubclass(Activity.class), shadowOf(results).getNextStartedActivity());
			ExpandableListView draws = history.findViewById(R.id.livDltItem);
			ExpandableListAdapter adapter = draws.getExpandableListAdapter();
			assertEquals(2, adapter.getGroupCount());
			for (int g = 0; g < 2; g++) {
				Map<?, ?> draw = (Map<?, ?>) adapter.getGroup(g);
				assertEquals(types[i], draw.get("type").toString());
				// The row text is checked against the issue in the group's own map, so a row
				// showing another draw's text fails even when the game type is right.
				assertTrue(shown(adapter.getGroupView(g, false, null, draws)).startsWith("第" + draw.get("issue") + "期 "));
			}
			// Group 0 must be the newest draw, so the history lists draws newest first.
			assertEquals(newest[i], shown(adapter.getGroupView(0, false, null, draws)));
		}
	}

	/** The texts a view shows, joined by spaces. */
	private static String shown(View v) {
		// A TextView yields its text; a view that is neither a TextView nor a ViewGroup yields an
		// empty string, because the loop below never runs.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = shown(((ViewGroup) v).getChildAt(i));
			// A space goes in only between two non-empty texts, so empty children add no extra
			// spaces: children "第1期", "" and "05" give "第1期 05".
			b.append(b.length() > 0 && !t.isEmpty() ? " " : "").append(t);
		}
		return b.toString();
	}
}
