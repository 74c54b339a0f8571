package com.obdera.chinaacc.news.phone.ui;

/**
 * Ends the throttle window so the host accepts clicks again.
 */
class ClickThrottleResetRunnable implements Runnable
{
    public void run()
    {
        owner.throttled = false;
    }

    ClickThrottleResetRunnable(ClickThrottleHost clickthrottlehost)
    {
        super();
        owner = clickthrottlehost;
    }

    final ClickThrottleHost owner;
}
