/*
 * Holds logger settings (sample rate, circular mode, PC time sync, timed start, start time), the
 * channel count, last start and read times, a long lastPref and a list of devices with their
 * channels. writeToFile and readFromFile save and restore all of these through one object stream
 * on a fixed relative file name, writing primitives in a set order and serializing each Device and
 * Channel. Both report failure by logging and returning false. Calendar and list setters ignore
 * null.
 */
package com.cs.logger.logic;

import com.cs.device.Channel;
import com.cs.device.Device;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * This class is used to store the configuration to how to read
 * data from the cs logger.
 */
public class LoggerInformation implements Serializable, Cloneable
{
  static Logger logger = Logger.getLogger(LoggerInformation.class.getName());
  
  /**
   * Field initializers first set the calendars to the current time; these calls then move all
   * three to DEFAULT_TIME_MILLI, the Unix epoch.
   */
  public LoggerInformation()
  {
    this.startTime.setTimeInMillis(DEFAULT_TIME_MILLI);
    this.lastActualStartTime.setTimeInMillis(DEFAULT_TIME_MILLI);     
    this.lastReadTime.setTimeInMillis(DEFAULT_TIME_MILLI);
  }
  
  /**
   * Helper to store the configuration on file
   * @return true if the configuration was written
   */
  public boolean writeToFile()
  {
    // The outer try catches a failure to open the file and any exception from close in the finally
    // block; the inner try catches write errors, so the caller sees false either way.
    try
    {
      ObjectOutputStream out =
        new ObjectOutputStream(new FileOutputStream(LOGGER_CONFIG_FILE_NAME));
      try
      {
        // This order and these types are the file format: readFromFile reads them in exactly the
        // same sequence, so a field added or moved must change both methods together.
        out.writeInt(this.sampleRate);
        out.writeBoolean(this.circularMode);
        out.writeBoolean(this.synchronizeTimeWithPC);
        out.writeBoolean(this.timeStart);
        out.writeLong(this.startTime.getTimeInMillis());
        out.writeInt(this.numOfLogChannels);
        out.writeLong(this.lastActualStartTime.getTimeInMillis());
        out.writeLong(this.lastReadTime.getTimeInMillis());
        // Devices go out as a count, then per device its Device object, its channel count and each
        // Channel; e.g. one device with two channels writes 1, Device, 2, Channel, Channel.
        int size = this.loggerDevices.size();
        out.writeInt(size);
        for (int i=0; i<size; i++)
        {
          LoggerDevice device = this.loggerDevices.get(i);
          out.writeObject(device.Device);
          int channelSize = device.LogChannels.size();
          out.writeInt(channelSize);
          for (int j=0; j<channelSize; j++)
          {
            // A Device or Channel that is not Serializable makes writeObject throw, which ends as
            // a false return.
            out.writeObject(device.LogChannels.get(j));
          }
        }
        out.writeLong(this.lastPref);
      }
      catch (Exception ee)
      {
    	ee.printStackTrace();
    	logger.error(ee.getMessage());
        return false;
      }
      finally
      {
        out.close();
      }
      return true;
    }
    catch (Exception e)
    {
  	  e.printStackTrace();
      logger.error(e.getMessage());
      return false;
    }
  }
  
  /**
   * Helper to read the configuration from file
   * @return true if the configuration was read
   */
  public boolean readFromFile()
  {
    try
    {
      ObjectInputStream in =
        new ObjectInputStream(new FileInputStream(LOGGER_CONFIG_FILE_NAME));
      try
      {
        this.sampleRate = in.readInt();
        this.circularMode = in.readBoolean();
        this.synchronizeTimeWithPC = in.readBoolean();
        this.timeStart = in.readBoolean();
        this.startTime.setTimeInMillis(in.readLong());
        this.numOfLogChannels = in.readInt();
        this.lastActualStartTime.setTimeInMillis(in.readLong());
        this.lastReadTime.setTimeInMillis(in.readLong());
        // A fresh list replaces the old one, so devices are not appended to those already held;
        // fields read before a failure keep their new values although false is returned.
        this.loggerDevices = new ArrayList<LoggerDevice>();
        int size = in.readInt();
        for (int i=0; i<size; i++)
        {
          LoggerDevice device = new LoggerDevice();
          device.Device = (Device) in.readObject();
          int channelSize = in.readInt();
          for (int j=0; j<channelSize; j++)
          {
            Channel channel = (Channel) in.readObject();
            device.LogChannels.add(channel);
          }
          this.loggerDevices.add(device);
        }
        this.lastPref = in.readLong();
      }
      catch (Exception ee)
      {
      	ee.printStackTrace();
      	logger.error(ee.getMessage());
        return false;
      }
      finally
      {
        in.close();
      }
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      logger.error(e.getMessage());
      return false;
    }
  }
  
  /**
   * Object.clone makes a shallow copy, so the clone shares the three Calendar objects and the
   * device list with this instance.
   */
  @Override
  public Object clone()
  {
	try 
	{
	  return super.clone();
	}
	catch (Exception e)
	{
	  e.printStackTrace();
	  logger.error(e.getMessage());
	  return null;
	}
  }

  /**
   * Public
   */
  public int getSampleRate() { return sampleRate; }
  public boolean setSampleRate(int sampleRate) 
  { 
	// Zero or a negative rate returns false and keeps the current rate.
	if (sampleRate<=0)
	{
      return false;
	}
	this.sampleRate = sampleRate;
	return true;
  }

  public boolean isCircularMode() {return circularMode;}
  public void setCircularMode(boolean circularMode) 
  { 
    this.circularMode = circularMode; 
  }

  public boolean isSynchronizeTimeWithPC() {return synchronizeTimeWithPC;}
  public void setSynchronizeTimeWithPC(boolean synchronizeTimeWithPC) 
  {
    this.synchronizeTimeWithPC = synchronizeTimeWithPC; 
  }

  public boolean isTimeStart() {return timeStart;}
  public void setTimeStart(boolean timeStart) 
  { 
    this.timeStart = timeStart; 
  }

  public Calendar getStartTime() {return startTime;}
  public void setStartTime(Calendar startTime) 
  { 
	// Null is ignored; otherwise the Calendar is stored by reference, so later changes by the
	// caller show here.
	if (startTime != null)
	{
      this.startTime = startTime; 
	}
  }

  public int getNumOfLogChannels() {return numOfLogChannels;}
  public void setNumOfLogChannels(int numOfLogChannels) 
  { 
    this.numOfLogChannels = numOfLogChannels; 
  }
  
  public Calendar getLastActualStartTime() {return lastActualStartTime;}
  public void setLastActualStartTime(Calendar lastActualStartTime) 
  { 
    if (lastActualStartTime != null)
    {
      this.lastActualStartTime = lastActualStartTime; 
    }
  }
  
  public Calendar getLastReadTime() {return lastReadTime;}
  public void setLastReadTime(Calendar lastReadTime) 
  { 
    if (lastReadTime != null)
    {
      this.lastReadTime = lastReadTime; 
    }
  }

  public ArrayList<LoggerDevice> getLoggerDevices() {return loggerDevices;}
  public void setLoggerDevices(ArrayList<LoggerDevice> loggerDevices) 
  { 
    if (loggerDevices != null)
    {
      this.loggerDevices = loggerDevices; 
    }
  }
  
  public long getLastPref() {return lastPref;}
  public void setLastPref(long lastPref) { this.lastPref = lastPref; }
  /**
   * Private
   */
  // Monitor settings
  private int sampleRate = 1;
  private boolean circularMode = true;
  private boolean synchronizeTimeWithPC = true;
  private boolean timeStart = false;
  private Calendar startTime = Calendar.getInstance();
  
  // Opened logger
  private int numOfLogChannels = 0;
  
  // Others
  private Calendar lastActualStartTime = Calendar.getInstance();
  private Calendar lastReadTime = Calendar.getInstance();
  private long lastPref = 0;
  private ArrayList<LoggerDevice> loggerDevices = new ArrayList<LoggerDevice>();

  /**
   * Constants
   */
  private static final String LOGGER_CONFIG_FILE_NAME = "csloggerinfo.cfg";
  public static final long DEFAULT_TIME_MILLI = 0;
  public static final long DEFAULT_PROTOCOL_HEADER_REFERENCE = 0;
  
}
