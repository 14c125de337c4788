/*
 * Stand-in for the wash courier backend: a small stateful HTTP server (NanoHTTPD) on 127.0.0.1 that
 * answers the app's requests (com.wd.request.*). It is seeded from the plain data file beside it
 * (backend-data.txt: regions, couriers, orders and their clothing items, update record) and computes
 * every answer from that state. Tests and the app's start run it in-process; run it alone with
 *   mvn -q -B test-compile exec:java -Dexec.mainClass=com.wd.stub.BackendStub -Dexec.classpathScope=test
 * (optional: -Dexec.args=<port>, default 18765; -Dwash.backend.data=<file> for another data file).
 */
package com.wd.stub;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub extends NanoHTTPD {

	public static final String DEFAULT_DATA = "stubs/backend/com/wd/stub/backend-data.txt";
	public static final int DEFAULT_PORT = 18765;
	static final int PAGE_SIZE = 5;
	private static final Pattern REGION_PATH = Pattern.compile("^/r/([^/]+)(/.*)$");

	static class Courier {
		String region, phone, password, nickname, username;
		byte[] avatar;
	}

	static class Item {
		String name;
		int num;
		BigDecimal price;
	}

	static class Order {
		String id, courier, state, orderTime, name, phone, address, time, notice;
		long takenAt, sentAt;
		List<Item> items = new ArrayList<Item>();
		Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
	}

	private final Map<String, String> regions = new LinkedHashMap<String, String>();
	private final Map<String, Courier> couriers = new HashMap<String, Courier>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private String updateUrl, updateMessage;
	private long lastStamp;

	/** Loads the data file named by -Dwash.backend.data (default DEFAULT_DATA, relative to the project). */
	public BackendStub(int port) throws IOException {
		this(port, new File(System.getProperty("wash.backend.data", DEFAULT_DATA)));
	}

	public BackendStub(int port, File dataFile) throws IOException {
		super("127.0.0.1", port);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			try {
				switch (f[0]) {
				case "region":
					regions.put(f[1], f[2]);
					break;
				case "courier":
					Courier c = new Courier();
					c.region = f[1];
					c.phone = f[2];
					c.password = f[3];
					c.nickname = f[4];
					c.username = f[5];
					couriers.put(c.phone, c);
					break;
				case "order":
					Order o = new Order();
					o.id = f[1];
					o.courier = f[2];
					o.state = f[3];
					o.orderTime = f[4];
					o.name = f[5];
					o.phone = f[6];
					o.address = f[7];
					o.time = f[8];
					o.takenAt = f[9].equals("-") ? 0 : format.parse(f[9]).getTime();
					o.sentAt = f[10].equals("-") ? 0 : format.parse(f[10]).getTime();
					orders.put(o.id, o);
					break;
				case "item":
					Item i = new Item();
					i.name = f[2];
					i.num = Integer.parseInt(f[3]);
					i.price = new BigDecimal(f[4]);
					orders.get(f[1]).items.add(i);
					break;
				case "update":
					updateUrl = f[1];
					updateMessage = f[2];
					break;
				default:
					throw new IOException("unknown record");
				}
			} catch (Exception e) {
				throw new IOException(dataFile + ": bad line: " + line, e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		stub.start(SOCKET_READ_TIMEOUT, false);
		System.out.println("Backend stand-in on http://127.0.0.1:" + stub.getListeningPort());
		Thread.currentThread().join();
	}

	// ---- read-only accessors for tests ----

	/** "take", "send" or "done"; null for an unknown order. */
	public synchronized String orderState(String orderId) {
		Order o = orders.get(orderId);
		return o == null ? null : o.state;
	}

	public synchronized String orderNotice(String orderId) {
		return orders.get(orderId).notice;
	}

	/** Field names of the photos kept for the order, in upload order. */
	public synchronized List<String> orderPhotoNames(String orderId) {
		return new ArrayList<String>(orders.get(orderId).photos.keySet());
	}

	/** Size in bytes of the courier's stored avatar, -1 when none. */
	public synchronized int avatarSize(String phone) {
		byte[] a = couriers.get(phone).avatar;
		return a == null ? -1 : a.length;
	}

	public synchronized boolean passwordMatches(String phone, String password) {
		return couriers.get(phone).password.equals(password);
	}

	// ---- HTTP ----

	@Override
	public Response serve(IHTTPSession session) {
		Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
		Map<String, String> params;
		try {
			String type = session.getHeaders().get("content-type");
			if (type != null && type.startsWith("multipart/") && !type.contains("charset")) {
				// the app's text parts are UTF-8; NanoHTTPD would read them as US-ASCII
				session.getHeaders().put("content-type", type + "; charset=UTF-8");
			}
			Map<String, String> files = new LinkedHashMap<String, String>();
			session.parseBody(files);
			params = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
				params.put(e.getKey(), e.getValue().get(0));
			}
			int fileParts = 0;
			for (Map.Entry<String, String> e : files.entrySet()) {
				// an empty part is saved to no file (path "")
				byte[] data = e.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(new File(e.getValue()).toPath());
				if (params.get(e.getKey()) == null) {
					// a part with a Content-Type but no file name is a text field
					params.put(e.getKey(), new String(data, StandardCharsets.UTF_8));
				} else {
					// NanoHTTPD appends to each file part's name after the first the count of file parts before it
					String name = e.getKey();
					uploads.put(name.substring(0, name.length() - (fileParts == 0 ? 0 : ("" + fileParts).length())), data);
					fileParts++;
				}
			}
		} catch (Exception e) {
			return json("108", "参数错误", "");
		}
		String path = session.getUri();
		String region = null;
		Matcher m = REGION_PATH.matcher(path);
		if (m.matches()) {
			region = m.group(1);
			path = m.group(2);
		}
		if (!path.endsWith("/")) {
			path += "/";
		}
		synchronized (this) {
			if (path.equals("/api/get_domain_list/")) {
				return domainList();
			}
			if (region == null || !regions.containsKey(region)) {
				return json("104", "区域不存在", "");
			}
			if (path.equals("/api/login/")) {
				return login(region, params.get("phoneNumber"), params.get("password"));
			}
			Courier c = couriers.get(sessions.get(session.getCookies().read("JSESSIONID")));
			if (c == null || !c.region.equals(region)) {
				return json("101", "请先登录", "");
			}
			switch (path) {
			case "/api/mainpage/":
				int take = count(c, "take"), send = count(c, "send");
				return json("100", "成功", ",\"info\":{\"takeNum\":" + q("" + take) + ",\"sendNum\":" + q("" + send)
						+ ",\"notFinishNum\":" + q("" + (take + send)) + "}");
			case "/api/takeList/":
				return list(c, "take", 0, -1);
			case "/api/sendList/":
				return list(c, "send", 0, -1);
			case "/api/takeHistoryList/":
			case "/api/sendHistoryList/":
				int page;
				try {
					page = Integer.parseInt(params.get("pageNum"));
				} catch (NumberFormatException e) {
					return json("108", "参数错误", "");
				}
				return list(c, path.startsWith("/api/take") ? "taken" : "done", page * PAGE_SIZE, PAGE_SIZE);
			case "/api/take_finish/":
				return takeFinish(c, params.get("orderId"), params.get("notice"), uploads);
			case "/api/send_finish/":
				Order o = orders.get(params.get("orderId"));
				if (o == null || !o.courier.equals(c.phone) || !o.state.equals("send")) {
					return json("103", "订单不存在或已完成", "");
				}
				o.state = "done";
				o.sentAt = stamp();
				return json("100", "送衣完成", "");
			case "/api/upload_avatar/":
				if (!uploads.containsKey("avatar")) {
					return json("108", "参数错误", "");
				}
				c.avatar = uploads.get("avatar");
				return json("100", "头像已上传", "");
			case "/api/update/":
				if (updateUrl == null) {
					return json("107", "当前已是最新版本", "");
				}
				return json("106", "有新版本", ",\"updateInfo\":{\"updateUrl\":" + q(updateUrl) + ",\"updateMessage\":"
						+ q(updateMessage) + "}");
			case "/api/modify_password/":
				if (!c.password.equals(params.get("oldPassword"))) {
					return json("105", "原密码错误", "");
				}
				String newPassword = params.get("newPassword");
				if (newPassword == null || newPassword.isEmpty()) {
					return json("108", "参数错误", "");
				}
				c.password = newPassword;
				return json("100", "密码修改成功", "");
			default:
				return json("404", "接口不存在", "");
			}
		}
	}

	private Response domainList() {
		StringBuilder sb = new StringBuilder(",\"domainList\":[");
		for (Map.Entry<String, String> r : regions.entrySet()) {
			sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"name\":").append(q(r.getValue()))
					.append(",\"domain\":").append(q("http://127.0.0.1:" + getListeningPort() + "/r/" + r.getKey()))
					.append('}');
		}
		return json("100", "成功", sb.append(']').toString());
	}

	private Response login(String region, String phone, String password) {
		Courier c = couriers.get(phone);
		if (c == null || !c.region.equals(region) || !c.password.equals(password)) {
			return json("102", "手机号或密码错误", "");
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, c.phone);
		Response r = json("100", "登录成功", ",\"userInfo\":{\"nickname\":" + q(c.nickname) + ",\"username\":"
				+ q(c.username) + ",\"phone\":" + q(c.phone) + ",\"takeNum\":" + q("" + count(c, "taken")) + ",\"sendNum\":"
				+ q("" + count(c, "done")) + "}");
		r.addHeader("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return r;
	}

	private Response takeFinish(Courier c, String orderId, String notice, Map<String, byte[]> uploads) {
		Order o = orders.get(orderId);
		if (o == null || !o.courier.equals(c.phone) || !o.state.equals("take")) {
			return json("103", "订单不存在或已完成", "");
		}
		o.notice = notice;
		o.photos.putAll(uploads);
		o.state = "send";
		o.takenAt = stamp();
		return json("100", "取衣完成", "");
	}

	/** Whether the order is the courier's and in the list "which" (see list). */
	private static boolean in(Order o, Courier c, String which) {
		return o.courier.equals(c.phone) && (which.equals("taken") ? o.takenAt != 0 : o.state.equals(which));
	}

	private int count(Courier c, String which) {
		int n = 0;
		for (Order o : orders.values()) {
			if (in(o, c, which)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * "take" / "send": the open orders in data-file / taking order; "taken" / "done": take / send
	 * history, newest first. size -1 means all.
	 */
	private Response list(Courier c, final String which, int from, int size) {
		List<Order> found = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (in(o, c, which)) {
				found.add(o);
			}
		}
		Comparator<Order> byTaken = Comparator.comparingLong(o -> o.takenAt);
		if (which.equals("send")) {
			Collections.sort(found, byTaken);
		} else if (which.equals("taken")) {
			Collections.sort(found, byTaken.reversed());
		} else if (which.equals("done")) {
			Collections.sort(found, Comparator.comparingLong((Order o) -> o.sentAt).reversed());
		}
		if (size >= 0) {
			found = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
		}
		StringBuilder sb = new StringBuilder(",\"list\":[");
		for (Order o : found) {
			BigDecimal total = BigDecimal.ZERO;
			int number = 0;
			StringBuilder items = new StringBuilder();
			for (Item i : o.items) {
				BigDecimal sum = i.price.multiply(BigDecimal.valueOf(i.num));
				total = total.add(sum);
				number += i.num;
				items.append(items.length() == 0 ? "" : ",").append("{\"name\":").append(q(i.name))
						.append(",\"num\":").append(q("" + i.num)).append(",\"price\":").append(q(money(i.price)))
						.append(",\"totalPrice\":").append(q(money(sum))).append('}');
			}
			sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"orderId\":").append(q(o.id))
					.append(",\"orderTime\":").append(q(o.orderTime)).append(",\"name\":").append(q(o.name))
					.append(",\"phonenumber\":").append(q(o.phone)).append(",\"number\":").append(q("" + number))
					.append(",\"address\":").append(q(o.address)).append(",\"time\":").append(q(o.time))
					.append(",\"totalPrice\":").append(q(money(total))).append(",\"detailsList\":[").append(items)
					.append("]}");
		}
		return json("100", "成功", sb.append(']').toString());
	}

	/** A strictly increasing time, so that finishes in the same millisecond keep their order. */
	private long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static Response json(String code, String message, String rest) {
		String body = "{\"responseInfo\":{\"code\":" + q(code) + ",\"message\":" + q(message) + "}" + rest + "}";
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", body);
	}

	private static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : (s == null ? "" : s).toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
