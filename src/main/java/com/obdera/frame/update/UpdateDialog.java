package com.obdera.frame.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.s;
import com.android.volley.y;
import com.obdera.Resources.StringResources;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.AppRestarter;
import com.obdera.frame.cache.ApiCache;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.view.FileDownloader;
import com.obdera.frame.view.StringCallback;
import com.obdera.frame.view.UpgradeInfoListener;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.PhoneUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 升级检查对话框<br>
 * Asks the server for the newest version and offers it: update (download and install), ignore
 * (the code is recorded) or cancel. Refusing a forced update ends the app. When the app is not
 * upgraded the info listener is told; errors go to the error listener.
 */
public class UpdateDialog
{
  public static String upgradeUrl = "http://manage.example/analysisApi/checkUpgrade.shtm";

  private static final String TAG = "AUpdate";

  Activity activity;
  Context context;
  AlertDialog alertDialog;
  UpgradeInfo upgradeInfo;
  /** true when started by the app itself rather than by the user; ignored codes are then skipped */
  boolean auto;
  UpgradeInfoListener infoListener;
  StringCallback errorListener;

  public UpdateDialog(Activity activity, boolean auto)
  {
    this.activity = activity;
    this.context = activity;
    this.auto = auto;
  }

  public void setInfoListener(UpgradeInfoListener infoListener)
  {
    this.infoListener = infoListener;
  }

  public void setErrorListener(StringCallback errorListener)
  {
    this.errorListener = errorListener;
  }

  /**
   * 请求升级信息
   */
  public void check()
  {
    try
    {
      s request = new s(upgradeUrl, new Response.Listener<String>()
      {
        @Override
        public void onResponse(String response)
        {
          new StringCallbackListener(UpdateDialog.this).onResult(response);
        }
      }, new Response.ErrorListener()
      {
        @Override
        public void onErrorResponse(VolleyError error)
        {
          // errorListener is called without a null check here and below, so setErrorListener must
          // come before check.
          errorListener.onResult(y.a(error, context));
        }
      });
      Map<String, String> requestParam = request.n();
      // time is sent both as given and hashed into pkey, so both must come from this one value.
      String time = DateUtil.format(new Date());
      String pkey = time + "PKEY_SALT_PLACEHOLDER";
      pkey = HashUtil.hash(pkey);
      requestParam.put("time", time);
      requestParam.put("pkey", pkey);
      requestParam.put("appkey", PhoneUtil.getAppKey(context));
      requestParam.put("version", PhoneUtil.getAppVersion(context));
      BaseApplication.getInstance().addToRequestQueue(request, TAG);
    } catch (Exception e)
    {
      e.printStackTrace();
      errorListener.onResult(e.toString());
    }
  }

  /**
   * Records the request time and reads the reply
   * {"versionCode":"..","downloadUrl":"..","forceUpdate":"0|1"}.
   */
  static void onUpdateResponse(UpdateDialog dialog, String response)
  {
    // The time is recorded even when the reply cannot be parsed.
    ApiCache.recordUpdateTime(upgradeUrl);
    try
    {
      JSONObject object = new JSONObject(response);
      // versionCode and downloadUrl are required. A missing forceUpdate counts as "0", not forced.
      dialog.upgradeInfo = new UpgradeInfo(object.getString("versionCode"),
          object.getString("downloadUrl"), object.optString("forceUpdate", "0"));
    } catch (Exception e)
    {
      Logger.debug(TAG, e.toString());
      dialog.errorListener.onResult("升级信息解析失败");
      return;
    }
    new UpdateCheckListener(dialog).onUpgradeInfo();
  }

  /**
   * Offers the update when it is newer than the installed version and, when checked
   * automatically and not forced, newer than the ignored one.
   */
  void checkUpdate()
  {
    int latestCode;
    int installedCode;
    try
    {
      // A version code that is not an integer reports an error instead of offering an update.
      latestCode = Integer.parseInt(upgradeInfo.getVersionCode());
      installedCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (Exception e)
    {
      Logger.debug(TAG, e.toString());
      errorListener.onResult("升级信息错误");
      return;
    }
    boolean forced = "1".equals(upgradeInfo.getForceUpdate());
    // With nothing ignored the value is 0, so any positive latest code passes the ignore test.
    int ignoredCode = context.getSharedPreferences("updateFlag", Context.MODE_PRIVATE).getInt("code", 0);
    // Example: installed 20, latest 21, ignored 21. An automatic check stays silent, while a user
    // check or a forced update shows the dialog.
    if (latestCode <= installedCode || (auto && !forced && latestCode <= ignoredCode))
    {
      infoListener.onUpgradeInfo(upgradeInfo.getVersionCode(), upgradeInfo.getDownloadUrl());
      return;
    }
    alertDialog = new AlertDialog.Builder(activity)
        .setTitle("发现新版本")
        .setMessage(forced ? context.getString(StringResources.update_force) : "是否升级到新版本？")
        .setPositiveButton(StringResources.update, new UpdateClickListener(this))
        .setNeutralButton("忽略", new IgnoreClickListener(this))
        .setNegativeButton(StringResources.cancel, new CancelClickListener(this))
        .create();
    // Back cannot dismiss the dialog, so one of the three buttons must be chosen.
    alertDialog.setCancelable(false);
    alertDialog.show();
  }

  /**
   * 取消升级: a forced update ends the app, otherwise the app goes on without upgrading.
   */
  void onCancel()
  {
    if ("1".equals(upgradeInfo.getForceUpdate()))
    {
      // The info listener is not told in this case.
      AppRestarter.restart(context);
    } else
    {
      infoListener.onUpgradeInfo(upgradeInfo.getVersionCode(), upgradeInfo.getDownloadUrl());
    }
  }

  /**
   * Downloads the apk into the external cache dir with a progress dialog, then opens the package
   * installer on it.
   */
  void downloadUpdate(String versionCode, String url)
  {
    Logger.info(TAG, "下载新版本" + versionCode);
    File dir = context.getExternalCacheDir();
    // Without external storage nothing is downloaded, and the error listener gets the url.
    if (dir == null)
    {
      errorListener.onResult("下载失败,url=" + url);
      return;
    }
    // The name is fixed, so each download writes over the previous apk.
    final File apk = new File(dir, "update.apk");
    FileDownloader downloader = new FileDownloader(activity, url, dir, apk.getName());
    downloader.setSuccessListener(new FileDownloader.SuccessListener()
    {
      @Override
      public void onSuccess()
      {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    });
    downloader.setFailureListener(new FileDownloader.FailureListener()
    {
      @Override
      public void onFailure(String msg)
      {
        errorListener.onResult(msg);
      }
    });
    downloader.start();
  }

  /**
   * Cancels the pending request and closes the dialog.
   */
  public void cancel()
  {
    // Only requests tagged TAG are cancelled; a download already started goes on.
    BaseApplication.getInstance().cancelPendingRequests(TAG);
    if (alertDialog != null && alertDialog.isShowing())
    {
      alertDialog.dismiss();
    }
  }
}
