/*
 * Stand-in for the campus wallet's server, which can't be had. One small HTTPS server on
 * 127.0.0.1:443 (and plain HTTP on :80) answers every path the app calls, whatever the host name,
 * from in-memory state seeded from seed.json beside this file. Each answer is computed from the
 * request and that state; unknown paths get a 404. Start it on its own (ports 443 and 80, so as
 * root), after a build, with
 *   mvn -q test-compile && java -cp target/test-classes com.ixnenor.stub.WalletServer
 * (the keystore comes from the build: target/stub-server.p12).
 */
package com.ixnenor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WalletServer {
	public static final String PASSWORD = "changeit";
	private static WalletServer instance;

	/** The state the answers are computed from; tests may read and change it. */
	public final Map<String, Object> seed;
	public final List<Map<String, Object>> accounts;
	/** Session cookie value -> userid. */
	public final Map<String, String> sessions = new LinkedHashMap<String, String>();
	/** Pictures uploaded to the server, by the path they are served at. */
	public final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
	/** The last verify code sent to each mobile number. */
	public final Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
	/** Auth codes handed to H5 pages, with the userid each stands for. */
	public final Map<String, String> authCodes = new LinkedHashMap<String, String>();
	private final java.util.Random random = new java.util.Random();
	/** Every request answered: "METHOD path". */
	public final List<String> requests = new ArrayList<String>();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private HttpsServer https;
	private HttpServer http;

	interface Route {
		Object answer(Request request) throws Exception;
	}

	/** One request: path, form or query parameters, the logged-in account if any. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final Map<String, Object> account;
		/** The file parts of a multipart request, by part name. */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		final HttpExchange exchange;
		String setCookie;

		Request(String method, String path, Map<String, String> params, Map<String, Object> account, HttpExchange exchange) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.account = account;
			this.exchange = exchange;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	@SuppressWarnings("unchecked")
	WalletServer(String seedJson) {
		seed = (Map<String, Object>) Json.parse(seedJson);
		accounts = (List<Map<String, Object>>) seed.get("accounts");
		Routes.register(this);
	}

	void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Starts the server once per JVM; a second call returns the running one. */
	public static synchronized WalletServer start() throws Exception {
		if (instance != null) {
			return instance;
		}
		File seedFile = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
		WalletServer server = new WalletServer(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		server.listen(Integer.getInteger("stub.https.port", 443), Integer.getInteger("stub.http.port", 80));
		instance = server;
		return server;
	}

	public static WalletServer get() {
		return instance;
	}

	void listen(int httpsPort, int httpPort) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keyStore, PASSWORD.toCharArray());
		SSLContext context;
		try {
			// Inside Robolectric, Conscrypt is the first provider and the JDK's own TLS then fails.
			context = SSLContext.getInstance("TLS", "Conscrypt");
		} catch (Exception e) {
			context = SSLContext.getInstance("TLS");
		}
		context.init(kmf.getKeyManagers(), null, null);
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		try {
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			https.createContext("/", handler);
			https.setExecutor(Executors.newFixedThreadPool(4));
			https.start();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
			http.createContext("/", handler);
			http.setExecutor(Executors.newFixedThreadPool(2));
			http.start();
		} catch (BindException e) {
			throw new IOException("ports " + httpsPort + "/" + httpPort + " are taken (another stand-in running?)", e);
		}
	}

	public void stop() {
		https.stop(0);
		http.stop(0);
	}

	public Map<String, Object> accountByMobile(String mobile) {
		for (Map<String, Object> account : accounts) {
			if (mobile.equals(account.get("mobile"))) {
				return account;
			}
		}
		return null;
	}

	public Map<String, Object> accountById(String userid) {
		for (Map<String, Object> account : accounts) {
			if (String.valueOf(account.get("userid")).equals(userid)) {
				return account;
			}
		}
		return null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, params, files);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		Map<String, Object> account = null;
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
					account = accountById(sessions.get(kv[1]));
				}
			}
		}
		Request request = new Request(exchange.getRequestMethod(), path, params, account, exchange);
		request.files.putAll(files);
		synchronized (this) {
			requests.add(exchange.getRequestMethod() + " " + path);
		}
		Route route = routes.get(path);
		if (route == null) {
			// a route ending in "/*" answers every path below it; the longest such prefix wins
			String longest = null;
			for (Map.Entry<String, Route> e : routes.entrySet()) {
				String prefix = e.getKey().substring(0, e.getKey().length() - 1);
				if (e.getKey().endsWith("/*") && path.startsWith(prefix) && (longest == null || prefix.length() > longest.length())) {
					route = e.getValue();
					longest = prefix;
				}
			}
		}
		int status = 200;
		byte[] out;
		String contentType = "application/json;charset=utf-8";
		try {
			Object answer;
			if (route == null) {
				status = 404;
				answer = Routes.error("404", "no such path: " + path);
			} else {
				synchronized (this) {
					answer = route.answer(request);
				}
			}
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "text/html;charset=utf-8";
			} else {
				out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = Json.write(Routes.error("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if (request.setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
		}
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** Starts a session for the account and sets its cookie on the answer. */
	String login(Request request, Map<String, Object> account) {
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, String.valueOf(account.get("userid")));
		request.setCookie = "JSESSIONID=" + session + "; Path=/";
		return session;
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> orders() {
		return (List<Map<String, Object>>) seed.get("orders");
	}

	public Map<String, Object> order(String orderNo) {
		for (Map<String, Object> order : orders()) {
			if (orderNo != null && orderNo.equals(order.get("order_no"))) {
				return order;
			}
		}
		return null;
	}

	/** An unpaid order of the account for a positive amount, or null for a bad amount. */
	Map<String, Object> newOrder(Map<String, Object> account, String busiType, String goods, String seller, String amount) {
		java.math.BigDecimal value = Routes.amount(amount);
		if (value == null) {
			return null;
		}
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("order_no", "O" + (100000 + orders().size()));
		order.put("biz_no", "B" + (100000 + orders().size()));
		order.put("userid", account.get("userid"));
		order.put("busi_type", busiType);
		order.put("recharge_type", "0");
		order.put("goods_name", goods);
		order.put("seller_name", seller);
		order.put("pay_amount", value.toPlainString());
		order.put("status", "0");
		order.put("update_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		orders().add(order);
		return order;
	}

	/**
	 * Pays an order from the wallet balance (pay_type "balance") or a bound card, marks it paid and
	 * applies its effect (e.g. a campus-card recharge adds to the card balance). A card must be one
	 * the account has bound. Returns why it can't be paid, or null.
	 */
	@SuppressWarnings("unchecked")
	String settle(Map<String, Object> account, Map<String, Object> order, String payType, String cardBindId) {
		java.math.BigDecimal amount = new java.math.BigDecimal(String.valueOf(order.get("pay_amount")));
		if ("card".equals(payType) && Routes.find(account, "cards", "card_bindid", cardBindId) == null) {
			return "银行卡未绑定";
		}
		if (!"card".equals(payType)) {
			java.math.BigDecimal balance = new java.math.BigDecimal(String.valueOf(account.get("yjf_balance")));
			if (balance.compareTo(amount) < 0) {
				return "钱包余额不足";
			}
			account.put("yjf_balance", balance.subtract(amount).setScale(2).toPlainString());
			order.put("pay_channel", "钱包余额");
		} else {
			order.put("pay_channel", "银行卡");
		}
		order.put("status", "3");
		// each payment shows in the payer's event stream and leads to the bill centre
		List<Map<String, Object>> events = (List<Map<String, Object>>) seed.get("events");
		Map<String, Object> event = new LinkedHashMap<String, Object>();
		event.put("event_id", "E" + (100000 + events.size()));
		event.put("userid", account.get("userid"));
		event.put("app_type", "1");
		event.put("biz_icon_url", "https://api.wallet.example/static/icon/pay.png");
		event.put("biz_id", "");
		event.put("event_name", order.get("goods_name"));
		event.put("describe", "支付" + order.get("pay_amount") + "元");
		event.put("event_status", "1");
		event.put("goto_url", "xifu://bill_center_page");
		event.put("push_time", order.get("update_time"));
		events.add(event);
		Map<String, Object> effect = (Map<String, Object>) order.get("effect");
		if (effect != null) {
			for (Map.Entry<String, Object> e : effect.entrySet()) {
				java.math.BigDecimal before = new java.math.BigDecimal(String.valueOf(account.get(e.getKey())));
				account.put(e.getKey(), before.add(new java.math.BigDecimal(String.valueOf(e.getValue()))).setScale(2).toPlainString());
			}
		}
		return null;
	}

	/** "Sends" a six-digit code to a mobile number: it is kept for checkVerifyCode and for tests. */
	boolean sendVerifyCode(String mobile) {
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return false;
		}
		verifyCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return true;
	}

	/** Whether the code is the one last sent to the number, without using it up. */
	boolean verifyCodeMatches(String mobile, String code) {
		return !code.isEmpty() && code.equals(verifyCodes.get(mobile));
	}

	/** A code is good once. */
	boolean checkVerifyCode(String mobile, String code) {
		if (!verifyCodeMatches(mobile, code)) {
			return false;
		}
		verifyCodes.remove(mobile);
		return true;
	}

	void logout(Request request) {
		String cookie = request.exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
					sessions.remove(kv[1]);
				}
			}
		}
	}

	static void parseForm(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].isEmpty()) {
				continue;
			}
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	/** A new pay-code secret: 10 random bytes in Base32 (RFC 4648). */
	static String newTotpSecret() {
		byte[] key = new byte[10];
		new java.security.SecureRandom().nextBytes(key);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < key.length * 8; i += 5) {
			int bits = ((key[i / 8] & 0xff) << 8 | (i / 8 + 1 < key.length ? key[i / 8 + 1] & 0xff : 0)) >> (11 - i % 8);
			out.append(BASE32.charAt(bits & 31));
		}
		return out.toString();
	}

	/** The six-digit HOTP (RFC 4226) of a Base32 secret for a counter. */
	static String hotp(String secret, long counter) throws Exception {
		byte[] key = new byte[secret.length() * 5 / 8];
		for (int i = 0, buffer = 0, bits = 0, n = 0; i < secret.length(); i++) {
			buffer = (buffer << 5) | BASE32.indexOf(secret.charAt(i));
			bits += 5;
			if (bits >= 8) {
				key[n++] = (byte) (buffer >> (bits - 8));
				bits -= 8;
			}
		}
		javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
		mac.init(new javax.crypto.spec.SecretKeySpec(key, "RAW"));
		byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array());
		int offset = hash[hash.length - 1] & 0xf;
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8)
				| (hash[offset + 3] & 0xff);
		return String.format("%06d", binary % 1000000);
	}

	/**
	 * Whose pay code this is: "32", then 16 digits of (d + TOTP + d) * 73939133 + userid, the TOTP
	 * taken over 90-second windows of the user's secret; the current or the last window counts.
	 */
	Map<String, Object> accountByQrCode(String code) {
		try {
			long value = Long.parseLong(code.substring(2));
			String wrapped = String.valueOf(value / 73939133);
			String totp = wrapped.substring(wrapped.length() - 7, wrapped.length() - 1);
			long window = System.currentTimeMillis() / 1000 / 90;
			for (Map<String, Object> account : accounts) {
				Object secret = account.get("qr_secret");
				if (code.startsWith("32") && secret != null && String.valueOf(value % 73939133).equals(account.get("userid"))
						&& (hotp((String) secret, window).equals(totp) || hotp((String) secret, window - 1).equals(totp))) {
					return account;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/** The update package served at path: 64 KB of bytes that follow from the path. */
	static byte[] apk(String path) {
		byte[] apk = new byte[64 * 1024];
		new java.util.Random(path.hashCode()).nextBytes(apk);
		return apk;
	}

	static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** Whether each named parameter of the request is the path of a picture uploaded here. */
	boolean picturesSent(Request request, String... names) {
		for (String name : names) {
			if (!pictures.containsKey(request.param(name))) {
				return false;
			}
		}
		return true;
	}

	/** A small solid-colour PNG: the pictures the server hands out (ads, avatars, banners). */
	static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write((rgb >> 16) & 0xff);
				raw.write((rgb >> 8) & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, width);
		writeInt(header, height);
		header.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", compressed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void writeInt(OutputStream out, int value) throws IOException {
		out.write(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
	}

	private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("wallet stand-in listening on 127.0.0.1:443 and :80");
	}
}
