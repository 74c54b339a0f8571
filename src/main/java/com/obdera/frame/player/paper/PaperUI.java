/*
 * WebView that shows a cached paper inside a blank local page by calling that page's setContent
 * function, and uses further JavaScript calls and two buttons to control position, day or night
 * style and text size. The constructor applies the stored text size, wires the buttons, configures
 * the view, starts loading blank.html and creates a PaperHelper whose saved-paper callback shows
 * the paper again. Content is injected only after the blank page finishes, which is tracked by
 * pageLoaded. release drops the activity and the helper's listeners.
 */
package com.obdera.frame.player.paper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.obdera.Resources;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.PaperTextSizeStore;
import com.obdera.lib.crypto.Decoder;
import com.obdera.lib.util.StringUtil;

import org.json.JSONObject;

/**
 * 讲义显示控件，包含滚动条功能
 */
public class PaperUI extends WebView {
	// 当前播放的页或节ID
	public String divId;

	/**
	 * 滚动，同步语言的从属播放器需要实现此接口
	 */
	public interface SyncPlayerListener {
	}

	private JsInterface jsInterface;
	/**
	 * Any save the helper reports reloads the paper from the helper's saved copy; the given path
	 * is not used.
	 */
	private PaperSavedListener paperListener = new PaperSavedListener() {
		@Override
		public void onPaperSaved(String cachePath) {
			shwoPaper();
		}
	};
	private Handler uiHandler;
	// 同步
	private String pendingDivId;
	private Button biggerButton;
	private Button smallerButton;
	/**
	 * 用于标记空白页是否加载完成
	 */
	private boolean pageLoaded = false;

	public String getDivID() {
		return divId;
	}

	public void setDivID(String divID) {
		this.divId = divID;
	}

	public BasePaperHelper paperHelper;

	private SyncPlayerListener syncPlayerListener;

	Activity activity;

	/**
	 * Maps the stored level to a WebView text size: 0 gives smaller, 1 normal, 2 larger and 3
	 * largest, and any other value keeps the LARGER default. It also binds the two buttons found
	 * in the activity, so the activity's layout must already contain them.
	 */
	private void findViews() {
		WebSettings webSettings = this.getSettings();
		int size = PaperTextSizeStore.getInstance().getTextSize();
		WebSettings.TextSize textSize = WebSettings.TextSize.LARGER;
		switch (size) {
		case 0:
			textSize = WebSettings.TextSize.SMALLER;
			break;
		case 1:
			textSize = WebSettings.TextSize.NORMAL;
			break;
		case 2:
			textSize = WebSettings.TextSize.LARGER;
			break;
		case 3:
			textSize = WebSettings.TextSize.LARGEST;
			break;
		default:
			break;
		}
		webSettings.setTextSize(textSize);
		this.biggerButton = (Button) activity
				.findViewById(Resources.ControlResources.player_txt_biger);
		this.smallerButton = (Button) activity
				.findViewById(Resources.ControlResources.player_txt_smaller);
		biggerButton.setOnClickListener(biggerClickListener);
		smallerButton.setOnClickListener(smallerClickListener);
	}

	public PaperUI(Activity activity, String cwarePackageId,
			String cwareId, String paperUrl,
			PaperSavedListener timePointSavedListener) {
		super(activity);
		// When any argument is missing, only a debug message is logged, and the view is left
		// without settings, button listeners or helper.
		if (activity == null || StringUtil.isEmpty(cwarePackageId)
				|| StringUtil.isEmpty(cwareId) || StringUtil.isEmpty(paperUrl)) {
			Logger.debug("PaperUI", activity.getString(Resources.StringResources.global_error_params));
		} else {
			this.activity = activity;
			findViews();
			init();
			paperHelper = new PaperHelper(activity, cwarePackageId,
					cwareId, paperUrl);
			paperHelper.setPaperSavedListener(paperListener);
			paperHelper.setTimePointSavedListener(timePointSavedListener);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings webSettings = this.getSettings();
		// Ensure we have javascript enabled
		webSettings.setJavaScriptEnabled(true);
		// Disable form data
		webSettings.setSaveFormData(false);
		// Disable passwords
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);
		this.setWebChromeClient(new PaperChromeClient());
		this.setWebViewClient(new PaperViewClient());
		uiHandler = new Handler(Looper.getMainLooper());
		// Add a javascript interface
		jsInterface = new JsInterface();
		this.addJavascriptInterface(jsInterface, "js");
		// 创建一个空页，加载完成使用JS更换内容
		String blankUrl = "file:///android_asset/blank.html";
		this.loadUrl(blankUrl);
		// 设置基于父布局的滚动条
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	class PaperViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			String blank = "file:///android_asset/blank.html";
			// Only completion of the blank page sets pageLoaded and shows the paper; other URLs
			// finishing here are ignored.
			if (url.equals(blank)) {
				pageLoaded = true;
				shwoPaper();
			}
			super.onPageFinished(view, url);
		}
	}

	final class PaperChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms every JavaScript alert without showing a dialog.
			result.confirm();
			return true;
		}
	}

	/**
	 * 显示指定的讲义内容
	 * 
	 */
	public void shwoPaper(String paperXmlString) {
		// Waits for the blank page in 100 ms steps for up to 50 tries, about 5 seconds, and then
		// injects the text with two line breaks appended; on timeout it injects anyway, and an
		// interruption aborts without injecting.
		if (paperHelper.isReady() && StringUtil.isNotEmpty(paperXmlString)) {
			int count = 0;
			while (true) {
				if (pageLoaded) {
					break;
				}
				if (count >= 50) {
					// JSONObject.quote wraps the text in double quotes and escapes quotes,
					// backslashes and control characters, so the text arrives as one string
					// argument.
					this.loadUrl("javascript:setContent(" + JSONObject.quote(paperXmlString
							+ "<br/><br/>") + ")");
					return;
				}
				try {
					Thread.sleep(100);
					count++;
				} catch (InterruptedException e) {
					Logger.debug("FD005", e.toString());
					return;
				}
			}
			this.loadUrl("javascript:setContent('" + paperXmlString
					+ "<br/><br/>')");
		}
	}

	/**
	 * 从缓存显示讲义内容
	 * 
	 */
	public void shwoPaper() {
		// Decodes the helper's saved paper with Decoder and then waits and injects in the same
		// way; here the timeout path uses the single-quoted form and the loaded path uses
		// JSONObject.quote.
		if (StringUtil.isNotEmpty(paperHelper.getSavedPaper())) {
			String paperXmlString = Decoder.decode(paperHelper.getSavedPaper());
			if (StringUtil.isNotEmpty(paperXmlString)) {
				int count = 0;
				while (true) {
					if (pageLoaded) {
						break;
					}
					if (count >= 50) {
						this.loadUrl("javascript:setContent('" + paperXmlString
								+ "<br/><br/>')");
						return;
					}
					try {
						Thread.sleep(100);
						count++;
					} catch (InterruptedException e) {
						Logger.debug("FD005", e.toString());
						return;
					}
				}
				this.loadUrl("javascript:setContent(" + JSONObject.quote(paperXmlString
						+ "<br/><br/>") + ")");
			}
		}
	}

	private OnClickListener biggerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// growlevel is 2 minus the stored level. At 2 it is 0, so the level jumps to 3 and the
			// maximum-size dialog appears; below 2 the level rises by one; at 3 nothing changes,
			// but the size is applied again.
			int growlevel = 2
					- PaperTextSizeStore.getInstance().getTextSize();
			if (growlevel == 0) {
				PaperTextSizeStore.getInstance().setTextSize(3);
				Builder ad = new Builder(activity);
				ad.setTitle("").setMessage(
						activity.getString(Resources.StringResources.player_max_font));
				ad.setPositiveButton(Resources.StringResources.global_btn_ok, null);
				ad.show();
			} else if (growlevel > 0) {

				PaperTextSizeStore.getInstance().setTextSize(
						PaperTextSizeStore.getInstance().getTextSize() + 1);
			}
			WebSettings webSettings = PaperUI.this.getSettings();
			// Levels 0-3 are SMALLER to LARGEST, as in findViews.
			webSettings.setTextSize(WebSettings.TextSize.values()[PaperTextSizeStore.getInstance().getTextSize() + 1]);
		}
	};

	private OnClickListener smallerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// level is the negated stored size. At 0 the size stays 0 and the minimum-size dialog
			// appears; above 0 it drops by one, so 3 becomes 2, which maps to LARGER.
			int level = 0
					- PaperTextSizeStore.getInstance().getTextSize();
			if (level == 0) {
				PaperTextSizeStore.getInstance().setTextSize(0);
				Builder ad = new Builder(activity);
				ad.setTitle("").setMessage(
						activity.getString(Resources.StringResources.player_min_font));
				ad.setPositiveButton(Resources.StringResources.global_btn_ok, null);
				ad.show();
			} else if (level < 0) {
				PaperTextSizeStore.getInstance().setTextSize(
						PaperTextSizeStore.getInstance().getTextSize() - 1);
			}
			WebSettings webSettings = PaperUI.this.getSettings();
			webSettings.setTextSize(WebSettings.TextSize.values()[PaperTextSizeStore.getInstance().getTextSize() + 1]);
		}
	};

	/**
	 * 同步播放器到指定ID
	 */
	public void syncPaper(String divId) {
		// Records the id both as divId and as pending, so every later onLayout calls this method
		// again and re-sends setDIV.
		if (paperHelper.isReady() && StringUtil.isNotEmpty(divId)) {
			this.divId = divId;
			pendingDivId = divId;
			loadUrl("javascript:setDIV('" + this.divId + "')");
		}
	}

	/**
	 * 定位讲义到指定ID，不记录该ID
	 */
	public void setStyle(String style) {
		// Reuses setDIV to move to an id without touching divId or pendingDivId, so onLayout will
		// not restore that position.
		if (paperHelper.isReady() && StringUtil.isNotEmpty(style)) {
			loadUrl("javascript:setDIV('" + style + "')");
		}
	}

	/**
	 * 设置白天皮肤
	 */
	public void setStyleDay() {
		loadUrl("javascript:setStyleDay()");
	}

	/**
	 * 设置夜间皮肤
	 */
	public void setStyleNight() {
		loadUrl("javascript:setStyleNight()");
	}

	/**
	 * 设置滚动控制监听器
	 * 
	 * 
	 */
	public void setOnSyncPlayerListener(SyncPlayerListener listener) {
		syncPlayerListener = listener;
	}

	/**
	 * 供JS调用的接口对象
	 * 
	 * 
	 */
	class JsInterface {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		/* 这个方法是webview画完后，处理逻辑 */
		// Runs on the UI thread, where the blank page can only finish loading once this returns;
		// until then onPageFinished shows the paper.
		if (pageLoaded)
			shwoPaper();
		if (StringUtil.isNotEmpty(pendingDivId))
			syncPaper(pendingDivId);
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Cancels requests tagged "PaperUI" on the application queue and clears the helper's three
	 * listener fields, so the helper's callbacks no longer reach this view.
	 */
	public void release() {
		activity = null;
		BaseApplication.getInstance().cancelPendingRequests("PaperUI");
		paperHelper.paperSavedListener = null;
		paperHelper.paperObserver = null;
		paperHelper.timeListListener = null;
		uiHandler = null;
	}
}
