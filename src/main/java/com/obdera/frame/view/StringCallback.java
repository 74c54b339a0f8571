package com.obdera.frame.view;

/**
 * Receives a string result, such as a response body or an error message.
 */
public interface StringCallback
{
  /**
   * Gets error text as well as response bodies.
   */
  void onResult(String result);
}
