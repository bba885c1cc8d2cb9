package com.dordeza.cp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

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
		String[] types = { "2", "3", "4", "5", "6", "7", "8", "11" };
		Class<?>[] screens = { ShowSsq1.class, Show3D1.class, ShowQlc1.class, ShowDlt1.class, ShowPl31.class, ShowPl51.class, ShowQxc1.class,
				Show11Xuan5.class };
		assertEquals(types.length, list.getAdapter().getCount());
		for (int i = 0; i < types.length; i++) {
			Jobs.tapRow(list, i);
			Activity history = Jobs.open(screens[i].asSubclass(Activity.class), shadowOf(results).getNextStartedActivity());
			ExpandableListView draws = history.findViewById(R.id.livDltItem);
			ExpandableListAdapter adapter = draws.getExpandableListAdapter();
			assertEquals(2, adapter.getGroupCount());
			for (int g = 0; g < 2; g++) {
				assertEquals(types[i], ((Map<?, ?>) adapter.getGroup(g)).get("type").toString());
				adapter.getGroupView(g, false, null, draws);
			}
		}
	}
}
