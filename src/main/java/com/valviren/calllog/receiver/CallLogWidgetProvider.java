/*
 * Receives the full call-log widget's broadcasts and turns each into work. Update requests start
 * WidgetUpdateService to redraw widgets. A delete broadcast carrying a valid widget ID is passed
 * to onDeleted. Custom click actions dial, open the call log, show an SMS or mark it read, and
 * each then calls LifecycleUtils.updateNow to refresh. Any other action falls through to the base
 * AppWidgetProvider.
 */
package com.valviren.calllog.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.valviren.calllog.service.WidgetUpdateService;
import com.valviren.calllog.utils.IntentUtils;
import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.LogUtils;
import com.valviren.calllog.utils.SmsUtils;

public class CallLogWidgetProvider extends AppWidgetProvider {

	@Override
	public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		LogUtils.v("CallLogWidgetProvider.onUpdate() Update widgets");
		// The manager and ID array are never read, so one service start covers every widget.
		context.startService(new Intent(context, WidgetUpdateService.class));
	}

	@Override
	public final void onDisabled(final Context context) {
		LogUtils.i("CallLogWidgetProvider.onDisabled()");
		super.onDisabled(context);
	}

	@Override
	public final void onEnabled(final Context context) {
		super.onEnabled(context);
		LogUtils.v("CallLogWidgetProvider.onEnabled()");
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		LogUtils.v("CallLogWidgetProvider.onReceive() action[" + action + "]");

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// A broadcast without the ID extra yields INVALID_APPWIDGET_ID and is ignored.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				onDeleted(context, new int[] { appWidgetId });
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			// Passing nulls works only because onUpdate ignores both arguments.
			onUpdate(context, null, null);
		} else {
			// Matched by prefix, so any action beginning with ACTION_DIAL lands here; quick-dial
			// defaults to false when the extra is absent.
			if (action.startsWith("ACTION_DIAL")) {
				context.startActivity(IntentUtils.getCallIntent(context, intent.getExtras().getString(
						"INTENT_NUMBER"), intent.getExtras().getBoolean("INTENT_QUICKDIAL", false),
						true));
				LifecycleUtils.updateNow(context);
			} else if ("ACTION_CALL_LOG".equals(action)) {
				IntentUtils.startCallLogActivity(context);
				LifecycleUtils.updateNow(context);
			} else if (action.startsWith("ACTION_SHOW_SMS")) {
				context.startActivity(IntentUtils.getSmsIntent(intent.getExtras().getString("INTENT_NUMBER")));
				LifecycleUtils.updateNow(context);
			} else if (action.startsWith("ACTION_CLEAR_SMS")) {
				LogUtils.v("CallLogWidgetProvider.onReceive() ACTION_CLEAR_SMS");
				// Marks messages from the extra's number as read; the refresh after it redraws the
				// widget.
				SmsUtils.setRead(context, intent.getExtras().getString("INTENT_NUMBER"));
				LifecycleUtils.updateNow(context);
			} else {
				// Actions matching none of the cases above go to the base class's own dispatch.
				super.onReceive(context, intent);
			}
		}
	}

}
