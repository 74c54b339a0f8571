package com.obdera.chinaacc.news.phone.ui;

import android.app.Activity;

/**
 * Common base of the app's own screens. It adds nothing to {@link Activity}; it is not the frame
 * base activity, whose lifecycle hooks the screens do not implement.
 */
public class BaseActivity extends Activity {
}
