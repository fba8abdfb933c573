package com.valviren.calllog.render;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.valviren.calllog.R;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.service.Call;
import com.valviren.calllog.service.LogSummary;
import com.valviren.calllog.utils.IntentUtils;
import com.valviren.calllog.utils.LogUtils;
import com.valviren.calllog.utils.RenderUtils;

public final class CallItem {

	public static RemoteViews getRemoteView(final Context context, final WidgetPreferences widgetPreferences,
			final Cache cache, final LogSummary logSummary, final boolean large, Call call, boolean checkAd) {
		logSummary.setNextUpdateTime(widgetPreferences, call.getCallStartDate());

		// Render Layout Views
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), widgetPreferences.getStyle().getLayoutId());
		widgetView.removeAllViews(R.id.module);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), getLayoutId(large));
		widgetView.addView(R.id.module, remoteView);

		// Check label field, if null or empty, show number as label
		if (call.getLine1() == null || call.getLine1().equals("")) {
			LogUtils.v("CallItem.getRemoteView() Label is NULL or empty, so show number as label.");

			remoteView.setTextViewText(R.id.date, call.getCallAge(widgetPreferences.isRelativeTime()));
			remoteView.setTextViewText(R.id.label, "");
			remoteView.setTextViewText(R.id.number, "");
			remoteView.setTextViewText(R.id.line1, call.getNumber());
		} else {
			LogUtils.v("CallItem.getRemoteView() Populate with full call values.");
			// Populate call values
			remoteView.setTextViewText(R.id.date, call.getCallAge(widgetPreferences.isRelativeTime()));
			remoteView.setTextViewText(R.id.label, call.getLabel());
			remoteView.setTextViewText(R.id.number, call.getNumber());
			remoteView.setTextViewText(R.id.line1, call.getLine1());
		}

		// Hide divider line for the invisible style
		if (widgetPreferences.getStyle() == WidgetPreferences.Style.INVISIBLE) {
			remoteView.setViewVisibility(R.id.appwidget_divider, View.INVISIBLE);
		}

		// Render the call type icon
		switch (call.getCallType()) {
			case MISSED:
				remoteView.setImageViewResource(R.id.call_type_icon, R.drawable.ic_call_log_list_missed_call);
				break;
			case OUTGOING:
				remoteView.setImageViewResource(R.id.call_type_icon, R.drawable.ic_call_log_list_outgoing_call);
				break;
			case INCOMMING:
				remoteView.setImageViewResource(R.id.call_type_icon, R.drawable.ic_call_log_list_incoming_call);
				break;
			default:
				remoteView.setViewVisibility(R.id.call_type_icon, View.INVISIBLE);
				break;
		}

		//
		// Generate an intent to launch call log or ad depending on need
		//
		if (checkAd) {
			widgetView.setOnClickPendingIntent(R.id.button_info, IntentUtils.getAdPendingIntent(context));
		} else {
			widgetView.setOnClickPendingIntent(R.id.button_info, IntentUtils.getCallLogPendingIntent(context));
		}

		// Set quick dial action
		RenderUtils.setActionIntent(context, remoteView, cache, widgetPreferences, call.getNumber().toString(),
				call.isCallable(), large, true);

		setTextColour(remoteView, widgetPreferences);

		return widgetView;
	}

	/**
	 * Set text colour.
	 * 
	 * @param remoteViews
	 *           Views.
	 * @param widgetPreferences
	 *           Cached widget preferences.
	 */
	private static void setTextColour(final RemoteViews remoteViews, final WidgetPreferences widgetPreferences) {
		int colour = widgetPreferences.getWidgetTextColour();

		remoteViews.setTextColor(R.id.date, colour);
		remoteViews.setTextColor(R.id.label, colour);
		remoteViews.setTextColor(R.id.number, colour);
		remoteViews.setTextColor(R.id.line1, colour);
	}

	/**
	 * Get the layout ID based on the size of the widget.
	 * 
	 * @param large
	 *           True to get the main layout ID, false for mini.
	 * @return The layout ID.
	 */
	private static int getLayoutId(final boolean large) {
		if (large) {
			return R.layout.include_main;
		} else {
			return R.layout.include_mini;
		}
	}

	private CallItem() {
		// Utility class
	}
}
