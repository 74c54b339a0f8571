package com.obdera.chinaacc.news.phone.ui;

import com.obdera.chinaacc.news.phone.settings.AppSettings;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * AppSettings keeps its preferences in static fields, which outlive a test's Application in the shared
 * Robolectric class loader (on a device each process starts them empty). Clears them, as a new process would,
 * so each test reads its own Application's "setting" preferences.
 */
final class FreshSettings
{
  private FreshSettings()
  {
  }

  static void reset() throws Exception
  {
    for (String name : new String[] {"instance", "prefs"})
    {
      Field f = AppSettings.class.getDeclaredField(name);
      f.setAccessible(true);
      f.set(null, null);
    }
    AppSettings.init(RuntimeEnvironment.getApplication());
  }
}
