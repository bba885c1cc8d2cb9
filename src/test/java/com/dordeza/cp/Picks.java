package com.dordeza.cp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeza.Jobs;
import com.dordeza.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import backend.Backend;

/** Steps the lottery job tests share: a fresh backend and cart, logging in, opening a game as the hall does, tapping. */
final class Picks {

	/**
	 * One accelerometer for the whole class. freshBackend registers it and shake() sends its
	 * readings, so both must use this same instance.
	 */
	private static final Sensor ACCELEROMETER = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	private Picks() {
	}

	/**
	 * Ticket is a singleton that lives across tests, so its cart is cleared here. The
	 * accelerometer is added after the reset so a picker asking for one finds the sensor that
	 * shake() sends from.
	 */
	static void freshBackend() throws Exception {
		Jobs.freshBackend();
		Ticket.getInstance().clearAll();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ACCELEROMETER);
	}

	static double balance(String phone) {
		// The balance is read through Number so it works whether the backend stores it as an
		// integer or a decimal.
		return ((Number) Backend.user(phone).get("balance")).doubleValue();
	}

	/** Taps a cell of the hall's grid; returns the Intent it starts. */
	static Intent tapCell(ShowLotteryType hall, int position) {
		Jobs.tapRow((AdapterView<?>) hall.findViewById(R.id.gridviewcp), position);
		return shadowOf(hall).getNextStartedActivity();
	}

	/** Opens the game of a hall cell as a user does. */
	static Activity open(int position) throws ClassNotFoundException {
		// setup() takes the hall through create, start and resume, so its grid has cells before
		// the tap.
		return Jobs.open(tapCell(Robolectric.buildActivity(ShowLotteryType.class).setup().get(), position));
	}

	/** Taps the balls at these positions of a grid. */
	static void tap(Activity act, int grid, int... positions) {
		for (int p : positions) {
			Jobs.tapRow((AdapterView<?>) act.findViewById(grid), p);
		}
	}

	/** The texts of these views, joined by spaces. */
	static String texts(Activity act, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() > 0 ? " " : "").append(Jobs.text(act, id));
		}
		return b.toString();
	}

	/** "N注 X元" as the picker shows it. */
	static String line(Activity act) {
		return texts(act, R.id.tv_num, R.id.tv_price);
	}

	/** The balls 0 .. n-1. */
	static int[] first(int n) {
		return java.util.stream.IntStream.range(0, n).toArray();
	}

	static void click(Activity act, int id) {
		act.findViewById(id).performClick();
		// Runs the tasks the click posted to the main looper, so its effects are done before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shakes the phone: one accelerometer reading above 14 m/s². */
	static void shake(Activity act) {
		SensorManager sensors = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		// Magnitude is √(20² + 0² + 9.8²) ≈ 22.3 m/s², above the 14 m/s² the doc names. One event
		// is enough.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(ACCELEROMETER).setValues(new float[] { 20f, 0f, 9.8f }).build());
	}

	/** Opens the "more" popup and taps 玩法说明; returns the title of the rules page it opens. */
	static String rules(Activity act) throws ClassNotFoundException {
		click(act, R.id.img_more);
		// The popup that img_more opens is the latest one. Row 0 of its list is 玩法说明.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvGroup);
		Jobs.tapRow(list, 0);
		return Jobs.text(Jobs.open(shadowOf(act).getNextStartedActivity()), R.id.tv_title);
	}

	/** Taps OK; returns the Intent it starts (the bet slip), or null. */
	static Intent ok(Activity act) {
		click(act, R.id.bt_ok);
		return shadowOf(act).getNextStartedActivity();
	}

	/** The screen an Intent opens and its extras, as "Class key=value ..." in key order. */
	static String extras(Intent intent) {
		// Keeps what follows the last dot, e.g. "com.dordeza.cp.BetSlip" becomes "BetSlip". The
		// Intent needs a component and extras, or this throws.
		StringBuilder b = new StringBuilder(intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
		// Sorted keys make the string independent of the Bundle's own key order.
		for (String k : new java.util.TreeSet<String>(intent.getExtras().keySet())) {
			b.append(' ').append(k).append('=').append(intent.getExtras().get(k));
		}
		return b.toString();
	}

	/**
	 * The issue on sale now for a lottery closing at 19:45 on these ISO weekdays: {its number (the year and the
	 * count of draw days so far), its date, the weekday as the pickers show it}.
	 */
	static String[] issue(String days) {
		LocalDateTime now = LocalDateTime.now();
		LocalDate d = now.toLocalDate();
		// '0' + weekday is the char code of the ISO digit (Monday 1 … Sunday 7), so days reads
		// like "246". Today counts only while its 19:45 is still ahead. At 20:00 on a Tuesday with
		// "246", d moves to Thursday.
		while (days.indexOf('0' + d.getDayOfWeek().getValue()) < 0 || !d.atTime(19, 45).isAfter(now)) {
			d = d.plusDays(1);
		}
		int n = 0;
		// Counts draw days from 1 January through d, both included. If d is the year's third draw
		// day, n is 3.
		for (LocalDate x = d.withDayOfYear(1); !x.isAfter(d); x = x.plusDays(1)) {
			n += days.indexOf('0' + x.getDayOfWeek().getValue()) >= 0 ? 1 : 0;
		}
		// The count is padded to three digits ("003"). "E" gives the short weekday name in the
		// default locale.
		return new String[] { d.getYear() + String.format("%03d", n), d.toString(),
				new SimpleDateFormat("E").format(java.sql.Date.valueOf(d)) };
	}
}
