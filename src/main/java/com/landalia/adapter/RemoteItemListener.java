/*
 * Reports a click on a list row by its position.
 */
package com.landalia.adapter;

public interface RemoteItemListener {
    void onItemClick(int position);
}
