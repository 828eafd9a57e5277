/*
 * Reports the value of the button that was pressed.
 */
package com.landalia.widget;

public interface AreaItemListener {
    void onItemClick(int value);
}
