/*
 * Channel rows also report Switch clicks, as well as row clicks.
 */
package com.landalia.adapter;

public interface ChannelItemListener extends RemoteItemListener {
    void onSwitchClick(int position);
}
