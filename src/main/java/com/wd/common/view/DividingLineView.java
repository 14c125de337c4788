/*
 * Draws a horizontal or vertical divider, solid or dashed, with an optional shadow band, set up
 * from XML attributes. The constructor reads the dividingLine styleable attributes over the field
 * defaults, rounding each dimension up to whole pixels. onDraw stacks one-pixel lines from the top
 * edge for horizontal lines or the left edge for vertical ones: first lineThickness lines in
 * lineColor, then, for solid lines with isDrawShadow, shadowThickness more in shadowColor. Dashed
 * lines get no shadow band.
 */
package com.wd.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;

/**
 * 分割线
 */
public class DividingLineView extends View {

    // 属性，形状
    private final int HORIZONTAL = 0x00; // 横线
    private final int VERTICAL = 0x01; // 竖线
    // 属性，形状:HORIZONTAL:横向,VERTICAL:纵向
    private int lineDirection = HORIZONTAL;
    // 属性，线的类型
    private final int SOLID_LINE = 0x00; // 实线
    private final int DOTTED_LINE = 0x01; // 虚线

    // 属性，线的类型 ：SOLID_LINE实线，默认，DOTTED_LINE虚线
    private int lineType = SOLID_LINE;
    // 属性，虚线间距
    private int dottedLineInterval = Tools.dipToPixel(5);
    // 属性，主线颜色
    private int lineColor = Color.parseColor("#E0E0E0");
    // 属性，阴影色
    private int shadowColor = Color.parseColor("#FAFAFA");
    // 属性，主线厚度
    private int lineThickness = Tools.dipToPixel(0.5f);
    // 属性，阴影厚度
    private int shadowThickness = Tools.dipToPixel(0.5f);
    // 画笔
    private Paint mPaint = null;
    // 属性，是否要阴影，TRUE要，FALSE不要
    private boolean isDrawShadow = true;

    /**
     * This is the only constructor, so the view can be built only with an AttributeSet; a null set
     * keeps every default.
     */
    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.dividingLine); 
            lineDirection = typedArray.getInt( // 线的方向，横线||竖线
                    R.styleable.dividingLine_orientation, lineDirection);
            lineType = typedArray.getInt(R.styleable.dividingLine_lineType, // 线的类型
                    lineType);
            // Rounding up keeps a fractional size drawable: a thickness of 0.75px becomes one line
            // instead of zero.
            dottedLineInterval = (int) Math // 虚线间距
                    .ceil(typedArray.getDimension(
                            R.styleable.dividingLine_dottedLineInterval,
                            dottedLineInterval));
            lineColor = typedArray.getColor( // 线的颜色
                    R.styleable.dividingLine_lineColor, lineColor);
            lineThickness = (int) Math // 线的厚度
                    .ceil(typedArray.getDimension(
                            R.styleable.dividingLine_lineThickness,
                            lineThickness));
            isDrawShadow = typedArray.getBoolean( // 是否要阴影
                    R.styleable.dividingLine_isDrawShadow, isDrawShadow);
            shadowColor = typedArray.getColor( // 阴影色
                    R.styleable.dividingLine_shadowColor, shadowColor);
            shadowThickness = (int) Math.ceil(typedArray.getDimension( // 阴影的厚度
                    R.styleable.dividingLine_shadowThickness, shadowThickness));
            // recycle releases the TypedArray for reuse; every value has already been copied into
            // fields.
            typedArray.recycle();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas);

        try {
            if (mPaint == null) {
                mPaint = new Paint();
            }

            mPaint.setStyle(Style.FILL);
            mPaint.setColor(lineColor);
            // Each call draws a one-pixel line; thickness comes from repeating the call with the
            // coordinate moved by one pixel each time.
            mPaint.setStrokeWidth(1);


            int width = getWidth();
            int height = getHeight();

            // The coordinates start at -1 so the first increment draws at 0. With lineThickness 2
            // and shadowThickness 1, rows 0 and 1 get lineColor and row 2 gets shadowColor.
            int tempY = -1;
            int tempX = -1;
            // A direction value other than 0 or 1 leaves the view blank.
            if (lineDirection == HORIZONTAL) {
                if (lineType == SOLID_LINE) {
                    for (int i = 0; i < lineThickness; i++) {
                        tempY++;
                        canvas.drawLine(0, tempY, width, tempY, mPaint);
                    }
                    if (isDrawShadow) {
                        mPaint.setColor(shadowColor);
                        for (int i = 0; i < shadowThickness; i++) {
                            tempY++;
                            canvas.drawLine(0, tempY, width, tempY, mPaint);
                        }
                    }
                } else if (lineType == DOTTED_LINE) {
                    mPaint.setStyle(Style.STROKE);
                    // The pattern alternates dash and gap of dottedLineInterval each; with 5px
                    // that gives 5px on, 5px off, and a phase of 1 shifts where the pattern
                    // starts.
                    PathEffect pathEffect = new DashPathEffect(new float[] {
                            dottedLineInterval, dottedLineInterval,
                            dottedLineInterval, dottedLineInterval }, 1);
                    mPaint.setPathEffect(pathEffect);

                    Path path = new Path();
                    // The one path gathers every row, so each drawPath redraws earlier rows too;
                    // the result still covers rows 0 to lineThickness - 1.
                    for (int i = 0; i < lineThickness; i++) {
                        tempY++;
                        path.moveTo(0, tempY);
                        path.lineTo(width, tempY);
                        canvas.drawPath(path, mPaint);
                    }

                }
            } else if (lineDirection == VERTICAL) {


                if (lineType == SOLID_LINE) {
                    for (int i = 0; i < lineThickness; i++) {
                        tempX++;
                        canvas.drawLine(tempX, 0, tempX, height, mPaint);
                    }
                    if (isDrawShadow) {
                        mPaint.setColor(shadowColor);
                        for (int i = 0; i < shadowThickness; i++) {
                            tempX++;
                            canvas.drawLine(tempX, 0, tempX, height, mPaint);
                        }
                    }
                } else if (lineType == DOTTED_LINE) {
                    mPaint.setStyle(Style.STROKE);
                    PathEffect pathEffect = new DashPathEffect(new float[] {
                            dottedLineInterval, dottedLineInterval,
                            dottedLineInterval, dottedLineInterval }, 1);
                    mPaint.setPathEffect(pathEffect);
                    Path path = new Path();
                    for (int i = 0; i < lineThickness; i++) {
                        tempX++;
                        path.moveTo(tempX, 0);
                        path.lineTo(tempX, height);
                        canvas.drawPath(path, mPaint);
                    }
                }
            }
        } catch (Exception e) {
            // A drawing error is printed to the log instead of being raised out of onDraw.
            e.printStackTrace();

        }
    }

}
