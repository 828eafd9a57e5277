/*
 * A number wheel: setViewAdapter gives the count and the text for each item. setCurrentItem wraps
 * the value when the wheel is cyclic and clamps it otherwise. A touch turns drag distance into
 * whole item steps, and on release every listener reads getCurrentItem. The adapter must be set
 * before any touch, draw or setCurrentItem, because all three ask it for the count.
 */
package com.landalia.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.landalia.adapter.NumberWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows three items, the current one in the middle. A vertical drag of one item height (a third
 * of the view) moves one item; a cyclic wheel wraps around. Listeners hear of the release.
 */
public class WheelView extends View {
    private NumberWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private float lastY;
    private List<WheelScrollListener> listeners = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(NumberWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void enableCyclic() {
        cyclic = true;
    }

    public void addWheelListener(WheelScrollListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        int count = adapter.getItemsCount();
        // With 60 items, cyclic 62 becomes 2 and -1 becomes 59; a wheel that is not cyclic stops
        // at 0 or 59.
        currentItem = cyclic ? Math.floorMod(item, count) : Math.max(0, Math.min(count - 1, item));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on down makes the following move and up events come to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            return true;
        }
        float itemHeight = getHeight() / 3f;
        // With height 300, each item is 100 px; a drag up of 250 px gives 2 steps forward, because
        // the cast cuts toward zero.
        int steps = (int) ((lastY - event.getY()) / itemHeight);
        // Only the consumed distance moves the anchor, so the 50 px left over carries into the
        // next move.
        lastY -= steps * itemHeight;
        setCurrentItem(currentItem + steps);
        // Listeners hear only after the release has applied its final step.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (WheelScrollListener listener : listeners) listener.onScrollingFinished(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / 3f;
        int count = adapter.getItemsCount();
        for (int i = -1; i <= 1; i++) {
            // When the wheel is not cyclic, the neighbours before the first item and after the
            // last are skipped.
            int item = cyclic ? Math.floorMod(currentItem + i, count) : currentItem + i;
            if (item < 0 || item >= count) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Slot i + 1.5 is the middle of each third, and a third of the text size moves the
            // baseline down so the text sits near that middle.
            canvas.drawText(adapter.getItemText(item), getWidth() / 2f, itemHeight * (i + 1.5f) + paint.getTextSize() / 3, paint);
        }
    }
}
