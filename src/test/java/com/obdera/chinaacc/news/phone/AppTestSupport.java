package com.obdera.chinaacc.news.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Shared set-up for the app's tests: one stand-in server for the JVM, reached through the JVM proxy
 * settings, reset before each test, and a loop that runs the main looper until a condition holds.
 */
public abstract class AppTestSupport
{
  protected static StandInServer server;

  @Before
  public void startServer() throws Exception
  {
    synchronized (AppTestSupport.class)
    {
      if (server == null)
      {
        server = StandInServer.start();
        server.useAsProxy();
      }
    }
    server.reset();
  }

  /** Runs the main looper and waits until the condition holds; fails after the timeout. */
  public static void waitFor(String what, long timeoutMs, BooleanSupplier condition)
  {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true)
    {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean())
      {
        return;
      }
      if (System.currentTimeMillis() > end)
      {
        throw new AssertionError("timed out waiting for " + what);
      }
      try
      {
        Thread.sleep(20);
      }
      catch (InterruptedException e)
      {
        throw new AssertionError(e);
      }
    }
  }

  /** Takes the device off the network (the default is a connected network). */
  public static void goOffline()
  {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
  }
}
