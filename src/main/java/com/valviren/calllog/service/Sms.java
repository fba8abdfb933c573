package com.valviren.calllog.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;

import com.valviren.calllog.utils.CloseUtils;
import com.valviren.calllog.utils.CursorUtils;

/**
 * One received SMS.
 */
public final class Sms {

	private final Context mContext;
	private final String mAddress;
	private final long mDate;
	private final String mBody;

	/**
	 * Reads the row the cursor stands on.
	 */
	public Sms(final Context context, final Cursor cursor) {
		mContext = context;
		mAddress = cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS));
		mDate = cursor.getLong(cursor.getColumnIndex(Telephony.Sms.DATE));
		mBody = cursor.getString(cursor.getColumnIndex(Telephony.Sms.BODY));
	}

	public String getAddress() {
		return mAddress;
	}

	public long getDate() {
		return mDate;
	}

	public String getBody() {
		return mBody;
	}

	/**
	 * @return the name of the contact with the sender's number, else the number.
	 */
	public String getDisplayName() {
		final Cursor cursor = CursorUtils.getContactDetailsCursor(mContext, mAddress);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			}
		} finally {
			CloseUtils.close(cursor);
		}
		return mAddress;
	}

	public CharSequence getSmsAge(final boolean relative) {
		return Call.getAge(mContext, mDate, relative);
	}
}
