/*
 * Supplies a wheel's numbers from min to max, inclusive, shown with at least two digits.
 */
package com.landalia.adapter;

import android.content.Context;

public class NumberWheelAdapter {
    private int min, max;

    public NumberWheelAdapter(Context context, int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getItemsCount() {
        // Inclusive count: 0 to 59 gives 60.
        return max - min + 1;
    }

    public String getItemText(int index) {
        // Index 5 with min 0 gives "05".
        return String.format("%02d", min + index);
    }
}
