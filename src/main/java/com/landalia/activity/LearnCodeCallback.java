package com.landalia.activity;

import com.dozeny.R;
import com.landalia.utils.ToastUtils;
import com.landalia.widget.TipDialog;
import com.p2p.core.P2PHandler;

/**
 * Ensure on the learn-code prompt: learns a new area into the first free channel (type 0) or
 * remote (type 1) slot.
 */
class LearnCodeCallback implements TipDialog.OnPromptClickListener {
    private DefenceAreaControlActivity activity;
    private int type;

    LearnCodeCallback(DefenceAreaControlActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onConfirm() {
        int index = activity.getFreeAreaIndex(type);
        if (index == -1) {
            ToastUtils.show(activity, R.string.area_full);
            return;
        }
        activity.showProgressDialog(activity.getString(R.string.waiting));
        // Channel indexes count from group 1, remote indexes are items of group 0.
        int group = type == 0 ? index / 8 + 1 : 0;
        P2PHandler.getInstance().setDefenceAreaState(activity.contact.contactId, activity.contact.contactPassword, group, index % 8, 0);
    }
}
