/*
 * Draws the image center-cropped into a circle through a BitmapShader, then strokes an optional
 * ring in the border color. The constructor reads the ring's width, color and overlay flag once.
 * onDraw rebuilds the scaling matrix on every pass from the current size, padding and drawable.
 */
package com.wd.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnoro.wash.R;

/**
 * 圆形头像: draws its image center-cropped into a circle, with an optional ring around it.
 * border_overlay draws the ring over the image's edge instead of around it.
 */
public class CircleImageView extends ImageView {

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;
	private boolean borderOverlay = false;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes absent from XML keep the field defaults: no ring, black, not overlaid.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, borderWidth);
		borderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, borderColor);
		borderOverlay = typedArray.getBoolean(R.styleable.CircleImageView_border_overlay, borderOverlay);
		typedArray.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + height / 2f;
		float outerRadius = Math.min(width, height) / 2f;
		// Without overlay the image shrinks by the ring width. For example, a 100x80 content area
		// with a 4 px ring gives outer radius 40 and image radius 36.
		float imageRadius = borderOverlay ? outerRadius : outerRadius - borderWidth;

		// Scales the bitmap to cover the circle's square and centers it (center crop).
		float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Moves the scaled bitmap's center onto the circle's center. A 200x100 bitmap with image
		// radius 36 scales by 0.72 to 144x72, then shifts 72 left and 36 up from the center.
		matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(centerX, centerY, imageRadius, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centered on its path, so the radius is pulled in by half the width to
			// keep the ring inside. With outer radius 40 and width 4 the path is at 38, painting
			// from 36 to 40.
			canvas.drawCircle(centerX, centerY, outerRadius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * The drawable's bitmap; a drawable that is not a bitmap is drawn into one at its own size.
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, which is clamped to 1 so createBitmap gets a
		// valid size.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
