/*
 * Lays out one button for each Integer value and sends that value to the listener on a press.
 */
package com.landalia.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dozeny.R;

import java.util.List;

/**
 * One button per value; -1 is shown as "none".
 */
public class AreaSelectorView extends LinearLayout {
    private AreaItemListener itemListener;

    public AreaSelectorView(Context context) {
        super(context);
    }

    public void setItemListener(AreaItemListener listener) {
        itemListener = listener;
    }

    public void setItems(List items) {
        // Clears old buttons so each call shows only the new list.
        removeAllViews();
        for (Object item : items) {
            // Every item must be an Integer, otherwise the cast throws.
            int value = (Integer) item;
            Button button = new Button(getContext());
            button.setText(value == -1 ? getContext().getString(R.string.none) : String.valueOf(value));
            // Each button keeps its own value; the listener is read at press time, so it can be
            // set after setItems.
            button.setOnClickListener(v -> itemListener.onItemClick(value));
            addView(button);
        }
    }
}
