/*
 * Tests the profile tab of the main screen against the backend: each test logs in and opens the
 * tab through openProfile, then clicks profile rows. Those clicks are checked by the activities
 * they start, the dialogs and toasts they show and the data they store. bottomDialog waits for the
 * confirm dialog that the update and logout rows show, and the two text helpers read a TextView
 * from an activity or a dialog. changeAvatar hands a gallery result back by hand, checkUpdate
 * stops the backend partway, and logOut turns push logging on before opening the screen.
 */
package com.wd.view.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.utils.Tools;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.CustomBottomDialog;
import com.wd.view.LoginActivity;
import com.wd.view.MainActivity;
import com.wd.view.events.GetHistoryActivity;
import com.wd.view.events.SendHistoryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SpaceFragmentTest extends AppHarness {

	/** Logs in, opens MainActivity and its profile tab (tab 4). */
	private MainActivity openProfile() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_layout_tab4_ll).performClick();
		idleFor(0);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a bottom dialog (an earlier request's progress dialog may still be the latest). */
	private static Dialog bottomDialog() throws Exception {
		// Both the type and isShowing are checked, so neither a progress dialog nor a dismissed
		// bottom dialog satisfies the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomBottomDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	// Name, phone and counts saved at login; the count buttons open the histories.
	@Test
	public void profile() throws Exception {
		MainActivity main = openProfile();
		assertEquals("姓名：wangxiao", text(main, R.id.activity_space_layout_name));
		assertEquals("电话：" + PHONE, text(main, R.id.activity_space_layout_phone));
		assertEquals("取：13", text(main, R.id.activity_space_layout_btn_get_num));
		assertEquals("送：11", text(main, R.id.activity_space_layout_btn_send_num));
		main.findViewById(R.id.activity_space_layout_btn_get_num).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own started activity.
		assertEquals(GetHistoryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.activity_space_layout_btn_send_num).performClick();
		assertEquals(SendHistoryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// A gallery pick cropped to 300x300, saved, shown and uploaded.
	@Test
	public void changeAvatar() throws Exception {
		MainActivity main = openProfile();
		main.findViewById(R.id.activity_space_layout_photo).performClick();
		// The photo click shows a popup window, found through the application shadow; its tvPhoto
		// entry starts the gallery pick.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvPhoto).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// An 800x600 JPEG is returned as the picked image, so the 300x300 checks below show the
		// app scaled and cropped it rather than passing it through.
		File picked = new File(main.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivers the result to the activity as if the gallery had returned it, with the file Uri
		// as the data.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		String avatar = Tools.getRootPath() + "/wash/cache//avatar.png";
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and loads no
		// pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(avatar, size);
		assertEquals(300, size.outWidth);
		assertEquals(300, size.outHeight);
		ImageView image = (ImageView) main.findViewById(R.id.activity_space_layout_photo);
		// The shown drawable must be the 300-pixel bitmap too, and the backend must hold a
		// non-empty avatar.
		assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(backend.avatarSize(PHONE) > 0);
	}

	// Code 106 shows the update dialog (update opens the browser, cancel closes);
	// with the server down the check toasts "already latest".
	@Test
	public void checkUpdate() throws Exception {
		MainActivity main = openProfile();
		main.findViewById(R.id.activity_space_layout_rl3).performClick();
		Dialog dialog = bottomDialog();
		assertEquals("软件更新", text(dialog, R.id.custom_bottom_dialog_layout_title_tv));
		assertEquals("1.1 版本：修复若干问题，优化取衣拍照。", text(dialog, R.id.custom_bottom_dialog_layout_message_tv));
		dialog.findViewById(R.id.custom_bottom_dialog_layout_left_btn).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The message and URL must be the ones the backend returns for the update check.
		assertEquals("https://example.com/wash/wash-1.1.apk", browser.getDataString());
		dialog.findViewById(R.id.custom_bottom_dialog_layout_right_btn).performClick();
		assertFalse(dialog.isShowing());

		backend.stop();
		main.findViewById(R.id.activity_space_layout_rl3).performClick();
		// Only the toast is awaited here, since with the server down no update dialog is expected.
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	// Confirm, then the session is cleared, push stopped, every screen closed and
	// the login screen started.
	@Test
	public void logOut() throws Exception {
		// Must come before openProfile: the JPushInterface in the stubs logs only while debug mode
		// is on, so otherwise the stopPush check below could never pass.
		JPushInterface.setDebugMode(true);
		MainActivity main = openProfile();
		main.findViewById(R.id.activity_space_layout_rl2).performClick();
		// The activity next(main) gives after the click is kept, so the isFinishing check below
		// covers a screen other than main.
		Activity about = next(main);
		main.findViewById(R.id.activity_space_layout_rl5).performClick();
		Dialog dialog = bottomDialog();
		assertEquals("退出登录", text(dialog, R.id.custom_bottom_dialog_layout_title_tv));
		dialog.findViewById(R.id.custom_bottom_dialog_layout_left_btn).performClick();
		// An empty value under sessionIdKey is what a cleared session looks like.
		assertEquals("", ToolsPreferences.getPreferences("sessionIdKey"));
		// The JPush tag and the stopPush text are exactly what the JPushInterface in the stubs
		// logs.
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("stopPush")));
		assertTrue(main.isFinishing());
		assertTrue(about.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
