/*
 * Reacts to storage-media broadcasts. An eject restarts the app through AppRestarter, and a mount
 * switches the database to external storage only while at least one activity is on the manager's
 * stack.
 */
package com.obdera.frame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.frame.logger.Logger;

public class UsbBroadCastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Actions other than eject and mount fall through and do nothing.
		if (action.equals(Intent.ACTION_MEDIA_EJECT))
		{
			Logger.info("usb", "sd卡移除");
			// Removing the card ends the whole app rather than moving data storage over.
			AppRestarter.restart(context);
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
		{
			// sd卡插入
			Logger.info("usb", "sd卡挂载");

			if  (BaseApplication.getInstance().getActivityManager().size() > 0)
			{
				DatabaseManager.getInstance().switchToExternalStorage();
			}
		}
	}
}
