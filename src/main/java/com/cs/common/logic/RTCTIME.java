/*
 * Holds a real-time-clock timestamp as separate numeric fields and converts it to and from a
 * Calendar and an 8-byte packed-BCD layout. The byte order in a buffer is second, minute, hour,
 * day of month, day of week, month, then the last two digits of the year followed by the century.
 * Months are 1-based in these fields but 0-based in Calendar, so the conversions shift them by
 * one. The buffer methods report failure by returning false rather than by throwing.
 */
package com.cs.common.logic;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class RTCTIME {
    // Internal class definition
    private class TIME {
        public byte Sec;
        public byte Min;
        public byte Hour;
    }

    private class DATE {
        public byte Date;
        public byte DayOfWeek;
        public byte Month;
        public short Year;
    }

    public TIME Time;
    public DATE Date;

    public RTCTIME() {
        Time = new TIME();
        Date = new DATE();
    }

    /**
     * Month is shifted from Calendar's 0-based value to 1-based, so 0 becomes 1. Day of week keeps
     * Calendar's numbering, and the full year is kept in a short.
     */
    public static RTCTIME CalendarToRTCTime( Calendar cal ) {
        RTCTIME localTimeInfo = new RTCTIME();

        localTimeInfo.Date.Date = (byte) cal.get( Calendar.DATE );
        localTimeInfo.Date.DayOfWeek = (byte) cal.get( Calendar.DAY_OF_WEEK );
        localTimeInfo.Date.Month = (byte) ( cal.get( Calendar.MONTH ) + 1 );
        localTimeInfo.Date.Year = (short) cal.get( Calendar.YEAR );

        localTimeInfo.Time.Hour = (byte) cal.get( Calendar.HOUR_OF_DAY );
        localTimeInfo.Time.Min = (byte) cal.get( Calendar.MINUTE );
        localTimeInfo.Time.Sec = (byte) cal.get( Calendar.SECOND );

        return localTimeInfo;
    }

    /**
     * clear() runs first so that milliseconds and any fields left over from the current time
     * become zero; the month is shifted back to 0-based before set().
     */
    public static Calendar RTCTimeToCalendar( RTCTIME localTimeStamp ) {
        Calendar localTime = Calendar.getInstance();
        int date, dayOfWeek, month, year;
        int hour, minute, second;

        date = localTimeStamp.Date.Date;
        dayOfWeek = localTimeStamp.Date.DayOfWeek;
        month = localTimeStamp.Date.Month - 1;
        year = localTimeStamp.Date.Year;

        hour = localTimeStamp.Time.Hour;
        minute = localTimeStamp.Time.Min;
        second = localTimeStamp.Time.Sec;

        localTime.clear();
        localTime.set( year, month, date, hour, minute, second );

        return localTime;
    }

    /**
     * Writes 8 bytes at the buffer's current position; for a year of 2345 the last two bytes are
     * 0x45 and then 0x23. If fewer than 8 bytes remain, the put fails and false is returned, but
     * the bytes already written stay in the buffer.
     */
    public static boolean PutIntoBuffer( RTCTIME time, ByteBuffer buf ) {
        try {
            buf.put( ConvertToBCD( time.Time.Sec ) );
            buf.put( ConvertToBCD( time.Time.Min ) );
            buf.put( ConvertToBCD( time.Time.Hour ) );

            buf.put( ConvertToBCD( time.Date.Date ) );
            buf.put( ConvertToBCD( time.Date.DayOfWeek ) );
            buf.put( ConvertToBCD( time.Date.Month ) );

            buf.put( ConvertToBCD( (byte) ( time.Date.Year % 100 ) ) );
            buf.put( ConvertToBCD( (byte) ( time.Date.Year / 100 ) ) );
        } catch ( Exception e ) {
            return false;
        }

        return true;
    }

    /**
     * Reads the 8 bytes in the same order as PutIntoBuffer. The year is rebuilt as low digits plus
     * century times 100, so 0x45 followed by 0x23 gives 2345. On underflow it returns false with
     * some fields already overwritten.
     */
    public static boolean GetFromBuffer( RTCTIME time, ByteBuffer buf ) {
        try {
            time.Time.Sec = ConvertFromBCD( buf.get() );
            time.Time.Min = ConvertFromBCD( buf.get() );
            time.Time.Hour = ConvertFromBCD( buf.get() );

            time.Date.Date = ConvertFromBCD( buf.get() );
            time.Date.DayOfWeek = ConvertFromBCD( buf.get() );
            time.Date.Month = ConvertFromBCD( buf.get() );

            time.Date.Year = ConvertFromBCD( buf.get() );
            time.Date.Year += ConvertFromBCD( buf.get() ) * 100;
        } catch ( Exception e ) {
            return false;
        }

        return true;
    }

    /**
     * Packs two decimal digits into one byte, with the tens in the high nibble; 59 becomes 5*16+9
     * = 0x59. The result is valid BCD only for inputs 0 to 99.
     */
    public static byte ConvertToBCD( byte oct ) {
        return (byte) ( oct / 10 * 16 + oct % 10 );
    }

    /**
     * Masking with 0xFF stops a byte at or above 0x80 from being sign-extended; for example, 0x99
     * (-103 as a signed byte) gives 153/16 = 9 tens plus 9 = 99.
     */
    public static byte ConvertFromBCD( byte bcd ) {
        return (byte) ( ( bcd & 0xFF ) / 16 * 10 + ( bcd & 0x0F ) );
    }
}
