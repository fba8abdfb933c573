/*
 * Handles the mini widget's lifecycle broadcasts in the same way as the full widget, but without
 * custom click actions. Update requests start the shared WidgetUpdateService. A delete broadcast
 * is forwarded to onDeleted only when it carries a valid widget ID.
 */
package com.valviren.calllog.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.valviren.calllog.service.WidgetUpdateService;
import com.valviren.calllog.utils.LogUtils;

public class MiniCallLogWidgetProvider extends AppWidgetProvider {

	@Override
	public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		LogUtils.v("MiniCallLogWidgetProvider.onUpdate() Update widgets");
		// The arguments are unused; the service decides which widgets to redraw.
		context.startService(new Intent(context, WidgetUpdateService.class));
	}

	@Override
	public final void onDisabled(final Context context) {
		LogUtils.i("MiniCallLogWidgetProvider.onDisabled()");
		super.onDisabled(context);
	}

	@Override
	public final void onEnabled(final Context context) {
		super.onEnabled(context);
		LogUtils.i("MiniCallLogWidgetProvider.onEnabled()");
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		LogUtils.v("MiniCallLogWidgetProvider.onReceive() action[" + action + "]");

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// A missing ID extra gives INVALID_APPWIDGET_ID, which skips onDeleted.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				onDeleted(context, new int[] { appWidgetId });
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			// Nulls are acceptable here because onUpdate reads neither argument.
			onUpdate(context, null, null);
		} else {
			// Any other action is left to AppWidgetProvider's default handling.
			super.onReceive(context, intent);
		}
	}

}
