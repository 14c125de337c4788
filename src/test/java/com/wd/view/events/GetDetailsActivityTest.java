/*
 * Drives GetDetailsActivity for the first order of the take list. It reads the item rows, adds a
 * note and photos through the gallery and camera paths, and submits, then checks what the backend
 * recorded for order A1001. openFirstTake must run first, since it registers the media provider,
 * logs in, fetches the list and builds the activity that addPhoto and submit act on. Photos chosen
 * either way are saved as 300 by 300 images named by slot index.
 */
package com.wd.view.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.utils.Tools;
import com.wd.model.OrderInfo;
import com.wd.request.GetListRequest;
import com.wd.request.RequestListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetDetailsActivityTest extends AppHarness {

	/**
	 * Folder holding the camera's temp file and the saved slot images that finishTake reads back.
	 */
	private static final String CACHE = Tools.getRootPath() + "/wash/cache/";
	private GetDetailsActivity activity;

	/**
	 * Stand-in for the system's media provider: for an app targeting below R, Android hands a camera
	 * intent's file:// output to MediaStore.scanFile, which Robolectric does not answer.
	 */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers any call by wrapping the path in arg as a file Uri under EXTRA_STREAM, whatever
		 * the method name.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the first order of the take list, as GetFragment does. */
	@SuppressWarnings("unchecked")
	private void openFirstTake() throws Exception {
		// Registered under the media authority before the activity starts, so the camera path's
		// scan request has a provider to reach.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		login();
		final List<OrderInfo> list = new ArrayList<OrderInfo>();
		// The request goes out when it is constructed; the listener copies the orders into the
		// list so the test can wait for them.
		new GetListRequest(null, new RequestListener() {
			public void successBack(Object object) {
				list.addAll((List<OrderInfo>) object);
			}

			public void failBack(Object object) {
			}
		});
		waitFor(() -> !list.isEmpty());
		Intent intent = new Intent().putExtra(GetDetailsActivity.KEY_EventsDetail_ID, list.get(0));
		activity = Robolectric.buildActivity(GetDetailsActivity.class, intent).setup().get();
	}

	private static void writeImage(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A blank bitmap of the given size is enough, since only the dimensions are checked later.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Taps the photo slot, picks the popup's gallery or camera row and returns a picture. */
	private void addPhoto(int slotId, boolean camera) throws Exception {
		activity.findViewById(slotId).performClick();
		// The slot opens a popup whose rows choose the source, taken here as the newest popup the
		// application shadow saw.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.tvCamera : R.id.tvPhoto).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivity();
		Intent data = new Intent();
		if (camera) {
			assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
			// With the camera, the picture is expected at this fixed temp path, so the result data
			// stays empty; 480 by 640 is portrait.
			writeImage(new File(CACHE + "avatarTemp.png"), 480, 640);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			File picked = new File(activity.getCacheDir(), "picked.png");
			writeImage(picked, 640, 480);
			// The gallery result carries a file Uri; 640 by 480 is landscape, so both orientations
			// must end up as the 300 square.
			data.setData(Uri.fromFile(picked));
		}
		// receiveResult delivers onActivityResult matched to the intent that started the request.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
	}

	private void submit() throws Exception {
		activity.findViewById(R.id.activity_get_details_btn).performClick();
		// Waiting for the activity to finish marks the end of the upload.
		waitFor(() -> activity.isFinishing());
	}

	// Finish a take
	@Test
	public void finishTake() throws Exception {
		openFirstTake();
		System.out.println("finish a take, details: " + texts(activity.getWindow().getDecorView()));
		assertTrue(texts(activity.getWindow().getDecorView()).contains("西裤 | 1 | 12.00 | 12.00"));
		((EditText) activity.findViewById(R.id.activity_get_details_et)).setText("衬衫领口有污渍");
		addPhoto(R.id.activity_get_details_layout_iv0, false);
		addPhoto(R.id.activity_get_details_layout_iv1, true);
		for (int i = 0; i < 2; i++) {
			// Slot 0 came from the gallery and slot 1 from the camera; each is saved as img plus
			// its slot index.
			Bitmap saved = BitmapFactory.decodeFile(CACHE + "img" + i + ".png");
			assertEquals(300, saved.getWidth());
			assertEquals(300, saved.getHeight());
		}
		ImageView iv1 = (ImageView) activity.findViewById(R.id.activity_get_details_layout_iv1);
		assertEquals(300, ((BitmapDrawable) iv1.getDrawable()).getBitmap().getWidth());
		submit();
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("衬衫领口有污渍", backend.orderNotice("A1001"));
		List<String> photos = backend.orderPhotoNames("A1001");
		// Sorted because the upload order of the two photos is not fixed.
		Collections.sort(photos);
		assertEquals(Arrays.asList("A1001img0.png", "A1001img1.png"), photos);
		assertEquals("send", backend.orderState("A1001"));
	}

	// Retaking the photo of a filled slot replaces it: one file is uploaded, not two.
	@Test
	public void retakenSlotUploadsOnePhoto() throws Exception {
		openFirstTake();
		addPhoto(R.id.activity_get_details_layout_iv0, false);
		addPhoto(R.id.activity_get_details_layout_iv0, true);
		submit();
		// Both picks went to slot 0, so the second replaced the first and only img0 reaches the
		// backend.
		assertEquals(Arrays.asList("A1001img0.png"), backend.orderPhotoNames("A1001"));
	}
}
