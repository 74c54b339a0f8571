/*
 * A WebView that shows a course handout by loading a bundled blank page, pushing content and
 * position changes into page scripts through javascript: URLs, and taking calls back from the page
 * through an object registered under the name "demo". Every string passed into a script is first
 * escaped so it stays inside a single-quoted literal. When the page calls syncPlayer, the div id
 * goes to the registered OnSyncPlayerListener so the host can move playback. divId holds the last
 * synced id so the host can skip repeat syncs, and alert dialogs from the page are confirmed
 * without being shown.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obdera.lib.text.EscapeUtils;

/**
 * 讲义类
 */
public class Paper extends WebView {

    /**
     * Last div id the host synced to; it starts empty so the first non-empty id always differs,
     * and the host compares against it before calling syncPaper.
     */
    private String divId = "";

    /**
     * Created on the thread that builds the view, so runnables posted from page callbacks (which
     * WebView runs on its own bridge thread) run back on that thread.
     */
    private Handler handler = new Handler();
    private DemoJavaScriptInterface javaScriptInterface;
    private OnSyncPlayerListener syncPlayerListener;

    public Paper(Context context) {
        super(context);
        init();
    }

    public void setDivID(String divId) {
        this.divId = divId;
    }

    public String getDivID() {
        return divId;
    }

    /**
     * 初始化讲义的设置
     */
    public void init() {
        // Scripts must be enabled or none of the javascript: URLs below would run; saving form
        // data and passwords is switched off.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true); // 支持javaScript
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(true); // 设置支持放大缩小
        // 设置Web视图
        this.setWebChromeClient(new AutoConfirmChromeClient());

        javaScriptInterface = new DemoJavaScriptInterface();
        // Only methods carrying @JavascriptInterface on this object can be called from the page,
        // as window.demo.
        this.addJavascriptInterface(javaScriptInterface, "demo");
        // Later javascript: URLs call setContent and setDIV in whatever page this load leaves in
        // the view.
        this.loadUrl("file:///android_asset/blank.html");
    }

    /**
     * 加载讲义
     */
    public void loadPaper(String text) {
        // The text is escaped and then wrapped in single quotes, so it's becomes
        // setContent('it\'s') and a newline becomes \n inside the literal.
        loadUrl("javascript:setContent('" + escapeJsString(text) + "')");
    }

    /**
     * 同步讲义
     */
    public void syncPaper(String divId) {
        // Only the page is moved here; the host stores the id with setDivID itself.
        loadUrl("javascript:setDIV('" + escapeJsString(divId) + "')");
    }

    /**
     * 设置样式
     */
    public void setStyle(String className) {
        loadUrl("javascript:setDIV('" + escapeJsString(className) + "')");
    }

    /**
     * 转义为单引号包围的JavaScript字符串内容
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns a null argument into the text "null" rather than throwing; the 16
        // extra chars of capacity leave room for a few escapes.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // U+2028 and U+2029 count as line terminators in older JavaScript and would end
                // the literal early, so they are written as escapes.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                // Angle brackets are sent as unicode escapes, so markup characters arrive in the
                // script as plain characters inside the literal.
                case '<':
                    sb.append("\\u003C");
                    break;
                case '>':
                    sb.append("\\u003E");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setOnSyncPlayerListener(OnSyncPlayerListener syncPlayerListener) {
        this.syncPlayerListener = syncPlayerListener;
    }

    /**
     * JS回调监听类
     */
    final class DemoJavaScriptInterface {
        final Paper paper = Paper.this;

        @JavascriptInterface
        public void clickOnAndroid() {
            // The work is posted to the handler rather than done on the JavaScript bridge thread
            // that calls this method.
            handler.post(new ContentLoadRunnable(this));
        }

        @JavascriptInterface
        public String unescape(String content) {
            String result = null;
            try {
                // If unescaping throws, the page receives the fixed message below in place of the
                // content, not an error.
                result = EscapeUtils.unescape(content);
            } catch (Exception e) {
                e.printStackTrace();
                result = "讲义暂未开通";
            }
            return result;
        }

        @JavascriptInterface
        public void syncPlayer(String divId) {
            // With no listener set the call is dropped; when one is set it runs on the bridge
            // thread, not the UI thread.
            if (syncPlayerListener != null) {
                syncPlayerListener.onSyncPlayer(divId);
            }
        }
    }

    /**
     * 确定对话框回调
     *
     */
    final class AutoConfirmChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming at once lets the script go on as though the user had pressed OK;
            // returning true tells the WebView the alert is handled, so no dialog appears.
            result.confirm();
            return true;
        }
    }

    public interface OnSyncPlayerListener {
        /**
         * 得到定位位置后父组件随即跳转
         */
        void onSyncPlayer(String divId);
    }

    public void release() {
        // Clears the stored id and the handler reference.
        divId = null;
        handler = null;

    }
}
