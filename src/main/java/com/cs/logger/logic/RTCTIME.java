/*
 * Converts between a Calendar and a record of second, minute, hour, day of month, day of week,
 * month and year, and moves that record in and out of a ByteBuffer as eight packed-BCD bytes at
 * the buffer's current position. Buffer methods return false instead of throwing.
 */
package com.cs.logger.logic;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 *	RTCTIME structure
 */
public class RTCTIME
{
  /**
   * Public Data
   */
  public TIME Time;
  public DATE Date;

  public static RTCTIME CalendarToRTCTime(Calendar time)
  {
    RTCTIME temp = new RTCTIME();
    temp.Date.Date = (byte)time.get(Calendar.DATE);
    temp.Date.DayOfWeek = (byte)time.get(Calendar.DAY_OF_WEEK);
    // Calendar months start at 0, so one is added: March becomes 3.
    temp.Date.Month = (byte)(time.get(Calendar.MONTH) + 1);
    temp.Date.Year = (short)time.get(Calendar.YEAR);

    temp.Time.Hour = (byte)time.get(Calendar.HOUR_OF_DAY);
    temp.Time.Min = (byte)time.get(Calendar.MINUTE);
    temp.Time.Sec = (byte)time.get(Calendar.SECOND);

    return temp;
  }

  public static Calendar RTCTimeToCalendar(RTCTIME temp)
  {
    Calendar time = Calendar.getInstance();
    int date = temp.Date.Date;
    int day = temp.Date.DayOfWeek;
    int month = temp.Date.Month - 1;
    int year = temp.Date.Year;
    int hour = temp.Time.Hour;
    int min = temp.Time.Min;
    int sec = temp.Time.Sec;

    // clear() drops milliseconds and leftover fields, so the result is exactly the stored second.
    time.clear();
    time.set(year, month, date, hour, min, sec);
    return time;
  }
  
  /**
   * Order is second, minute, hour, day, day of week, month, then the year as two BCD bytes, low
   * part first: 2024 writes 0x24 then 0x20.
   */
  public static boolean PutIntoBuffer(RTCTIME rtcTime, ByteBuffer byteBuf)
  {
    try
    {
      byteBuf.put(ConvertToBCD(rtcTime.Time.Sec));
      byteBuf.put(ConvertToBCD(rtcTime.Time.Min));
      byteBuf.put(ConvertToBCD(rtcTime.Time.Hour));
      byteBuf.put(ConvertToBCD(rtcTime.Date.Date));
      byteBuf.put(ConvertToBCD(rtcTime.Date.DayOfWeek));
      byteBuf.put(ConvertToBCD(rtcTime.Date.Month));
      byteBuf.put(ConvertToBCD((byte)(rtcTime.Date.Year % 100)));
      byteBuf.put(ConvertToBCD((byte)(rtcTime.Date.Year / 100)));
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }
  
  public static boolean GetFromBuffer(RTCTIME rtcTime, ByteBuffer byteBuf)
  {
    try
    {
      rtcTime.Time.Sec = ConvertFromBCD(byteBuf.get());
      rtcTime.Time.Min = ConvertFromBCD(byteBuf.get());
      rtcTime.Time.Hour = ConvertFromBCD(byteBuf.get());
      rtcTime.Date.Date = ConvertFromBCD(byteBuf.get());
      rtcTime.Date.DayOfWeek = ConvertFromBCD(byteBuf.get());
      rtcTime.Date.Month = ConvertFromBCD(byteBuf.get());
      // Operands evaluate left to right, so the first byte read is the lower two year digits and
      // the second the century.
      rtcTime.Date.Year = (short)(ConvertFromBCD(byteBuf.get()) + (ConvertFromBCD(byteBuf.get()) * 100));
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }
  
  /**
   * Valid for 0 to 99: 59 becomes 5*0x10+9 = 0x59.
   */
  public static byte ConvertToBCD(byte oct)
  {
	return (byte)(((oct / 10) * 0x10) + (oct % 10));
  }
  
  public static byte ConvertFromBCD(byte bcd)
  {
	// Masking with 0xFF stops sign extension for bytes of 0x80 and above; 0x59 gives 5*10+9 = 59.
	return (byte)((((bcd & 0xFF) / 0x10) * 10) + (bcd & 0x0F));
  }

  public RTCTIME()
  {
    Time = new TIME();
    Date = new DATE();
  }

  private class TIME
  {
    public byte Sec;
    public byte Min;
    public byte Hour;

    public TIME() {}
  }

  private class DATE
  {
    public byte Date;
    public byte DayOfWeek;
    public byte Month;
    public short Year;

    public DATE() {}
  }
}
