/*
 * Copies a device Channel's name, unit, resolution and description into public fields beside a
 * given logical channel number, selected by default; setDisplayName can later change the shown
 * name.
 */
package com.cs.logger.logic;

import com.cs.device.Channel;

/**
 *	Class holding information on a Channel of a
 *	device. Used together with the LoggerInformation class.
 */
public class LoggerChannel
{
  /**
   *	Public Data
   */
  public int LogicalChannelNumber;
  public boolean IsSelected;
  public String DisplayName;
  public String Unit;
  public int Resolution;
  public String Description;
  
  /**
   *	Constructors
   */
  public LoggerChannel(Channel theChannel, int logicalChannelNo)
  {
    LogicalChannelNumber = logicalChannelNo;
    IsSelected = true;
    DisplayName = theChannel.getName();
    Unit = theChannel.getMeasurementUnit();
    Resolution = theChannel.getResolution();
    Description = theChannel.getDescription();
  }

  /**
   * Uses the first non-empty of description, name, alternative; e.g. empty description and name
   * "T1" gives "T1". Both getters must return non-null.
   */
  public void setDisplayName(Channel channel, String alternative)
  {
    if (channel.getDescription().length() > 0)
    {
      DisplayName = channel.getDescription();
    }
    else if (channel.getName().length() > 0)
    {
      DisplayName = channel.getName();
    }
    else
    {
      DisplayName = alternative;
    }
  }
}
