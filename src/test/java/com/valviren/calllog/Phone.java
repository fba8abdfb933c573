package com.valviren.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;

import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.service.WidgetUpdateService;
import com.valviren.calllog.stubs.PhoneStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;

/**
 * Test helpers: a fresh phone with its data stores, and the home screen's part in placing widgets.
 */
public final class Phone {

	public static final long MINUTE = 60 * 1000L;

	public final Application app = RuntimeEnvironment.getApplication();

	public Phone() {
		try {
			// The Cache is a process-wide singleton; each test starts a new process.
			java.lang.reflect.Field cache = MainApplication.class.getDeclaredField("mCache");
			cache.setAccessible(true);
			cache.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		PhoneStore.install();
		// The framework reads Robolectric's clock, the app the real one: one time for both.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Background tasks run at once, on the caller's thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The time on the framework's clock, which stands still while the test runs. */
	public long now() {
		return ShadowSystem.currentTimeMillis();
	}

	public void addCall(String number, int type, String name, int numberType, long minutesAgo) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.TYPE, type);
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.CACHED_NUMBER_TYPE, numberType);
		values.put(Calls.DATE, now() - minutesAgo * MINUTE);
		app.getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	public void addPhone(long contactId, String name, String number, int type) {
		ContentValues values = new ContentValues();
		values.put(CommonDataKinds.Phone.CONTACT_ID, contactId);
		values.put(CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(CommonDataKinds.Phone.NUMBER, number);
		values.put(CommonDataKinds.Phone.TYPE, type);
		app.getContentResolver().insert(CommonDataKinds.Phone.CONTENT_URI, values);
	}

	/** Stores what an install eight days old, whose ad timer has run out, has in its preferences. */
	public void adDue() {
		app.getSharedPreferences("calllog", 0).edit()
				.putLong("AD_TIMER_KEY3", System.currentTimeMillis() - MINUTE)
				.putLong("CURRENT_VERSION", 1)
				.putLong("CURRENT_VERSION_DATE", System.currentTimeMillis() - 8 * 24 * 60 * MINUTE)
				.putInt("LIMIT_KEY", 3)
				.commit();
	}

	/** Places a widget as the home screen does; its provider starts the update service. */
	public int placeWidget(Class<? extends AppWidgetProvider> provider) {
		return shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, R.layout.widget_blue);
	}

	/** Runs the service that was started last, as Android would. */
	public void runStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(WidgetUpdateService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
	}

	public View widget(int appWidgetId) {
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(appWidgetId);
	}

	/** Taps a view and lets the main thread deliver what it sent. */
	public Intent tap(View view, int id) {
		click(view.findViewById(id));
		return shadowOf(app).getNextStartedActivity();
	}

	/** Taps a view and lets the main thread run what the tap posted. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
