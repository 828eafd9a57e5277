/*
 * A RecyclerView adapter whose rows are horizontal LinearLayouts starting with a name text that
 * takes the spare width. A row click sends the holder's current position to the listener.
 * Subclasses reuse context and items and append their own views after the name.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.landalia.data.DefenceArea;

import java.util.List;

/**
 * Rows of defence areas: each shows the area's name, or group-item while it has none.
 */
public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.Holder> {
    /**
     * Package-visible so ChannelAdapter can build views and read rows.
     */
    Context context;
    List items;
    private RemoteItemListener itemListener;

    public RemoteAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(RemoteItemListener listener) {
        itemListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        // RecyclerView.LayoutParams are set so each row spans the full list width.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(row);
        holder.name = new TextView(context);
        // Width 0 with weight 1 lets the name take the leftover width and pushes later views to
        // the right edge.
        row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The listener field is read at click time, so it may be set after the rows are created.
        row.setOnClickListener(v -> itemListener.onItemClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DefenceArea area = (DefenceArea) items.get(position);
        // An area at group 1, item 3 with no name shows "1-3".
        holder.name.setText(area.getName().isEmpty() ? area.getGroup() + "-" + area.getItem() : area.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * sensorState and sensorSwitch stay null unless ChannelAdapter fills them.
         */
        TextView name, sensorState;
        Switch sensorSwitch;

        Holder(LinearLayout row) {
            super(row);
        }
    }
}
