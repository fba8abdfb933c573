/*
 * Stand-in for the phone's own data stores, which Robolectric lacks: the call log, the contacts'
 * phone numbers and the SMS inbox. One ContentProvider over an in-memory SQLite database serves the
 * authorities call_log, com.android.contacts and sms; the first path segment of a URI names its
 * table (content://call_log/calls, content://com.android.contacts/data/phones, content://sms/inbox).
 */
package com.valviren.calllog.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;

import org.robolectric.Robolectric;

public class PhoneStore extends ContentProvider {

	private SQLiteDatabase mDatabase;

	/** Registers a new, empty store for the three authorities. */
	public static PhoneStore install() {
		return Robolectric.setupContentProvider(PhoneStore.class, "call_log;com.android.contacts;sms");
	}

	@Override
	public boolean onCreate() {
		mDatabase = SQLiteDatabase.create(null);
		mDatabase.execSQL("CREATE TABLE calls (" + Calls._ID + " INTEGER PRIMARY KEY, " + Calls.NUMBER + " TEXT, "
				+ Calls.DATE + " INTEGER, " + Calls.TYPE + " INTEGER, " + Calls.CACHED_NAME + " TEXT, "
				+ Calls.CACHED_NUMBER_TYPE + " INTEGER, " + Calls.CACHED_NUMBER_LABEL + " TEXT, "
				+ Calls.NUMBER_PRESENTATION + " INTEGER DEFAULT " + Calls.PRESENTATION_ALLOWED + ")");
		mDatabase.execSQL("CREATE TABLE data (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.CONTACT_ID + " INTEGER, "
				+ Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT, " + Phone.NORMALIZED_NUMBER + " TEXT, "
				+ Phone.TYPE + " INTEGER, " + Phone.LABEL + " TEXT)");
		mDatabase.execSQL("CREATE TABLE inbox (" + Telephony.Sms._ID + " INTEGER PRIMARY KEY, " + Telephony.Sms.ADDRESS
				+ " TEXT, " + Telephony.Sms.DATE + " INTEGER, " + Telephony.Sms.BODY + " TEXT, " + Telephony.Sms.READ
				+ " INTEGER DEFAULT 0)");
		return true;
	}

	/** Runs SQL statements, one per line, as a data file gives them. */
	public void load(final String sql) {
		for (final String statement : sql.split(";\\s*\n")) {
			if (!statement.trim().isEmpty()) {
				mDatabase.execSQL(statement);
			}
		}
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		return mDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return ContentUris.withAppendedId(uri, mDatabase.insert(table(uri), null, values));
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		return mDatabase.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return mDatabase.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public void shutdown() {
		mDatabase.close();
	}

	private static String table(final Uri uri) {
		return uri.getPathSegments().get(0);
	}
}
