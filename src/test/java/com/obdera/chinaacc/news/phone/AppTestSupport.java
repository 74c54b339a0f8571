package com.obdera.chinaacc.news.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.data.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Shared set-up for the app's tests: one stand-in server for the JVM, reached through the JVM proxy
 * settings, reset before each test, and a loop that runs the main looper until a condition holds. AppSettings
 * keeps its preferences in static fields that outlive a test's Application in the shared Robolectric class loader;
 * they are bound to each test's Application, as a new process would.
 */
public abstract class AppTestSupport
{
  /**
   * Static, so one server serves every test in the JVM.
   */
  protected static StandInServer server;

  @Before
  public void startServer() throws Exception
  {
    // The lock keeps tests running in parallel from starting two servers.
    synchronized (AppTestSupport.class)
    {
      if (server == null)
      {
        server = StandInServer.start();
        server.useAsProxy();
      }
    }
    // Clears state left by earlier tests.
    server.reset();
    for (String name : new String[] {"instance", "prefs"})
    {
      // These names must match AppSettings' fields. Renaming them there makes this throw
      // NoSuchFieldException.
      Field f = AppSettings.class.getDeclaredField(name);
      f.setAccessible(true);
      f.set(null, null);
    }
    // Nulling the fields first makes init bind the settings to this test's Application.
    AppSettings.init(RuntimeEnvironment.getApplication());
  }

  @After
  public void reachServer()
  {
    // This restores the proxy port after cutServer or any other change a test made.
    server.useAsProxy();
  }

  /** Sends the app's HTTP traffic to a closed port: every request fails as with an unreachable server. */
  public static void cutServer() throws IOException
  {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      // The socket closes when the try ends, so nothing listens on this port and connections are
      // refused. Only the port changes; the proxy host stays as it was.
      System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
    }
  }

  /**
   * Runs the steps (which wait for their outcome) with every request answered by one fixed XML reply, a reply
   * the stand-in never gives; the stand-in serves again afterwards.
   */
  public static void whileServerReplies(String xml, Runnable steps) throws IOException
  {
    // Port 0 takes any free loopback port.
    HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    other.createContext("/", e ->
    {
      byte[] body = xml.getBytes(StandardCharsets.UTF_8);
      e.getResponseHeaders().set("Content-Type", "text/xml");
      e.sendResponseHeaders(200, body.length);
      e.getResponseBody().write(body);
      e.close();
    });
    other.start();
    System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
    try
    {
      steps.run();
    }
    finally
    {
      other.stop(0);
      server.useAsProxy();
    }
  }

  /** Runs the main looper and waits until the condition holds; fails after the timeout. */
  public static void waitFor(String what, long timeoutMs, BooleanSupplier condition)
  {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true)
    {
      // Callbacks posted from background threads run here before each check.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean())
      {
        return;
      }
      // The condition is tested before the timeout, so a condition that holds on the last pass
      // still passes.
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

  /** The app's database (it outlives a test: each test clears the tables it reads). */
  public static SQLiteDatabase db()
  {
    return DatabaseManager.getInstance().getDatabase();
  }

  /** How many rows of the table match the condition. */
  public static int rows(String table, String where, String... args)
  {
    // Only the ? placeholders in where are bound from args. The table name and condition are
    // pasted in.
    try (Cursor c = db().rawQuery("select count(*) from " + table + " where " + where, args))
    {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  /** Takes the device off the network (the default is a connected network). */
  public static void goOffline()
  {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, NetworkUtils reports no network and PhoneUtil.getNetworkType gives
    // "none".
    shadowOf(cm).setActiveNetworkInfo(null);
  }
}
