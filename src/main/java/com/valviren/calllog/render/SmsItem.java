package com.valviren.calllog.render;

import android.content.Context;
import android.widget.RemoteViews;

import com.valviren.calllog.R;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.service.LogSummary;
import com.valviren.calllog.service.Sms;
import com.valviren.calllog.utils.IntentUtils;
import com.valviren.calllog.utils.LogUtils;

public final class SmsItem {

	public static RemoteViews getRemoteView(final Context context, final WidgetPreferences widgetPreferences, final Cache cache, final LogSummary logSummary, final boolean large, Sms sms) {
		logSummary.setNextUpdateTime(widgetPreferences, sms.getDate());
		// Render Layout Views
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), widgetPreferences.getStyle().getLayoutId());
		widgetView.removeAllViews(R.id.module);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), getLayoutId(large));
		widgetView.addView(R.id.module, remoteView);

		LogUtils.v("SmsItem.getRemoteView() Populate with full SMS values.");
		// Populate SMS values
		remoteView.setTextViewText(R.id.date, sms.getSmsAge(widgetPreferences.isRelativeTime()));
		remoteView.setTextViewText(R.id.label, sms.getBody());
		remoteView.setTextViewText(R.id.line1, sms.getDisplayName());

		// Info button shows the SMS, action button marks it read
		widgetView.setOnClickPendingIntent(R.id.button_info, IntentUtils.getShowSmsPendingIntent(context, sms.getAddress()));
		widgetView.setOnClickPendingIntent(R.id.button_action, IntentUtils.getClearSmsPendingIntent(context, sms.getAddress()));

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
			return R.layout.include_main_sms;
		} else {
			return R.layout.include_mini_sms;
		}
	}

	private SmsItem() {
		// Utility class
	}
}
