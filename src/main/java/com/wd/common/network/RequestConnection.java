/*
 * Runs GET, form POST, multipart upload and file download over HttpURLConnection. Every call goes
 * through open(), which fails once cancel() has run, checks that a network is connected, sets
 * 20-second timeouts and attaches the stored session cookie. It then goes through
 * getInputStream(), which saves any Set-Cookie values and turns status 400 or above into
 * NetworkConnectException. IOExceptions are mapped by convert() into the app's own exception
 * types. The connection and cancelled fields are volatile so that cancel() called from another
 * thread sees and disconnects the request in progress.
 */
package com.wd.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wd.common.application.ApplicationData;
import com.wd.common.exception.NetworkConnectException;
import com.wd.common.exception.NetworkForceCloseException;
import com.wd.common.exception.NetworkNotException;
import com.wd.common.exception.NetworkTimeoutException;
import com.wd.common.exception.SdcardException;
import com.wd.common.utils.ToolsPreferences;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的网络请求。会话 cookie 保存在 sessionIdKey 中，每个请求都带上
 */
public class RequestConnection {

	private static final String CHARSET = "UTF-8";
	private static final String SESSION_KEY = "sessionIdKey";
	private static final int TIMEOUT = 20 * 1000;
	/**
	 * Each multipart part starts with "--" plus this value, and the body ends with it followed by
	 * "--".
	 */
	private static final String BOUNDARY = "----WashFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * Only the most recent connection from open() is tracked, and it is the one cancel()
	 * disconnects.
	 */
	private volatile HttpURLConnection connection = null;
	/**
	 * Nothing resets this to false, so after cancel() every later call on this object fails in
	 * open() with NetworkForceCloseException.
	 */
	private volatile boolean cancelled = false;

	public String doGet(String url, Map<String, String> params) throws Exception {
		String query = encodeParams(params);
		if (query.length() > 0) {
			// Joins with & when the URL already has a query, e.g. "a?x=1" plus "y=2" gives
			// "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = open(url);
		try {
			return readBody(conn);
		} catch (IOException e) {
			throw convert(e);
		} finally {
			// Disconnecting in finally releases the connection whether reading succeeded or threw.
			conn.disconnect();
		}
	}

	public String doPost(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			// The body is encoded first so its exact byte length is known for fixed-length
			// streaming.
			byte[] body = encodeParams(params).getBytes(CHARSET);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// Fixed-length mode streams the body without buffering it, and exactly body.length
			// bytes must then be written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			throw convert(e);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * multipart/form-data 上传，每个文件以其 key 作为字段名
	 */
	public String doPostFile(String url, Map<String, String> params,
			Map<String, File> files) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
							+ "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n"
							+ entry.getValue() + "\r\n").getBytes(CHARSET));
				}
			}
			if (files != null) {
				// One 8 KB buffer is reused for all files, so each file is streamed in chunks
				// instead of being loaded whole.
				byte[] buffer = new byte[8192];
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					out.write(("--" + BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// CRLF ends the file's data before the next boundary line.
					out.write("\r\n".getBytes(CHARSET));
				}
			}
			// The closing delimiter with trailing "--" marks the end of the multipart body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			throw convert(e);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 下载文件到 filePath（自动创建目录），有 callback 时回调进度
	 * 
	 * @return 文件路径
	 */
	public Object doDownloadFile(String url, String filePath, long currentLength,
			long targetLength, RequestCallback callback) throws Exception {
		HttpURLConnection conn = open(url);
		OutputStream out = null;
		try {
			// The status check and cookie saving run before the file is created, so an HTTP error
			// leaves no empty file behind.
			InputStream in = getInputStream(conn);
			// With no target given, it becomes the bytes already held plus this response's length.
			// For example, currentLength 1000 and Content-Length 4000 give 5000. A length of -1
			// (unknown) leaves the target as passed.
			if (targetLength <= 0 && conn.getContentLength() >= 0) {
				targetLength = currentLength + conn.getContentLength();
			}
			File file = new File(filePath);
			byte[] buffer = new byte[8192];
			try {
				// The mkdirs result is not checked. A directory that could not be made shows up as
				// the FileOutputStream failure just below.
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
			} catch (IOException e) {
				// If opening fails, writeFailed returns code 3 when the folder has less usable
				// space than one buffer (8192 bytes), and code 2 otherwise.
				throw SdcardException.writeFailed(file.getParentFile(), buffer.length, e);
			}
			int len;
			while ((len = in.read(buffer)) != -1) {
				try {
					out.write(buffer, 0, len);
				} catch (IOException e) {
					// SdcardException is not an IOException, so it passes the outer catch
					// unchanged instead of being converted to a network error.
					throw SdcardException.writeFailed(file.getParentFile(), len, e);
				}
				// currentLength counts bytes from the start of the whole file, the same scale as
				// targetLength for progress.
				currentLength += len;
				if (callback != null) {
					callback.uploadProgress(currentLength, targetLength);
				}
			}
			in.close();
			return filePath;
		} catch (IOException e) {
			throw convert(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A close failure is only logged, so it cannot replace the result or an
					// exception already being thrown.
					e.printStackTrace();
				}
			}
			conn.disconnect();
		}
	}

	/**
	 * 中断当前请求，请求以 NetworkForceCloseException 结束
	 */
	public void cancel() {
		// The flag is set before disconnecting so that convert() sees it when the blocked read
		// fails and reports NetworkForceCloseException instead of a network error.
		cancelled = true;
		// The field is read once into a local, so the null check and the disconnect act on the
		// same connection.
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String url) throws Exception {
		if (cancelled) {
			throw new NetworkForceCloseException();
		}
		// This needs ApplicationData.onCreate to have run. With no connected network it throws
		// NetworkNotException before any socket is opened.
		ConnectivityManager manager = (ConnectivityManager) ApplicationData.globalContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new NetworkNotException();
		}
		HttpURLConnection conn;
		try {
			// openConnection does not connect yet. The request goes out on the first write or on
			// getResponseCode.
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			throw convert(e);
		}
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		// An empty string means no session has been saved, so no Cookie header is sent.
		String session = ToolsPreferences.getPreferences(SESSION_KEY);
		if (session.length() > 0) {
			conn.setRequestProperty("Cookie", session);
		}
		connection = conn;
		return conn;
	}

	/**
	 * 检查状态码、保存会话 cookie，返回响应流
	 */
	private InputStream getInputStream(HttpURLConnection conn) throws Exception {
		// getResponseCode sends the request if it has not gone out yet, and reads the status and
		// headers.
		int code = conn.getResponseCode();
		// 保存服务器下发的会话 cookie（只取 name=value 部分）
		StringBuilder session = new StringBuilder();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String cookie : header.getValue()) {
					if (session.length() > 0) {
						session.append("; ");
					}
					// Keeps only the name=value part before the first ';', dropping attributes.
					// For example, "sid=ab; Path=/" becomes "sid=ab", and two cookies join as
					// "a=1; b=2".
					session.append(cookie.split(";", 2)[0].trim());
				}
			}
		}
		// The stored session is replaced only when this response set a cookie. Otherwise the
		// previous one stays.
		if (session.length() > 0) {
			ToolsPreferences.setPreferences(SESSION_KEY, session.toString());
		}
		// This check comes after the cookie is saved, so an error response still updates the
		// session.
		if (code >= 400) {
			throw new NetworkConnectException("服务器错误（" + code + "）");
		}
		return conn.getInputStream();
	}

	private String readBody(HttpURLConnection conn) throws Exception {
		InputStream in = getInputStream(conn);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The whole body is decoded as UTF-8, whatever charset the response declares.
		return out.toString(CHARSET);
	}

	private String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded in UTF-8 and joined with &. A null or empty map
				// gives "", which doGet treats as having no query.
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	/**
	 * 网络异常转换为 RequestBase 识别的异常
	 */
	private Exception convert(IOException e) {
		// Cancellation is checked first because disconnect() from cancel() makes the blocked call
		// fail with an IOException of its own.
		if (cancelled) {
			return new NetworkForceCloseException();
		} else if (e instanceof SocketTimeoutException) {
			return new NetworkTimeoutException();
		} else if (e instanceof ConnectException) {
			// ConnectException means the server refused the connection or could not be reached.
			// Any other IOException gets the generic message.
			return new NetworkConnectException("无法连接服务器");
		}
		return new NetworkConnectException("网络连接失败");
	}
}
