/*
 * Handles the device's answer to saving work groups: the waiting dialog closes first, then result
 * 0 shows success and finishes the screen, and any other result only shows a failure toast.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dozeny.R;
import com.landalia.utils.ToastUtils;

/**
 * The device's answer to saving the work groups: success closes the screen.
 */
class SaveReceiver extends BroadcastReceiver {
    private DefenceSelectTimeActivity activity;

    SaveReceiver(DefenceSelectTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.progressDialog != null) activity.progressDialog.dismissDialog();
        // The -1 default makes a reply without a result count as failure.
        if (intent.getIntExtra("result", -1) == 0) {
            ToastUtils.show(activity, R.string.operation_success);
            activity.finish();
        } else {
            ToastUtils.show(activity, R.string.operation_failed);
        }
    }
}
