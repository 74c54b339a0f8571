/*
 * Base for title-bar activities that receive a list of recommended apps. Each instance creates two
 * Volley listeners bound to itself, which forward a loaded list to onRecommandsLoaded and a
 * failure to onRequestError.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.recommand.MoreAppInfo;

import java.util.List;

/**
 * 带标题栏且包含获取推荐信息的Activity<br>
 */
public abstract class BaseRecommandActivity extends BaseTitleActivity
{
	Response.Listener<List<MoreAppInfo>> listListener = new RecommandListListener(this);
	Response.ErrorListener errorListener = new RecommandErrorListener(this);

	/** 当获取到推荐信息时的事件例 */
	public abstract void onRecommandsLoaded(List<MoreAppInfo> recommands);

	/** 当获取推荐信息失败时的事件例 */
	public abstract void onRequestError(VolleyError error);
}
