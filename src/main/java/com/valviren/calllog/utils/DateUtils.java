/*
 * Helpers for comparing times against the start of the current day in the default time zone. trim
 * clears the time-of-day fields of a calendar in place, and isToday uses it to get today's
 * midnight as the cut-off.
 */
package com.valviren.calllog.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DateUtils
{
	// ========================================================================
	// Constructor
	// ========================================================================

	private DateUtils()
	{
	}

	// ========================================================================
	// Public Methods
	// =========================================================================

	// ------------------------------------------------------------------------

	public static void trim(Calendar calendar)
	{
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	// =========================================================================

	public static boolean isToday(long time)
	{
		Calendar calendar = new GregorianCalendar();
		DateUtils.trim(calendar); // Midnight
		// True for any time at or after today's midnight, including times later than now.
		return time >= calendar.getTimeInMillis();
	}

}
