package com.valviren.calllog.utils;

import android.database.Cursor;

/**
 * Closing helpers.
 */
public final class CloseUtils
{
	// ========================================================================
	// Constructor
	// ========================================================================

	private CloseUtils()
	{
	}

	// ========================================================================
	// Public Methods
	// ========================================================================

	/**
	 * Closes the cursor; a null cursor is left alone.
	 */
	public static void close(final Cursor cursor)
	{
		if (cursor != null)
		{
			cursor.close();
		}
	}
}
