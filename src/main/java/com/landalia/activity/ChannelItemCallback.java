/*
 * Extends the rename-or-delete dialog for channel rows by adding a preset picker below the name
 * field and asking the device for preset positions. The row's Switch sends the opposite of the
 * area's stored switch state, and the reply to that command refreshes the list.
 */
package com.landalia.activity;

import android.widget.LinearLayout;

import com.dozeny.R;
import com.landalia.adapter.ChannelItemListener;
import com.landalia.data.DefenceArea;
import com.landalia.widget.AreaSelectorView;
import com.p2p.core.P2PHandler;

import java.util.List;

/**
 * A channel row: its dialog also lists the preset positions to pick from, and its Switch turns
 * the sensor on or off.
 */
class ChannelItemCallback extends RemoteItemCallback implements ChannelItemListener {

    ChannelItemCallback(DefenceAreaControlActivity activity) {
        super(activity);
    }

    @Override
    List getItems() {
        return activity.channelItems;
    }

    @Override
    void addViews(LinearLayout layout) {
        // A new picker is made for each dialog and kept on the activity, so AckReceiver can fill
        // it when the preset reply arrives.
        activity.defenceView = new AreaSelectorView(activity);
        activity.defenceView.setItems(activity.presetPositions);
        activity.defenceView.setItemListener(activity.itemCallback);
        layout.addView(activity.defenceView);
        // Sent after the picker shows the stored positions; the reply replaces its buttons with
        // the device's list.
        P2PHandler.getInstance().getPresetMotorPos(activity.contact.contactId, activity.contact.contactPassword);
    }

    @Override
    public void onSwitchClick(int position) {
        DefenceArea area = (DefenceArea) activity.channelItems.get(position);
        activity.showProgressDialog(activity.getString(R.string.waiting));
        // A stored state of 1 sends 0; any other value sends 1.
        P2PHandler.getInstance().setSensorSwitch(activity.contact.contactId, activity.contact.contactPassword,
                area.getGroup(), area.getItem(), area.getSwitchState() == 1 ? 0 : 1);
    }
}
