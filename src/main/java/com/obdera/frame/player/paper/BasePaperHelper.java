package com.obdera.frame.player.paper;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.BaseConfig;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.ParseUtil;
import com.obdera.lib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Fetches a handout for saving: the new format first (as the player's HandoutLoader), and on
 * failure the old HTML handout and its time nodes. Subclasses decide how each reply is saved.
 */
public abstract class BasePaperHelper
{
  Context context;
  String paperUrl;
  String paperId;
  String baseUrl;
  String paperContent;
  Properties properties = BaseConfig.getInstance().getProperties();
  boolean newPaperLoaded;
  boolean newPaperRequested;
  PaperSavedListener paperSavedListener;
  PaperSavedListener timePointSavedListener;
  TimeListListener timeListListener;
  PaperObserver paperObserver;
  /** Path of the last saved paper, null until one is saved. */
  private String savedPath;

  /**
   * Requests the new-format handout of paperId / paperUrl; its reply goes to saveNewPaper, a
   * network error to onLoadFailed.
   */
  public void load()
  {
    // paperUrl and paperId must be set before load(); the point id is taken from paperUrl.
    String pointId = StringUtil.extractId(paperUrl);
    // keytime and the key hash use one timestamp; the key hashes paperId, point id and that time
    // in this order.
    String keyTime = DateUtil.format(new Date());
    Map<String, String> params = new HashMap<String, String>();
    params.put("cwareID", paperId);
    params.put("id", pointId);
    params.put("keytime", keyTime);
    params.put("key", HashUtil.hash(paperId + pointId + keyTime + "YOUR_KCJY_KEY"));
    String url = StringUtil.buildUrl("http://handout.example/Netwangxiao/api/GetKcjy.aspx", params);
    Response.Listener<InputStream> listener = new Response.Listener<InputStream>()
    {
      @Override
      public void onResponse(InputStream stream)
      {
        saveNewPaper(stream);
      }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        Logger.debug("Paper", "请求新讲义错误，继续请求旧讲义" + error.toString());
        // Any Volley error, a timeout included, falls back to the old format.
        onLoadFailed();
      }
    };
    BaseApplication.getInstance().getRequestQueue()
        .add(new com.android.volley.toolbox.n(Method.GET, url, listener, errorListener));
  }

  public abstract void saveOldPaper(InputStream netStream);

  protected abstract void saveNewPaper(InputStream netStream);

  protected abstract void saveTimePoints(InputStream netStream, String divId);

  /**
   * Requests the old-format handout HTML (to saveOldPaper) and its time nodes (to saveTimePoints).
   */
  protected void onLoadFailed()
  {
    // The two old-format requests run independently: either can fail alone, and the replies may
    // arrive in either order.
    BaseApplication.getInstance().getRequestQueue()
        .add(new StringRequest(Method.GET, buildOldUrl(AppConfig.timeUrl()), new Response.Listener<String>()
        {
          @Override
          public void onResponse(String response)
          {
            // Time nodes are read back as UTF-8, unlike the handout, and this path always passes
            // an empty divId.
            saveTimePoints(toStream(response, "UTF-8"), "");
          }
        }, new LogErrorListener()));
    BaseApplication.getInstance().getRequestQueue()
        .add(new StringRequest(Method.GET, buildOldUrl(AppConfig.kcjyUrl()), new Response.Listener<String>()
        {
          @Override
          public void onResponse(String response)
          {
            // The body comes without a charset and was read as ISO-8859-1: back to its bytes.
            saveOldPaper(toStream(response, "ISO-8859-1"));
          }
        }, new LogErrorListener()));
  }

  private String buildOldUrl(String url)
  {
    Map<String, String> params = new HashMap<String, String>();
    // Each request takes its own timestamp, so the two old requests may carry different Ptime
    // values.
    String ptime = DateUtil.format(new Date());
    params.put("Pkey", HashUtil.hash("YOUR_PKEY_SALT" + ptime));
    params.put("Ptime", ptime);
    params.put("id", StringUtil.extractId(paperUrl));
    // baseUrl is sent as pathurl; it must be set before a fallback runs.
    params.put("pathurl", baseUrl);
    return StringUtil.buildUrl(url, params);
  }

  private static InputStream toStream(String text, String charset)
  {
    try
    {
      return new ByteArrayInputStream(text.getBytes(charset));
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 and ISO-8859-1 are required on every Java platform, so this branch is not expected.
      return null;
    }
  }

  /** Logs a failed old-format request. */
  private static class LogErrorListener implements Response.ErrorListener
  {
    @Override
    public void onErrorResponse(VolleyError error)
    {
      Logger.debug("Paper", error.toString());
    }
  }

  void notifyPaperSaved(String path)
  {
    // Stored before the callback, so the listener already sees isReady() as true.
    savedPath = path;
    if (paperSavedListener != null)
    {
      paperSavedListener.onPaperSaved(path);
    }
  }

  public void setPaperSavedListener(PaperSavedListener listener)
  {
    paperSavedListener = listener;
  }

  public void setTimePointSavedListener(PaperSavedListener listener)
  {
    timePointSavedListener = listener;
  }

  /** True once a paper has been saved. */
  public boolean isReady()
  {
    return savedPath != null;
  }

  /** The saved paper text, still encoded as it was saved; "" when none is saved. */
  public String getSavedPaper()
  {
    if (savedPath == null)
    {
      return "";
    }
    try
    {
      // A file removed after saving gives "" as if none were saved.
      return ParseUtil.readString(new FileInputStream(savedPath));
    }
    catch (FileNotFoundException e)
    {
      return "";
    }
  }
}
