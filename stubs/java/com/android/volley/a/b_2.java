// Stand-in for the maker's build of Volley (com.android.volley.a.b_2, a DNS helper),
// which Volley 1.0.19 does not have.
package com.android.volley.a;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a host name to its IP addresses.
 */
public class b_2
{
  /**
   * The host's addresses as text; an empty list when it cannot be resolved.
   */
  public List<String> a(String host)
  {
    List<String> addresses = new ArrayList<String>();
    try
    {
      for (InetAddress address : InetAddress.getAllByName(host))
      {
        addresses.add(address.getHostAddress());
      }
    }
    catch (Exception e)
    {
      addresses.clear();
    }
    return addresses;
  }
}
