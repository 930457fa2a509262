// Stand-in for the StateProgressBar widget (com.kofigyan.stateprogressbar.StateProgressBar), not
// served by the registries here. A small View, usable from layouts, that draws numbered circles
// joined by a line, fills those up to the current state and writes each state's label below it.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * These colours are fixed here, while the library lets layout attributes and setters choose
     * the colours of the states, the text and the line.
     */
    private static final int REACHED_COLOR = Color.rgb(0x38, 0x8E, 0x3C);
    private static final int PENDING_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);
    private static final int LABEL_COLOR = Color.rgb(0x42, 0x42, 0x42);

    private String[] stateDescriptions = new String[0];
    private StateNumber currentStateNumber = StateNumber.ONE;
    private boolean checkStatesCompleted;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    public StateProgressBar(Context context) {
        this(context, null);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs only reaches the View constructor, so no custom attribute is read: sizes, colours,
        // the current state and the state count can't be set from XML, unlike the library, whose
        // layouts set them through spb_ attributes.
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 14 * density;
        gap = 6 * density;
        linePaint.setStrokeWidth(3 * density);
        numberPaint.setTextSize(sp(13));
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextSize(sp(11));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(LABEL_COLOR);
    }

    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    /** One label per state; the number of labels is the number of states drawn (at most five). */
    public void setStateDescriptionData(String[] stateDescriptionData) {
        stateDescriptions = stateDescriptionData == null ? new String[0] : stateDescriptionData.clone();
        requestLayout();
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber currentStateNumber) {
        this.currentStateNumber = currentStateNumber;
        invalidate();
    }

    public StateNumber getCurrentStateNumber() {
        return currentStateNumber;
    }

    /** When true, the states before the current one are drawn as completed, with a check mark. */
    public void checkStateCompleted(boolean checkStatesCompleted) {
        this.checkStatesCompleted = checkStatesCompleted;
        invalidate();
    }

    private int stateCount() {
        // The number of states follows the labels and the current state here, clamped to one to
        // five. For example, three labels with state FOUR give four circles. The library instead
        // takes the count from setMaxStateNumber or its spb_maxStateNumber attribute, and this
        // stub has neither.
        int count = stateDescriptions.length == 0 ? StateNumber.values().length : stateDescriptions.length;
        return Math.min(Math.max(count, currentStateNumber.getValue()), StateNumber.values().length);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics label = labelPaint.getFontMetrics();
        int height = (int) Math.ceil(getPaddingTop() + 2 * radius + gap
                + (label.descent - label.ascent) + getPaddingBottom());
        int width = (int) Math.ceil(getPaddingLeft() + stateCount() * 4 * radius + getPaddingRight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = stateCount();
        float left = getPaddingLeft();
        float columnWidth = (getWidth() - left - getPaddingRight()) / count;
        float cy = getPaddingTop() + radius;
        int current = currentStateNumber.getValue();

        // The line between neighbouring circles, coloured up to the current state.
        for (int i = 1; i < count; i++) {
            float fromX = left + (i - 0.5f) * columnWidth;
            float toX = left + (i + 0.5f) * columnWidth;
            linePaint.setColor(i < current ? REACHED_COLOR : PENDING_COLOR);
            canvas.drawLine(fromX + radius, cy, toX - radius, cy, linePaint);
        }

        Paint.FontMetrics numberMetrics = numberPaint.getFontMetrics();
        float numberBaseline = cy - (numberMetrics.ascent + numberMetrics.descent) / 2;
        float labelBaseline = cy + radius + gap - labelPaint.getFontMetrics().ascent;
        for (int i = 0; i < count; i++) {
            int state = i + 1;
            float cx = left + (i + 0.5f) * columnWidth;
            boolean reached = state <= current;
            if (reached) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(REACHED_COLOR);
                numberPaint.setColor(Color.WHITE);
            } else {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(linePaint.getStrokeWidth());
                circlePaint.setColor(PENDING_COLOR);
                numberPaint.setColor(PENDING_COLOR);
            }
            canvas.drawCircle(cx, cy, radius, circlePaint);
            String mark = checkStatesCompleted && state < current ? "\u2713" : String.valueOf(state);
            canvas.drawText(mark, cx, numberBaseline, numberPaint);

            if (i < stateDescriptions.length && stateDescriptions[i] != null) {
                labelPaint.setTypeface(state == current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                CharSequence label = TextUtils.ellipsize(stateDescriptions[i], labelPaint, columnWidth,
                        TextUtils.TruncateAt.END);
                canvas.drawText(label, 0, label.length(), cx, labelBaseline, labelPaint);
            }
        }
    }
}
