package com.obdera.frame.player.paper;

import android.app.Activity;

import java.io.InputStream;

/**
 * The paper helper of PaperUI; it keeps the handout ids and saves nothing.
 */
public class PaperHelper extends BasePaperHelper
{
  /**
   * cwarePackageId goes into paperId and cwareId into baseUrl; the save hooks below leave the
   * stream unread.
   */
  public PaperHelper(Activity activity, String cwarePackageId, String cwareId, String paperUrl)
  {
    this.context = activity;
    this.paperUrl = paperUrl;
    this.paperId = cwarePackageId;
    this.baseUrl = cwareId;
  }

  @Override
  public void saveOldPaper(InputStream netStream)
  {
  }

  @Override
  protected void saveNewPaper(InputStream netStream)
  {
  }

  @Override
  protected void saveTimePoints(InputStream netStream, String divId)
  {
  }
}
