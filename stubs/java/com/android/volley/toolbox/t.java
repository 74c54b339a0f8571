// Stand-in for the maker's build of Volley (com.android.volley.toolbox.t, the User-Agent holder),
// which Volley 1.0.19 does not have.
package com.android.volley.toolbox;

/**
 * Holds the User-Agent the downloaders send.
 */
public class t
{
  /**
   * The User-Agent: Volley's own default.
   */
  public static String a = "volley/0";
}
