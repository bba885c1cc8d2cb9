package com.dordeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.Dao.PayLogDao;
import com.dordeza.cp.Cathectic;
import com.dordeza.cp.MyLotteryInfo;
import com.dordeza.cp.Order;
import com.dordeza.cp.Ticket;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import backend.Backend;

/** Steps the job tests share: a fresh backend replacement, and logging in through the login screen. */
public final class Jobs {

	/** One 双色球 note as Ticket.arrayToJSON writes it. */
	public static final String TICKET = "[{\"num\":\"01,02,03,04,05,06|07\",\"amount\":2.0,\"multiple\":1,\"lotterysaleid\":1}]";

	private Jobs() {
	}

	/** Starts the backend replacement once per JVM and brings its state back to the seed data. */
	public static void freshBackend() throws Exception {
		Backend.ensureStarted();
		Backend.reset();
	}

	/** Logs in as a user does on MainActivity; returns the app's session. */
	public static UserApplication logIn(String phone, String password) {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		login.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (UserApplication) login.getApplication();
	}

	/** Builds the screen an Intent that the app started opens, after checking that it opens cls. */
	public static <T extends Activity> T open(Class<T> cls, Intent in) {
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/** Opens 我的彩票 and taps a row of its menu; returns the screen that opened, or null. */
	public static Intent myLotteryMenu(int row) {
		MyLotteryInfo info = Robolectric.buildActivity(MyLotteryInfo.class).setup().get();
		while (shadowOf(info).getNextStartedActivity() != null) {
		}
		tapRow((ListView) info.findViewById(R.id.livMyInfo), row);
		return shadowOf(info).getNextStartedActivity();
	}

	/** The view of row pos of a list. */
	public static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	/** Taps row pos of a list, as a user does. */
	public static void tapRow(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Places a one-note 双色球 order over the given periods as Cathectic does; returns its number. */
	public static String placeOrder(UserApplication app, int periods) {
		String no = new Cathectic().returnOrderNum(), amount = 2.0 * periods + "";
		String issue = Ticket.getInstance().getIssueIdTime("2").split("\\|")[1];
		assertEquals("2", PayLogDao.cpSubmit(new Order(no + amount, TICKET, no, 2, periods + "", issue, amount, "1", app.getUserid())));
		return no;
	}

	/** Types text into an EditText of the activity. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text a TextView of the activity shows. */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text a TextView under root shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows of one of the backend replacement's tables. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> rows(String table) {
		return (List<Map<String, Object>>) Backend.state().get(table);
	}
}
