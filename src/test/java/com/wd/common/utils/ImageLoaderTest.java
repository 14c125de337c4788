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
import com.sun.net.httpserver.HttpServer;
import com.wd.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoaderTest extends AppHarness {

	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static int shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4) : 0;
	}

	private ImageView view() {
		return new ImageView(RuntimeEnvironment.getApplication());
	}

	/** Serves the path /img.png through the handler and returns its URL. */
	private String serve(com.sun.net.httpserver.HttpHandler handler) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img.png", handler);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
	}

	// JOBS.md row 23: an http URL is downloaded to the cache and shown; a local path is shown;
	// the LRU cache serves repeats.
	@Test
	public void imageLoader() throws Exception {
		final byte[] red = png(Color.RED);
		final AtomicInteger hits = new AtomicInteger();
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
		assertTrue(new File(dir, md5).exists());
		assertFalse(new File(dir, md5 + AppConstant.tempFileExtension).exists());

		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png");
		OutputStream out = new FileOutputStream(local);
		out.write(png(Color.BLUE));
		out.close();
		final ImageView file = view();
		loader.displayImage(local.getPath(), file, R.drawable.touxiang, false);
		waitFor(() -> shown(file) == Color.BLUE);

		// A repeat is shown at once from memory, without a second download.
		ImageView again = view();
		loader.displayImage(url, again, R.drawable.touxiang, false);
		assertEquals(Color.RED, shown(again));
		assertEquals(1, hits.get());
		System.out.println("job 23: " + url + " -> " + dir + md5 + " shown red; " + local + " shown blue; repeat from memory");
	}

	// JOBS.md row 23, cancelLoader: a download still running is broken off and never shown.
	@Test
	public void cancelLoaderStopsDownload() throws Exception {
		final byte[] red = png(Color.RED);
		final boolean[] closed = new boolean[1];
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
		waitFor(() -> temp.length() > 0);
		loader.cancelLoader();
		waitFor(() -> closed[0]);
		Thread.sleep(200);
		idleFor(100);
		assertFalse(new File(dir, Tools.getMD5Str(url)).exists());
	}

	// Rule: the LRU keeps the ten latest used; an evicted bitmap stays only while referenced elsewhere.
	@Test
	public void lruCacheKeepsLatestTen() throws Exception {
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
		assertTrue(cache.get("0") != null && cache.get("11") != null);
		for (int i = 12; i < 22; i++) {
			cache.put("" + i, new Object());
		}
		assertSame(held, cache.get("10"));
	}
}
