package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells a second click within two seconds of the first apart from a lone click.
 */
class ClickThrottleHost
{
    /** True from a recorded click until the window ends. */
    boolean throttled;

    /**
     * Whether a click was recorded within the last two seconds.
     */
    boolean isSecondClick()
    {
        return throttled;
    }

    /**
     * Records a click and opens a two-second window.
     */
    void recordClick()
    {
        throttled = true;
        // Posted to the main looper, so the reset runs on the UI thread even if this is called
        // from another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new ClickThrottleResetRunnable(this), 2000);
    }
}
