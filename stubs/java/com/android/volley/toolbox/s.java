// Stand-in for the maker's build of Volley (com.android.volley.toolbox.s, a form POST request),
// which Volley 1.0.19 does not have.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST StringRequest whose form fields are put into the map {@link #n()} returns.
 */
public class s extends StringRequest
{
  private final Map<String, String> params = new HashMap<String, String>();

  public s(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
  {
    super(Request.Method.POST, url, listener, errorListener);
  }

  /**
   * The request's own mutable form field map.
   */
  public Map<String, String> n() throws AuthFailureError
  {
    return params;
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError
  {
    return n();
  }
}
