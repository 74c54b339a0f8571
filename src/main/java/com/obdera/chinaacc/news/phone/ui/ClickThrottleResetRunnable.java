/*
 * When run, resets the throttled flag of the host given at construction to false; nothing else
 * changes.
 */
package com.obdera.chinaacc.news.phone.ui;

class ClickThrottleResetRunnable implements Runnable
{
    public void run()
    {
        owner.throttled = false;
    }

    ClickThrottleResetRunnable(ClickThrottleHost host)
    {
        super();
        owner = host;
    }

    final ClickThrottleHost owner;
}
