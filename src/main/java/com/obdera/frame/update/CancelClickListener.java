/*
 * Cancel-button handler that dismisses the UpdateDialog's alert and then calls its onCancel, in
 * that order.
 */
package com.obdera.frame.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateDialog dialog;

    CancelClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.alertDialog.dismiss();
        this.dialog.onCancel();
    }
}
