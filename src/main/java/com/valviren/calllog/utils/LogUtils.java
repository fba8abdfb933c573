package com.valviren.calllog.utils;

import android.util.Log;

import com.valviren.calllog.application.MainApplication;

/**
 * Logging helpers.
 * 
 * Verbose, debug and info messages are discarded; warnings and errors are
 * always logged, and errors are also passed to the application's exception handler.
 */
public final class LogUtils
{
	private static final boolean	LOG_ENABLED	= false;
	private static final String		LOG_TAG		= "LastCallWidget";

	private LogUtils()
	{
	}

	// ========================================================================
	// v - basic messages
	// ========================================================================

	public static void v(final String message)
	{
	}

	// ------------------------------------------------------------------------
	// d - more detailed messages
	// ------------------------------------------------------------------------

	public static void d(final String message)
	{
	}

	// ------------------------------------------------------------------------
	// i - information messages
	// ------------------------------------------------------------------------

	public static void i(final String message)
	{
	}

	// ------------------------------------------------------------------------
	// w - an unusual or unforeseen situation, from which recover is possible
	// ------------------------------------------------------------------------

	public static void w(final String message)
	{
		// Warnings are always written, whatever LOG_ENABLED holds.
		Log.w(LOG_TAG, message);
	}

	// ------------------------------------------------------------------------
	// e - errors which are perhaps terminal to the application
	// ------------------------------------------------------------------------

	public static void e(final String message, final Exception exception)
	{
		Log.e(LOG_TAG, message, exception);
		// The exception also goes to the application's handler but is not rethrown.
		MainApplication.getExceptionHandler().uncaughtException(Thread.currentThread(), exception);
	}
}
