/*
 * Shows a dialog promoting the market listing, worded with how long the app has been in use, and
 * resets the ad counter in the shared cache as soon as the activity is created. Each button
 * records the current time through LifecycleUtils, passes its choice to the cache and finishes the
 * activity. Only the negative button goes on to open the call log.
 */
package com.valviren.calllog.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valviren.calllog.R;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.utils.IntentUtils;
import com.valviren.calllog.utils.LifecycleUtils;

/**
 * Advertisement class will handle advert display and the redirection to call log.
**/
public class AdActivity extends Activity {
	private static final long MILLISECONDS_IN_AN_HOUR = 1000 * 60 * 60;
	private static final long MILLISECONDS_IN_A_MINUTE = 1000 * 60;
	/**
	 * These are long constants, so the year value (about 3.15e10 ms) is computed in long
	 * arithmetic and does not overflow int.
	 */
	private static final long MILLISECONDS_IN_A_DAY = MILLISECONDS_IN_AN_HOUR * 24;
	private static final long MILLISECONDS_IN_A_YEAR = MILLISECONDS_IN_A_DAY * 365;
	
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any window content is created, so it comes straight after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final Cache cache = MainApplication.getCache(getApplicationContext());
		// Reset ad counter
		cache.resetAd(this);
		
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder
				.setMessage(getMessage(this, LifecycleUtils.getAppAge(this)));
		
		final AdActivity context = this;
		// Send User to Market
		dialogBuilder.setPositiveButton(R.string.pro_dialog_market,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// NEW_TASK lets the market view open in its own task, since this activity
						// finishes right after starting it.
						startActivity(new Intent(Intent.ACTION_VIEW,
								MainApplication.NOTIFICATION_TRACKING_URI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						cache.reduceAdConterLimit(true);
						
						LifecycleUtils.updateNow(context);
						
						finish();
					}
				});
		// Don't Send User to Market
		dialogBuilder.setNegativeButton(R.string.quickdial_dialog_disagree,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentUtils.startCallLogActivity(context);
						
						LifecycleUtils.updateNow(context);
						cache.reduceAdConterLimit(false);
						LifecycleUtils.updateNow(context);
						
						finish();
					}
				});
		
		dialogBuilder.show();
	}

	/**
	 * The unit is chosen by threshold: under 2 hours gives minutes, under 2 days gives hours,
	 * under 2 years gives days, and anything longer gives years. The long division truncates
	 * before Math.round sees the value. For example, 150 minutes is 9,000,000 ms, which is past
	 * the 7,200,000 ms cut, so it takes the hours branch and 9,000,000 / 3,600,000 gives 2. The
	 * format string receives the app name, the count and the unit word, in that order.
	 */
	public static String getMessage(final Context context, final long appAge) {
		final int appAgeValue;
		final String timePeriod;

		if(appAge < MILLISECONDS_IN_A_DAY / 12){
			appAgeValue = Math.round(appAge / MILLISECONDS_IN_A_MINUTE);
			timePeriod = context.getString(R.string.pro_ad_popup_minute);
		}
		else if(appAge < 2 * MILLISECONDS_IN_A_DAY){
			appAgeValue = Math.round(appAge / MILLISECONDS_IN_AN_HOUR);
			timePeriod = context.getString(R.string.pro_ad_popup_hours);
		}	
		else if(appAge < 2 * MILLISECONDS_IN_A_YEAR){
			appAgeValue = Math.round(appAge / MILLISECONDS_IN_A_DAY);
			timePeriod = context.getString(R.string.pro_ad_popup_days);
		}	
		else{
			appAgeValue = Math.round(appAge / MILLISECONDS_IN_A_YEAR);
			timePeriod = context.getString(R.string.pro_ad_popup_years);
		}
			
		
		return String.format(
				context.getResources().getString(R.string.pro_ad_popup),
				context.getResources().getString(R.string.app_name),
				appAgeValue, timePeriod);
	}
}
