/*
 * Opens a dialog for the clicked area with a name field and the buttons Ensure, Delete and Cancel.
 * Ensure sends the new name only when it is non-empty and not already used; Delete sends state 1
 * for the area's group and item. Subclasses choose the list through getItems and add views through
 * addViews; onItemClick calls both. The device's replies arrive through AckReceiver.
 */
package com.landalia.activity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dozeny.R;
import com.landalia.adapter.RemoteItemListener;
import com.landalia.data.DefenceArea;
import com.landalia.utils.ToastUtils;
import com.p2p.core.P2PHandler;

import java.util.List;

/**
 * A remote row click: a dialog to rename or delete that area.
 */
class RemoteItemCallback implements RemoteItemListener {
    /**
     * Package-visible so ChannelItemCallback can reach the activity.
     */
    DefenceAreaControlActivity activity;

    RemoteItemCallback(DefenceAreaControlActivity activity) {
        this.activity = activity;
    }

    /**
     * The list that the click position indexes; ChannelItemCallback returns the channel list
     * instead.
     */
    List getItems() {
        return activity.remoteItems;
    }

    /** Adds what the dialog shows beside the name. */
    void addViews(LinearLayout layout) {
    }

    @Override
    public void onItemClick(int position) {
        // Stored before the dialog opens so AreaViewCallback can later find which channel was
        // chosen.
        activity.selectedIndex = position;
        DefenceArea area = (DefenceArea) getItems().get(position);
        // Read now, so the dialog's buttons send to the contact as it was when the row was
        // clicked.
        String id = activity.contact.contactId, password = activity.contact.contactPassword;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText nameEdit = new EditText(activity);
        nameEdit.setText(area.getName());
        layout.addView(nameEdit);
        // Runs after the name field is added, so any extra views appear below it.
        addViews(layout);
        new AlertDialog.Builder(activity).setView(layout)
                .setPositiveButton(R.string.ensure, (dialog, which) -> {
                    String name = nameEdit.getText().toString();
                    // An empty name is refused before the duplicate check, and in both cases no
                    // command is sent.
                    if (name.isEmpty()) {
                        ToastUtils.show(activity, R.string.name_empty);
                    } else if (activity.hasAreaName(name)) {
                        ToastUtils.show(activity, R.string.name_exists);
                    } else {
                        activity.showProgressDialog(activity.getString(R.string.waiting));
                        P2PHandler.getInstance().setDefenceAreaName(id, password, area.getGroup(), area.getItem(), name);
                    }
                })
                .setNeutralButton(R.string.delete, (dialog, which) -> {
                    activity.showProgressDialog(activity.getString(R.string.waiting));
                    // State 1 removes the area, while LearnCodeCallback sends 0 to learn one.
                    P2PHandler.getInstance().setDefenceAreaState(id, password, area.getGroup(), area.getItem(), 1);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
