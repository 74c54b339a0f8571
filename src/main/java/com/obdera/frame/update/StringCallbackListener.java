/*
 * Adapter that hands each response string, together with the dialog, to the static
 * UpdateDialog.onUpdateResponse.
 */
package com.obdera.frame.update;

import com.obdera.frame.view.StringCallback;

class StringCallbackListener implements StringCallback {
    final UpdateDialog dialog;

    StringCallbackListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(String resp) {
        UpdateDialog.onUpdateResponse(this.dialog, resp);
    }
}
