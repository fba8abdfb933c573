/*
 * Tests WidgetConfigActivity as the home screen starts it when widget 7 is added. Each test gets a
 * new activity from the controller field, changes settings through the views, and reads what was
 * stored through MainApplication's cache for that widget id. Settings are read after the save
 * button or after controller.pause(), which shows that pausing also stores them. The tests cover
 * the filters, the style arrows, the quickdial confirmation, the SMS row that offers the pro
 * version, and the colour ring.
 */
package com.valviren.calllog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valviren.calllog.Phone;
import com.valviren.calllog.R;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.utils.LifecycleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest {

	/**
	 * The home screen passes this id in the configure intent; saved() reads the stored settings
	 * back under the same id.
	 */
	private static final int WIDGET_ID = 7;

	private final Phone phone = new Phone();

	/** Started by the home screen when a widget is added. */
	private final ActivityController<WidgetConfigActivity> controller = Robolectric.buildActivity(WidgetConfigActivity.class,
			new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID))
			.setup();

	private final WidgetConfigActivity activity = controller.get();

	/**
	 * The stored settings are read back anew on each call, so it must come after a save or a pause
	 * to see the change.
	 */
	private WidgetPreferences saved() {
		return MainApplication.getCache(phone.app).getWidgetPreferences(WIDGET_ID);
	}

	private String previewLine1() {
		return ((TextView) activity.findViewById(R.id.withWidget_preview).findViewById(R.id.line1)).getText().toString();
	}

	private void click(int id) {
		Phone.click(activity.findViewById(id));
	}

	@Test
	public void saveStoresTheWidgetsSettings() {
		// Clicking the whole row toggles its checkbox, so missed calls start out checked.
		click(R.id.withWidget_linearLayout_filterCallMissed);
		assertFalse(((CheckBox) activity.findViewById(R.id.withWidget_checkbox_filterCallMissed)).isChecked());
		click(R.id.withWidget_button_stlyeRight);
		// The preview changes with each arrow click, before anything is saved.
		assertEquals("Invisible", previewLine1());

		click(R.id.save_button);

		// The home screen needs RESULT_OK with the same widget id, or it drops the new widget.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(WIDGET_ID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(activity.isFinishing());
		assertFalse(saved().isCallMissed());
		assertTrue(saved().isCallIncoming());
		assertEquals(WidgetPreferences.Style.INVISIBLE, saved().getStyle());
		// Saving schedules an alarm whose interval is UPDATE_NOW_AFTER_FAILURE.
		assertEquals(LifecycleUtils.UPDATE_NOW_AFTER_FAILURE,
				shadowOf(phone.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void startWithoutWidgetIdFinishes() {
		// Without the widget id extra, the activity has nothing to configure and finishes during
		// setup.
		assertTrue(Robolectric.buildActivity(WidgetConfigActivity.class).setup().get().isFinishing());
	}

	@Test
	public void styleArrowsStopAtTheFirstAndLastStyle() {
		// Clicking more times than the arrows can move shows that they stop at the ends: the
		// preview lands on Nexus and White rather than wrapping around.
		for (int i = 0; i < 4; i++) {
			click(R.id.withWidget_button_stlyeLeft);
		}
		assertEquals("Nexus", previewLine1());
		for (int i = 0; i < 8; i++) {
			click(R.id.withWidget_button_stlyeRight);
		}
		assertEquals("White", previewLine1());
		click(R.id.save_button);
		assertEquals(WidgetPreferences.Style.WHITE, saved().getStyle());
	}

	@Test
	public void quickdialIsStoredOnlyWhenAgreed() {
		CheckBox quickdial = (CheckBox) activity.findViewById(R.id.withWidget_checkBox_quickdial);
		// Checking quickdial does not take effect at once; it asks first.
		quickdial.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(phone.app.getString(R.string.quickdial_dialog_message), shadowOf(ask).getMessage().toString());
		Phone.click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		// Choosing the negative answer leaves the box unchecked.
		assertFalse(quickdial.isChecked());
		// The pause stores the settings without the save button.
		controller.pause();
		assertFalse(saved().isQuickdialEnabled());

		quickdial.performClick();
		Phone.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		controller.pause();
		assertTrue(saved().isQuickdialEnabled());
	}

	@Test
	public void smsRowOffersProInstead() {
		// Tapping the SMS row opens the pro offer instead of toggling its checkbox.
		click(R.id.withWidget_linearLayout_filterSmsIncoming);
		AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(phone.app.getString(R.string.pro_dialog_message), shadowOf(pro).getMessage().toString());
		Phone.click(pro.getButton(DialogInterface.BUTTON_POSITIVE));
		// Accepting the offer opens the configuration ad link.
		assertEquals(MainApplication.CONFIGURATION_AD_TRACKING_URI, shadowOf(phone.app).getNextStartedActivity().getData());
		// The SMS filter stays off whichever way the dialog ends.
		assertFalse(((CheckBox) activity.findViewById(R.id.withWidget_checkbox_filterSmsIncoming)).isChecked());
	}

	private static void touch(View view, int action, double x, double y) {
		// Down time, event time and meta state are all 0; only the action and the position matter
		// to the view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
	}

	@Test
	public void colourPickerHandsBackTheColourPickedOnTheRing() {
		click(R.id.withWidget_layout_textColourPicker);
		Dialog picker = ShadowDialog.getLatestDialog();
		View ring = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// The ring view is treated as square: the centre is half its measured width on both axes.
		double centre = ring.getMeasuredWidth() / 2.0;
		// At 0.8 of the half-width, the touch falls on the coloured band rather than the centre.
		double radius = centre * 0.8;
		// A fifth of the way round the ring is pure red.
		double angle = 2 * Math.PI / 5;
		touch(ring, MotionEvent.ACTION_DOWN, centre + radius * Math.cos(angle), centre + radius * Math.sin(angle));
		touch(ring, MotionEvent.ACTION_UP, centre + radius * Math.cos(angle), centre + radius * Math.sin(angle));
		// A touch on the ring only picks the colour; the dialog stays open.
		assertTrue(picker.isShowing());
		// A touch in the centre confirms the colour, which closes the picker and applies the
		// colour to the preview.
		touch(ring, MotionEvent.ACTION_DOWN, centre, centre);
		touch(ring, MotionEvent.ACTION_UP, centre, centre);

		assertFalse(picker.isShowing());
		assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.withWidget_preview).findViewById(R.id.line1))
				.getCurrentTextColor());
		// The picked colour reaches storage only through the pause, without the save button.
		controller.pause();
		assertEquals(Color.RED, saved().getWidgetTextColour());
	}
}
