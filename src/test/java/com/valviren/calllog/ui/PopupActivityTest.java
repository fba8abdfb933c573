/*
 * Tests PopupActivity, which opens from the action button of a large call-log widget. The contact
 * "Alice" gets two numbers and one call from the mobile number. A widget is placed and its started
 * service is run so the widget shows that call. The intent the tap would fire is then used to
 * build the popup. The checks cover one row per number, the call and dial buttons, and which edge
 * the popup sits on for a widget high or low on the screen. Without a widget id, the popup
 * finishes at once.
 */
package com.valviren.calllog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valviren.calllog.Phone;
import com.valviren.calllog.R;
import com.valviren.calllog.receiver.CallLogWidgetProvider;
import com.valviren.calllog.ui.popup.PopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

	private final Phone phone = new Phone();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void popupListsTheContactsNumbers() {
		// Both numbers belong to contact id 1, so the popup must list both, even though only 0202
		// appears in the call log.
		phone.addPhone(1, "Alice", "0202", CommonDataKinds.Phone.TYPE_MOBILE);
		phone.addPhone(1, "Alice", "0203", CommonDataKinds.Phone.TYPE_WORK);
		phone.addCall("0202", Calls.INCOMING_TYPE, "Alice", CommonDataKinds.Phone.TYPE_MOBILE, 5);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		// The widget's service must run before the tap, or the widget has no call behind its
		// button.
		phone.runStartedService();

		// tap returns the intent the widget button would send instead of starting it.
		Intent popup = phone.tap(phone.widget(id), R.id.button_action);
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		// The home screen tells where the tapped widget is.
		popup.setSourceBounds(new Rect(0, 100, 320, 172));
		PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();

		// The rows sit two levels under R.id.module, so this lookup depends on the layout's
		// nesting.
		ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.module)).getChildAt(0)).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		assertEquals("Mobile", text(rows.getChildAt(0), R.id.label));
		assertEquals("0202", text(rows.getChildAt(0), R.id.number));
		assertEquals("Work", text(rows.getChildAt(1), R.id.label));
		// The Work row hides its SMS button.
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.button_action_sms).getVisibility());

		Phone.click(rows.getChildAt(1).findViewById(R.id.button_action_call));
		// A row's call button uses that row's number, 0203, not the number from the call log.
		assertEquals("tel:0203", shadowOf(phone.app).getNextStartedActivity().getDataString());
		Phone.click(activity.findViewById(R.id.top_widget_right));
		Intent call = shadowOf(phone.app).getNextStartedActivity();
		// The header's right button dials the number of the call itself, 0202, with ACTION_DIAL
		// rather than calling it.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0202", call.getDataString());
		Phone.click(activity.findViewById(R.id.top_widget_left));
		// The header's left button opens the call log, found by its MIME type.
		assertEquals(Calls.CONTENT_TYPE, shadowOf(phone.app).getNextStartedActivity().getType());

		// A widget low on the screen gets the popup above it.
		popup.setSourceBounds(new Rect(0, 400, 320, 460));
		// A new activity is built from the same intent, so the bounds are the only difference.
		activity = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
		// With the popup above the widget, the top header is gone and its buttons appear in the
		// bottom header instead.
		assertEquals(View.GONE, activity.findViewById(R.id.top_widget).getVisibility());
		Phone.click(activity.findViewById(R.id.bottom_widget_right));
		assertEquals("tel:0202", shadowOf(phone.app).getNextStartedActivity().getDataString());
	}

	@Test
	public void popupWithoutWidgetIdFinishes() {
		phone.addPhone(1, "Alice", "0202", CommonDataKinds.Phone.TYPE_MOBILE);
		phone.addCall("0202", Calls.INCOMING_TYPE, "Alice", CommonDataKinds.Phone.TYPE_MOBILE, 5);
		int id = phone.placeWidget(CallLogWidgetProvider.class);
		phone.runStartedService();
		Intent popup = phone.tap(phone.widget(id), R.id.button_action);
		// Only the widget id is removed; everything else matches the working case, so the missing
		// id alone must make the activity finish.
		popup.removeExtra(AppWidgetManager.EXTRA_APPWIDGET_ID);
		popup.setSourceBounds(new Rect(0, 100, 320, 172));

		assertTrue(Robolectric.buildActivity(PopupActivity.class, popup).setup().get().isFinishing());
	}
}
