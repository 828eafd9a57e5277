/*
 * Draws a full-day bar in light grey and the work group's begin-to-end range on top of it. In mode
 * 1 a touch maps x to a minute, picks the nearer end on press and moves it, then redraws and tells
 * the listener. A work group and a listener must be set before touches or drawing.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.landalia.entity.DefenceWorkGroup;

/**
 * A 24-hour bar with the work group's range on it. In mode 1 a drag moves the end of the range
 * nearer to where it began to the touched minute.
 */
public class ScheduleView extends View {
    private static final int MINUTES = 24 * 60;
    private DefenceWorkGroup workGroup;
    private int mode;
    private boolean movingBegin;
    private ScheduleChangeListener changeListener;
    private Paint paint = new Paint();

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWorkGroup(DefenceWorkGroup workGroup) {
        this.workGroup = workGroup;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScheduleChangeListener(ScheduleChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In any other mode the touch is not consumed and passes on.
        if (mode != 1) return false;
        // On a 720 px bar, x 360 gives minute 720 (12:00); the result is held between 0 and 1439.
        long minute = Math.max(0, Math.min(MINUTES - 1, (long) (event.getX() * MINUTES / getWidth())));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Chosen only on press and kept for the whole drag; a tie goes to the begin.
            movingBegin = Math.abs(minute - workGroup.getBeginTime()) <= Math.abs(minute - workGroup.getEndTime());
        }
        // Nothing keeps begin before end, so a drag can carry one end past the other.
        if (movingBegin) workGroup.setBeginTime(minute);
        else workGroup.setEndTime(minute);
        invalidate();
        // The listener gets the same object that the view changed.
        changeListener.onScheduleChanged(workGroup);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(0, 150, 136));
        // On a 720 px bar, begin 360 starts the range at x 180; the long division cuts off
        // fractions of a pixel.
        canvas.drawRect(getWidth() * workGroup.getBeginTime() / MINUTES, 0, getWidth() * workGroup.getEndTime() / MINUTES, getHeight(), paint);
    }
}
