// Stand-in for the AVLoadingIndicatorView widget (com.wang.avi.AVLoadingIndicatorView), not
// served by the registries here. A small View, usable from layouts, that draws three dots; the
// app only shows and hides it through setVisibility.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultSize;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = (int) (48 * getResources().getDisplayMetrics().density);
        dotPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    /**
     * Draws three still grey dots and never animates, while the library runs an animated indicator
     * chosen by its indicatorName attribute, which is not read here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float step = width / 3;
        float radius = Math.min(step, height) / 4;
        float cy = getPaddingTop() + height / 2;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(getPaddingLeft() + (i + 0.5f) * step, cy, radius, dotPaint);
        }
    }
}
