package com.obdera.frame.player.paper;

import android.app.Activity;

/**
 * The player's handout controller. The player shows its handout through its own Paper view, so
 * this holds nothing to load or free.
 */
public class PaperController
{
  /**
   * Keeps no reference to the activity, so every instance is alike.
   */
  public static PaperController create(Activity activity)
  {
    return new PaperController();
  }

  public void release()
  {
  }

  public void loadPaperData(String cwareUrl, String videoKey)
  {
  }
}
