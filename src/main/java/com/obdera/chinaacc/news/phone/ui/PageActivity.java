/*
 * Shows one article in a WebView and lets the reader step through a list of articles, switch night
 * mode, change text size and mark favorites. onCreate reads the text-size level, then sets up
 * views, WebView settings, the touch listener and a PageContentHandler, then reads the intent and
 * starts loading. The views must exist before initData styles them, and the handler must exist
 * before loadArticle posts to it. Loading goes through an InfoFetcher, or, when offline, straight
 * to the handler, which also gets a delayed code from PageWebViewClient once a page finishes.
 * Night mode and text size live in AppSettings, which SettingActivity also edits.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.data.InfoFetcher;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class PageActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Base URL given to loadDataWithBaseURL, so relative links and resources in htmlContent
     * resolve against this host.
     */
    String baseUrl = "http://www.portal.example";
    /**
     * Id of the article on screen and the key for favorite lookups; it is -1 when the intent lacks
     * "iid", which makes loadArticle close the screen.
     */
    int newsId;
    int topicId;
    WebView webView;

    /**
     * Optional list passed in the intent under "newslist"; position indexes into it and
     * previous/next move that index, so newsId and pageUrl are always re-read from the item at the
     * new position.
     */
    private List<Lesson> newsList;
    private int position;
    private String pageUrl;

    private WebSettings webSettings;
    LinearLayout progressLayout;
    private View titleBarLayout;
    View toolbarLayout;
    private ImageButton dayNightButton;
    Button favoriteButton;
    SQLiteDatabase database;

    /**
     * Text size level in the range -1 to 1, mapped to NORMAL, LARGER and LARGEST in both
     * initWebSettings and onClick.
     */
    private int fontSizeLevel;
    float touchX;
    float touchY;

    private Handler handler;
    /**
     * Page HTML kept for re-rendering; the day/night button reloads from it instead of fetching
     * again.
     */
    String htmlContent;
    // Recolors the loaded page for night mode
    private String nightModeScript = "javascript:var bodyObj = document.getElementsByTagName('body')[0];"
            + "var bodyStr = bodyObj.innerHTML;"
            + "bodyStr = bodyStr.replace(/\\#[a-zA-Z0-9]{6}/g,'#cccccc');"
            + "bodyObj.innerHTML = bodyStr;"
            + "bodyObj.style.background='#2D3034';"
            + "document.body.style.color= '#C4C4C4';"
            + "var tabArr = document.getElementsByTagName('table');"
            + "for(var k=0;k<tabArr.length;k++){"
            + "for(var i=0;i<tabArr[k].rows.length;i++){"
            + "for(var j=0;j<tabArr[k].rows[i].cells.length;j++){"
            + "tabArr[k].rows[i].cells[j].style.backgroundColor='#2D3034';}}}";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page);

        // Read before initWebSettings, which maps this level onto the WebView text size.
        fontSizeLevel = AppSettings.getInstance().getQuestionTextSize();
        initViews();
        initWebSettings();
        initTouchListener();
        initHandler();
        initData();

        loadArticle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Acts only while the full-screen setting is nonzero; otherwise the title bar keeps its
     * visibility. isShown also checks ancestors, so a bar inside a hidden parent counts as not
     * shown and is set VISIBLE.
     */
    final void toggleTitleBar() {
        if (AppSettings.getInstance().getFullScreen() != 0) {
            if (titleBarLayout.isShown()) {
                titleBarLayout.setVisibility(View.GONE);
            } else {
                titleBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flips the bottom toolbar, which initViews starts as GONE.
     */
    final void toggleToolbar() {
        if (toolbarLayout.isShown()) {
            toolbarLayout.setVisibility(View.GONE);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing or non-positive id closes the screen with a toast instead of fetching; for
     * example, an intent without "iid" yields -1 and lands here.
     */
    private void loadArticle() {
        if (newsId > 0) {
            loadPage(newsId, pageUrl);
        } else {
            finish();
            Toast.makeText(this, "找不到该文章", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the article id, topic id, url, list position (default 0) and optional article list
     * from the intent. It then styles the favorite and day/night buttons from the database and
     * AppSettings, so initViews must have run first.
     */
    private void initData() {
        newsId = getIntent().getIntExtra("iid", -1);
        topicId = getIntent().getIntExtra("tid", -1);
        pageUrl = getIntent().getStringExtra("url");
        position = getIntent().getIntExtra("position", 0);
        Serializable ls = getIntent().getSerializableExtra("newslist");
        if (ls != null) {
            // Unchecked cast: the extra must hold a List of Lesson, or later get calls fail with
            // ClassCastException.
            newsList = (List<Lesson>) ls;
        }

        database = DatabaseManager.getInstance().getDatabase();
        AppSettings.init(this);
        // Favorite state is looked up by newsId alone, so the intent's "iid" decides the starting
        // button image.
        if (NewsDao.isFavorite(database, newsId)) {
            favoriteButton.setBackgroundResource(R.drawable.favorite_button_down);
        } else {
            favoriteButton.setBackgroundResource(R.drawable.favorite_button_up);
        }

        // Bright mode 1 is night: the button then offers day mode, and the progress layer takes
        // the same dark colour the night script gives the page body.
        if (AppSettings.getInstance().getBrightMode() == 1) {
            dayNightButton.setImageResource(R.drawable.tool_daymode_button);
            progressLayout.setBackgroundColor(0xFF2D3034);
        } else {
            dayNightButton.setImageResource(R.drawable.tool_nightmode_button);
            progressLayout.setBackgroundResource(R.color.white);
        }

    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.page_webview);
        progressLayout = (LinearLayout) findViewById(R.id.progressDialog);
        titleBarLayout = findViewById(R.id.titlebar_layout);

        toolbarLayout = findViewById(R.id.toolbarLayout);
        // Toolbar starts hidden; toggleToolbar shows it.
        toolbarLayout.setVisibility(View.GONE);
        favoriteButton = (Button) findViewById(R.id.actionButton);
        favoriteButton.setVisibility(View.VISIBLE);
        Button titleBackButton = (Button) findViewById(R.id.backButton);
        Button pageUp = (Button) findViewById(R.id.page_up);
        Button pageDown = (Button) findViewById(R.id.page_down);
        ImageButton preButton = (ImageButton) findViewById(R.id.tool_previous);
        ImageButton nextButton = (ImageButton) findViewById(R.id.tool_next);

        titleBackButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        pageUp.setOnClickListener(this);
        pageDown.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        dayNightButton = (ImageButton) findViewById(R.id.tool_daymode);
        ImageButton fontDownButton = (ImageButton) findViewById(R.id.tool_fontdown);
        ImageButton fontUpButton = (ImageButton) findViewById(R.id.tool_fontup);

        dayNightButton.setOnClickListener(this);
        fontDownButton.setOnClickListener(this);
        fontUpButton.setOnClickListener(this);

    }

    private void initTouchListener() {
        webView.setOnTouchListener(new PageTouchListener(this));
    }

    /**
     * Shows the progress layer, then either starts an InfoFetcher that reports to the handler for
     * this id, or, with no network, posts code 4 to the handler directly, so the offline case goes
     * through the same handler.
     */
    private void loadPage(int newsId, String pageUrl) {
        progressLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkAvailable(PageActivity.this)) {
            InfoFetcher newsFetcher = new InfoFetcher(PageActivity.this, handler,
                    newsId);
            newsFetcher.fetch();
        } else {
            handler.sendEmptyMessage(4);
        }

    }

    private void initHandler() {
        handler = new PageContentHandler(this);
    }

    /**
     * JavaScript is enabled because night mode runs a javascript: URL after each load; form data
     * and passwords are not saved.
     */
    private void initWebSettings() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // A level outside -1 to 1 leaves the WebView's default text size in place.
        if (fontSizeLevel == -1) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (fontSizeLevel == 0) {
            webSettings.setTextSize(WebSettings.TextSize.LARGER);
        } else if (fontSizeLevel == 1) {
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        }

        // Both clients are set before any load, so alerts and finished-page callbacks reach them
        // from the first page on.
        webView.setWebChromeClient(new AlertChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.page_down:
            case R.id.tool_next:
                // Moves forward only when an item exists past position. With 5 items, position 3
                // advances to 4, while position 4 stays put. The toast shows the 1-based index of
                // the current item.
                if (newsList != null && position > -1 && newsList.size() > position + 1) {
                    position = position + 1;
                    newsId = newsList.get(position).getInfoId();
                    pageUrl = newsList.get(position).getUrl();
                    loadPage(newsId, pageUrl);
                }
                ToastUtil.show(getApplicationContext(), "第" + (position + 1) + "篇");
                break;
            case R.id.page_up:
            case R.id.tool_previous:
                // Moves back only from position 1 or higher, so position 0 stays on the first
                // article.
                if (newsList != null && position > 0 && newsList.size() > position) {
                    position = position - 1;
                    newsId = newsList.get(position).getInfoId();
                    pageUrl = newsList.get(position).getUrl();
                    loadPage(newsId, pageUrl);
                }

                ToastUtil.show(getApplicationContext(), "第" + (position + 1) + "篇");
                break;
            case R.id.tool_daymode:
                // Flips the stored mode and re-renders the kept HTML. The reload fires
                // onPageFinished again, which then injects or leaves out the night script
                // according to the new mode. A stored mode other than 0 or 1 changes nothing.
                if (AppSettings.getInstance().getBrightMode() == 1) {
                    AppSettings.getInstance().setBrightMode(0);
                    webView.loadDataWithBaseURL(baseUrl, htmlContent,
                            "text/html", "utf-8", null);
                    dayNightButton.setImageResource(R.drawable.tool_nightmode_button);
                    progressLayout.setBackgroundResource(R.color.white);
                } else if (AppSettings.getInstance().getBrightMode() == 0) {
                    AppSettings.getInstance().setBrightMode(1);
                    webView.loadDataWithBaseURL(baseUrl, htmlContent,
                            "text/html", "utf-8", null);
                    dayNightButton.setImageResource(R.drawable.tool_daymode_button);
                    progressLayout.setBackgroundColor(0xFF2D3034);
                }
                break;
            case R.id.tool_fontdown:
                // Keeps the level within -1 to 1 and saves it only when it moved; at -1, another
                // press re-applies NORMAL without writing.
                fontSizeLevel = fontSizeLevel - 1;
                if (fontSizeLevel < -1) {
                    fontSizeLevel = -1;
                } else {
                    AppSettings.getInstance().setQuestionTextSize(fontSizeLevel);
                }

                switch (fontSizeLevel) {
                    case -1:
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 0:
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 1:
                        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                }

                break;
            case R.id.tool_fontup:
                // Same as font down in the other direction; at 1, another press re-applies LARGEST
                // without writing.
                fontSizeLevel = fontSizeLevel + 1;
                if (fontSizeLevel > 1) {
                    fontSizeLevel = 1;
                } else {
                    AppSettings.getInstance().setQuestionTextSize(fontSizeLevel);
                }

                switch (fontSizeLevel) {
                    case -1:
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 0:
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 1:
                        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                }

                break;
            case R.id.actionButton:
                // Toggles the favorite row for newsId, storing topicId with it when adding, and
                // swaps the button image and toast to match.
                if (!NewsDao.isFavorite(database, newsId)) {
                    NewsDao.addFavorite(database, newsId, topicId);
                    favoriteButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.favorite_button_down));
                    Toast.makeText(getApplicationContext(), "收藏成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    NewsDao.removeFavorite(database, newsId);
                    favoriteButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.favorite_button_up));
                    Toast.makeText(getApplicationContext(), "取消收藏",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Confirms every JavaScript alert at once and returns true, so the page never shows an alert
     * dialog and the script continues.
     */
    final class AlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            result.confirm();
            return true;
        }
    }

    class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            // In night mode the recoloring script runs through a javascript: URL and code 5
            // reaches the handler after 1000 ms; in day mode it comes after 500 ms.
            if (AppSettings.getInstance().getBrightMode() == 1) {
                webView.loadUrl(nightModeScript);
                handler.sendEmptyMessageDelayed(5, 1000);
            } else {
                handler.sendEmptyMessageDelayed(5, 500);
            }
            super.onPageFinished(view, url);
        }

        /**
         * Each link the page navigates to goes to the system as an ACTION_VIEW intent, and
         * returning true keeps the WebView from loading it; a URL no app can handle makes
         * startActivity throw ActivityNotFoundException.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            return true;
        }
    }

}
