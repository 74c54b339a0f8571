package com.obdera.frame.player.paper;

/**
 * One time node of a handout: the div shown from startTime to endTime (seconds of playback).
 */
public class TimeNode
{
  /**
   * Times are whole seconds. Unset values stay 0 (null for divId), and nothing checks that endTime
   * follows startTime.
   */
  private String divId;
  private int startTime;
  private int endTime;

  public void setId(String divId)
  {
    this.divId = divId;
  }

  public void setTimeStart(int startTime)
  {
    this.startTime = startTime;
  }

  public void setTimeEnd(int endTime)
  {
    this.endTime = endTime;
  }

  public String getDivId()
  {
    return divId;
  }

  public int getStartTime()
  {
    return startTime;
  }

  public int getEndTime()
  {
    return endTime;
  }
}
