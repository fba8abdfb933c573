package com.valviren.calllog.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Contact lookups through the contacts provider.
 */
public final class CursorUtils
{
	// ========================================================================
	// Constructor
	// ========================================================================

	private CursorUtils()
	{
	}

	// ========================================================================
	// Public Methods
	// ========================================================================

	// ------------------------------------------------------------------------

	/**
	 * Returns a cursor with all phone entries of the contact owning the given number
	 * 
	 * @param context context used to get the content resolver
	 * @param number phone number to look up
	 * @return Cursor, or null if the number or contact is not found
	 */
	public static Cursor getContactDetailsCursor(Context context, String number)
	{
		// Stays null for a null number, an unknown contact or a failed query. Callers must handle
		// null and close any non-null cursor.
		Cursor cursor = null;

		if (number == null)
		{
			LogUtils.d("CursorUtils.getContactDetailsCursor() number is NULL");
		}
		else
		{
			String contactId = getContactIdFromNumber(context, number);

			if (contactId == null)
			{
				LogUtils.d("CursorUtils.getContactDetailsCursor() contactId is NULL");
			}
			else
			{
				try
				{
					// A null projection returns every column for all of that contact's phone rows.
					cursor = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
				}
				catch (SQLiteException e)
				{
					LogUtils.w("CursorUtils.getContactDetailsCursor() SQLiteException");
				}
			}
		}

		return cursor;
	}

	// ========================================================================
	// Getting the Contact ID from the Number
	// ========================================================================

	// ------------------------------------------------------------------------

	/**
	 * Looks up the contact ID of the first phone entry matching the number.
	 * 
	 * @param context context used to get the content resolver
	 * @param number current number string we are processing
	 * @return String, or null if not found
	 */
	private static String getContactIdFromNumber(Context context, final String number)
	{
		// Match the number as is, in the number column or in the normalized number column
		Cursor c = null;
		String id = null;
		try
		{
			ContentResolver cr = context.getContentResolver();

			String[] projection = new String[] { Phone.CONTACT_ID };
			// Only the contact of the first matching row is used, even when several contacts share
			// the number.
			c = cr.query(Phone.CONTENT_URI, projection, Phone.NUMBER + " = ? OR " + Phone.NORMALIZED_NUMBER + " = ?", new String[] { number,
					number }, null);

			// Returning here still runs the finally block, so the cursor is closed.
			if (c == null || c.getCount() == 0)
			{
				LogUtils.i("CursorUtils.getContactIdFromNumber() Number [" + number + "] not found");
				return null;
			}

			// Use the first match
			c.moveToFirst();
			// The ID is read before the finally block closes the cursor.
			id = c.getString(c.getColumnIndex(Phone.CONTACT_ID));
		}
		catch (SQLiteDiskIOException e)
		{
			// On a disk I/O error the ID stays null, the same as "not found".
			LogUtils.w("CursorUtils.getContactIdFromNumber() SQLiteDiskIOException");
		}
		finally
		{
			CloseUtils.close(c);
		}

		return id;
	}
}
