/*
 * Adds, to each name row built by RemoteAdapter, a text with the sensor state number and a Switch
 * that is checked when the switch state is 1. Row clicks still go through the base listener, and
 * Switch clicks go to onSwitchClick with the row's position at click time.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.landalia.data.DefenceArea;
import com.landalia.data.DeviceConfig;

import java.util.List;

/**
 * Channel rows: beside the name, the sensor state and a Switch that is on when the sensor is.
 */
public class ChannelAdapter extends RemoteAdapter {
    DeviceConfig config;
    private ChannelItemListener channelListener;

    public ChannelAdapter(Context context, List items, DeviceConfig config) {
        super(context, items);
        this.config = config;
    }

    /**
     * Fills both the base listener and the channel one, so row clicks and Switch clicks reach the
     * same object.
     */
    public void setItemListener(ChannelItemListener listener) {
        super.setItemListener(listener);
        channelListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base call builds the row and the name view, and the extra views are appended after
        // them.
        Holder holder = super.onCreateViewHolder(parent, viewType);
        LinearLayout row = (LinearLayout) holder.itemView;
        holder.sensorState = new TextView(context);
        holder.sensorSwitch = new Switch(context);
        // The position is read at click time, so it follows the row if items move.
        holder.sensorSwitch.setOnClickListener(v -> channelListener.onSwitchClick(holder.getAdapterPosition()));
        row.addView(holder.sensorState);
        row.addView(holder.sensorSwitch);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        DefenceArea area = (DefenceArea) items.get(position);
        // Shows the raw number, with no text for each value.
        holder.sensorState.setText(String.valueOf(area.getSensorState()));
        // Binding sets the checked state again, so a reused row never keeps an old toggle.
        holder.sensorSwitch.setChecked(area.getSwitchState() == 1);
    }
}
