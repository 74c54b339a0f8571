/*
 * Checks the pieces other code depends on. The resource numbers pinned in ControlResources and
 * StringResources must equal the generated R values and resolve in the player layout. A FileCipher
 * encryption must decrypt through EncryptUtil back to the same bytes with the same device id and
 * throw BadPaddingException with another id. DateUtil.getPassedTime must count whole days and
 * return -1 for empty or unparseable text.
 */
package com.obdera.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.Resources.ControlResources;
import com.obdera.Resources.StringResources;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.lib.crypto.EncryptUtil;
import com.obdera.lib.crypto.FileCipher;
import com.obdera.lib.util.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Date;

import javax.crypto.BadPaddingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pieces every later job stands on: pinned resource numbers, the device cipher, cache ages. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void pinnedNumbersMatchTheGeneratedResources()
  {
    Application app = RuntimeEnvironment.getApplication();
    // If the generated R numbers change, these assertions fail until the pinned constants are
    // updated.
    assertEquals(ControlResources.backButton, R.id.backButton);
    assertEquals(StringResources.feedback_success, R.string.feedback_success);
    assertEquals(app.getString(R.string.feedback_success), app.getString(StringResources.feedback_success));
    // Inflated with a null parent, only to look up the pinned ids.
    View player = LayoutInflater.from(app).inflate(R.layout.player, null);
    assertNotNull(player.findViewById(ControlResources.playButton));
    assertNotNull(player.findViewById(ControlResources.trackSeekbar));
  }

  @Test
  public void deviceCipherOpensOnlyWithTheSameDeviceId() throws Exception
  {
    byte[] video = new byte[70000];
    for (int i = 0; i < video.length; i++)
    {
      // Multiplying by 31 and keeping the low byte gives a varying pattern, so any shifted or
      // altered output shows up: i=1 gives 31, i=9 gives 279, stored as 23.
      video[i] = (byte) (i * 31);
    }
    File stored = folder.newFile("videofile.dat");
    assertTrue(FileCipher.encrypt(new ByteArrayInputStream(video), stored, "device-a"));

    File plain = folder.newFile("videofile.mp4");
    try (RandomAccessFile out = new RandomAccessFile(plain, "rw"))
    {
      // The same device id is passed as both of decrypt's id arguments.
      assertTrue(EncryptUtil.decrypt(stored, out, "device-a", "device-a"));
    }
    assertArrayEquals(video, Files.readAllBytes(plain.toPath()));

    try (RandomAccessFile out = new RandomAccessFile(folder.newFile("other.mp4"), "rw"))
    {
      // With another device id, decrypt must throw BadPaddingException; returning normally reaches
      // fail().
      EncryptUtil.decrypt(stored, out, "device-b", "device-b");
      fail("a wrong device id must not open the file");
    }
    catch (BadPaddingException expected)
    {
      // the players retry on this
    }
  }

  @Test
  public void passedTimeCountsWholeDays()
  {
    // The current time counts as zero days passed.
    assertEquals(0, DateUtil.getPassedTime(DateUtil.getCurrentTime()));
    long day = 24L * 3600 * 1000;
    // Three days plus one minute ago still counts as 3, so partial days are dropped.
    assertEquals(3, DateUtil.getPassedTime(DateUtil.format(new Date(System.currentTimeMillis() - 3 * day - 60000))));
    // Both empty text and unparseable text return -1.
    assertEquals(-1, DateUtil.getPassedTime(""));
    assertEquals(-1, DateUtil.getPassedTime("not a time"));
  }
}
