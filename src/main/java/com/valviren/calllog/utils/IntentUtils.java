/*
 * Builds the intents and pending intents behind the widget and popup buttons, and launches the
 * call log. Most broadcast pending intents target CallLogWidgetProvider with an action made of a
 * constant prefix plus the number and flags. All use request code 0 and FLAG_UPDATE_CURRENT, and a
 * PendingIntent's identity ignores extras, so the action suffix keeps one button's intent from
 * overwriting another's. The popup's pending intent also carries every phone entry of the contact
 * as "label;number" strings, which PopupActivity splits back apart.
 */
package com.valviren.calllog.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Toast;

import com.valviren.calllog.R;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.receiver.CallLogWidgetProvider;
import com.valviren.calllog.service.Call;
import com.valviren.calllog.ui.AdActivity;
import com.valviren.calllog.ui.popup.PopupActivity;

public final class IntentUtils
{
	// ========================================================================
	// Public Constants
	// ========================================================================

	// Intent Actions
	public static final String	ACTION_CALL_LOG			= "ACTION_CALL_LOG";
	/**
	 * ACTION_CALL_LOG is used as it stands; the other actions get a suffix appended, so receivers
	 * must match them by prefix, as PopupActivity does for ACTION_LARGE_WIDGET.
	 */
	public static final String	ACTION_DIAL				= "ACTION_DIAL";
	public static final String	ACTION_SHOW_SMS			= "ACTION_SHOW_SMS";
	public static final String	ACTION_CLEAR_SMS		= "ACTION_CLEAR_SMS";
	public static final String	ACTION_LARGE_WIDGET		= "ACTION_LARGE_WIDGET";

	private static final String	ACTION_SMALL_WIDGET		= "ACTION_SMALL_WIDGET";
	/**
	 * Extra keys shared with the receiver and PopupActivity.
	 */
	public static final String	INTENT_NUMBER			= "INTENT_NUMBER";
	public static final String	INTENT_QUICKDIAL		= "INTENT_QUICKDIAL";

	// ========================================================================
	// Private Constants
	// ========================================================================

	private static final int	TOAST_DURATION			= Toast.LENGTH_LONG;

	// ========================================================================
	// Constructor
	// ========================================================================

	private IntentUtils()
	{
	}

	// ========================================================================
	// Pending intents for widget buttons
	// ========================================================================

	// ------------------------------------------------------------------------

	/**
	 * @param context
	 * @return the Pending INTENT broadcasting the call log action to the widget provider
	 */
	public static PendingIntent getCallLogPendingIntent(final Context context)
	{
		// A fixed action with no suffix, so every widget shares one call-log PendingIntent.
		return PendingIntent.getBroadcast(
				context,
				0,
				new Intent(context, CallLogWidgetProvider.class)
						.setAction(IntentUtils.ACTION_CALL_LOG)
						.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// =========================================================================

	public static PendingIntent getAdPendingIntent(final Context context)
	{
		return PendingIntent.getActivity(
				context,
				0,
				new Intent(context, AdActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// =========================================================================

	protected static PendingIntent getCallPendingIntent(final Context context, final String number, final boolean quickDial, final boolean largeWidget)
	{
		// The suffix holds everything that must give a separate PendingIntent. Number "123",
		// quickDial true and largeWidget false give the action "ACTION_DIAL123truefalse";
		// largeWidget goes only into the action, not into an extra.
		String intentId = number + Boolean.toString(quickDial) + Boolean.toString(largeWidget);
		LogUtils.i("IntentUtils.getCallPendingIntent() intentId[" + intentId + "]");
		// The same action would reuse the existing PendingIntent and FLAG_UPDATE_CURRENT would
		// replace its extras, so each distinct suffix keeps its own number and quick-dial extras.
		return PendingIntent.getBroadcast(
				context,
				0,
				new Intent(context, CallLogWidgetProvider.class)
						.setAction(ACTION_DIAL + intentId)
						.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
						.putExtra(INTENT_NUMBER, number)
						.putExtra(INTENT_QUICKDIAL, quickDial),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// =========================================================================

	public static PendingIntent getShowSmsPendingIntent(final Context context, final String number)
	{
		LogUtils.i("IntentUtils.getShowSmsPendingIntent() number[" + number + "]");
		// Suffixed by number alone, one per number, the same as the clear action below.
		return PendingIntent.getBroadcast(
				context,
				0,
				new Intent(context, CallLogWidgetProvider.class)
						.setAction(ACTION_SHOW_SMS + number)
						.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
						.putExtra(INTENT_NUMBER, number),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// =========================================================================

	public static PendingIntent getClearSmsPendingIntent(final Context context, final String number)
	{
		LogUtils.i("IntentUtils.getClearSmsPendingIntent() number[" + number + "]");
		return PendingIntent.getBroadcast(
				context,
				0,
				new Intent(context, CallLogWidgetProvider.class)
						.setAction(ACTION_CLEAR_SMS + number)
						.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
						.putExtra(INTENT_NUMBER, number),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// =========================================================================

	public static Intent getCallIntent(final Context context, final String number, final Boolean quickDialEnabled, boolean isCall)
	{
		// isCall picks dialling, with quick dial deciding between calling and opening the dialer,
		// or else opening the SMS app for the number.
		if (isCall)
		{
			return getDialIntent(number, quickDialEnabled);
		}
		else
		{
			return getSmsIntent(number);
		}
	}

	// =========================================================================

	/**
	 * Launches the call log
	 */
	public static void startCallLogActivity(final Context context)
	{
		// Tries three intents in turn; shows a toast if none of them works
		if ((!IntentUtils.tryIntent(context, IntentUtils.getCallLogViewIntent())) && (!IntentUtils.tryIntent(context, IntentUtils.getDialtactsCallLogIntent())) && (!IntentUtils.tryIntent(context, IntentUtils.getCallButtonIntent())))
		{
			// Reached only when all three attempts fail; the && chain stops at the first intent
			// that starts, so later ones are tried only after earlier ones fail.
			Toast.makeText(context, R.string.app_crash_report_nocalllog, TOAST_DURATION).show();
		}
	}

	// =========================================================================

	private static boolean tryIntent(final Context context, final Intent intent)
	{
		// Only a missing activity or a security refusal counts as failure; any other exception
		// propagates to the caller.
		boolean success;
		try
		{
			context.startActivity(intent);
			success = true;
		}
		catch (ActivityNotFoundException e)
		{
			LogUtils.w("IntentUtils.tryIntent() ActivityNotFoundException");
			success = false;
		}
		catch (SecurityException e)
		{
			LogUtils.w("IntentUtils.tryIntent() SecurityException");
			success = false;
		}

		return success;
	}

	// =========================================================================

	private static Intent getCallLogViewIntent()
	{
		// View the calls content type
		return new Intent().setAction(Intent.ACTION_VIEW).setType(Calls.CONTENT_TYPE).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	// =========================================================================

	private static Intent getDialtactsCallLogIntent()
	{
		// Open the contacts app's dialtacts activity
		return new Intent().setClassName("com.android.contacts", "com.android.contacts.DialtactsActivity").setAction(Intent.ACTION_CALL_BUTTON).setType(
				Calls.CONTENT_TYPE).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	// =========================================================================

	private static Intent getCallButtonIntent()
	{
		// Generic call button action
		return new Intent().setAction(Intent.ACTION_CALL_BUTTON).addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(
				Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	// =========================================================================

	public static Intent getDialIntent(final String number, final boolean quickDialEnabled)
	{
		Intent dialIntent = new Intent();
		// ACTION_CALL places the call at once and needs the call permission; ACTION_DIAL only
		// opens the dialer with the number filled in.
		if (quickDialEnabled)
		{
			dialIntent.setAction(Intent.ACTION_CALL);
		}
		else
		{
			dialIntent.setAction(Intent.ACTION_DIAL);
		}

		dialIntent.setData(Uri.parse("tel:" + number));
		dialIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// NEW_TASK lets the intent be started from a non-activity context such as a broadcast
		// receiver.
		dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return dialIntent;
	}

	// =========================================================================

	public static Intent getSmsIntent(final String number)
	{
		return new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("sms:" + number)).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	// =========================================================================

	protected static PendingIntent getPopupPendingIntent(final Context context, final Cursor cursor, final String number, final WidgetPreferences widgetPreferences, final boolean isLarge, final boolean isCall)
	{
		// Quick dial, style ordinal and isCall are in the suffix, so a change to any of them gives
		// a new PendingIntent. Number "123", quick dial true, ordinal 2 and isCall false give
		// "123true2false".
		String intentId = number + Boolean.toString(widgetPreferences.isQuickdialEnabled())
				+ widgetPreferences.getStyle().ordinal() + Boolean.toString(isCall);

		Intent intent = new Intent(context, PopupActivity.class);
		if (isLarge)
		{
			// PopupActivity tests this prefix with startsWith to pick the large-widget button
			// sizing.
			intent.setAction(ACTION_LARGE_WIDGET + intentId);
		}
		else
		{
			intent.setAction(ACTION_SMALL_WIDGET + intentId);
		}

		intent.putExtra(INTENT_NUMBER, number);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetPreferences.getAppWidgetId());
		// The contact rows are copied into the intent now, so the popup shows the cursor's
		// contents as they were when the pending intent was built.
		putContactInfoIntoIntent(context, cursor, intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	// =========================================================================

	private static void putContactInfoIntoIntent(final Context context, final Cursor cursor, Intent intent)
	{
		// One entry per cursor row; moveToPosition makes the cursor's starting position irrelevant
		// and leaves it on the last row.
		String[] contacts = new String[cursor.getCount()];

		final int indexOfNumber = cursor.getColumnIndex(Phone.NUMBER);
		for (int i = 0; i < cursor.getCount(); i++)
		{
			cursor.moveToPosition(i);
			// Each entry is "label;number" with ';' inside either field turned into ':', so a
			// label "Work;Desk" becomes "Work:Desk" and the split in PopupActivity still gives two
			// fields.
			contacts[i] = filter(getLabel(cursor, context)) + ";" + filter(cursor.getString(indexOfNumber));
		}

		intent.putExtra(PopupActivity.CONTACT_NUMBERS, contacts);
	}

	// =========================================================================

	private static String filter(final String string)
	{
		// Null becomes "" so a missing label or number never prints as "null".
		return (string == null) ? "" : string.replace(";", ":");
	}

	// =========================================================================

	private static String getLabel(final Cursor contactInfoCursor, final Context context)
	{
		final int type = contactInfoCursor.getInt(contactInfoCursor.getColumnIndex(Phone.TYPE));
		// A type with a resource (anything but -1) uses that resource's text; otherwise the row's
		// own LABEL column is used, and a null there becomes "" in filter.
		final int id = Call.getTypeLabelResource(type);

		return (id != -1) ? context.getResources().getText(id).toString() : contactInfoCursor.getString(contactInfoCursor.getColumnIndex(Phone.LABEL));
	}
}
