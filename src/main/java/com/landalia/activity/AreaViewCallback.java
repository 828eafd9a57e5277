/*
 * Turns a preset button press into a command that ties the chosen channel's alarm to that preset
 * position.
 */
package com.landalia.activity;

import com.dozeny.R;
import com.landalia.data.DefenceArea;
import com.landalia.widget.AreaItemListener;
import com.p2p.core.P2PHandler;

/**
 * A preset picked in the channel dialog: the selected channel's alarm moves the camera there.
 */
class AreaViewCallback implements AreaItemListener {
    private DefenceAreaControlActivity activity;

    AreaViewCallback(DefenceAreaControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int value) {
        // selectedIndex was set by RemoteItemCallback.onItemClick when the channel row opened this
        // dialog, and it indexes channelItems; value is the button's number, with -1 for the none
        // button.
        DefenceArea area = (DefenceArea) activity.channelItems.get(activity.selectedIndex);
        activity.showProgressDialog(activity.getString(R.string.waiting));
        P2PHandler.getInstance().setAlarmPresetMotorPos(activity.contact.contactId, activity.contact.contactPassword,
                area.getGroup(), area.getItem(), value);
    }
}
