/*
 * 后台服务替代品 (the backend replacement): stands in for the app's own web service, which can't be had.
 * JDK only. HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (certificate stubs/backend/backend.p12) for the host
 * names in stubs/hosts; routes on host + path, or on the s= value of app.php?s=/… and index.php?s=/…
 * State lives in memory, seeded from stubs/backend/data.txt; each SMS code "sent" goes to target/sms.log, uploads to
 * target/uploads (system properties backend.dir, backend.sms.log, backend.uploads move them).
 * Tests call Backend.ensureStarted() (once per JVM, whatever class loader loads this class); main() runs it alone.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	static final String DIR = System.getProperty("backend.dir", "stubs/backend");
	static final String STATE = "backend.state";// 状态放在系统属性里，各类加载器共用一份
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final List<String> PICS = Arrays.asList("imageViewsfzzm", "imageViewsfzfm", "yhk", "yyzz", "pb", "hj");
	static final Random RND = new Random();
	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();

	interface Handler {
		Object run(Req r) throws Exception;
	}

	/** 一次请求：表单/查询参数、路径尾部参数、上传的文件。 */
	static class Req {
		HttpExchange ex;
		List<String> args = new ArrayList<String>();
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();

		String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		String arg(String k) {
			int i = args.indexOf(k);
			return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : "";
		}
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("backend replacement: http://127.0.0.1:80, https://127.0.0.1:443, SMS log " + smsLog());
		new CountDownLatch(1).await();
	}

	/** Starts the servers once per JVM, seeded from data.txt; later calls return at once. */
	public static void ensureStarted() {
		Properties sys = System.getProperties();
		synchronized (STATE) {// 字符串常量全 JVM 只有一份，各类加载器锁的是同一个对象
			if (sys.get(STATE) != null) {
				return;
			}
			Map<String, Object> st = new HashMap<String, Object>();
			sys.put(STATE, st);
			final Exception[] err = new Exception[1];
			// 在守护线程里启动，服务线程随之成为守护线程，不拦 JVM 退出
			Thread t = new Thread(() -> {
				try {
					synchronized (st) {
						load(st);
					}
					serve();
				} catch (Exception e) {
					err[0] = e;
				}
			});
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				err[0] = e;
			}
			if (err[0] != null) {
				sys.remove(STATE);
				throw new IllegalStateException("backend replacement did not start", err[0]);
			}
		}
	}

	/** The live state: table name → rows (maps); lock it while changing it. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> state() {
		return (Map<String, Object>) System.getProperties().get(STATE);
	}

	/** Drops everything done since the start and reads data.txt again. */
	public static void reset() throws IOException {
		Map<String, Object> st = state();
		synchronized (st) {
			load(st);
		}
	}

	/** The user row (uid, phone, password, type, balance, businessid, agent …) of a phone, or null. */
	public static Map<String, Object> user(String phone) {
		synchronized (state()) {
			return find("users", "phone", phone);
		}
	}

	/** The last SMS code written to the SMS log for a phone, or null. */
	public static String smsCode(String phone) throws IOException {
		String code = null;
		if (smsLog().exists()) {
			for (String line : Files.readAllLines(smsLog().toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split(" ");
				if (f.length == 4 && f[2].equals(phone)) {
					code = f[3];
				}
			}
		}
		return code;
	}

	/** Until reset(), the service takes each connection and closes it unanswered, as when the network fails. */
	public static void down() {
		synchronized (state()) {
			state().put("down", Boolean.TRUE);
		}
	}

	static File smsLog() {
		return new File(System.getProperty("backend.sms.log", "target/sms.log"));
	}

	static void serve() throws Exception {
		char[] pw = "backend".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(DIR + "/backend.p12")) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first: the JDK TLS classes must first load without it, and keep to groups whose keys it makes
		Provider first = Security.getProviders()[0];
		if (!first.getName().equals("SUN")) {
			Security.removeProvider(first.getName());
			System.getProperties().putIfAbsent("jdk.tls.namedGroups", "secp256r1,secp384r1");
			try {
				ssl.createSSLEngine();
			} finally {
				Security.insertProviderAt(first, 1);
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", Backend::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	// ---------------------------------------------------------------- 数据

	@SuppressWarnings("unchecked")
	static void load(Map<String, Object> st) throws IOException {
		st.clear();
		List<Map<String, Object>> rows = null;
		String[] cols = null;
		for (String line : Files.readAllLines(new File(DIR, "data.txt").toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				st.put(line.substring(1, line.length() - 1), rows = new ArrayList<Map<String, Object>>());
				cols = null;
				continue;
			}
			String[] v = line.split("\\|", cols == null ? -1 : cols.length);
			if (cols == null) {
				cols = v;
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 0; i < cols.length; i++) {
				String c = cols[i].trim(), x = i < v.length ? v[i].trim() : "";
				if (c.endsWith(":i")) {
					row.put(c.substring(0, c.length() - 2), x.isEmpty() ? 0 : Integer.valueOf(x));
				} else if (c.endsWith(":n")) {
					row.put(c.substring(0, c.length() - 2), x.isEmpty() ? 0.0 : Double.valueOf(x));
				} else {
					row.put(c, x);
				}
				if (c.equals("date")) {
					row.put("addtime", epoch(dateTime(x)));
				}
			}
			rows.add(row);
		}
		for (Map<String, Object> d : rows("draws")) {
			Map<String, Object> lot = lottery(d.get("type"));
			LocalDateTime x = dateTime((String) d.get("date"));
			String draw = (String) lot.get("draw");
			d.put("issue", issueAt(lot, x));
			d.put("lotterytime", epoch(draw.isEmpty() ? x : x.toLocalDate().atTime(LocalTime.parse(draw))));
		}
		for (Map<String, Object> o : rows("orders")) {
			o.put("issue", issueAt(lottery(o.get("type")), dateTime((String) o.get("date"))));
			o.put("num", Collections.singletonList(o.get("num")));
			o.put("gift", "");
		}
		for (Map<String, Object> s : rows("schemes")) {
			Object[] is = issues(lottery(s.get("type")), LocalDateTime.now(), 1).get(0);
			s.putAll(map("issue", is[0], "close", is[1], "addtime", now(), "bonus", 0.0,
					"rengou", s.get("sold") + "", "num", Collections.singletonList(s.get("num")),
					"members", new ArrayList<String>(Arrays.asList(s.get("uid") + ""))));
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(String table) {
		return (List<Map<String, Object>>) state().computeIfAbsent(table, k -> new ArrayList<Map<String, Object>>());
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> stringMap(String name) {
		return (Map<String, String>) state().computeIfAbsent(name, k -> new HashMap<String, String>());
	}

	static List<Map<String, Object>> all(String table, String col, Object v) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows(table)) {
			if (String.valueOf(row.get(col)).equals(String.valueOf(v))) {
				l.add(row);
			}
		}
		return l;
	}

	static Map<String, Object> find(String table, String col, Object v) {
		List<Map<String, Object>> l = all(table, col, v);
		return l.isEmpty() ? null : l.get(0);
	}

	static Map<String, Object> user(Req r, String k) {
		return find("users", "uid", r.param(k));
	}

	static Map<String, Object> lottery(Object type) {
		return find("lotteries", "type", type);
	}

	static String setting(String name) {
		return (String) find("settings", "name", name).get("value");
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The named fields of a row; "a=b" puts field b under the name a. */
	static Map<String, Object> pick(Map<String, ?> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			String[] a = k.split("=");
			m.put(a[0], row.get(a[a.length - 1]));
		}
		return m;
	}

	static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			l.add(pick(row, keys));
		}
		return l;
	}

	static <T> List<T> newest(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	/** Rows num·page .. num·page+num-1 (page counted from 0). */
	static <T> List<T> page(List<T> l, String num, String page) {
		int n = (int) parse(num), from = Math.max(0, (int) parse(page)) * n;
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + n)));
	}

	static Map<String, Object> status(Object status) {
		return map("status", status);
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static double num(Map<String, Object> row, String k) {
		Object v = row.get(k);
		return v instanceof Number ? ((Number) v).doubleValue() : parse(String.valueOf(v));
	}

	static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static long epoch(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	static LocalDateTime dateTime(String s) {
		return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.replace(' ', 'T'));
	}

	/** yyyyMMddHHmmss and random digits, like the app's order numbers. */
	static String newNo(int digits) {
		String n = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		for (int i = 0; i < digits; i++) {
			n += RND.nextInt(10);
		}
		return n;
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			b.append(String.format("%02x", x & 0xff));
		}
		return b.toString();
	}

	/** Adds amt to the balance (amt < 0 debits) and writes the money-log entry. */
	static void credit(Map<String, Object> u, double amt, String remark) {
		u.put("balance", money(num(u, "balance") + amt));
		rows("moneylog").add(map("uid", u.get("uid"), "remark", remark, "amount", money(amt), "addtime", now()));
	}

	// ---------------------------------------------------------------- 短信验证码

	static Map<String, Object> sendCode(String phone) throws IOException {
		String code = String.format("%06d", RND.nextInt(1000000));
		stringMap("sms").put(phone, code);
		smsLog().getAbsoluteFile().getParentFile().mkdirs();
		String line = LocalDateTime.now().format(TIME) + " " + phone + " " + code + "\n";
		Files.write(smsLog().toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return status(1);
	}

	/** Whether code is the last one sent to phone; a matching code is used up. */
	static boolean codeOk(String phone, String code) {
		return !code.isEmpty() && stringMap("sms").remove(phone, code);
	}

	// ---------------------------------------------------------------- 开奖计划与期号

	static List<LocalTime> closes(Map<String, Object> lot) {
		String[] a = ((String) lot.get("close")).split("[-/]");
		List<LocalTime> l = new ArrayList<LocalTime>();
		LocalTime t = LocalTime.parse(a[0]);
		l.add(t);
		while (a.length == 3 && (t = t.plusMinutes(Integer.parseInt(a[2]))).compareTo(LocalTime.parse(a[1])) <= 0) {
			l.add(t);
		}
		return l;
	}

	static boolean drawDay(Map<String, Object> lot, LocalDate d) {
		return ((String) lot.get("days")).indexOf('0' + d.getDayOfWeek().getValue()) >= 0;
	}

	/** 期号: yyyyMMdd + sequence of the day when several draws a day, else yyyy + the draw's number in the year. */
	static String issueNo(Map<String, Object> lot, LocalDate d, int i) {
		if (closes(lot).size() > 1) {
			return d.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%02d", i + 1);
		}
		int n = 0;
		for (LocalDate x = d.withDayOfYear(1); !x.isAfter(d); x = x.plusDays(1)) {
			n += drawDay(lot, x) ? 1 : 0;
		}
		return d.getYear() + String.format("%03d", n);
	}

	static String issueAt(Map<String, Object> lot, LocalDateTime t) {
		return issueNo(lot, t.toLocalDate(), Math.max(0, closes(lot).indexOf(t.toLocalTime())));
	}

	/** The next n issues on sale at time t: {issue, sales deadline (epoch seconds), the deadline as text}. */
	static List<Object[]> issues(Map<String, Object> lot, LocalDateTime t, int n) {
		List<Object[]> l = new ArrayList<Object[]>();
		List<LocalTime> cl = closes(lot);
		for (LocalDate d = t.toLocalDate(); l.size() < n && d.isBefore(t.toLocalDate().plusYears(5)); d = d.plusDays(1)) {
			for (int i = 0; drawDay(lot, d) && i < cl.size() && l.size() < n; i++) {
				LocalDateTime c = d.atTime(cl.get(i));
				if (c.isAfter(t)) {
					l.add(new Object[] { issueNo(lot, d, i), epoch(c), c.format(TIME) });
				}
			}
		}
		return l;
	}

	static List<String> nums(String orderJson) {
		List<String> l = new ArrayList<String>();
		Matcher m = Pattern.compile("\"num\"\\s*:\\s*\"([^\"]*)\"").matcher(orderJson);
		while (m.find()) {
			l.add(m.group(1));
		}
		return l;
	}

	static Map<String, Object> order(String no, Map<String, Object> u, Map<String, Object> lot, Object[] issue,
			double money, Object multiple, List<String> num, int join) {
		Map<String, Object> o = map("orderno", no, "uid", u.get("uid"), "type", lot.get("type"), "issue", issue[0],
				"close", issue[1], "money", money(money), "multiple", multiple, "status", 0,
				"bonus", 0.0, "addtime", now(), "join", join, "num", num, "gift", "", "chase", "");
		rows("orders").add(o);
		return o;
	}

	// ---------------------------------------------------------------- 账户

	static Object login(Req r) {
		Map<String, Object> u = find("users", "phone", r.param("userName"));
		if (u == null || !u.get("password").equals(r.param("passWord"))) {
			return map("status", u == null ? 2 : 0, "uid", 0, "type", 0, "businessid", "", "balance", 0);
		}
		if (!r.param("channel_id").isEmpty()) {
			u.putAll(pick(r.params, "appid", "channel_id", "pushuserId"));
		}
		return map("status", 1, "uid", u.get("uid"), "type", u.get("type"), "businessid", u.get("businessid"), "balance", u.get("balance"));
	}

	static Object reg(Req r) {
		String phone = r.param("phone");
		if (find("users", "phone", phone) != null) {
			return status(2);
		}
		if (!codeOk(phone, r.param("smscode"))) {
			return status(0);
		}
		int uid = 0;
		for (Map<String, Object> u : rows("users")) {
			uid = Math.max(uid, (Integer) u.get("uid"));
		}
		String agent = find("agents", "agentId", r.param("agentNumber")) == null ? "" : r.param("agentNumber");
		rows("users").add(map("uid", uid + 1, "phone", phone, "password", r.param("password"), "type", 1, "balance", 0.0,
				"businessid", "", "agent", agent, "name", ""));
		return status(1);
	}

	static Object resetPwd(Req r) {
		Map<String, Object> u = find("users", "phone", r.param("phone"));
		if (u == null) {
			return status(2);
		}
		if (!codeOk(r.param("phone"), r.param("smscode"))) {
			return status(0);
		}
		u.put("password", r.param("password"));
		return status(1);
	}

	static Object getUserById(Req r) {
		Map<String, Object> u = user(r, "userid");
		if (u == null) {
			return map();
		}
		Map<String, Object> m = find("merchants", "businessid", u.get("businessid"));
		Map<String, Object> res = map("businessname", "", "businessid", u.get("businessid"), "balance", u.get("balance"),
				"eachlimit", "", "dailylimit", "", "billingcycle", "", "fee", "", "account", "");
		if (m != null) {
			res.putAll(pick(m, "businessname", "eachlimit", "dailylimit", "billingcycle", "fee", "account"));
		}
		return res;
	}

	// ---------------------------------------------------------------- 支付

	/**
	 * A pay order to a merchant: the UnionPay transaction number, or 1 over the single-payment limit, 2 over the daily limit,
	 * 0 refused. The daily limit counts the day's pay orders, paid or not: no notice of UnionPay's answer reaches this server.
	 */
	static String payOrder(Req r) {
		Map<String, Object> m = find("merchants", "businessid", r.param("businessId")), u = user(r, "userid");
		double money = parse(r.param("money")), sum = money;
		if (m == null || u == null || !(money > 0)) {
			return "0";
		}
		if (money > num(m, "eachlimit")) {
			return "1";
		}
		long day = epoch(LocalDate.now().atStartOfDay());
		for (Map<String, Object> p : all("paylog", "businessid", m.get("businessid"))) {
			sum += num(p, "addtime") >= day && num(p, "addtime") < day + 86400 ? num(p, "money") : 0;
		}
		return sum > num(m, "dailylimit") ? "2" : newPay((String) m.get("businessid"), u, money, (int) parse(r.param("payType")));
	}

	static String newPay(String businessid, Map<String, Object> u, double money, int paytype) {
		String tn = newNo(7);
		rows("paylog").add(map("tn", tn, "businessid", businessid, "userid", u.get("uid") + "", "money", money(money),
				"paytype", paytype, "status", 0, "addtime", now()));
		return tn;
	}

	static Object recharge(Req r) {
		Map<String, Object> u = user(r, "uid");
		double money = parse(r.param("money"));
		return u == null || !(money >= 10 && money <= 20000) ? status(0) : map("tn", newPay("", u, money, 1));
	}

	/** 收付记录; paytime is set once paid (status 200). */
	static Object payLog(String col, Object v) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newest(all("paylog", col, v))) {
			Map<String, Object> m = pick(p, "businessid", "userid", "money", "paytype", "status", "addtime");
			m.put("paytime", num(p, "status") == 200 ? p.get("addtime") + "" : "");
			l.add(m);
		}
		return l;
	}

	static Object receipts(Req r) {
		Map<String, Object> u = user(r, "userid");
		return u == null || "".equals(u.get("businessid")) ? new ArrayList<Object>() : payLog("businessid", u.get("businessid"));
	}

	// ---------------------------------------------------------------- 彩票

	static Object getIssue(Req r) {
		Map<String, Object> lot = lottery(r.param("type"));
		LocalDateTime t;
		try {
			t = LocalDateTime.parse(r.param("yeardateTime"), TIME);
		} catch (Exception e) {
			t = LocalDateTime.now();
		}
		List<Object[]> is = lot == null ? new ArrayList<Object[]>() : issues(lot, t, 1);
		if (is.isEmpty()) {
			return status(0);
		}
		return map("status", 1, "data", map("id", is.get(0)[0], "issue", is.get(0)[0], "endtime", is.get(0)[2]));
	}

	/** What addOrder and addJoint check first: "0" bad request, "7" repeated order number, "6" issue closed. */
	static String orderCheck(Req r, Map<String, Object> u, Map<String, Object> lot, List<Object[]> is) throws Exception {
		String no = r.param("orderno");
		if (u == null || lot == null || no.isEmpty() || !md5(no + r.param("amount")).equals(r.param("key")) || !(parse(r.param("amount")) > 0)) {
			return "0";
		}
		if (find("orders", "orderno", no) != null) {
			return "7";
		}
		return is.isEmpty() || !is.get(0)[0].equals(r.param("issue")) ? "6" : null;
	}

	static Object addOrder(Req r) throws Exception {
		Map<String, Object> u = user(r, "uid"), lot = lottery(r.param("type"));
		int periods = Math.max(1, (int) parse(r.param("trackNum")));
		List<Object[]> is = lot == null ? null : issues(lot, LocalDateTime.now(), periods);
		String no = r.param("orderno"), bad = orderCheck(r, u, lot, is);
		double amount = parse(r.param("amount"));
		if (bad != null || amount > num(u, "balance")) {
			return status(bad != null ? bad : "5");
		}
		credit(u, -amount, "购彩 " + lot.get("name") + " 第" + is.get(0)[0] + "期" + (periods > 1 ? " 追号" + periods + "期" : ""));
		for (int i = 0; i < periods; i++) {
			order(i == 0 ? no : no + "-" + (i + 1), u, lot, is.get(i), amount / periods, (int) parse(r.param("multiple")),
					nums(r.param("num")), 0).put("chase", periods > 1 ? no : "");
		}
		if (periods > 1) {
			rows("chases").add(map("orderno", no, "uid", u.get("uid"), "type", lot.get("type"), "amount", money(amount),
					"total", periods, "addtime", now()));
		}
		return status("2");
	}

	static Object addJoint(Req r) throws Exception {
		Map<String, Object> u = user(r, "uid"), lot = lottery(r.param("type"));
		List<Object[]> is = lot == null ? null : issues(lot, LocalDateTime.now(), 1);
		int amount = (int) parse(r.param("amount")), rengou = (int) parse(r.param("rengou"));
		double baodi = Math.max(0, parse(r.param("baodi")));
		String no = r.param("orderno"), bad = orderCheck(r, u, lot, is);
		if (bad == null && !(rengou >= 1 && rengou <= amount)) {
			bad = "0";
		}
		if (bad != null || rengou + baodi > num(u, "balance")) {
			return status(bad != null ? bad : "5");
		}
		credit(u, -(rengou + baodi), "发起合买 " + lot.get("name") + " 第" + is.get(0)[0] + "期");
		Map<String, Object> o = order(no, u, lot, is.get(0), rengou, 1, nums(r.param("num")), 1);
		rows("schemes").add(map("orderno", no, "uid", u.get("uid"), "type", lot.get("type"), "issue", o.get("issue"),
				"close", o.get("close"), "amount", amount, "sold", rengou, "rengou", rengou + "", "baodi", baodi,
				"ticheng", r.param("ticheng"), "mibao", (int) parse(r.param("mibao")), "num", o.get("num"), "bonus", 0.0,
				"addtime", now(), "members", new ArrayList<String>(Arrays.asList(u.get("uid") + ""))));
		return status("2");
	}

	static int surplus(Map<String, Object> s) {
		return (int) (num(s, "amount") - num(s, "sold"));
	}

	/** A scheme as the lobby shows it: progress and guarantee in percent, one share 1 元. */
	static Map<String, Object> scheme(Map<String, Object> s) {
		double amount = num(s, "amount");
		return map("orderno", s.get("orderno"), "type", lottery(s.get("type")).get("name"),
				"progress", money(num(s, "sold") * 100 / amount), "baodi", (int) Math.round(num(s, "baodi") * 100 / amount),
				"bonus", s.get("bonus"), "amount", s.get("amount"), "each", 1, "surplus", surplus(s));
	}

	static Object joinList(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : newest(rows("schemes"))) {
			if (num(s, "close") > now() && surplus(s) > 0) {
				l.add(scheme(s));
			}
		}
		String by = r.param("orderBy").equals("1") ? "progress" : r.param("orderBy").equals("2") ? "surplus" : null;
		if (by != null) {
			l.sort(Comparator.comparingDouble((Map<String, Object> m) -> -num(m, by)));
		}
		l = page(l, r.param("num"), r.param("page"));
		return l.isEmpty() ? status(0) : map("status", 1, "data", l);
	}

	@SuppressWarnings("unchecked")
	static Object joinShow(Req r) {
		Map<String, Object> s = find("schemes", "orderno", r.param("orderno"));
		if (s == null) {
			return status(0);
		}
		int mibao = (Integer) s.get("mibao");
		boolean open = mibao == 0 || num(s, "close") <= now() || mibao == 2 && ((List<String>) s.get("members")).contains(r.param("uid"));
		Map<String, Object> d = scheme(s);
		d.putAll(pick(s, "rengou", "ticheng", "mibao", "issue"));
		d.putAll(map("title", d.get("type") + "合买方案", "description", "共" + s.get("amount") + "份，每份1元",
				"num", open ? String.join(" ", (List<String>) s.get("num")) : mibao == 1 ? "截止后公开" : "跟单后公开"));
		return map("status", 1, "data", d);
	}

	@SuppressWarnings("unchecked")
	static Object join(Req r) {
		Map<String, Object> s = find("schemes", "orderno", r.param("jointid")), u = user(r, "uid");
		int n = (int) parse(r.param("num"));
		if (s == null || u == null || n < 1 || num(s, "close") <= now()) {
			return status("0");
		}
		if (n > surplus(s)) {
			return status("4");
		}
		if (n > num(u, "balance")) {
			return status("1");
		}
		Map<String, Object> lot = lottery(s.get("type"));
		List<String> members = (List<String>) s.get("members");
		credit(u, -n, "参与合买 " + lot.get("name") + " 第" + s.get("issue") + "期");
		s.put("sold", (Integer) s.get("sold") + n);
		members.add(u.get("uid") + "");
		order(s.get("orderno") + "-" + members.size(), u, lot, new Object[] { s.get("issue"), s.get("close") }, n, 1,
				(List<String>) s.get("num"), 1);
		return status("2");
	}

	static Object orderList(Req r) {
		String f = r.param("status");// 0 全部, 1 已中奖, 2 待开奖, 3 未中奖或已退单
		String keep = f.equals("1") ? "4" : f.equals("2") ? "015" : f.equals("3") ? "23" : "012345";
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : newest(all("orders", "uid", r.param("uid")))) {
			if (keep.contains(o.get("status") + "")) {
				l.add(o);
			}
		}
		return map("data", pick(page(l, r.param("num"), r.param("page")), "orderno", "lotteryType=type", "status", "addtime", "money", "join"));
	}

	@SuppressWarnings("unchecked")
	static Object orderListShow(Req r) {
		Map<String, Object> o = find("orders", "orderno", r.param("orderno"));
		if (o == null) {
			return map();
		}
		Map<String, Object> m = pick(o, "bonus", "type", "issue", "time=addtime", "money", "status", "multiple", "orderno");
		Map<String, Object> draw = null;
		for (Map<String, Object> d : all("draws", "type", o.get("type"))) {
			draw = d.get("issue").equals(o.get("issue")) ? d : draw;
		}
		List<Map<String, Object>> n = new ArrayList<Map<String, Object>>();
		for (String x : (List<String>) o.get("num")) {
			n.add(map("num", x));
		}
		m.put("lotteryNum", draw == null ? "" : draw.get("num"));
		m.put("num", n);
		return m;
	}

	static List<Map<String, Object>> draws(Object type) {
		List<Map<String, Object>> l = all("draws", "type", type);
		l.sort(Comparator.comparingDouble((Map<String, Object> d) -> -num(d, "lotterytime")));
		return l;
	}

	static Object getlotteryNun(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> lot : rows("lotteries")) {
			List<Map<String, Object>> d = draws(lot.get("type"));
			if (!d.isEmpty()) {
				Map<String, Object> m = pick(d.get(0), "num", "issue", "lotterytime", "type");
				m.put("name", lot.get("name"));
				l.add(m);
			}
		}
		return map("data", l);
	}

	/** 追号: base is the period now on sale (the closed ones plus one), at most total. */
	static Map<String, Object> chase(Map<String, Object> c, List<Map<String, Object>> orders) {
		int closed = 0;
		double bonus = 0;
		for (Map<String, Object> o : orders) {
			closed += num(o, "close") < now() ? 1 : 0;
			bonus += num(o, "bonus");
		}
		Map<String, Object> m = pick(c, "amount", "total", "orderno", "addtime", "type");
		m.put("base", Math.min((Integer) c.get("total"), closed + 1));
		m.put("sumBonus", money(bonus));
		return m;
	}

	static Object chaseList(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(all("chases", "uid", r.param("uid")))) {
			l.add(chase(c, all("orders", "chase", c.get("orderno"))));
		}
		return map("data", l);
	}

	static Object chaseShow(Req r) {
		Map<String, Object> c = find("chases", "orderno", r.param("orderno"));
		if (c == null) {
			return map();
		}
		List<Map<String, Object>> orders = all("orders", "chase", c.get("orderno"));
		Map<String, Object> info = chase(c, orders);
		Map<String, Object> cur = orders.get((Integer) info.get("base") - 1);
		return map("info", info, "data", pick(cur, "amount=money", "orderno", "issue", "status"));
	}

	static Object getAgent(Req r) {
		Map<String, Object> u = user(r, "uid");
		Map<String, Object> a = find("agents", "agentId", r.params.containsKey("agentId") ? r.param("agentId") : u == null ? "" : u.get("agent"));
		return a == null ? status("2") : map("status", "1", "data", pick(a, "name", "agentId"));
	}

	/** 绑定推广: 1 bound, 2 no such promoter, 3 already bound (data: the promoter sent), 0 no such user. */
	static Object setAgent(Req r) {
		Map<String, Object> u = user(r, "uid"), a = find("agents", "agentId", r.param("agentId"));
		if (u == null || a == null) {
			return status(u == null ? 0 : 2);
		}
		if (!"".equals(u.get("agent"))) {
			return map("status", 3, "data", pick(a, "name", "agentId"));
		}
		u.put("agent", a.get("agentId"));
		return map("status", 1, "data", pick(a, "name", "agentId"));
	}

	static Object giveLottery(Req r) {
		Map<String, Object> o = find("orders", "orderno", r.param("orderno")), to = find("users", "phone", r.param("phone"));
		String msg = o == null ? "订单不存在" : to == null ? "该手机号未注册" : to.get("uid").equals(o.get("uid")) ? "不能赠送给自己"
				: !"015".contains(o.get("status") + "") ? "已开奖或已退单的彩票不能赠送" : null;
		if (msg != null) {
			return map("code", 0, "msg", msg);
		}
		o.put("uid", to.get("uid"));
		o.put("gift", "new");
		return map("code", 1, "msg", "赠送成功");
	}

	static Object giveLotteryUser(Req r) {
		int n = 0;
		for (Map<String, Object> o : all("orders", "uid", r.param("uid"))) {
			if ("new".equals(o.get("gift"))) {
				o.put("gift", "seen");
				n++;
			}
		}
		return n == 0 ? map("code", 0, "msg", "") : map("code", 1, "msg", "您收到" + n + "张赠送的彩票，请在投注记录中查看");
	}

	/** 每日登录奖励: the first call of a day credits it; later calls answer no message. */
	static Object reward(Req r) {
		Map<String, Object> u = user(r, "uid");
		String today = LocalDate.now().toString();
		if (u == null || today.equals(u.get("rewarded"))) {
			return map();
		}
		double amt = parse(setting("reward"));
		credit(u, amt, "每日登录奖励");
		u.put("rewarded", today);
		return map("msg", "每日登录奖励" + json(amt) + "元已存入您的彩票账户");
	}

	/** 扫码兑奖: 1 redeemed (data.type 0 a cash prize, else a ticket), 0 no such code, 2 expired, 3 failed, 4 used. */
	static Object rqcodeLottery(Req r) {
		Map<String, Object> c = find("tickets", "code", r.param("lottery")), u = user(r, "uid");
		if (c == null || "used".equals(c.get("state"))) {
			return status(c == null ? 0 : 4);
		}
		if (LocalDate.parse((String) c.get("expires")).isBefore(LocalDate.now())) {
			return status(2);
		}
		Map<String, Object> lot = lottery(c.get("type"));
		List<Object[]> is = lot == null ? new ArrayList<Object[]>() : issues(lot, LocalDateTime.now(), 1);
		if (u == null || !"0".equals(c.get("type")) && is.isEmpty()) {
			return status(3);
		}
		c.put("state", "used");
		if ("0".equals(c.get("type"))) {
			credit(u, num(c, "value"), "奖券兑奖");
		} else {
			order(newNo(6), u, lot, is.get(0), num(c, "value"), 1, Collections.singletonList((String) c.get("num")), 0);
		}
		return map("status", 1, "data", map("type", c.get("type")));
	}

	/** addbank and editbank: 1 saved, 0 wrong SMS code, 2 refused (user, phone or card state). */
	static Object bank(Req r, boolean add) {
		Map<String, Object> u = user(r, "uid"), c = find("cards", "uid", r.param("uid"));
		if (u == null || !u.get("phone").equals(r.param("phone")) || (c == null) != add || r.param("bankNo").isEmpty()) {
			return status("2");
		}
		if (!codeOk(r.param("phone"), r.param("content"))) {
			return status("0");
		}
		if (add) {
			rows("cards").add(c = map("uid", u.get("uid")));
		}
		c.putAll(pick(r.params, "name", "bankName", "bankNo", "city"));
		return status("1");
	}

	/** 提款: 1 paid out, 0 wrong SMS code, 2 refused (no card, amount, balance below the minimum). */
	static Object teller(Req r) {
		Map<String, Object> u = user(r, "uid");
		double a = parse(r.param("amount"));
		if (u == null || !u.get("phone").equals(r.param("phone")) || find("cards", "uid", r.param("uid")) == null || !(a > 0)
				|| a > num(u, "balance") || num(u, "balance") < parse(setting("withdraw.min"))) {
			return status("2");
		}
		if (!codeOk(r.param("phone"), r.param("content"))) {
			return status("0");
		}
		credit(u, -a, "提款");
		return status("1");
	}

	// ---------------------------------------------------------------- 商家与商品

	static boolean keyOk(Req r, String src) throws Exception {
		return md5(src).substring(0, 6).equals(r.param("key"));
	}

	/** The city's shops passing f, nearest first, each with dis: metres from (x longitude, y latitude). */
	static List<Map<String, Object>> near(Req r, Predicate<Map<String, Object>> f) {
		double x = Math.toRadians(parse(r.param("x"))), y = Math.toRadians(parse(r.param("y")));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : all("shops", "city", r.param("city"))) {
			if (f.test(s)) {
				double sx = Math.toRadians(num(s, "x")), sy = Math.toRadians(num(s, "y"));
				double h = Math.pow(Math.sin((sy - y) / 2), 2) + Math.cos(y) * Math.cos(sy) * Math.pow(Math.sin((sx - x) / 2), 2);
				Map<String, Object> v = new LinkedHashMap<String, Object>(s);
				v.put("dis", Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
				l.add(v);
			}
		}
		l.sort(Comparator.comparingDouble((Map<String, Object> v) -> num(v, "dis")));
		return l;
	}

	static Map<String, Object> bad() {
		return map("error", "key");
	}

	static Object shopList(Req r, Predicate<Map<String, Object>> f, String page) {
		List<Map<String, Object>> l = pick(near(r, f), "banner", "name", "description", "dis", "hit", "id", "uid");
		for (Map<String, Object> m : l) {
			m.put("type", 1);
		}
		return map("key", r.param("key"), "list", page(l, "10", (Math.max(1, (int) parse(page)) - 1) + ""));
	}

	static Object getIndex(Req r) throws Exception {
		return keyOk(r, r.param("city") + r.param("page")) ? shopList(r, s -> true, r.param("page")) : bad();
	}

	static Object getSearch(Req r) throws Exception {
		String k = r.param("search");
		return keyOk(r, r.param("city") + k) ? shopList(r, s -> (s.get("name") + " " + s.get("description")).contains(k)
				|| all("goods", "uid", s.get("uid")).stream().anyMatch(g -> ((String) g.get("title")).contains(k)), r.param("page")) : bad();
	}

	static Object getType(Req r) throws Exception {
		if (!keyOk(r, r.param("city") + r.param("page"))) {
			return bad();
		}
		String id = r.param("id");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : near(r, s -> id.equals(s.get("category") + "") || id.equals(find("categories", "id", s.get("category")).get("parent") + ""))) {
			Map<String, Object> m = pick(s, "name", "dis", "qu", "uid");
			m.put("good", pick(all("goods", "uid", s.get("uid")), "title", "sell_price", "market_price", "cover_id", "id", "type"));
			l.add(m);
		}
		return map("key", r.param("key"), "list", page(l, "5", (Math.max(1, (int) parse(r.param("page"))) - 1) + ""));
	}

	static Object getShop(Req r) throws Exception {
		Map<String, Object> s = find("shops", "uid", r.param("uid"));
		if (s == null || !keyOk(r, r.param("uid") + "lglf")) {
			return bad();
		}
		s.put("hit", (Integer) s.get("hit") + 1);
		return map("img", "http://www.portal.example/Uploads/Picture/" + s.get("banner"), "businessid", s.get("businessid"),
				"x", s.get("x"), "y", s.get("y"), "key", r.param("key"),
				"good", pick(all("goods", "uid", s.get("uid")), "id", "title", "cover_id", "sell_price", "market_price"));
	}

	static Object getTypeName(Req r) throws Exception {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : all("categories", "parent", 0)) {
			if (r.param("type").equals(c.get("type") + "")) {
				l.add(pick(c, "id", "title"));
			}
		}
		return keyOk(r, "keylglf") ? map("key", r.param("key"), "list", l) : bad();
	}

	static Object getSession(Req r) {
		if (user(r, "uid") == null) {
			return status(0);
		}
		String sid = Long.toHexString(RND.nextLong() & Long.MAX_VALUE) + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
		stringMap("sessions").put(sid, r.param("uid"));
		r.ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
		return status(1);
	}

	// ---------------------------------------------------------------- 开店申请

	static final String[] FORM = { "businessname", "legal", "code", "address", "bankdetails", "username", "account" };

	static Object findInfo(Req r) {
		Map<String, Object> a = find("applications", "phone", r.param("phone"));
		if (a == null) {
			a = map("status", 0, "id", "", "remark", "", "userid", "");
			for (String k : FORM) {
				a.put(k, "");
			}
		}
		Map<String, Object> m = pick(a, "status", "id", "remark", "userid");
		m.putAll(pick(a, FORM));
		return m;
	}

	/** add and edit: 200 saved, 404 field missing or no such application, 500 refused, 101 unknown referrer, 102 phone already applied. */
	static Object apply(Req r, boolean edit) {
		Map<String, Object> a = edit ? find("applications", "id", r.param("id")) : null;
		int code = 200;
		for (String k : FORM) {
			code = r.param(k).isEmpty() ? 404 : code;
		}
		if (code == 200 && !r.param("userid").isEmpty() && user(r, "userid") == null) {
			code = 101;
		} else if (code == 200 && edit) {
			code = a == null ? 404 : (Integer) a.get("status") != 1 ? 500 : 200;
		} else if (code == 200) {
			code = find("applications", "phone", r.param("phone")) != null ? 102 : find("users", "phone", r.param("phone")) == null ? 500 : 200;
		}
		if (code == 200 && !edit) {
			rows("applications").add(a = map("id", rows("applications").size() + 1, "phone", r.param("phone"), "status", 1, "remark", ""));
		}
		if (code == 200) {
			a.putAll(pick(r.params, FORM));
			a.put("userid", r.param("userid"));
		}
		return map("status", code, "id", code == 200 ? a.get("id") + "" : r.param("id"));
	}

	/** A document photo (multipart userfile, id, pictype), stored under target/uploads with a name of its own; all six submit the application. */
	static Object addpic(Req r) throws IOException {
		Map<String, Object> a = find("applications", "id", r.param("id"));
		byte[] file = r.files.get("userfile");
		if (a == null || file == null || !PICS.contains(r.param("pictype"))) {
			return null;
		}
		String name = r.param("userfile"), path = a.get("id") + "_" + r.param("pictype") + "_" + newNo(6) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
		File dir = new File(System.getProperty("backend.uploads", "target/uploads"));
		dir.mkdirs();
		Files.write(new File(dir, path).toPath(), file);
		List<Map<String, Object>> pics = all("pics", "id", a.get("id"));
		pics.removeIf(p -> !p.get("type").equals(r.param("pictype")));
		if (pics.isEmpty()) {
			rows("pics").add(map("id", a.get("id"), "type", r.param("pictype"), "path", path));
		} else {
			pics.get(0).put("path", path);
		}
		if (all("pics", "id", a.get("id")).size() == PICS.size() && (Integer) a.get("status") == 1) {
			a.putAll(map("status", 2, "remark", "资料已提交，请等待审核"));
		}
		return map("status", 200, "path", path);
	}

	static Object upload(Req r) throws IOException {
		File f = new File(System.getProperty("backend.uploads", "target/uploads"), String.join("/", r.args));
		return r.args.size() == 1 && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	// ---------------------------------------------------------------- 网页与图片

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}

	static String goodsList(List<Map<String, Object>> goods) {
		StringBuilder b = new StringBuilder("<ul>");
		for (Map<String, Object> g : goods) {
			b.append("<li><a href=\"http://www.shop.example/app.php?s=/home/goods/show/id/").append(g.get("id")).append("\">")
					.append(g.get("title")).append("</a> ¥").append(json(g.get("sell_price"))).append("</li>");
		}
		return b.append("</ul>").toString();
	}

	static String myInfo(Req r) {
		String uid = r.arg("userId");
		for (String c : String.valueOf(r.ex.getRequestHeaders().getFirst("Cookie")).split(";\\s*")) {
			uid = uid.isEmpty() && c.startsWith("PHPSESSID=") ? stringMap("sessions").getOrDefault(c.substring(10), "") : uid;
		}
		Map<String, Object> u = find("users", "uid", uid);
		return page("我的", u == null ? "<p>请先登录</p>" : "<p>手机号：" + u.get("phone") + "</p><p>余额：" + json(u.get("balance")) + "元</p>");
	}

	static String applyPage(Req r, String title) {
		Map<String, Object> u = find("users", "uid", r.arg("userId"));
		return page(title, u == null ? "<p>请先登录</p>" : "<p>申请人手机号：" + u.get("phone") + "</p>");
	}

	static String goodsPage(Req r) {
		Map<String, Object> g = find("goods", "id", r.arg("id"));
		return g == null ? page("商品不存在", "") : page((String) g.get("title"), "<p>¥" + json(g.get("sell_price")) + "　原价 ¥"
				+ json(g.get("market_price")) + "　库存" + g.get("stock") + "</p><p>" + find("shops", "uid", g.get("uid")).get("name") + "</p>");
	}

	static String shopPage(Req r) {
		Map<String, Object> s = find("shops", "uid", r.arg("uid"));
		return s == null ? page("店铺不存在", "") : page((String) s.get("name"), "<p>" + s.get("description") + "</p>" + goodsList(all("goods", "uid", s.get("uid"))));
	}

	static String searchPage(Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : rows("goods")) {
			if (((String) g.get("title")).contains(r.arg("key"))) {
				l.add(g);
			}
		}
		return page("搜索：" + r.arg("key"), goodsList(l));
	}

	static String typePage(Req r) {
		Map<String, Object> c = find("categories", "id", r.arg("id"));
		StringBuilder b = new StringBuilder("<ul>");
		for (Map<String, Object> s : rows("shops")) {
			Map<String, Object> sc = find("categories", "id", s.get("category"));
			if (c != null && (sc == c || c.get("id").equals(sc.get("parent")))) {
				b.append("<li><a href=\"http://www.portal.example/app.php?s=/home/shop/shopshow/uid/").append(s.get("uid"))
						.append("\">").append(s.get("name")).append("</a></li>");
			}
		}
		return page(c == null ? "商品分类" : (String) c.get("title"), b.append("</ul>").toString());
	}

	/** A solid-colour PNG, its colour taken from the name. */
	static byte[] png(String name) throws IOException {
		int w = 160, h = 120, c = name.hashCode() | 0x303030;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * w);
			raw[i] = x == 0 ? 0 : (byte) (c >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------------------------------------------------------------- 路由

	static void on(Handler handler, String... keys) {
		for (String k : keys) {
			ROUTES.put(k, handler);
		}
	}

	static {
		String api = "api.service.example/Index/", cp = "caipiao.portal.example/Home/App/", pay = "webservice.paygate.example/Index/",
				cloud = "api.cloudpay.example/App.php/Index/", bank = "www.portal.example/Home/Webservice/",
				shop = "www.portal.example/home/Webservice/", type = "www.portal.example/home/webservice/",
				biz = "dl.merchant-portal.example/index.php/App/", pic = "dl.merchant-app.example/index.php/App/";
		on(Backend::login, "webservice.pay.example/Index/login");
		on(r -> find("users", "phone", r.param("phone")) != null ? status(0) : sendCode(r.param("phone")), api + "msmCod");
		on(r -> find("users", "phone", r.param("phone")) == null ? status(0) : sendCode(r.param("phone")),
				"api.example/Index/msmCodPwd", "webservice.example/Index/msmCodPwd");
		on(Backend::reg, api + "reg");
		on(Backend::resetPwd, api + "resetPwd");
		on(r -> map("version", Integer.valueOf(setting("version")), "url", setting("version.url")), "api.portal-service.example/Index/version");
		on(r -> {
			Map<String, Object> u = user(r, "uid");
			if (u != null) {
				u.putAll(pick(r.params, "appid", "channel_id", "pushuserId"));
			}
			return status(u == null ? 0 : 1);
		}, "api.portal-service.example/Index/appid");
		on(Backend::getUserById, "webservice.mobile-wallet.example/Index/getUserById", "payshop.mobile-wallet.example/Index/getUserById");
		on(r -> map("Msg", setting("share")), pay + "fenXiang");
		on(r -> {
			if (r.param("cont").trim().isEmpty()) {
				return "0";
			}
			rows("suggestions").add(map("userid", r.param("userid"), "cont", r.param("cont"), "addtime", now()));
			return "1";
		}, "webservice.mobile-wallet.example/Index/suggestions");

		on(r -> map("data", map("tn", payOrder(r))), api + "pay");
		on(r -> {
			Map<String, Object> m = find("merchants", "businessid", r.param("businessId"));
			return m == null ? map() : map("data", pick(m, "businessname"));
		}, api + "businessGetNaneById");
		on(Backend::payOrder, cloud + "pay");
		on(r -> {
			Map<String, Object> m = find("merchants", "businessid", r.param("businessId"));
			return m == null ? "" : m.get("businessname");
		}, cloud + "businessGetNaneById");
		on(Backend::recharge, "www.lottery-pay.example/Pay/recharge");
		on(r -> payLog("userid", r.param("userid")), pay + "getUserbyIdLog");
		on(Backend::receipts, pay + "getPayUserbyId");
		on(r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : rows("goods")) {
				if (((String) g.get("title")).contains(r.param("name"))) {
					l.add(pick(g, "goods_name=title", "goods_price=sell_price", "goods_number=stock"));
				}
			}
			return l;
		}, pay + "getGoods");

		on(Backend::reward, cp + "reward");
		on(Backend::getIssue, cp + "getIssueByTypeDate");
		on(Backend::addOrder, cp + "addOrder");
		on(Backend::addJoint, cp + "addJoint");
		on(Backend::joinList, cp + "joinList");
		on(Backend::joinShow, cp + "joinShow");
		on(Backend::join, cp + "Join");
		on(Backend::orderList, cp + "orderList");
		on(Backend::orderListShow, cp + "orderListShow");
		on(r -> map("data", pick(page(newest(all("moneylog", "uid", r.param("uid"))), r.param("num"), r.param("page")), "remark", "addtime", "amount")),
				cp + "getMoneyLog");
		on(r -> map("data", pick(page(draws(r.param("type")), r.param("num"), "0"), "lotterynum=num", "issue", "lotterytime", "type")),
				cp + "getlottery");
		on(Backend::getlotteryNun, cp + "getlotteryNun");
		on(Backend::chaseList, cp + "chaseList");
		on(Backend::chaseShow, cp + "chaseShow");
		on(Backend::getAgent, cp + "getAgent");
		on(Backend::setAgent, cp + "setAgent", "lottery.shop-portal.example/Home/App/setAgent");
		on(r -> {
			Map<String, Object> u = user(r, "uid");
			return map("data", map("balance", u == null ? 0 : u.get("balance")));
		}, cp + "getBalanceByUid");
		on(Backend::giveLottery, cp + "giveLottery");
		on(Backend::giveLotteryUser, cp + "giveLotteryUser");
		on(Backend::rqcodeLottery, "lottery.shop-portal.example/Home/App/rqcodeLottery");
		on(r -> {
			Map<String, Object> m = map();
			for (Map<String, Object> lot : rows("lotteries")) {
				m.put((String) lot.get("key"), lot.get("desc"));
			}
			return m;
		}, "lottery.example/Index/cpDesc");
		on(r -> {
			Map<String, Object> c = find("cards", "uid", r.param("uid"));
			return c == null ? status("0") : map("status", "1", "data", pick(c, "name", "bankName", "bankNo", "city"));
		}, bank + "getBank");
		on(r -> bank(r, true), bank + "addbank");
		on(r -> bank(r, false), bank + "editbank");
		on(Backend::teller, bank + "teller");

		on(r -> keyOk(r, r.param("city")) ? map("key", r.param("key"), "list", pick(near(r, s -> true), "x", "y", "name", "description", "uid")) : bad(),
				shop + "getMap");
		on(Backend::getIndex, shop + "getIndex");
		on(Backend::getSearch, shop + "getSearch");
		on(Backend::getShop, shop + "getShop");
		on(Backend::getType, type + "getType");
		on(Backend::getTypeName, type + "getTypeName");
		on(r -> map("list", pick(all("categories", "parent", r.param("id")), "id", "title")), type + "getTypeSubClassName");
		on(r -> pick(all("areas", "city", r.param("city")), "qu", "id"), type + "getCityArea");
		on(Backend::getSession, "www.shop.example/Home/Index/getSession");

		on(Backend::findInfo, biz + "findInfo");
		on(r -> apply(r, false), biz + "add");
		on(r -> apply(r, true), biz + "edit");
		on(r -> pick(all("pics", "id", r.param("id")), "type", "path"), pic + "findPic");
		on(Backend::addpic, pic + "addpic");
		on(r -> {
			Map<String, Object> a = find("applications", "id", r.param("id"));
			if (a == null || (Integer) a.get("status") != 4) {
				return status(0);
			}
			a.putAll(map("status", 1, "remark", ""));
			return status(1);
		}, pic + "rest");
		on(Backend::upload, "dl.merchant-app.example/public/Uploads");

		on(r -> page("常用帮助", setting("help")), "dl.mobile-wallet.example/more/help");
		on(r -> page("服务协议", setting("agreement")), "dl.pay-portal.example/more/agreement");
		on(r -> page("付款说明", setting("payabout")), "www.portal.example/payabout");
		on(r -> page("云POS", setting("paypos")), "www.shop.example/paypos");
		on(Backend::goodsPage, "www.shop.example/home/goods/show");
		on(Backend::shopPage, "www.portal.example/home/shop/shopshow");
		on(Backend::myInfo, "www.shop.example/home/my/myinfo");
		on(r -> applyPage(r, "申请办卡"), "www.shop.example/Home/Goods/ApplyCard");
		on(r -> applyPage(r, "申请贷款"), "www.shop.example/Home/Goods/ApplyCredit");
		on(Backend::searchPage, "www.shop.example/Home/Search");
		on(Backend::typePage, "shop-portal.example/home/type/goods");
	}

	static Object dispatch(Req r) throws Exception {
		HttpExchange ex = r.ex;
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
		String query = ex.getRequestURI().getRawQuery();
		form(r, query);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			multipart(r, body, b.group(1));
		} else {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		String path = r.params.containsKey("s") ? r.param("s") : ex.getRequestURI().getPath();
		String key = host + (path.endsWith(".html") ? path.substring(0, path.length() - 5) : path);
		for (int i; (i = key.lastIndexOf('/')) > host.length(); key = key.substring(0, i)) {
			if (ROUTES.containsKey(key)) {
				break;
			}
			r.args.add(0, key.substring(i + 1));
		}
		Handler handler = ROUTES.get(key);
		return handler != null ? handler.run(r) : path.matches(".*\\.(png|jpg|jpeg|gif)") ? png(path) : null;
	}

	static void form(Req r, String s) {
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			r.params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static void multipart(Req r, byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indexOf(body, sep, 0), next; i >= 0 && (next = indexOf(body, sep, i + sep.length)) >= 0; i = next) {
			int start = i + sep.length + 2, end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, end - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, end + 4, next - 2);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find() && file.find()) {
				r.files.put(name.group(1), data);
				r.params.put(name.group(1), file.group(1));
			} else if (name.find(0)) {
				r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		for (int i = from; i <= a.length - b.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j]) {
				j++;
			}
			if (j == b.length) {
				return i;
			}
		}
		return -1;
	}

	static void handle(HttpExchange ex) throws IOException {
		synchronized (state()) {
			if (state().containsKey("down")) {
				ex.close();
				return;
			}
		}
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Req r = new Req();
			r.ex = ex;
			Object res;
			synchronized (state()) {
				res = dispatch(r);
			}
			if (res == null) {
				code = 404;
				type = "text/plain; charset=utf-8";
				out = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (res instanceof byte[]) {
				out = (byte[]) res;
				type = out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
			} else if (res instanceof String) {
				type = ((String) res).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
				out = ((String) res).getBytes(StandardCharsets.UTF_8);
			} else {
				out = json(res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ---------------------------------------------------------------- JSON

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		json(b, o);
		return b.toString();
	}

	static void json(StringBuilder b, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				json(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection) {
			String sep = "[";
			for (Object x : (Collection<?>) o) {
				b.append(sep);
				json(b, x);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			b.append('"');
		} else if (o instanceof Double) {
			double d = (Double) o;
			b.append(d == Math.rint(d) ? String.valueOf((long) d) : BigDecimal.valueOf(d).stripTrailingZeros().toPlainString());
		} else {
			b.append(o);
		}
	}
}
