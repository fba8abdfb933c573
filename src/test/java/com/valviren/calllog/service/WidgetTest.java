package com.valviren.calllog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviren.calllog.Phone;
import com.valviren.calllog.R;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.receiver.CallLogWidgetProvider;
import com.valviren.calllog.receiver.MiniCallLogWidgetProvider;
import com.valviren.calllog.ui.AdActivity;
import com.valviren.calllog.ui.popup.PopupActivity;
import com.valviren.calllog.utils.LifecycleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Phone phone = new Phone();

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int icon(View widget) {
		return shadowOf(((ImageView) widget.findViewById(R.id.call_type_icon)).getDrawable()).getCreatedFromResId();
	}

	private WidgetPreferences preferences(int appWidgetId) {
		return MainApplication.getCache(phone.app).getWidgetPreferences(appWidgetId);
	}

	private void save(WidgetPreferences preferences) {
		MainApplication.getCache(phone.app).saveWidget(preferences);
	}

	private void addMissedThenIncomingCall() {
		phone.addCall("0201", Calls.MISSED_TYPE, "Bob", CommonDataKinds.Phone.TYPE_WORK, 30);
		phone.addCall("0202", Calls.INCOMING_TYPE, "Alice", CommonDataKinds.Phone.TYPE_MOBILE, 5);
	}

	@Test
	public void largeWidgetShowsNewestCall() {
		addMissedThenIncomingCall();
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();

		View widget = phone.widget(id);
		assertEquals("Alice", text(widget, R.id.line1));
		assertEquals("Mobile", text(widget, R.id.label));
		assertEquals("0202", text(widget, R.id.number));
		assertEquals(R.drawable.ic_call_log_list_incoming_call, icon(widget));
		assertEquals(0xFFFFFFFF, ((TextView) widget.findViewById(R.id.line1)).getCurrentTextColor());
	}

	@Test
	public void miniWidgetShowsNewestCallWithoutContact() {
		phone.addCall("0203", Calls.OUTGOING_TYPE, null, 0, 5);
		int id = phone.placeWidget(MiniCallLogWidgetProvider.class);
		phone.runStartedService();

		View widget = phone.widget(id);
		assertEquals("0203", text(widget, R.id.line1));
		assertEquals("", text(widget, R.id.number));
		assertEquals(R.drawable.ic_call_log_list_outgoing_call, icon(widget));
	}

	@Test
	public void filtersPickTheNewestAllowedCall() {
		addMissedThenIncomingCall();
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		WidgetPreferences preferences = preferences(id);
		preferences.setCallIncomingEnabled(false);
		preferences.setCallOutgoingEnabled(false);
		save(preferences);
		phone.runStartedService();

		View widget = phone.widget(id);
		assertEquals("Bob", text(widget, R.id.line1));
		assertEquals("Work", text(widget, R.id.label));
		assertEquals(R.drawable.ic_call_log_list_missed_call, icon(widget));
	}

	@Test
	public void settingsOfAnOlderVersionShowMissedCallsOnly() {
		addMissedThenIncomingCall();
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.app.getSharedPreferences("calllog", 0).edit().putString("WIDGET_PREFERENCES_KEY" + id, "1;-16777216;false;true;false").commit();
		phone.runStartedService();

		View widget = phone.widget(id);
		assertEquals("Bob", text(widget, R.id.line1));
		assertEquals(0xFF000000, ((TextView) widget.findViewById(R.id.line1)).getCurrentTextColor());
	}

	@Test
	public void widgetWithoutMatchingCallShowsEmptyText() {
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();

		View widget = phone.widget(id);
		assertEquals(phone.app.getString(R.string.widget_empty_filtered), text(widget, R.id.line1));
		assertEquals(phone.app.getString(R.string.app_name), text(widget, R.id.label));
		assertEquals(View.GONE, widget.findViewById(R.id.button_action).getVisibility());

		phone.addCall("0201", Calls.MISSED_TYPE, "Bob", 0, 30);
		WidgetPreferences preferences = preferences(id);
		preferences.setCallIncomingEnabled(false);
		preferences.setCallOutgoingEnabled(false);
		preferences.setCallMissedEnabled(false);
		save(preferences);
		phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();
		assertEquals(phone.app.getString(R.string.widget_empty_filtered), text(phone.widget(id), R.id.line1));
	}

	@Test
	public void actionButtonCallsBack() {
		phone.addCall("0202", Calls.INCOMING_TYPE, "Alice", CommonDataKinds.Phone.TYPE_MOBILE, 5);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		WidgetPreferences preferences = preferences(id);
		preferences.setQuickdialEnabled(true);
		save(preferences);
		phone.runStartedService();

		Intent call = phone.tap(phone.widget(id), R.id.button_action);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0202", call.getDataString());

		preferences.setQuickdialEnabled(false);
		save(preferences);
		phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();
		assertEquals(Intent.ACTION_DIAL, phone.tap(phone.widget(id), R.id.button_action).getAction());
	}

	@Test
	public void actionButtonFindsTheContactByItsNormalizedNumber() {
		ContentValues contact = new ContentValues();
		contact.put(CommonDataKinds.Phone.CONTACT_ID, 1);
		contact.put(CommonDataKinds.Phone.NUMBER, "020 2");
		contact.put(CommonDataKinds.Phone.NORMALIZED_NUMBER, "+44202");
		phone.app.getContentResolver().insert(CommonDataKinds.Phone.CONTENT_URI, contact);
		phone.addCall("+44202", Calls.INCOMING_TYPE, "Alice", CommonDataKinds.Phone.TYPE_MOBILE, 5);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();

		Intent popup = phone.tap(phone.widget(id), R.id.button_action);
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
	}

	@Test
	public void hiddenNumbersHaveNoCallButton() {
		phone.addCall("-1", Calls.INCOMING_TYPE, null, 0, 10);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();
		assertEquals(phone.app.getString(R.string.number_unknown), text(phone.widget(id), R.id.line1));

		phone.addCall("-2", Calls.INCOMING_TYPE, null, 0, 5);
		phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();
		View widget = phone.widget(id);
		assertEquals(phone.app.getString(R.string.number_withheld), text(widget, R.id.line1));
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.call_icon).getVisibility());
		assertNull(phone.tap(widget, R.id.button_action));
	}

	@Test
	public void infoButtonOpensCallLogOrAd() {
		phone.addCall("0202", Calls.INCOMING_TYPE, "Alice", 0, 5);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();

		Intent callLog = phone.tap(phone.widget(id), R.id.button_info);
		assertEquals(Intent.ACTION_VIEW, callLog.getAction());
		assertEquals(Calls.CONTENT_TYPE, callLog.getType());

		shadowOf(phone.app).checkActivities(true);
		phone.tap(phone.widget(id), R.id.button_info);
		assertEquals(phone.app.getString(R.string.app_crash_report_nocalllog), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoButtonOpensAdWhenDue() {
		phone.adDue();
		phone.addCall("0202", Calls.INCOMING_TYPE, "Alice", 0, 5);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();

		assertEquals(AdActivity.class.getName(), phone.tap(phone.widget(id), R.id.button_info).getComponent().getClassName());
	}

	@Test
	public void renderSetsTheNextUpdateWhoseBroadcastRendersAgain() {
		phone.addCall("0202", Calls.INCOMING_TYPE, "Alice", 0, 5);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();
		ShadowAlarmManager alarms = shadowOf(phone.app.getSystemService(AlarmManager.class));
		assertEquals(LifecycleUtils.UPDATE_MUCH_LATER, alarms.peekNextScheduledAlarm().getIntervalMs());

		WidgetPreferences preferences = preferences(id);
		preferences.setRelativeTime(true);
		save(preferences);
		phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60 * 1000L, alarm.getIntervalMs());
		assertEquals("5 minutes ago", text(phone.widget(id), R.id.date));

		alarms.fireAlarm(alarm);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		phone.runStartedService();
	}
}
