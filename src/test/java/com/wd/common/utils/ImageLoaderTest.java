/*
 * Tests ImageLoader against a local com.sun HttpServer or HttpsServer that serves generated PNGs.
 * Each image is an 8x8 bitmap of one color, and shown() reads the center pixel to tell which image
 * a view displays. Downloads land in Tools.getRootPath() plus AppConstant.imageCachePath, named by
 * the URL's MD5, with tempFileExtension added while in progress. The tests cover download and
 * local display, memory repeats, TLS, reused views, cancelling and the LRU's eviction rule.
 */
package com.wd.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galnoro.wash.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.wd.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoaderTest extends AppHarness {

	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * An 8x8 bitmap filled with one color and compressed to PNG bytes, so any pixel identifies the
	 * served image.
	 */
	private static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 0 when the view holds no BitmapDrawable, for example while the placeholder is shown, so a
	 * color comparison fails until the loaded bitmap arrives.
	 */
	private static int shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4) : 0;
	}

	/** Writes a png of the color to the app's cache and returns it. */
	private static File localPng(int color) throws Exception {
		// The same file name is reused on each call, so a second call overwrites the first file.
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
		OutputStream out = new FileOutputStream(local);
		out.write(png(color));
		out.close();
		return local;
	}

	/** Answers every request with the body. */
	private static HttpHandler answering(final byte[] body) {
		return exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		};
	}

	private ImageView view() {
		return new ImageView(RuntimeEnvironment.getApplication());
	}

	/** Serves the path /img.png through the handler and returns its URL. */
	private String serve(HttpHandler handler) throws Exception {
		// Port 0 lets the system choose a free port; serve reads the chosen port back when it
		// builds the URL.
		return serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), handler);
	}

	private String serve(HttpServer created, HttpHandler handler) {
		// Kept in the field so stopServer shuts it down after the test even if an assertion fails.
		server = created;
		server.createContext("/img.png", handler);
		server.start();
		// The scheme follows the server type, so the same helper yields https URLs for the TLS
		// case.
		return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
	}

	/** A TLS context whose key and only trusted certificate is a new self-signed one for 127.0.0.1. */
	private static SSLContext selfSigned() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "local",
				"-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1").inheritIO().start();
		// Exit code 0 means the keystore was written; any other code fails the test here instead
		// of at load.
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "changeit".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The trust manager is built from the same store, so the only certificate it trusts is the
		// one just generated.
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	// An http URL is downloaded to the cache and shown; a local path is shown;
	// the LRU cache serves repeats.
	@Test
	public void imageLoader() throws Exception {
		final byte[] red = png(Color.RED);
		final AtomicInteger hits = new AtomicInteger();
		// hits counts requests that reach the server, so the repeat below can prove it was not
		// downloaded again.
		String url = serve(exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, red.length);
			exchange.getResponseBody().write(red);
			exchange.close();
		});
		ImageLoader loader = new ImageLoader();
		final ImageView web = view();
		loader.displayImage(url, web, R.drawable.touxiang, false);
		waitFor(() -> shown(web) == Color.RED);
		String dir = Tools.getRootPath() + AppConstant.imageCachePath;
		String md5 = Tools.getMD5Str(url);
		// The finished file is named by the MD5 of the full URL, and no temp file is left, so a
		// completed download removes or renames the temp file.
		assertTrue(new File(dir, md5).exists());
		assertFalse(new File(dir, md5 + AppConstant.tempFileExtension).exists());

		File local = localPng(Color.BLUE);
		final ImageView file = view();
		loader.displayImage(local.getPath(), file, R.drawable.touxiang, false);
		waitFor(() -> shown(file) == Color.BLUE);

		// A repeat is shown at once from memory, without a second download.
		ImageView again = view();
		loader.displayImage(url, again, R.drawable.touxiang, false);
		assertEquals(Color.RED, shown(again));
		assertEquals(1, hits.get());
		System.out.println("image loader: " + url + " -> " + dir + md5 + " shown red; " + local + " shown blue; repeat from memory");

		// An https address is downloaded the same way.
		server.stop(0);
		SSLContext tls = selfSigned();
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		String secureUrl = serve(secure, answering(png(Color.GREEN)));
		SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Installs the self-signed context as the default for HttpsURLConnection so the loader's
		// download trusts the test server; the finally block restores the previous factory for
		// other tests.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		try {
			final ImageView tlsView = view();
			loader.displayImage(secureUrl, tlsView, R.drawable.touxiang, false);
			waitFor(() -> shown(tlsView) == Color.GREEN);
			assertTrue(new File(dir, Tools.getMD5Str(secureUrl)).exists());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
		}
	}

	// Rule: a view given a new address keeps it when a download for its old address ends later.
	@Test
	public void reusedViewKeepsLatestAddress() throws Exception {
		String url = serve(answering(png(Color.RED)));
		File local = localPng(Color.BLUE);
		ImageLoader loader = new ImageLoader();
		final ImageView first = view();
		// Shown once first, so the local file's bitmap is already in memory when row asks for it
		// below.
		loader.displayImage(local.getPath(), first, R.drawable.touxiang, false);
		waitFor(() -> shown(first) == Color.BLUE);

		ImageView row = view();
		loader.displayImage(url, row, R.drawable.touxiang, false);
		// row is given the local path right after the URL, so the URL's download is still running
		// and will finish after row has a newer address.
		loader.displayImage(local.getPath(), row, R.drawable.touxiang, false);
		final File done = new File(Tools.getRootPath() + AppConstant.imageCachePath, Tools.getMD5Str(url));
		// The cached file shows the old download has finished; the sleep and idle let any result
		// it posts reach the main thread before the check.
		waitFor(() -> done.exists());
		Thread.sleep(200);
		idleFor(100);
		assertEquals(Color.BLUE, shown(row));
	}

	// cancelLoader: a download still running is broken off and never shown.
	@Test
	public void cancelLoaderStopsDownload() throws Exception {
		final byte[] red = png(Color.RED);
		final boolean[] closed = new boolean[1];
		// A response length of 0 makes the server send chunked data of unknown length; writing 8
		// bytes every 50 ms keeps the download open until the client leaves, and the write that
		// then fails sets closed.
		String url = serve(exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try {
				while (true) {
					exchange.getResponseBody().write(red, 0, 8);
					exchange.getResponseBody().flush();
					Thread.sleep(50);
				}
			} catch (Exception e) {
				closed[0] = true;
			}
		});
		ImageLoader loader = new ImageLoader();
		ImageView view = view();
		loader.displayImage(url, view, R.drawable.touxiang, false);
		String dir = Tools.getRootPath() + AppConstant.imageCachePath;
		final File temp = new File(dir, Tools.getMD5Str(url) + AppConstant.tempFileExtension);
		// Bytes in the temp file show that the download has started writing before it is
		// cancelled.
		waitFor(() -> temp.length() > 0);
		loader.cancelLoader();
		waitFor(() -> closed[0]);
		Thread.sleep(200);
		idleFor(100);
		// The final file never appears, so a cancelled download is not moved into the cache.
		assertFalse(new File(dir, Tools.getMD5Str(url)).exists());
	}

	// Rule: the LRU keeps the ten latest used; an evicted bitmap stays only while referenced elsewhere.
	@Test
	public void lruCacheKeepsLatestTen() throws Exception {
		// Trace: keys 0 to 9 fill the ten slots; get("0") makes 0 the most recent, so putting 10
		// evicts 1 and putting 11 evicts 2. The weak reference to 1's value is then polled with
		// System.gc until cleared, which shows that the cache keeps nothing strong to an evicted
		// value.
		ImageLoader.LruCache<String, Object> cache = new ImageLoader().new LruCache<String, Object>(10);
		WeakReference<Object> second = null;
		for (int i = 0; i < 10; i++) {
			Object bitmap = new Object();
			second = i == 1 ? new WeakReference<Object>(bitmap) : second;
			cache.put("" + i, bitmap);
		}
		cache.get("0");
		Object held = new Object();
		cache.put("10", held);
		cache.put("11", new Object());
		long end = System.currentTimeMillis() + 10000;
		while (second.get() != null && System.currentTimeMillis() < end) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(cache.get("1"));
		assertNull(cache.get("2"));
		// These gets also refresh use order, leaving 3 to 9, then 10, 0 and 11; the ten puts that
		// follow therefore evict all of them, 10 included.
		assertTrue(cache.get("0") != null && cache.get("11") != null);
		for (int i = 12; i < 22; i++) {
			cache.put("" + i, new Object());
		}
		// 10 was evicted but held still points to its object, and get returns that same instance,
		// so an evicted value remains reachable through the cache while something else keeps it
		// alive.
		assertSame(held, cache.get("10"));
	}
}
