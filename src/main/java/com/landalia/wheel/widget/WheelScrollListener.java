/*
 * Called on a wheel when a drag ends.
 */
package com.landalia.wheel.widget;

public interface WheelScrollListener {
    void onScrollingFinished(WheelView wheel);
}
