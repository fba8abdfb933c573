package com.valviren.calllog.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.valviren.calllog.R;
import com.valviren.calllog.utils.DateUtils;

import java.util.Date;

/**
 * One row of the call log.
 */
public final class Call {

	public enum CallType {
		INCOMMING, OUTGOING, MISSED, OTHER
	}

	private static final String UNKNOWN_NUMBER = "-1";
	private static final String PRIVATE_NUMBER = "-2";

	private final Context mContext;
	private final long mDate;
	private final int mType;
	private final String mNumber;
	private final int mPresentation;
	private final String mName;
	private final int mNumberType;
	private final String mNumberLabel;

	/**
	 * Reads the row the cursor stands on.
	 */
	public Call(final Context context, final Cursor cursor) {
		mContext = context;
		mDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
		mType = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
		mNumber = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
		mName = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
		mNumberType = cursor.getInt(cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE));
		mNumberLabel = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL));
		// The presentation column only exists from API 19 on.
		final int presentationIndex = cursor.getColumnIndex(Calls.NUMBER_PRESENTATION);
		mPresentation = (presentationIndex == -1) ? Calls.PRESENTATION_ALLOWED : cursor.getInt(presentationIndex);
	}

	public long getCallStartDate() {
		return mDate;
	}

	public boolean isCallable() {
		return getHiddenNumberText() == -1;
	}

	public CharSequence getNumber() {
		final int hidden = getHiddenNumberText();
		return (hidden == -1) ? mNumber : mContext.getText(hidden);
	}

	public String getLine1() {
		return mName;
	}

	public CharSequence getLabel() {
		final int id = getTypeLabelResource(mNumberType);
		if (id != -1) {
			return mContext.getText(id);
		} else if (!TextUtils.isEmpty(mNumberLabel)) {
			return mNumberLabel;
		}
		return mContext.getText(R.string.label_blank);
	}

	public CallType getCallType() {
		switch (mType) {
			case Calls.INCOMING_TYPE:
				return CallType.INCOMMING;
			case Calls.OUTGOING_TYPE:
				return CallType.OUTGOING;
			case Calls.MISSED_TYPE:
				return CallType.MISSED;
			default:
				return CallType.OTHER;
		}
	}

	public CharSequence getCallAge(final boolean relative) {
		return getAge(mContext, mDate, relative);
	}

	/**
	 * @return the text telling when something happened: relative to now, or as the clock time for
	 *         today and the date before today.
	 */
	static CharSequence getAge(final Context context, final long date, final boolean relative) {
		if (relative) {
			return android.text.format.DateUtils.getRelativeTimeSpanString(date);
		} else if (DateUtils.isToday(date)) {
			return DateFormat.getTimeFormat(context).format(new Date(date));
		}
		return DateFormat.getDateFormat(context).format(new Date(date));
	}

	/**
	 * @return the string resource shown instead of a withheld or unknown number, -1 for a number
	 *         that can be called.
	 */
	private int getHiddenNumberText() {
		if (PRIVATE_NUMBER.equals(mNumber) || mPresentation == Calls.PRESENTATION_RESTRICTED) {
			return R.string.number_withheld;
		} else if (TextUtils.isEmpty(mNumber) || UNKNOWN_NUMBER.equals(mNumber)
				|| mPresentation == Calls.PRESENTATION_UNKNOWN) {
			return R.string.number_unknown;
		}
		return -1;
	}

	/**
	 * @return the label resource of a phone type, -1 for a custom or unknown type.
	 */
	public static int getTypeLabelResource(final int type) {
		switch (type) {
			case Phone.TYPE_HOME:
				return R.string.phoneTypeHome;
			case Phone.TYPE_MOBILE:
				return R.string.phoneTypeMobile;
			case Phone.TYPE_WORK:
				return R.string.phoneTypeWork;
			case Phone.TYPE_FAX_WORK:
				return R.string.phoneTypeFaxWork;
			case Phone.TYPE_FAX_HOME:
				return R.string.phoneTypeFaxHome;
			case Phone.TYPE_PAGER:
				return R.string.phoneTypePager;
			case Phone.TYPE_OTHER:
				return R.string.phoneTypeOther;
			case Phone.TYPE_CALLBACK:
				return R.string.phoneTypeCallback;
			case Phone.TYPE_CAR:
				return R.string.phoneTypeCar;
			case Phone.TYPE_COMPANY_MAIN:
				return R.string.phoneTypeCompanyMain;
			case Phone.TYPE_ISDN:
				return R.string.phoneTypeIsdn;
			case Phone.TYPE_MAIN:
				return R.string.phoneTypeMain;
			case Phone.TYPE_OTHER_FAX:
				return R.string.phoneTypeOtherFax;
			case Phone.TYPE_RADIO:
				return R.string.phoneTypeRadio;
			case Phone.TYPE_TELEX:
				return R.string.phoneTypeTelex;
			case Phone.TYPE_TTY_TDD:
				return R.string.phoneTypeTtyTdd;
			case Phone.TYPE_WORK_MOBILE:
				return R.string.phoneTypeWorkMobile;
			case Phone.TYPE_WORK_PAGER:
				return R.string.phoneTypeWorkPager;
			case Phone.TYPE_ASSISTANT:
				return R.string.phoneTypeAssistant;
			case Phone.TYPE_MMS:
				return R.string.phoneTypeMms;
			default:
				return -1;
		}
	}
}
