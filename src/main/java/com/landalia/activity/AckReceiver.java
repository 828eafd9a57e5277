/*
 * Routes the device's broadcast replies to the defence-area screen it was built with, choosing the
 * work by intent action. Get replies pass their data to the activity's parsers and then refresh
 * its lists or adapters, and reading the areas is followed by a request for their names. A
 * successful set, clear or preset reply closes the waiting dialog and asks the device again for
 * area and sensor switch states, so later replies bring the lists up to date. A failure closes the
 * dialog, stores the result code on the activity and shows a toast.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dozeny.R;
import com.landalia.utils.ToastUtils;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

/**
 * The device's replies to the area screen.
 */
class AckReceiver extends BroadcastReceiver {
    /**
     * Every handler reads from and writes to this activity's fields, so it must be the screen that
     * registered the receiver.
     */
    private DefenceAreaControlActivity activity;

    AckReceiver(DefenceAreaControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = activity.contact.contactId, password = activity.contact.contactPassword;
        // -1 when the intent has no result, so a missing result counts as a failure in the set
        // branch and in the default branch.
        int result = intent.getIntExtra("result", -1);
        switch (intent.getAction()) {
            case "com.dozeny.RET_GET_DEFENCE_AREA":
                activity.rebuildAreaLists((ArrayList) intent.getSerializableExtra("data"));
                // These run after the rebuild so the sync, the local save and the refresh all work
                // on the device's new list, and the name request goes out last.
                activity.syncAreaChanges(activity.getAllDefenceAreas(), activity.defenceAreas);
                activity.saveLocalAreas();
                activity.refreshAreaStates();
                P2PHandler.getInstance().getDefenceAreaName(id, password);
                break;
            case "com.dozeny.RET_GET_SENSOR_SWITCH":
                activity.applySwitchStates((ArrayList) intent.getSerializableExtra("data"));
                activity.refreshPending = true;
                activity.sendChannelStates();
                activity.channelAdapter.notifyDataSetChanged();
                break;
            case "com.dozeny.RET_GET_DEFENCE_SWITCH":
                activity.onChannelStateReceived(intent.getByteArrayExtra("data"));
                activity.channelAdapter.notifyDataSetChanged();
                break;
            case "com.dozeny.RET_GET_DEFENCE_AREA_NAME":
                activity.parseAreaNames(intent.getByteArrayExtra("data"));
                break;
            case "com.dozeny.RET_GET_PRESETMOTOROS":
                activity.updatePresetPositions(intent.getIntArrayExtra("data"));
                // defenceView is created by ChannelItemCallback.addViews when a channel dialog
                // opens; before that it is null and only the stored positions change.
                if (activity.defenceView != null) activity.defenceView.setItems(activity.presetPositions);
                break;
            case "com.dozeny.RET_SET_DEFENCE_AREA":
            case "com.dozeny.RET_CLEAR_DEFENCE_AREA":
            case "com.dozeny.RET_SET_SENSOR_SWITCH":
            case "com.dozeny.RET_SET_DEFENCE_SWITCH":
            case "com.dozeny.RET_SET_DEFENCE_AREA_NAME":
            case "com.dozeny.P2P_SET_ALARM_PRESET_MOTOR_POS":
                // Here 0 is success; asking for both states again lets their replies redraw the
                // lists.
                if (result == 0) {
                    dismiss();
                    P2PHandler.getInstance().getDefenceAreaState(id, password);
                    P2PHandler.getInstance().getSensorSwitchState(id, password);
                } else fail(result);
                break;
            case "com.dozeny.RET_DEVICE_NOT_SUPPORT":
                notSupported();
                break;
            case "com.dozeny.GET_PREPOINT_SURPPORTE":
                // Unlike the set replies, a result of 0 here is read as the device lacking
                // support.
                if (result == 0) notSupported();
                break;
            default:// ACK_*: 9997 means the device took the command
                if (result != 9997) fail(result);
                break;
        }
    }

    private void dismiss() {
        // tipDialog is null when no waiting dialog was ever shown, hence the check.
        if (activity.tipDialog != null) activity.tipDialog.dismissDialog();
    }

    private void fail(int result) {
        dismiss();
        activity.lastErrorCode = result;
        ToastUtils.show(activity, R.string.operation_failed);
    }

    private void notSupported() {
        dismiss();
        ToastUtils.show(activity, R.string.not_support);
    }
}
