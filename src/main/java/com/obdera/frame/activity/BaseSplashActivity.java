/*
 * Opens the main screen through goToMain, either splashDelay milliseconds after loadData settles
 * or when a one-second countdown reaches countdownLimit ticks. With network available, loadData
 * also runs a sign check and uploads phone info. When ApiCache.isCacheValid passes for the upgrade
 * URL, it runs an upgrade check whose result or error leads to the delayed jump. The countdown
 * sets timeUp, which stops a later delayed jump from calling goToMain again.
 */
package com.obdera.frame.activity;

import android.os.Handler;

import com.obdera.frame.analysis.PhoneInfoUploader;
import com.obdera.frame.analysis.SignChecker;
import com.obdera.frame.cache.ApiCache;
import com.obdera.frame.view.StringCallback;
import com.obdera.frame.view.UpgradeInfoListener;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.update.UpdateDialog;
import com.obdera.lib.util.NetworkUtils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导基类
 */
public abstract class BaseSplashActivity extends BaseActivity
{
	/**
	 * Static and shared by every subclass. The defaults are a 2000 ms delay and 20 one-second
	 * ticks, so the countdown fallback fires after about 20 s.
	 */
	public static int splashDelay = 2000, countdownLimit = 20;
	protected int elapsedSeconds = 0;
	boolean timeUp = false;
	protected Timer timer;
	protected TimerTask countdownTask;

	private UpdateDialog upgradeChecker;

	@Override
	protected void loadData()
	{
		startCountdown();
		if (NetworkUtils.isNetworkAvailable(self))
		{
			initDataCache();
			uploadPhoneInfo();
			upgradeChecker = new UpdateDialog(self, true);
			upgradeChecker.setInfoListener(new UpgradeInfoListener()
			{
				@Override
				public void onUpgradeInfo(String... upgradeInfo)
				{
					if (upgradeInfo != null)
					{
						Logger.info(tag, "未升级，升级信息" + Arrays.toString(upgradeInfo));
					}
					jumpAfterDelay();
				}
			});
			upgradeChecker.setErrorListener(new StringCallback()
			{
				@Override
				public void onResult(String errorMsg)
				{
					Logger.error(tag, "未升级，" + errorMsg);
					jumpAfterDelay();

				}
			});
			if (ApiCache.isCacheValid(3, UpdateDialog.upgradeUrl))
			{
				upgradeChecker.check();
			} else
			{
				Logger.info(tag, "缓存未过期不请求升级");
				jumpAfterDelay();
			}
		} else
		{
			jumpAfterDelay();
		}
	}

	private void jumpAfterDelay()
	{
		if (handler == null)
		{
			handler = new Handler();
		}
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// If the countdown already reached its limit, it has called goToMain, so this
				// skips a second call.
				if (!timeUp)
				{
					goToMain();
				}
			}
		}, splashDelay);

	}

	private void initDataCache()
	{
		SignChecker verify = new SignChecker(self.getApplicationContext());
		verify.checkSign(new String[0]);
	}

	private void uploadPhoneInfo()
	{
		new PhoneInfoUploader(self.getApplicationContext()).upload(new String[0]);
	}

	/**
	 * 启动界面按返回键禁用
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * 倒数计时
	 */
	private class CountdownTask extends TimerTask
	{
		@Override
		public void run()
		{
			elapsedSeconds++;
			// 启动时间的最大值,显示mainview
			if (elapsedSeconds == countdownLimit)
			{
				timeUp = true;
				// The tick runs on the timer thread, so goToMain is posted to the UI thread.
				self.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						goToMain();
					}
				});

			}
		}
	}

	protected abstract void goToMain();

	@Override
	protected void release()
	{
		if (upgradeChecker != null)
			upgradeChecker.cancel();
		stopCountdown();
	}

	/**
	 * 开始计时
	 */
	protected void startCountdown()
	{
		// A non-null task means counting is already running, so repeated calls do nothing.
		if (countdownTask == null)
		{
			countdownTask = new CountdownTask();
			if (timer == null)
			{
				timer = new Timer();
			}
			timer.schedule(countdownTask, 1000, 1000);
		}
	}

	/**
	 * 停止计时
	 */
	protected void stopCountdown()
	{
		if (countdownTask != null)
		{
			countdownTask.cancel();
			countdownTask = null;
		}
		if (timer != null)
		{
			timer.purge();
			timer.cancel();
			// Nulling both lets startCountdown build a fresh timer, since a cancelled Timer
			// accepts no new tasks.
			timer = null;
		}
	}
}
