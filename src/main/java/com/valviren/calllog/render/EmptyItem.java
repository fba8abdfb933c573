package com.valviren.calllog.render;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.valviren.calllog.R;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.utils.IntentUtils;
import com.valviren.calllog.utils.LogUtils;

public final class EmptyItem {

	public static RemoteViews getRemoteView(Context context, WidgetPreferences widgetPreferences, boolean large) {
		// Render Layout Views
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), widgetPreferences.getStyle().getLayoutId());
		widgetView.removeAllViews(R.id.module);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), getLayoutId(large));
		widgetView.addView(R.id.module, remoteView);

		// Call is NULL, display app name

		LogUtils.v("EmptyItem.getRemoteView() Call is NULL so show app name.");
		remoteView.setTextViewText(R.id.date, "");

		// Show the filtered text when any log type is disabled
		if (widgetPreferences.isCallMissed() && widgetPreferences.isCallIncoming() && widgetPreferences.isCallOutgoing()
				&& widgetPreferences.isSmsIncoming()) {
			remoteView.setTextViewText(R.id.line1, context.getText(R.string.widget_empty_text));
		} else {
			remoteView.setTextViewText(R.id.line1, context.getText(R.string.widget_empty_filtered));
		}

		remoteView.setTextViewText(R.id.number, "");
		remoteView.setTextViewText(R.id.label, context.getText(R.string.app_name));
		remoteView.setViewVisibility(R.id.appwidget_divider, View.GONE);
		remoteView.setViewVisibility(R.id.button_action, View.GONE);
		widgetView.setOnClickPendingIntent(R.id.button_info, IntentUtils.getCallLogPendingIntent(context));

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

	private EmptyItem() {
		// Utility class
	}
}
