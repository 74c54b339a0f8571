/*
 * Hands a successfully received list of recommended apps to the activity given at construction,
 * through its onRecommandsLoaded callback.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.obdera.frame.recommand.MoreAppInfo;

import java.util.List;

/** 成功获取推荐信息 */
class RecommandListListener implements Response.Listener<List<MoreAppInfo>>
{
	final BaseRecommandActivity activity;

	RecommandListListener(BaseRecommandActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(List<MoreAppInfo> response)
	{
		activity.onRecommandsLoaded(response);
	}
}
