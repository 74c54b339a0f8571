/*
 * Ignore-button handler for an update prompt that acts on the upgradeInfo held by the UpdateDialog
 * passed in.
 */
package com.obdera.frame.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obdera.Resources.StringResources;
import com.obdera.frame.app.AppRestarter;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.widget.ToastUtil;

/**
 * Handles the ignore button: a forced update ends the app, and any other update records the
 * offered version code as ignored and reports the app as not upgraded.
 */
class IgnoreClickListener implements DialogInterface.OnClickListener {
    final UpdateDialog dialog;

    IgnoreClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.alertDialog.dismiss();
        // When there is no upgradeInfo, the alert is only dismissed and onCancel is not called.
        if (this.dialog.upgradeInfo != null) {
            //如果是强制更新
            if ("1".equals(this.dialog.upgradeInfo.getForceUpdate())) {
                Logger.debug("Updater", this.dialog.context.getString(StringResources.update_force));
                AppRestarter.restart(this.dialog.context);
            } else {
                // Integer.parseInt throws NumberFormatException if the version code is null or is
                // not a decimal integer.
                int latestCode = Integer.parseInt(this.dialog.upgradeInfo.getVersionCode());
                //记录已忽略的版本号
                SharedPreferences sharedPreferences = this.dialog.context.getSharedPreferences(
                        "updateFlag", Context.MODE_PRIVATE);
                int ignoredCode = sharedPreferences.getInt("code", 0);
                // Only ever raises the stored code: with 7 stored and 5 offered nothing is
                // written, while the default 0 lets any positive code through.
                if (ignoredCode < latestCode) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("code", latestCode);
                    editor.commit();
                }
                ToastUtil.show(this.dialog.context, "忽略后仍可在设置中手动升级");
                this.dialog.onCancel();
            }
        }
    }
}
