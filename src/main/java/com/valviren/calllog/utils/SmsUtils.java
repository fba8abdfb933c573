package com.valviren.calllog.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

/**
 * Access to the received SMS.
 */
public final class SmsUtils
{
	// ========================================================================
	// Public Constants
	// ========================================================================

	/** The inbox, named by its address since Telephony.Sms.Inbox needs API 19. */
	public static final Uri	INBOX_URI	= Uri.parse("content://sms/inbox");

	// ========================================================================
	// Constructor
	// ========================================================================

	private SmsUtils()
	{
	}

	// ========================================================================
	// Public Methods
	// ========================================================================

	/**
	 * Marks every unread message from the number read and refreshes the messaging app's indicator.
	 */
	public static void setRead(final Context context, final String number)
	{
		final ContentValues values = new ContentValues();
		values.put(Telephony.Sms.READ, 1);
		final int count = context.getContentResolver().update(INBOX_URI, values,
				Telephony.Sms.ADDRESS + " = ? AND " + Telephony.Sms.READ + " = 0", new String[] { number });
		LogUtils.v("SmsUtils.setRead() number[" + number + "] count[" + count + "]");

		NotificationHelper.updateMessageIndicator(context);
	}
}
