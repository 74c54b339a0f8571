/*
 * Forwards a Volley request error to the activity it was built with, through that activity's
 * onRequestError.
 */
package com.obdera.frame.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 获取推荐信息失败 */
class RecommandErrorListener implements Response.ErrorListener
{
	final BaseRecommandActivity activity;

	RecommandErrorListener(BaseRecommandActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError err)
	{
		activity.onRequestError(err);
	}
}
