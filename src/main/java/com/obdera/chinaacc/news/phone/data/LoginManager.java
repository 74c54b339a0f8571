/*
 * Signs a user in against the portal and records the session in ModelApplication. login shows a
 * progress dialog; its listeners parse the reply on the delivery thread, store uid and sid when
 * the code is "0", and then always open MainActivity. loginWithoutProgress sends the same
 * parameters, but its reply goes through LoginRetryResponseListener and LoginParseRunnable to
 * handleLoginResponse on a worker thread. That path reports the outcome to the handler instead of
 * changing screens. Both paths share parseLoginXml and the username field.
 */
package com.obdera.chinaacc.news.phone.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.s;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.ui.MainActivity;
import com.obdera.chinaacc.news.phone.ui.ModelApplication;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.widget.DialogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LoginManager {
    private String loginUrl = "http://portal.example/interface/login.php";
    private Activity activity;
    /**
     * Receives the codes from handleLoginResponse and LoginFailRunnable; package-private so those
     * classes can reach it.
     */
    Handler handler;
    String username;
    private String password;
    private ProgressDialog progressDialog;
    /**
     * Gets the user name, uid, sid and login flag after a reply with code "0".
     */
    ModelApplication application;

    /**
     * 构造函数
     */
    public LoginManager(Activity activity, Handler handler,
                        ModelApplication application, String username, String password) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.username = username;
        this.password = password;
        this.application = application;
    }

    /**
     * Leaves handler null, so only login() works with this instance: its listeners never use the
     * handler, while those of loginWithoutProgress do.
     */
    public LoginManager(Activity activity, ModelApplication application,
                        String username, String password) {
        super();
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.application = application;
    }

    /**
     * Call on the UI thread, since it creates and shows a dialog before queueing the request.
     */
    public void login() {
        showProgress("正在登录，请稍候...");
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        s request = new s(loginUrl,
                new LoginResponseListener(this), new LoginErrorListener(this));
        try {
            Map<String, String> map = request.n();
            // pkey hashes username, domain, password, member level and the salt constant in this
            // order. The domain and member level strings are also sent as separate fields below,
            // so a change to one means changing both places.
            String pkey = HashUtil.hash(username + "@members.example" + password + "android" + "YOUR_PKEY_SALT");
            map.put("mid", PhoneUtil.getDeviceId(activity));
            map.put("username", username);
            map.put("passwd", password);
            map.put("pkey", pkey);
            map.put("domain", "@members.example");
            map.put("memberlevel", "android");
            map.put("memberkey", "YOUR_MEMBER_KEY");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        queue.add(request);
    }

    /**
     * Sends the same parameters as login() without a dialog. The result reaches the handler from
     * worker threads, so this needs the five-argument constructor.
     */
    public void loginWithoutProgress() {
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        s request = new s(loginUrl,
                new LoginRetryResponseListener(this), new LoginRetryErrorListener(this));
        try {
            Map<String, String> map = request.n();
            String pkey = HashUtil.hash(username + "@members.example" + password + "android" + "YOUR_PKEY_SALT");
            map.put("mid", PhoneUtil.getDeviceId(activity));
            map.put("username", username);
            map.put("passwd", password);
            map.put("pkey", pkey);
            map.put("domain", "@members.example");
            map.put("memberlevel", "android");
            map.put("memberkey", "YOUR_MEMBER_KEY");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        queue.add(request);

    }

    /**
     * Runs on a worker thread from LoginParseRunnable and maps the reply code to a message: "0"
     * saves the session and sends 0, "-4" sends 2, "-5" sends 3 and "-12" sends 4. Any other code,
     * or a null stream, sends 1; when parseLoginXml returns null, nothing is sent.
     */
    void handleLoginResponse(InputStream stream) {
        if (stream != null) {
            ContentValues values = parseLoginXml(stream);
            if (values != null) {
                String code = (String) values.get("code");
                if ("0".equals(code)) {
                    // The session fields are set before message 0 is sent, so the receiver can
                    // read them from application at once.
                    application.setUserName(username);
                    application.setUid((String) (values
                            .get("uid")));
                    application.setSid((String) (values
                            .get("sid")));
                    application.setLogin(true);
                    handler.sendEmptyMessage(0);
                } else if ("-4".equals(code)) {
                    handler.sendEmptyMessage(2);
                } else if ("-5".equals(code)) {
                    handler.sendEmptyMessage(3);
                } else if ("-12".equals(code)) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(1);
                }

            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Starts MainActivity with the enter/exit animations and finishes the current activity, so
     * Back does not return to it. overridePendingTransition only takes effect right after
     * startActivity or finish.
     */
    final void openMainActivity() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        activity.finish();
    }

    private void showProgress(String message) {
        progressDialog = DialogUtil.createProgressDialog(activity, message);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists, as on the loginWithoutProgress path, or when the dialog
     * is already closed.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }

    /**
     * Reads the code, ssouid and sid tags, matched case-insensitively, into a ContentValues under
     * the keys code, uid and sid. The ContentValues is created at START_DOCUMENT, so if setInput
     * fails the result is null, and a later error returns what was read so far. A repeated tag
     * overwrites the earlier value, and nextText moves the parser to the element's end tag.
     */
    final ContentValues parseLoginXml(InputStream stream) {
        XmlPullParser parser = Xml.newPullParser();
        ContentValues values = null;
        try {
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        values = new ContentValues();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("code")) {
                            values.put("code", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("ssouid")) {
                            values.put("uid", parser.nextText());
                        } else if (parser.getName().equalsIgnoreCase("sid")) {
                            values.put("sid", parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }
}
