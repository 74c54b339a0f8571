// Stand-in for the maker's build of Volley (com.android.volley.y, error message text),
// which Volley 1.0.19 does not have.
package com.android.volley;

import android.content.Context;
import com.obdera.Resources.StringResources;

/**
 * Turns a Volley error into a message for the user.
 */
public class y
{
  /**
   * Server down for timeouts and server errors, no internet for connection and network errors,
   * else a generic error.
   */
  public static String a(VolleyError error, Context context)
  {
    if (error instanceof TimeoutError || error instanceof ServerError)
    {
      return context.getString(StringResources.generic_server_down);
    }
    if (error instanceof NetworkError)
    {
      return context.getString(StringResources.no_internet);
    }
    return context.getString(StringResources.generic_error);
  }
}
