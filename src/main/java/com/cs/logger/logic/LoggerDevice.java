package com.cs.logger.logic;

import com.cs.device.Channel;
import com.cs.device.Device;

import java.util.ArrayList;

/**
 *	Class holding information on a Device. Used
 * 	together with the LoggerInformation class.
 */
public class LoggerDevice 
{
  public Device Device;
  public ArrayList<Channel> LogChannels; 
  
  public LoggerDevice()
  {
    // LogChannels starts empty and is never null; Device stays null until assigned.
    LogChannels = new ArrayList<Channel>();
  }
}
