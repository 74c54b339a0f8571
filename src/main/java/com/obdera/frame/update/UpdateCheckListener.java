/*
 * Calls the dialog's checkUpdate each time upgrade info arrives, and ignores every argument passed
 * to onUpgradeInfo.
 */
package com.obdera.frame.update;

import com.obdera.frame.view.UpgradeInfoListener;

class UpdateCheckListener implements UpgradeInfoListener {
    final UpdateDialog dialog;

    UpdateCheckListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onUpgradeInfo(String... args) {
        this.dialog.checkUpdate();
    }
}
