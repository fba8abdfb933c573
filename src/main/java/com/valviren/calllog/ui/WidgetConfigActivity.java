/*
 * Builds the configuration screen for one home-screen widget, whose id arrives in the launching
 * intent. It loads that widget's WidgetPreferences from the shared cache, and every checkbox, row,
 * arrow and colour-picker handler changes that one object in place. After each change that affects
 * appearance, updateStylePreview redraws a sample row in the chosen layout. The preferences are
 * written back to the cache on every pause and when Save is pressed. Save also refreshes the
 * widgets and returns RESULT_OK to the host.
 */
package com.valviren.calllog.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviren.calllog.R;
import com.valviren.calllog.application.ExceptionHandler;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.cache.WidgetPreferences.Style;
import com.valviren.calllog.ui.ColourPickerDialog.OnColorChangedListener;
import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.LogUtils;

/**
 * Implementing OnColorChangedListener lets ColourPickerDialog report the chosen colour straight
 * back to colorChanged.
 */
public class WidgetConfigActivity extends Activity implements OnColorChangedListener {

	private Cache mCache;
	private WidgetPreferences mWidgetPreferences;
	/**
	 * Stays at the int default of 0 when the intent has no extras, which equals
	 * AppWidgetManager.INVALID_APPWIDGET_ID.
	 */
	private int mAppWidgetId;
	private View mTextColourPreview;
	private CheckBox mCallIncomingCheckBox;
	private CheckBox mCallOutgoingCheckBox;
	private CheckBox mCallMissedCheckBox;
	private CheckBox mSmsCheckBox;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mPreview;
	/**
	 * Holds the activity itself, so the anonymous listeners, dialog builders and SaveAndQuitTask
	 * can pass it as a Context or listener where their own "this" would be the inner object.
	 */
	private WidgetConfigActivity mConfigActivity;

	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConfigActivity = this;
		ExceptionHandler.checkForErrorsAndEmail(this);
		mCache = MainApplication.getCache(getApplicationContext());
		mLayoutInflater = LayoutInflater.from(this);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Both a missing extra and a missing extras bundle end up at INVALID_APPWIDGET_ID here.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// Every later edit on this screen goes to this one object, keyed by the widget id; nothing
		// is persisted until onPause or the save task passes it to mCache.saveWidget.
		mWidgetPreferences = mCache.getWidgetPreferences(mAppWidgetId);

		final Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// Sets the default result to cancelled, tagged with the widget id, so the host sees a
		// cancel unless SaveAndQuitTask later replaces it with RESULT_OK.
		setResult(RESULT_CANCELED, resultValue);

		LogUtils.i("WidgetConfigActivity.showOptions() mAppWidgetId[" + mAppWidgetId + "]");
		setContentView(R.layout.main_config);

		mTextColourPreview = findViewById(R.id.withWidget_layout_textColour);
		// Shows the stored text colour as the swatch background; colorChanged keeps it in step
		// after each pick.
		mTextColourPreview.setBackgroundColor(mWidgetPreferences.getWidgetTextColour());

		// Quickdial
		final CheckBox quickdial = ((CheckBox) findViewById(R.id.withWidget_checkBox_quickdial));
		quickdial.setChecked(mWidgetPreferences.isQuickdialEnabled());
		quickdial.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				// Turning quickdial on needs confirmation, and the preference changes only on
				// agree. Disagree, or dismissing the dialog by back or an outside tap, unchecks the
				// box, which fires this listener again with false.
				if (isChecked) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(mConfigActivity);
					builder.setMessage(R.string.quickdial_dialog_message);
					builder.setPositiveButton(R.string.tracking_dialog_agree, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mWidgetPreferences.setQuickdialEnabled(isChecked);
						}
					});
					builder.setNegativeButton(R.string.quickdial_dialog_disagree, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							quickdial.setChecked(false);
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							quickdial.setChecked(false);
						}
					});
					builder.show();
				} else {
					mWidgetPreferences.setQuickdialEnabled(isChecked);
				}
			}
		});

		// relative time
		final CheckBox relativeTime = ((CheckBox) findViewById(R.id.withWidget_checkBox_relativeTime));
		relativeTime.setChecked(mWidgetPreferences.isRelativeTime());
		relativeTime.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				mWidgetPreferences.setRelativeTime(isChecked);
				updateStylePreview();
			}
		});

		// popup
		final CheckBox popup = ((CheckBox) findViewById(R.id.withWidget_checkBox_popup));
		popup.setChecked(mWidgetPreferences.isPopup());
		popup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				mWidgetPreferences.setPopup(isChecked);
			}
		});

		// Text colour selector
		final LinearLayout textColourPicker = (LinearLayout) findViewById(R.id.withWidget_layout_textColourPicker);
		textColourPicker.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Starts the picker at the current stored colour, and passes this activity as the
				// listener that receives the result in colorChanged.
				ColourPickerDialog dialog = new ColourPickerDialog(mConfigActivity, mConfigActivity, mWidgetPreferences.getWidgetTextColour());
				dialog.show();
			}
		});

		// save button
		final View saveButton = findViewById(R.id.save_button);
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Saving, refreshing and finishing run in an AsyncTask instead of on the click
				// handler's thread.
				new SaveAndQuitTask().execute();
			}
		});

		// setupFilters and setupPreview assign the checkbox fields and mPreview, which
		// updateFilters and updateStylePreview read, so both must run before updateFilters.
		setupFilters();
		setupPreview();
		updateFilters();
	}

	private void setupPreview() {
		mPreview = (LinearLayout) findViewById(R.id.withWidget_preview);

		final View styleLeft = findViewById(R.id.withWidget_button_stlyeLeft);
		styleLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Moves one style back by ordinal; Style.getStyle decides what an index below the
				// first style maps to.
				mWidgetPreferences.setStyle(Style.getStyle(mWidgetPreferences.getStyle().ordinal() - 1));
				updateStylePreview();
			}
		});
		final View styleRight = findViewById(R.id.withWidget_button_stlyeRight);
		styleRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Moves one style forward; the same index mapping applies past the last style.
				mWidgetPreferences.setStyle(Style.getStyle(mWidgetPreferences.getStyle().ordinal() + 1));
				updateStylePreview();
			}
		});
	}

	private void setupFilters() {
		mCallIncomingCheckBox = (CheckBox) findViewById(R.id.withWidget_checkbox_filterCallIncoming);
		mCallOutgoingCheckBox = (CheckBox) findViewById(R.id.withWidget_checkbox_filterCallOutgoing);
		mCallMissedCheckBox = (CheckBox) findViewById(R.id.withWidget_checkbox_filterCallMissed);
		mSmsCheckBox = (CheckBox) findViewById(R.id.withWidget_checkbox_filterSmsIncoming);
		// The SMS box only displays the stored value; tapping its row opens the dialog below
		// instead of toggling it.
		mSmsCheckBox.setEnabled(false); // don't allow them to
										// change this

		final View filterCallIncoming = findViewById(R.id.withWidget_linearLayout_filterCallIncoming);
		filterCallIncoming.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each row toggles the stored flag, not the checkbox, and then updateFilters
				// copies all flags back into the boxes, so the boxes always mirror the
				// preferences.
				mWidgetPreferences.setCallIncomingEnabled(!mWidgetPreferences.isCallIncoming());
				updateFilters();
			}
		});

		final View filterCallOutgoing = findViewById(R.id.withWidget_linearLayout_filterCallOutgoing);
		filterCallOutgoing.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mWidgetPreferences.setCallOutgoingEnabled(!mWidgetPreferences.isCallOutgoing());
				updateFilters();
			}
		});

		final View filterCallMissed = findViewById(R.id.withWidget_linearLayout_filterCallMissed);
		filterCallMissed.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mWidgetPreferences.setCallMissedEnabled(!mWidgetPreferences.isCallMissed());
				updateFilters();
			}
		});

		final View filterSmsIncoming = findViewById(R.id.withWidget_linearLayout_filterSmsIncoming);
		filterSmsIncoming.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(mConfigActivity);
				builder.setMessage(R.string.pro_dialog_message);
				builder.setPositiveButton(R.string.pro_dialog_market, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the configured URI with whatever app handles ACTION_VIEW for it,
						// in a new task.
						startActivity((new Intent(Intent.ACTION_VIEW, MainApplication.CONFIGURATION_AD_TRACKING_URI)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				});
				builder.setNegativeButton(R.string.quickdial_dialog_disagree, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Pushes all four filter flags into their checkboxes, then rebuilds the preview, because the
	 * preview's icon and label depend on the same flags.
	 */
	private void updateFilters() {
		mCallIncomingCheckBox.setChecked(mWidgetPreferences.isCallIncoming());
		mCallOutgoingCheckBox.setChecked(mWidgetPreferences.isCallOutgoing());
		mCallMissedCheckBox.setChecked(mWidgetPreferences.isCallMissed());
		mSmsCheckBox.setChecked(mWidgetPreferences.isSmsIncoming());

		updateStylePreview();
	}

	private void updateStylePreview() {
		// Clears the previous sample first, so the preview holds exactly one widget after each
		// rebuild.
		mPreview.removeAllViews();

		// add style
		final LinearLayout widget = (LinearLayout) mLayoutInflater.inflate(mWidgetPreferences.getStyle().getLayoutId(), null);

		// apply widget text colour
		final int colour = mWidgetPreferences.getWidgetTextColour();

		final RelativeLayout include = (RelativeLayout) mLayoutInflater.inflate(R.layout.include_mini, null);
		final ImageView actionIcon = (ImageView) include.findViewById(R.id.call_icon);
		final ImageView callTypeIcon = (ImageView) include.findViewById(R.id.call_type_icon);
		callTypeIcon.setVisibility(View.VISIBLE);
		actionIcon.setVisibility(View.VISIBLE);

		final TextView date = (TextView) include.findViewById(R.id.date);
		final TextView label = (TextView) include.findViewById(R.id.label);
		final TextView number = (TextView) include.findViewById(R.id.number);
		final TextView line1 = (TextView) include.findViewById(R.id.line1);
		label.setText("Preview");
		number.setText("+12345678");
		// The first line of the sample shows the selected style's own text resource.
		line1.setText(mWidgetPreferences.getStyle().getTextId());

		// set text for time
		if (mWidgetPreferences.isRelativeTime()) {
			date.setText("30 mins ago");
		} else {
			date.setText("10:29am");
		}

		// set information if there is any
		if (mWidgetPreferences.isSmsIncoming()) {
			callTypeIcon.setVisibility(View.GONE);
			actionIcon.setImageResource(R.drawable.sym_action_sms);
			label.setText("SMS Preview");
			number.setText("");
		} else if (mWidgetPreferences.isCallMissed()) {
			callTypeIcon.setVisibility(View.VISIBLE);
			callTypeIcon.setImageResource(R.drawable.ic_call_log_list_missed_call);
			actionIcon.setImageResource(R.drawable.sym_action_call);
		} else if (mWidgetPreferences.isCallOutgoing()) {
			callTypeIcon.setVisibility(View.VISIBLE);
			callTypeIcon.setImageResource(R.drawable.ic_call_log_list_outgoing_call);
			actionIcon.setImageResource(R.drawable.sym_action_call);
		} else if (mWidgetPreferences.isCallIncoming()) {
			callTypeIcon.setVisibility(View.VISIBLE);
			callTypeIcon.setImageResource(R.drawable.ic_call_log_list_incoming_call);
			actionIcon.setImageResource(R.drawable.sym_action_call);
		} else {
			// With every filter off, INVISIBLE rather than GONE hides both icons but keeps their
			// space, so the row keeps its shape while it reads "Empty!".
			callTypeIcon.setVisibility(View.INVISIBLE);
			actionIcon.setVisibility(View.INVISIBLE);
			label.setText("Empty!");
			number.setText("");
			date.setText("");
		}

		// The colour is applied after the branches so it reaches all four text views, whichever
		// case ran.
		date.setTextColor(colour);
		label.setTextColor(colour);
		number.setTextColor(colour);
		line1.setTextColor(colour);

		widget.addView(include);

		// add style to the preview
		mPreview.addView(widget);
	}

	@Override
	protected final void onPause() {
		// Saving on every pause keeps edits made so far even when the screen is left without
		// pressing Save, although the result then stays cancelled.
		mCache.saveWidget(mWidgetPreferences);
		super.onPause();
	}

	/**
	 * Called by ColourPickerDialog. It stores the colour, then updates both the swatch and the
	 * sample row.
	 */
	public final void colorChanged(int color) {
		mWidgetPreferences.setWidgetTextColour(color);
		mTextColourPreview.setBackgroundColor(color);
		updateStylePreview();
	}

	/**
	 * Runs the save-and-return sequence off the UI thread: it persists the preferences, asks
	 * LifecycleUtils to update the widgets, then sets the result and closes the activity.
	 */
	private class SaveAndQuitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Saving comes before updateNow so that the update can see the new preferences in the
			// cache.
			mCache.saveWidget(mWidgetPreferences);
			LifecycleUtils.updateNow(mConfigActivity);

			final Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			// Replaces the earlier cancelled result, so the host gets RESULT_OK for this widget
			// id.
			setResult(RESULT_OK, resultValue);

			finish();

			return null;
		}
	}
}
