/*
 * Tests the custom views on a plain Activity through Robolectric. Drawing goes to a canvas whose
 * ShadowCanvas records each call, touch events are dispatched by hand, and the main looper is
 * idled for timers and animations. Each assertion reads recorded geometry, paints, texts or
 * callback counts.
 */
package com.wd.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.view.pullrefreshview.PullToRefreshListView;
import com.wd.common.view.pullrefreshview.PullToRefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomViewsTest extends AppHarness {

	/**
	 * JUnit makes a new test instance per test method, so each test gets its own Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Lays the view out and draws it, returning the canvas's record of draw calls. */
	private static ShadowCanvas draw(View view, int width, int height) {
		// Exact measure specs force the view to the given size, so the drawn coordinates can be
		// checked against known numbers.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	// CounterButton counts down, telling its listener.
	@Test
	public void counterButton() throws Exception {
		CounterButton button = new CounterButton(activity);
		final List<String> events = new ArrayList<String>();
		// With a total of 2 seconds the listener sees start 2, tick 1, tick 0, then finish: one
		// tick per second down to zero.
		button.setTotalTime(2);
		button.setOnTickListener(new CounterButton.OnTickListener() {
			public void onTimerStart(int time) {
				events.add("start " + time);
			}

			public void onTicking(int time) {
				events.add("tick " + time);
			}

			public void onTimerFinish() {
				events.add("finish");
			}
		});
		button.startTimerTask();
		// The button is disabled from the start call until the finish, so it cannot be pressed
		// again mid-count.
		assertFalse(button.isEnabled());
		waitFor(() -> events.contains("finish"));
		assertEquals("[start 2, tick 1, tick 0, finish]", events.toString());
		assertTrue(button.isEnabled());
	}

	// DividingLineView draws a solid line with its shadow below, or a dotted line.
	@Test
	public void dividingLine() {
		ShadowCanvas solid = draw(new DividingLineView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.lineColor, "#ff0000ff").build()), 20, 3);
		// A 20x3 view with a blue lineColor draws two full-width lines: blue at y 0 and the
		// #FAFAFA shadow at y 1.
		assertEquals(2, solid.getLinePaintHistoryCount());
		int[] colors = { Color.BLUE, Color.parseColor("#FAFAFA") };
		for (int y = 0; y < 2; y++) {
			ShadowCanvas.LinePaintHistoryEvent line = solid.getDrawnLine(y);
			assertEquals("0.0,20.0 " + y + ".0", line.startX + "," + line.stopX + " " + line.startY);
			assertEquals(colors[y], line.paint.getColor());
		}
		ShadowCanvas dotted = draw(new DividingLineView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.lineType, "dotted").addAttribute(R.attr.lineColor, "#ff0000ff").build()), 20, 3);
		// The dotted type draws a single path with a dash effect in the line color and no plain
		// lines.
		assertEquals(0, dotted.getLinePaintHistoryCount());
		assertEquals(1, dotted.getPathPaintHistoryCount());
		Paint paint = dotted.getDrawnPathPaint(0);
		assertTrue(paint.getPathEffect() instanceof DashPathEffect);
		assertEquals(Color.BLUE, paint.getColor());
	}

	// ResizeLayout calls its listener once after its height drops (keyboard shown).
	@Test
	public void resizeLayoutKeyboard() {
		ResizeLayout layout = new ResizeLayout(activity);
		final int[] calls = new int[1];
		layout.setOnLayoutListener(() -> calls[0]++);
		// The height drops from 200 to 150, which calls the listener once.
		layout.layout(0, 0, 100, 200);
		layout.layout(0, 0, 100, 150);
		assertEquals(1, calls[0]);
		// Laying out again at 150 (no drop) and then at 200 (a rise) adds no call, so only a
		// shrink in height notifies.
		layout.requestLayout();
		layout.layout(0, 0, 100, 150);
		layout.layout(0, 0, 100, 200);
		assertEquals(1, calls[0]);
	}

	// CustomBottomDialog shows its title, message and buttons at the bottom.
	@Test
	public void customBottomDialog() {
		CustomBottomDialog dialog = new CustomBottomDialog(activity);
		final boolean[] clicked = new boolean[1];
		dialog.setDialogTitle("Title");
		dialog.setDialogContent("Message");
		dialog.setLeftButton("Cancel", v -> dialog.dismiss());
		dialog.setRightButton("OK", v -> clicked[0] = true);
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		// Bottom gravity with full width keeps the dialog across the foot of the screen.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM, lp.gravity);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
		String shown = texts(dialog.getWindow().getDecorView());
		// The texts appear in layout order: title, message, left button, right button.
		assertEquals("Title | Message | Cancel | OK | ", shown);
		dialog.findViewById(R.id.custom_bottom_dialog_layout_right_btn).performClick();
		assertTrue(clicked[0]);
		// The left button's handler dismisses the dialog, as set above; the right button only sets
		// the flag and leaves the dialog open.
		dialog.findViewById(R.id.custom_bottom_dialog_layout_left_btn).performClick();
		assertFalse(dialog.isShowing());
		System.out.println("custom views, dialog: " + shown);
	}

	// CircleImageView draws its image as a circle inside its ring.
	@Test
	public void circleImageView() {
		CircleImageView view = new CircleImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.border_width, "2px").addAttribute(R.attr.border_color, "#ffff0000").build());
		// A 30x20 bitmap in a 40x40 view: the image circle is drawn at center 20,20 with radius 20
		// - 2 = 18, inside the 2 px border.
		view.setImageBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		ShadowCanvas canvas = draw(view, 40, 40);
		assertEquals(2, canvas.getCirclePaintHistoryCount());
		ShadowCanvas.CirclePaintHistoryEvent image = canvas.getDrawnCircle(0);
		assertEquals("20.0,20.0 r18.0", image.centerX + "," + image.centerY + " r" + image.radius);
		assertTrue(image.paint.getShader() instanceof BitmapShader);
		ShadowCanvas.CirclePaintHistoryEvent ring = canvas.getDrawnCircle(1);
		// The ring's radius is 19, 20 minus half the 2 px stroke, so a stroke centered on that
		// circle ends at the view's edge.
		assertEquals("r19.0 w2.0", "r" + ring.radius + " w" + ring.paint.getStrokeWidth());
		assertEquals(Color.RED, ring.paint.getColor());
	}

	// PullToRefreshListView, dragged down past its header and released, refreshes.
	@Test
	public void pullToRefresh() {
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		// Set as content and idled, so the list is laid out before the header's height is read;
		// read earlier, it would be 0.
		activity.setContentView(list);
		idleFor(100);
		final int[] refreshes = new int[1];
		list.setPullToRefreshListener(new PullToRefreshListener() {
			public void onRefresh() {
				refreshes[0]++;
			}

			public void onPull() {
			}
		});
		TextView label = (TextView) list.getHeaderLayout().findViewById(R.id.pull_to_refresh_text);
		int header = list.getHeaderLayout().getHeight();
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves to 40 and to 60 + header, then up at 60 + header: the drag
		// totals 50 + header px, and by the third event the label already shows the release text.
		float[] ys = { 10, 40, 60 + header, 60 + header };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// The events are 20 ms apart at x 100 and all share the down time t, as one gesture
			// needs.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
			if (i == 2) {
				assertEquals(activity.getString(R.string.pull_to_refresh_release_label), label.getText().toString());
			}
		}
		// Idling lets the release run the refresh callback and move the header fully into view,
		// top 0.
		idleFor(100);
		assertEquals(1, refreshes[0]);
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
		assertEquals(0, list.getHeaderLayout().getTop());
		// onRefreshComplete puts the pull label back and hides the header again at minus its own
		// height.
		list.onRefreshComplete();
		idleFor(100);
		assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), label.getText().toString());
		assertEquals(-header, list.getHeaderLayout().getTop());
		System.out.println("custom views, pull: header " + header + "px, " + texts(list.getHeaderLayout()));
	}
}
