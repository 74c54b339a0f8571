/*
 * Checks what TokenUploader.upload sends to the analysis server, read from the requests that the
 * server shared through AppTestSupport records. The first test waits for the POST and compares
 * each field. The second shows that an upload made while offline sends nothing, and that upload()
 * with no argument leaves userid out. Uploads complete asynchronously, so each test polls with
 * waitFor before reading the record.
 */
package com.obdera.frame.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.lib.crypto.HashUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer.Recorded;

/** TokenUploader.upload as a caller uses it: its fields reach the analysis server in one POST. */
@RunWith(RobolectricTestRunner.class)
public class TokenUploaderTest extends AppTestSupport
{
  /**
   * The path both tests look up in the server's record.
   */
  private static final String PATH = "/analysisApi/uploadToken.shtm";

  @Test
  public void uploadPostsTheTokenFields()
  {
    Application app = RuntimeEnvironment.getApplication();
    new TokenUploader(app).upload("1001");
    waitFor("token upload", 10000, () -> server.last(PATH) != null);

    Recorded r = server.last(PATH);
    assertEquals("POST", r.method);
    assertEquals("manage.example", r.host);
    Map<String, String> p = r.params;
    // pkey is the hash of the sent time followed by a fixed suffix, so it is recomputed from the
    // time field rather than compared to a constant.
    assertEquals(HashUtil.hash(p.get("time") + "PKEY_SALT_PLACEHOLDER"), p.get("pkey"));
    assertEquals("1", p.get("platform"));
    assertEquals(app.getPackageName(), p.get("appkey"));
    assertEquals("1001", p.get("userid"));
    // Here the token field is the package name with a trailing underscore.
    assertEquals(app.getPackageName() + "_", p.get("token"));
  }

  @Test
  public void offlineSendsNothingAndNoUserSendsNoUserid()
  {
    Application app = RuntimeEnvironment.getApplication();
    // The upload made while offline must not reach the server.
    goOffline();
    new TokenUploader(app).upload("2001");
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Restores a connected Wi-Fi network through the Robolectric shadow before the second upload.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    new TokenUploader(app).upload();
    waitFor("token upload", 10000, () -> server.last(PATH) != null);
    // Exactly one recorded request shows that the offline upload sent nothing, and the one that
    // did arrive carries no userid.
    assertEquals(1, server.requests().size());
    assertFalse(server.last(PATH).params.containsKey("userid"));
  }
}
