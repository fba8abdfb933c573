package com.valviren.calllog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import com.valviren.calllog.Phone;
import com.valviren.calllog.R;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.receiver.CallLogWidgetProvider;
import com.valviren.calllog.render.SmsItem;
import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.SmsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** SMS is a pro feature: these tests begin behind its gate, with an Sms read from the store. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	private final Phone phone = new Phone();

	private void addSms(String address, String body, int read, long minutesAgo) {
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.ADDRESS, address);
		values.put(Telephony.Sms.BODY, body);
		values.put(Telephony.Sms.READ, read);
		values.put(Telephony.Sms.DATE, phone.now() - minutesAgo * Phone.MINUTE);
		phone.app.getContentResolver().insert(SmsUtils.INBOX_URI, values);
	}

	/** Renders the newest unread SMS on a placed widget, as the service does with the gate open. */
	private View smsWidget() {
		phone.addPhone(1, "Carol", "0301", 2);
		addSms("0302", "older", 0, 20);
		addSms("0301", "see you at eight", 0, 10);
		addSms("0302", "already read", 1, 1);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		Cache cache = MainApplication.getCache(phone.app);
		WidgetPreferences preferences = cache.getWidgetPreferences(id);
		preferences.setRelativeTime(true);
		Sms sms = WidgetUpdateService.getNewestSms(phone.app);
		AppWidgetManager.getInstance(phone.app).updateAppWidget(id,
				SmsItem.getRemoteView(phone.app, preferences, cache, new LogSummary(), true, sms));
		return phone.widget(id);
	}

	@Test
	public void widgetShowsNewestUnreadSms() {
		View widget = smsWidget();
		assertEquals("Carol", ((TextView) widget.findViewById(R.id.line1)).getText().toString());
		assertEquals("see you at eight", ((TextView) widget.findViewById(R.id.label)).getText().toString());
		assertEquals("10 minutes ago", ((TextView) widget.findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void infoButtonShowsTheSms() {
		Intent show = phone.tap(smsWidget(), R.id.button_info);
		assertEquals(Intent.ACTION_VIEW, show.getAction());
		assertEquals("sms:0301", show.getDataString());
	}

	@Test
	public void actionButtonMarksTheSendersMessagesRead() {
		// The messaging app is not installed here; its indicator's failure goes to the crash reporter.
		final List<Throwable> crashes = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
		((MainApplication) phone.app).onCreate();
		View widget = smsWidget();
		addSms("0301", "second", 0, 5);

		phone.tap(widget, R.id.button_action);

		Cursor unread = phone.app.getContentResolver().query(SmsUtils.INBOX_URI, new String[] { Telephony.Sms.ADDRESS },
				Telephony.Sms.READ + " = 0", null, null);
		assertEquals(1, unread.getCount());
		unread.moveToFirst();
		assertEquals("0302", unread.getString(0));
		unread.close();
		assertEquals(LifecycleUtils.UPDATE_NOW_AFTER_FAILURE,
				shadowOf(phone.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getIntervalMs());
		assertTrue(crashes.get(0) instanceof PackageManager.NameNotFoundException);
		assertTrue(new File(phone.app.getFilesDir(), "stack.trace").exists());
	}
}
