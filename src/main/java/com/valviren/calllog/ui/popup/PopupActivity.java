/*
 * Shows a popup beside the home-screen widget area that launched it, listing the phone entries
 * passed in the intent, each with a button that dials that number. The widget ID extra selects the
 * widget's stored preferences from the cache, and the activity finishes at once without a valid
 * one. The popup goes above or below the source rectangle, whichever side has more room, and two
 * button views sized to the widget either open the call log or call the intent's number. Tapping
 * outside the popup, pressing a button or pausing finishes the activity, and pausing also
 * schedules a widget update.
 */
package com.valviren.calllog.ui.popup;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valviren.calllog.R;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.utils.IntentUtils;
import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.LogUtils;

public class PopupActivity extends Activity
{
	// ========================================================================
	// Public Attributes
	// ========================================================================
	public static final String	CONTACT_NUMBERS	= "CONTACT_NUMBERS";

	// ========================================================================
	// Private Constants
	// ========================================================================
	private static final int	MEDIUM_DPI_STATUS_BAR_HEIGHT	= 25;
	/**
	 * Status bar heights in pixels for the high, medium and low density buckets;
	 * getStatusBarHeight picks one, and any other density uses the medium value.
	 */
	private static final int	HIGH_DPI_STATUS_BAR_HEIGHT		= 38;
	private static final int	LOW_DPI_STATUS_BAR_HEIGHT		= 19;

	// ========================================================================
	// Private Attributes
	// ========================================================================
	private Cache				mCache;
	/**
	 * Set only when the intent carries a valid widget ID; the click listeners and setContactInfo
	 * read it, so they rely on onCreate having got past that check.
	 */
	private WidgetPreferences	mWidgetPreferences;
	private LayoutInflater		mLayoutInflater;
	/**
	 * Holds this activity so the anonymous click listeners can start activities with it.
	 */
	private Context				mContext;

	// ========================================================================
	// Activity Life-cycle
	// ========================================================================

	// ------------------------------------------------------------------------

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);

		// Variables
		mCache = MainApplication.getCache(getApplicationContext());
		mLayoutInflater = getLayoutInflater();
		mContext = this;

		Rect bounds = getIntent().getSourceBounds();
		// The source bounds are in screen coordinates, which include the status bar; shifting them
		// up by its height puts them in the same frame as displayHeight. On a high-density screen
		// a top of 300 becomes 262.
		bounds.offset(0, -getStatusBarHeight());

		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		// Usable height below the status bar, e.g. 800 - 38 = 762 on a high-density screen.
		int displayHeight = display.getHeight() - getStatusBarHeight();

		LogUtils.i("PopupActivity.onCreate() top[" + bounds.top + "] left[" + bounds.left + "] bottom[" + bounds.bottom + "] right[" + bounds.right + "]");

		// Space above and below the widget decides where the popup goes. With displayHeight 762,
		// top 400 and bottom 500, above is 400 and below is 262, so the popup opens above.
		int topHeight = bounds.top;
		int bottomHeight = displayHeight - bounds.bottom;

		LinearLayout backgroundBox = (LinearLayout) findViewById(R.id.background_box);
		// Tapping the background outside the popup closes it.
		backgroundBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		int appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		LogUtils.i("PopupActivity.onCreate() Widget ID[" + appWidgetId + "]");
		// With no widget ID, the INVALID_APPWIDGET_ID default is returned and the activity
		// finishes before any layout work.
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			mWidgetPreferences = mCache.getWidgetPreferences(appWidgetId);
		}
		else
		{
			// Without a widget there are no settings to draw the popup with.
			finish();
			return;
		}

		// Style
		WidgetPreferences.Style style = mWidgetPreferences.getStyle();
		// INVISIBLE has no layout of its own here, so it is replaced by NEXUS for the popup frame;
		// setContactInfo still checks the stored style, not this local one.
		if (style == WidgetPreferences.Style.INVISIBLE)
		{
			style = WidgetPreferences.Style.NEXUS;
		}
		View includeView = mLayoutInflater.inflate(style.getLayoutId(), null);

		LinearLayout popupBox = (LinearLayout) findViewById(R.id.popup_box);
		popupBox.addView(includeView);

		View topWidget = findViewById(R.id.top_widget);
		View bottomWidget = findViewById(R.id.bottom_widget);

		// Set sizes for popup window
		View leftWidget;
		View rightWidget;
		// More space above the widget, so the popup sits above it and the bottom widget row stays
		// visible; ties go to the else branch and open the popup below.
		if (topHeight > bottomHeight)
		{
			// Bottom half of screen
			setMargins(bottomWidget, 0, 0, 0, displayHeight - bounds.bottom + 2);
			backgroundBox.setVerticalGravity(Gravity.BOTTOM);

			topWidget.setVisibility(View.GONE);
			leftWidget = findViewById(R.id.bottom_widget_left);
			rightWidget = findViewById(R.id.bottom_widget_right);

			// The popup box takes the full width and all the space above the widget.
			setSize(popupBox, displayWidth, bounds.top);

			popupBox.setGravity(Gravity.BOTTOM);
		}
		else
		{
			// Top half of screen
			setMargins(topWidget, 0, bounds.top - 2, 0, 0);
			backgroundBox.setVerticalGravity(Gravity.TOP);

			bottomWidget.setVisibility(View.GONE);
			leftWidget = findViewById(R.id.top_widget_left);
			rightWidget = findViewById(R.id.top_widget_right);

			// Here the popup takes all the space below the widget.
			setSize(popupBox, displayWidth, displayHeight - bounds.bottom);
		}

		// Set sizes for widget
		if (getIntent().getAction().startsWith(IntentUtils.ACTION_LARGE_WIDGET))
		{
			// Large widget only so just set the button sizes to be as big as they can be
			setSize(leftWidget, bounds.left, bounds.height());
			setSize(rightWidget, bounds.width(), bounds.height());
		}
		else
		{
			// Small widget inside the larger widget so calculate appropriate sizes
			setMargins(leftWidget, bounds.left - bounds.width(), 0, 0, 0);
			setSize(leftWidget, bounds.width(), bounds.height());
			setSize(rightWidget, bounds.width(), bounds.height());
		}

		// Set buttons
		final Bundle bundle = getIntent().getExtras();
		leftWidget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Open the call log
				IntentUtils.startCallLogActivity(mContext);
				finish();
			}
		});
		rightWidget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Call this person
				mContext.startActivity(IntentUtils.getCallIntent(mContext, bundle.getString(IntentUtils.INTENT_NUMBER), mWidgetPreferences.isQuickdialEnabled(), true));
				finish();
			}
		});

		// Fill up popup box with content
		LinearLayout contentLinearLayout = new LinearLayout(this);
		contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Each entry has the form "label;number", built by IntentUtils.putContactInfoIntoIntent,
		// and each becomes one row.
		final String[] contactNumbers = bundle.getStringArray(CONTACT_NUMBERS);
		for (final String contactInfo : contactNumbers)
		{
			setContactInfo(contentLinearLayout, contactInfo);
		}

		// Always use ScrollView even if nothing to scroll
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(contentLinearLayout);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.module);
		frameLayout.addView(scrollView);
	}

	// =========================================================================

	private static void setMargins(View view, int l, int t, int r, int b)
	{
		// The cast requires the view's layout params to be MarginLayoutParams. The margins are
		// changed in place on the existing params object.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
		marginLayoutParams.setMargins(l, t, r, b);
	}

	// =========================================================================

	private static void setSize(View view, int w, int h)
	{
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		// Reassigning the params makes the view request a new layout with the new size.
		view.setLayoutParams(layoutParams);
	}

	// =========================================================================

	private void setContactInfo(LinearLayout linearLayout, final String contactInfo)
	{
		// One row per entry, inflated without a parent and then added to the vertical list.
		View module = mLayoutInflater.inflate(R.layout.include_popup, null);

		// IntentUtils.filter already turned any ';' inside a field into ':', so the split yields
		// label then number. String.split drops trailing empty fields, so "Home;" gives only
		// ["Home"] and getValue returns "" for the number.
		String[] fields = contactInfo.split(";");
		final String numberValue = getValue(fields, 1);

		TextView label = (TextView) module.findViewById(R.id.label);
		TextView number = (TextView) module.findViewById(R.id.number);

		int textColour = mWidgetPreferences.getWidgetTextColour();
		// The INVISIBLE style ignores the stored text colour and always uses white.
		if (mWidgetPreferences.getStyle() == WidgetPreferences.Style.INVISIBLE)
		{
			textColour = Color.WHITE;
		}

		label.setText(getValue(fields, 0));
		number.setText(numberValue);

		label.setTextColor(textColour);
		number.setTextColor(textColour);

		module.findViewById(R.id.button_action_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				LogUtils.v("PopupActivity.setContactInfo() call_icon");
				// Uses this row's own number, not the intent's INTENT_NUMBER. Unlike the two
				// widget buttons, the popup is not finished here.
				mContext.startActivity(IntentUtils.getDialIntent(numberValue, mWidgetPreferences.isQuickdialEnabled()));
			}
		});
		// Rows in the popup offer calling only; the SMS button is hidden.
		module.findViewById(R.id.button_action_sms).setVisibility(View.GONE);
		linearLayout.addView(module);
	}

	// =========================================================================

	private String getValue(String[] fields, int index)
	{
		// Returns "" instead of throwing when the field is missing or the array is null.
		return (fields != null && fields.length > index) ? fields[index] : "";
	}

	// =========================================================================

	@Override
	protected final void onPause()
	{
		// Schedules a widget update one second from now, then finishes, so the popup is never left
		// paused in the background.
		LifecycleUtils.updateNow(mContext);
		finish();
		super.onPause();
	}

	// ========================================================================
	// Private Methods
	// ========================================================================

	private int getStatusBarHeight()
	{
		// Status bar height depends on the screen density
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

		int statusBarHeight;
		// Only the low, medium and high buckets are matched; every other density falls to the
		// medium height.
		switch (displayMetrics.densityDpi)
		{
		case DisplayMetrics.DENSITY_HIGH:
			statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_LOW:
			statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		default:
			statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		}

		return statusBarHeight;
	}
}
