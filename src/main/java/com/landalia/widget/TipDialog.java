/*
 * Shows a platform AlertDialog as either a prompt whose positive button calls the registered
 * listener, or a title-and-spinner loading dialog. Both show methods keep the built dialog in one
 * field, so updateTitle and dismissDialog act only on the most recently shown dialog.
 * setDialogType has to be called before showLoadingDialog to affect it, and the listener has to be
 * set before the prompt's OK button is pressed.
 */
package com.landalia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Shows either a prompt (title, content, ok and cancel) or a loading dialog (title and a
 * ProgressBar). Type 2 dialogs can't be cancelled by the user.
 */
public class TipDialog {
    private Context context;
    private String title, content, ok, cancel;
    private int dialogType;
    private AlertDialog dialog;
    private OnPromptClickListener promptListener;

    public interface OnPromptClickListener {
        void onConfirm();
    }

    public TipDialog(Context context, String title, String content, String ok, String cancel) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.ok = ok;
        this.cancel = cancel;
    }

    public void setOnPromptClickListener(OnPromptClickListener listener) {
        promptListener = listener;
    }

    public void setDialogType(int type) {
        dialogType = type;
    }

    /**
     * The listener is read when OK is clicked, not when the dialog is built, so one set after
     * showing still applies. The cancel button has no handler, so it only closes the dialog.
     */
    public void showPromptDialog() {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(ok, (d, which) -> promptListener.onConfirm())
                .setNegativeButton(cancel, null).show();
    }

    /**
     * dialogType starts at 0, so a loading dialog stays cancelable until the type is set to 2.
     */
    public void showLoadingDialog() {
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(new ProgressBar(context))
                .setCancelable(dialogType != 2).show();
    }

    /**
     * The new title is kept even when no dialog exists yet, so the next show method uses it.
     */
    public void updateTitle(String title) {
        this.title = title;
        if (dialog != null) dialog.setTitle(title);
    }

    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
