package com.obdera.frame.update;

import android.content.DialogInterface;

/**
 * Handles the update button by dismissing the dialog and, when upgrade info exists, starting the
 * download with the raw version code string.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateDialog dialog;

    UpdateClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the download shows its own progress dialog.
        this.dialog.alertDialog.dismiss();
        // Without upgrade info only the dialog closes, and no listener is told.
        if (this.dialog.upgradeInfo != null)
            this.dialog.downloadUpdate(this.dialog.upgradeInfo.getVersionCode(),
                    this.dialog.upgradeInfo.getDownloadUrl());
    }
}
