package com.valviren.calllog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;

import com.valviren.calllog.Phone;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.utils.LifecycleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

	private static Call call(String number, int presentation, int numberType, String numberLabel) {
		MatrixCursor row = new MatrixCursor(new String[] { Calls.DATE, Calls.TYPE, Calls.NUMBER, Calls.CACHED_NAME,
				Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL, Calls.NUMBER_PRESENTATION });
		row.addRow(new Object[] { 0L, Calls.INCOMING_TYPE, number, null, numberType, numberLabel, presentation });
		row.moveToFirst();
		return new Call(RuntimeEnvironment.getApplication(), row);
	}

	@Test
	public void labelFallsBackToTheCustomLabelThenBlank() {
		assertEquals("Work fax", call("0401", Calls.PRESENTATION_ALLOWED, CommonDataKinds.Phone.TYPE_FAX_WORK, null).getLabel().toString());
		assertEquals("Boat", call("0401", Calls.PRESENTATION_ALLOWED, CommonDataKinds.Phone.TYPE_CUSTOM, "Boat").getLabel().toString());
		assertEquals("", call("0401", Calls.PRESENTATION_ALLOWED, CommonDataKinds.Phone.TYPE_CUSTOM, null).getLabel().toString());
	}

	@Test
	public void presentationHidesTheNumber() {
		Call restricted = call("0401", Calls.PRESENTATION_RESTRICTED, 0, null);
		assertEquals("Withheld", restricted.getNumber().toString());
		assertFalse(restricted.isCallable());
		assertEquals("Unknown", call("", Calls.PRESENTATION_ALLOWED, 0, null).getNumber().toString());
		assertEquals("Unknown", call("0401", Calls.PRESENTATION_UNKNOWN, 0, null).getNumber().toString());
		assertTrue(call("0401", Calls.PRESENTATION_ALLOWED, 0, null).isCallable());
	}

	@Test
	public void refreshIsSlowerTheOlderTheCall() {
		long now = System.currentTimeMillis();
		long minute = 60 * 1000L;
		assertEquals(5 * minute, LifecycleUtils.getNextUpdateTime(now - 45 * minute));
		assertEquals(60 * minute, LifecycleUtils.getNextUpdateTime(now - 3 * 60 * minute));
		assertEquals(5 * 60 * minute, LifecycleUtils.getNextUpdateTime(now - 7 * 60 * minute));

		// A run keeps the shortest interval of all that it rendered.
		LogSummary summary = new LogSummary();
		WidgetPreferences relative = MainApplication.getCache(new Phone().app).getWidgetPreferences(1);
		relative.setRelativeTime(true);
		summary.setNextUpdateTime(relative, now - 3 * 60 * minute);
		summary.setNextUpdateTime(relative, now - 45 * minute);
		summary.setNextUpdateTime(relative, now - 7 * 60 * minute);
		assertEquals(5 * minute, summary.getNextUpdateTime());
	}
}
