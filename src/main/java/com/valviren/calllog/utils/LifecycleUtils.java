/*
 * Timing constants and helpers that drive widget refreshes. Updates come from a repeating
 * AlarmManager alarm that broadcasts ACTION_APPWIDGET_UPDATE to CallLogWidgetProvider through one
 * fixed PendingIntent, so each setAlarm call replaces the last. getNextUpdateTime turns the age of
 * the last call into a repeat interval, while other helpers report whether any widget instance
 * exists, the app's version code and its age.
 */
package com.valviren.calllog.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valviren.calllog.receiver.CallLogWidgetProvider;
import com.valviren.calllog.receiver.MiniCallLogWidgetProvider;

import java.io.File;

public final class LifecycleUtils
{
	// ========================================================================
	// Public Constants
	// ========================================================================
	public static final int	STOP_TIME						= 10 * 1000;

	/**
	 * Durations in milliseconds: 8 seconds and 10 seconds.
	 */
	public static final int	UPDATE_CALL_LOG_NOT_UPDATED		= 8000;
	public static final int	UPDATE_NOW_AFTER_FAILURE		= 10000;

	/**
	 * One day is 86,400,000 ms, computed in long arithmetic.
	 */
	public static final long DAY = 24L * 60L * 60L * 1000L;
	/**
	 * Twelve hours is 43,200,000 ms, which still fits in an int.
	 */
	public static final int	UPDATE_MUCH_LATER				= 12 * 60 * 60 * 1000;

	// =========================================================================
	// Private Constants
	// =========================================================================
	private static final int	UPDATE_NOW						= 1000;
	public static final int MILLI = 1000;

	private static final int	SEC								= 60;

	// =========================================================================
	// Constructor
	// =========================================================================

	private LifecycleUtils()
	{
	}

	// ========================================================================
	// Public Methods
	// ========================================================================

	// =========================================================================

	/**
	 * @return the age in ms of the application.
	 */
	public static long getAppAge(final Context context)
	{
		// The age is measured from the last-modified time of the app's files directory, so it
		// counts from whenever that directory last changed.
		return System.currentTimeMillis() - new File(context.getFilesDir().getAbsolutePath()).lastModified();
	}

	// ====================================================================
	// Class Helper
	// ====================================================================

	// -------------------------------------------------------------------------

	/** Schedules a widget update one second from now. */
	public static void updateNow(final Context context)
	{
		LogUtils.v("LifecycleUtils.update()");
		// The first broadcast comes one second from now, then repeats every 10 seconds until a
		// later setAlarm replaces the alarm.
		setAlarm(context, System.currentTimeMillis() + UPDATE_NOW, UPDATE_NOW_AFTER_FAILURE);
	}

	// =========================================================================

	public static void setAlarm(final Context context, final long time, final long interval)
	{
		// RTC alarms do not wake the device; one that comes due while it sleeps is delivered when
		// it next wakes. Every call passes an equal PendingIntent, so the new alarm replaces any
		// earlier one.
		LogUtils.v("LifecycleUtils.setAlarm() time[" + time + "] interval[" + interval + "]");

	    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
	    		AlarmManager.RTC, time, interval, getPendingIntent(context.getApplicationContext()));
	}

	// =========================================================================

	private static PendingIntent getPendingIntent(final Context context)
	{
		// Request code -1, fixed action and no flags give the same PendingIntent on every call,
		// which is what lets setAlarm replace the previous alarm.
		return PendingIntent.getBroadcast(context, -1, new Intent(context, CallLogWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE), 0);
	}

	// =========================================================================

	public static boolean isWidgetEnabled(final Context context)
	{
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// True when either the full or the mini widget provider has at least one instance on the
		// home screen.
		return (appWidgetManager.getAppWidgetIds(new ComponentName(context, CallLogWidgetProvider.class)).length + appWidgetManager.getAppWidgetIds(new ComponentName(context, MiniCallLogWidgetProvider.class)).length) > 0;
	}

	// =========================================================================

	/**
	 * Update less often the older the last call is
	 * 
	 * @param timeOfLastCall time of the last call in milliseconds
	 * @return the update interval in milliseconds
	 */
	public static long getNextUpdateTime(final long timeOfLastCall)
	{
		// Whole minutes since the last call, truncated, so 9 min 59 s counts as 9; a time in the
		// future gives a negative value and falls into the every-minute tier.
		int minutes = (int) ((System.currentTimeMillis() - timeOfLastCall) / (SEC * MILLI));
		long time;

		// Tiers are under 10 minutes → 60,000 ms, under 60 → 300,000 ms, under 360 → 3,600,000 ms,
		// and otherwise 18,000,000 ms. A call 90 minutes old gives hourly updates.
		if (minutes < 10)
		{
			LogUtils.v("LifecycleUtils.getNextUpdateTime() Last call is [" + minutes + "] minutes old, so update every minute");
			time = SEC * MILLI;
		}
		else if (minutes < 60)
		{
			LogUtils.v("LifecycleUtils.getNextUpdateTime() Last call is [" + minutes + "] minutes old, so update every 5 minutes");
			time = SEC * MILLI * 5;
		}
		else if (minutes < 6 * 60)
		{
			LogUtils.v("LifecycleUtils.getNextUpdateTime() Last call is [" + minutes + "] minutes old, so update every hour");
			time = SEC * MILLI * 60;
		}
		else
		{
			LogUtils.v("LifecycleUtils.getNextUpdateTime() Last call is [" + minutes + "] minutes old, so update every 5 hours");
			time = SEC * MILLI * 60 * 5;
		}

		return time;
	}

	// =========================================================================

	public static int getCurrentVersion(final Context context)
	{
		int currentVersion;
		try
		{
			// Reads the installed package's versionCode; 0 is returned if the package lookup
			// fails.
			currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LogUtils.w("Cache.getCurrentVersion() NameNotFoundException");
			currentVersion = 0;
		}

		return currentVersion;
	}
}
