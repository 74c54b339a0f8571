package com.obdera.chinaacc.news.phone.ui.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.data.VideoListTask;
import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for the course player, used by the player tests and the start command: Robolectric's media
 * player reads no URL, so each data source is fetched through the stand-in server (or read from the file) as a
 * device would; the player is started with the course screen's intent; its video surface is created.
 */
public final class PlayerHost
{
  /** The shadows of the media players made since {@link #mediaThroughStandIn()}. */
  public static final List<ShadowMediaPlayer> players = new ArrayList<>();

  private PlayerHost()
  {
  }

  /** A 200/206 WAV (or a local WAV file) plays for its length; anything else fails with what 1 before prepared. */
  public static void mediaThroughStandIn()
  {
    // Cleared so that positions in players count only this test's media players.
    players.clear();
    ShadowMediaPlayer.setCreateListener((p, s) -> {
      // EMULATE makes calls in a wrong state behave as on a device instead of throwing.
      s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
      players.add(s);
    });
    ShadowMediaPlayer.setMediaInfoProvider(ds -> {
      try
      {
        // The source path sits in a private field of DataSource, so it is read by reflection.
        Field f = DataSource.class.getDeclaredField("dataSource");
        f.setAccessible(true);
        String url = (String) f.get(ds);
        long length;
        if (url.startsWith("http"))
        {
          HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
          int code = c.getResponseCode();
          // Only a full or partial response yields a length; any other status counts as
          // unplayable.
          length = code == 200 || code == 206 ? c.getContentLengthLong() : -1;
          c.disconnect();
        }
        else
        {
          try (RandomAccessFile in = new RandomAccessFile(url, "r"))
          {
            byte[] head = new byte[4];
            in.readFully(head);
            // A local file plays only if it starts with the RIFF header.
            length = "RIFF".equals(new String(head, "US-ASCII")) ? in.length() : -1;
          }
        }
        // The first 44 bytes are the header and the rest count 8 bytes per millisecond, e.g.
        // 240044 bytes give (240044 - 44) / 8 = 30000 ms.
        if (length >= 44)
        {
          return new MediaInfo((int) ((length - 44) / 8), 0);
        }
        // The error is posted rather than raised, so it arrives after prepare has begun. It goes
        // only to a player still preparing this same source.
        new Handler(Looper.getMainLooper()).post(() -> players.stream()
            .filter(s -> s.getDataSource() == ds && s.getState() == ShadowMediaPlayer.State.PREPARING)
            .forEach(s -> s.invokeErrorListener(1, 0)));
        // A negative preparation delay keeps the player from finishing preparation, so the posted
        // error is the only outcome.
        return new MediaInfo(0, -1);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
  }

  /** The videos of a courseware as the course screen gets them (VideoListTask, message 3). */
  @SuppressWarnings("unchecked")
  public static ArrayList<CwareItem> videos(String cid)
  {
    // One array cell lets the handler hand back a value. Any message other than 3 leaves "failed",
    // and the cast at the end then fails.
    Object[] got = new Object[1];
    new VideoListTask(new Handler(Looper.getMainLooper())
    {
      @Override
      public void handleMessage(Message msg)
      {
        got[0] = msg.what == 3 ? ((Map<String, Object>) msg.obj).get("videos") : "failed";
      }
    }, cid, "0").requestVideos();
    // Waits up to 5 s for either message.
    AppTestSupport.waitFor("video list", 5000, () -> got[0] != null);
    return (ArrayList<CwareItem>) got[0];
  }

  /** The intent of CwareVideoActivity.startPlayer for courseware 101. */
  public static ActivityController<Player> open(int index, int type)
  {
    // The same keys the course screen puts into the player's intent.
    Bundle bundle = new Bundle();
    bundle.putInt("index", index);
    bundle.putString("cwID", "cw101");
    bundle.putString("cwareID", "101");
    bundle.putString("cwareUrl", "/cware/c101");
    // The list is fetched from the server, so the player gets the same items as on a real start.
    bundle.putSerializable("videos", videos("101"));
    bundle.putString("cwareName", "会计基础精讲");
    bundle.putInt("type", type);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class).putExtras(bundle);
    return Robolectric.buildActivity(Player.class, intent).setup();
  }

  /** The video surface appears (Robolectric never creates one), which starts playback. */
  public static Player surface(Player p)
  {
    // Every registered callback gets surfaceCreated with the view's own holder.
    SurfaceView sv = p.findViewById(R.id.surfaceView);
    for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
    {
      cb.surfaceCreated(sv.getHolder());
    }
    return p;
  }
}
