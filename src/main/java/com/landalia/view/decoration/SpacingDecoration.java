/*
 * Leaves a 4 dp gap below each list item: at density 2 that is 8 pixels.
 */
package com.landalia.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = (int) (4 * view.getResources().getDisplayMetrics().density);
    }
}
