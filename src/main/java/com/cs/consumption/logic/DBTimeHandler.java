/*
 * Converts millisecond timestamps into sample indices of a recording that starts at beginTime with
 * one sample every sampleRate seconds, and walks the span from startTime through the stop day in
 * daily, weekly or monthly periods. A walk calls beginTraversal, then alternates a has method with
 * the matching get method, then calls endTraversal. Each has call moves the shared currDate to the
 * next period start, and each get call returns that period's start and end indices and records its
 * end in periodEnd. The label getters and getBetwTimeHours read this state, and static helpers
 * count days, weeks and months between dates.
 */
package com.cs.consumption.logic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DBTimeHandler {
	private long startTime;
	private long stopTime;
	private int sampleRate;
	/**
	 * Time of sample index 0; every index from a getStartStopPointByDate overload except the
	 * Date-only one counts from here.
	 */
	private long beginTime;

	public int getRowSize(Date startDate, Date endDate, ConfigXmlBean.ReportTypeEnum type) {
		int rowSize = 0;
		switch (type) {
		default:
			return rowSize;
		}
	}

	public DBTimeHandler(long beginTime, long startTime, long stopTime,
			int sampleRate) {
		this.startTime = startTime;
		// Moving stopTime one day later makes the given stop day part of the walked span.
		this.stopTime = addDays(new Date(stopTime), 1).getTime();
		this.beginTime = beginTime;
		this.sampleRate = sampleRate;
	}

	public long[] getStartStopPointByDate() {
		long[] points = new long[2];
		// Milliseconds divided by sampleRate*1000 give whole samples: with sampleRate 60 and
		// startTime one hour after beginTime, 3,600,000 / 60,000 = 60.
		points[0] = (startTime - beginTime) / (sampleRate * 1000);
		points[1] = (stopTime - beginTime) / (sampleRate * 1000);
		return points;
	}

	private long[] getStartStopPointByDate(Date currDate, Date endDate) {
		long[] points = new long[2];
		points[0] = (currDate.getTime() - beginTime) / (sampleRate * 1000);
		points[1] = (endDate.getTime() - beginTime) / (sampleRate * 1000);
		// A period's end date is the next period's start date, so the end index of one period is
		// the start index of the next.
		periodEnd = endDate.getTime();
		return points;
	}

	public int[] getStartStopPointByDate(Date startDate) {
		int[] points = new int[2];
		// Unlike the other overloads, indices here count from startTime, and the end is the next
		// midnight after startDate.
		points[0] = (int) ((startDate.getTime() - startTime) / (sampleRate * 1000));
		Date newDate = new Date(startDate.getTime() + 24 * 60 * 60 * 1000);
		newDate.setHours(0);
		newDate.setMinutes(0);
		newDate.setSeconds(0);
		points[1] = (int) ((newDate.getTime() - startTime) / (sampleRate * 1000));
		
		return points;
	}

	public int getSampleRate() {
		return sampleRate;
	}
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public static int getIntervalDays(Date fDate, Date oDate) {
		if (null == fDate || null == oDate || fDate.after(oDate)) {
			return -1;
		}
		// The times of both caller-supplied Date objects are changed in place.
		fDate.setHours(0);
		fDate.setMinutes(0);
		fDate.setSeconds(0);
		oDate.setHours(0);
		oDate.setMinutes(0);
		oDate.setSeconds(0);
		// Milliseconds are not cleared, and a day with a daylight saving change is an hour shorter
		// or longer, so the extra two hours keep such a shortfall from losing a day. From
		// 00:00:00.900 to 00:00:00.100 two days later gives 2.
		long intervalMilli = oDate.getTime() - fDate.getTime() + 2 * 60 * 60 * 1000;
		return (int) (intervalMilli / (24 * 60 * 60 * 1000));
	}

	public static int getPassedDays(Date fDate, Date oDate) {
		// Counts both end days, so the same day gives 1, and null or reversed dates give 0.
		return getIntervalDays(fDate, oDate) + 1;
	}
	public static int getPassedMonthlys(Date fDate, Date oDate) {
       Calendar cal1 = Calendar.getInstance();
       cal1.setTime(fDate);

       Calendar cal2 = Calendar.getInstance();
       cal2.setTime(oDate);
       // Counts calendar months including both ends: November 2019 to February 2020 gives 12*1 + 1
       // - 10 + 1 = 4.
       return  12 * (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR))
        + cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH) + 1;
	}
	public static int getPassedWeeklys(Date fDate, Date oDate) {
       Calendar cal1 = Calendar.getInstance();
       cal1.setTime(fDate);

       // Counts the weeks as hasWeeklyDate walks them: from fDate, then from each Sunday after
       // the Sunday of fDate's week up to oDate.
       cal1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
       cal1.set(Calendar.HOUR_OF_DAY, 0);
       cal1.set(Calendar.MINUTE, 0);
       cal1.set(Calendar.SECOND, 0);
       // The first, possibly partial, week containing fDate counts as one.
       int weeks = 1;
       for (cal1.add(Calendar.DAY_OF_MONTH, 7); !cal1.getTime().after(oDate); cal1.add(Calendar.DAY_OF_MONTH, 7)) {
           weeks++;
       }
       return weeks;
	}
	
	
	/**
	 * Set by each get call of a walk to the end of the period just returned.
	 */
	private long periodEnd;
	private boolean isInTraversal = false;
	private boolean isFirstStart = false;
	/**
	 * The walk's cursor, the start of the current period; null until the first has call.
	 */
	private Date currDate = null;
	public String getCurrDateStr() {
		if(currDate != null) {
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			return bartDateFormat.format(currDate);
		}
		return null;
	}
	public String getCurrWeeklyStr() {
		if(currDate != null) {
		   Calendar cal = Calendar.getInstance();
           cal.setTime(currDate);
			// WEEK_OF_YEAR follows the default locale's week rules.
			return "Week " + cal.get(Calendar.WEEK_OF_YEAR);
		}
		return null;
	}
	public String getCurrMonthlyStr() {
		if(currDate != null) {
		   Calendar cal = Calendar.getInstance();
           cal.setTime(currDate);
           cal.get(Calendar.MONTH);
           switch(cal.get(Calendar.MONTH)) {
           case Calendar.JANUARY:return "Jan";
           case Calendar.FEBRUARY:return "Feb";
           case Calendar.MARCH:return "Mar";
           case Calendar.APRIL:return "Apr";
           case Calendar.MAY:return "May";
           case Calendar.JUNE:return "Jun";
           case Calendar.JULY :return "Jul";
           case Calendar.AUGUST:return "Aug";
           case Calendar.SEPTEMBER:return "Sep";
           case Calendar.OCTOBER:return "Oct";
           case Calendar.NOVEMBER:return "Nov";
           case Calendar.DECEMBER:return "Dec";
           }
		}
		return null;
	}
	public void beginTraversal() {
		isInTraversal = true;
		// isFirstStart makes the next has call begin at startTime and the next get call end that
		// first partial period at a period boundary.
		isFirstStart = true;
	}
	public long getDiff() {
		// Adding this to an index from the Date-only overload, which counts from startTime, gives
		// the same index counted from beginTime.
		return (startTime - beginTime) / (sampleRate * 1000);
	}
	public void endTraversal() {
		isFirstStart = false;
		isInTraversal = false;
	}
	/**
	 * Hours from startTime to the end of the last period walked, or to lastTime, the end of the
	 * data, when that comes first.
	 */
	public double getBetwTimeHours(long lastTime) {
		return (Math.min(periodEnd, lastTime) - startTime) / (60*60*1000d);
	}
	/**
	 * The same time of day, days later; a day with a daylight saving change is 23 or 25 hours.
	 */
	private static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}
	public long[] getMonthlyDate() {
		Date endDate = null;
		if(isFirstStart) {
			isFirstStart = false;
			Calendar cal = Calendar.getInstance();
			cal.setTime(currDate);
			cal.set(Calendar.DAY_OF_MONTH,1);
			// A MONTH of 12 from December rolls over to January of the next year in the lenient
			// Calendar.
			cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);
			endDate = new Date(cal.getTime().getTime());
			endDate.setHours(0);
			endDate.setMinutes(0);
			endDate.setSeconds(0);
			return getStartStopPointByDate(currDate, endDate);
		} else {
			// After the first period, hasMonthlyDate has already put currDate at midnight on the
			// first of a month, so adding one month reaches the next boundary.
			Calendar cal = Calendar.getInstance();
			cal.setTime(currDate);
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1);
			endDate = new Date(cal.getTime().getTime());
			return getStartStopPointByDate(currDate, endDate);
		}
	}
	public boolean hasMonthlyDate() {
		if(isInTraversal) {
			if(isFirstStart) {
				currDate = new Date(startTime);
			} else {
				currDate.setHours(0);
				currDate.setMinutes(0);
				currDate.setSeconds(0);
				Calendar cal = Calendar.getInstance();
				cal.setTime(currDate);
				cal.set(Calendar.DAY_OF_MONTH,1);
				cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);
				currDate = new Date(cal.getTime().getTime());
				// getStopTime is one day past the given stop, so subtracting a day stops the walk
				// once the next month would begin after the given stop time.
				if(currDate.after(addDays(new Date(getStopTime()), -1))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	public boolean hasWeeklyDate() {
		if(isInTraversal) {
			if(isFirstStart) {
				currDate = new Date(startTime);
			} else {
				currDate.setHours(0);
				currDate.setMinutes(0);
				currDate.setSeconds(0);
				Calendar cal = Calendar.getInstance();
				cal.setTime(currDate);
				// Sunday of currDate's week under the default locale. Adding 7 days moves to the
				// next week.
				cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				currDate = addDays(cal.getTime(), 7);
				if(currDate.after(addDays(new Date(getStopTime()), -1))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	public long[] getWeeklyDate() {
		Date endDate = null;
		// A get call relies on the has call just before it: the has call sets currDate and this
		// branch clears isFirstStart.
		if(isFirstStart) {
			isFirstStart = false;
			Calendar cal = Calendar.getInstance();
			cal.setTime(currDate);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			// The first week ends at midnight on the Sunday after the Sunday of currDate's week,
			// so it may be shorter than seven days.
			endDate = addDays(cal.getTime(), 7);
			endDate.setHours(0);
			endDate.setMinutes(0);
			endDate.setSeconds(0);
			return getStartStopPointByDate(currDate, endDate);
		} else {
			// Later weeks start at a Sunday midnight set by hasWeeklyDate, so seven days reach the
			// next Sunday.
			endDate = addDays(currDate, 7);
			return getStartStopPointByDate(currDate, endDate);
		}
	}
	public boolean hasDailyDate() {
		if(isInTraversal) {
			if(isFirstStart) {
				currDate = new Date(startTime);
			} else {
				currDate = addDays(currDate, 1);
				currDate.setHours(0);
				currDate.setMinutes(0);
				currDate.setSeconds(0);
				// Midnight of the day after the given stop day: with a stop of the 10th at 15:00,
				// stopTime is the 11th at 15:00 and tmp the 11th at 00:00, so the 10th is the last
				// day walked.
				Date tmp = new Date(stopTime);
				tmp.setHours(0);
				tmp.setMinutes(0);
				tmp.setSeconds(0);
				// setSeconds leaves milliseconds, so both dates can be up to 999 ms past midnight,
				// and the two-second slack still treats currDate as reaching tmp.
				if(currDate.getTime() + 2000 >= tmp.getTime()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	public long[] getDailyDate() {
		Date endDate = null;
		if(isFirstStart) {
			isFirstStart = false;
			// The first day starts at startTime, possibly mid-day, and ends at the next midnight.
			endDate = addDays(currDate, 1);
			endDate.setHours(0);
			endDate.setMinutes(0);
			endDate.setSeconds(0);
			return getStartStopPointByDate(currDate, endDate);
		} else {
			endDate = addDays(currDate, 1);
			return getStartStopPointByDate(currDate, endDate);
		}
	}
}
