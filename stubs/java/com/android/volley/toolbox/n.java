// Stand-in for the maker's build of Volley (com.android.volley.toolbox.n, a raw-bytes request),
// which Volley 1.0.19 does not have.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A request that hands the response body to its listener as an InputStream.
 */
public class n extends Request<InputStream>
{
  private final Response.Listener<InputStream> listener;

  public n(int method, String url, Response.Listener<InputStream> listener, Response.ErrorListener errorListener)
  {
    super(method, url, errorListener);
    this.listener = listener;
  }

  @Override
  protected Response<InputStream> parseNetworkResponse(NetworkResponse response)
  {
    return Response.success(new ByteArrayInputStream(response.data),
        HttpHeaderParser.parseCacheHeaders(response));
  }

  @Override
  protected void deliverResponse(InputStream response)
  {
    listener.onResponse(response);
  }
}
