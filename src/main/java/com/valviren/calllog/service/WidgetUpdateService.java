package com.valviren.calllog.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CallLog.Calls;
import android.provider.Telephony;
import android.widget.RemoteViews;

import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.receiver.CallLogWidgetProvider;
import com.valviren.calllog.receiver.MiniCallLogWidgetProvider;
import com.valviren.calllog.render.CallItem;
import com.valviren.calllog.render.EmptyItem;
import com.valviren.calllog.render.SmsItem;
import com.valviren.calllog.utils.CloseUtils;
import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.LogUtils;
import com.valviren.calllog.utils.SmsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the newest call on every large and mini widget, then sets the alarm for the next run.
 */
public class WidgetUpdateService extends Service {

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		LogUtils.v("WidgetUpdateService.onStartCommand()");
		final Context context = getApplicationContext();
		final Cache cache = MainApplication.getCache(context);
		final boolean checkAd = cache.showAd(this);
		final LogSummary logSummary = new LogSummary();
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		updateWidgets(context, appWidgetManager, cache, logSummary, CallLogWidgetProvider.class, true, checkAd);
		updateWidgets(context, appWidgetManager, cache, logSummary, MiniCallLogWidgetProvider.class, false, checkAd);

		final long interval = logSummary.getNextUpdateTime();
		LifecycleUtils.setAlarm(context, System.currentTimeMillis() + interval, interval);

		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private static void updateWidgets(final Context context, final AppWidgetManager appWidgetManager, final Cache cache,
			final LogSummary logSummary, final Class<?> provider, final boolean large, final boolean checkAd) {
		for (final int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, provider))) {
			final WidgetPreferences widgetPreferences = cache.getWidgetPreferences(appWidgetId);
			final Call call = getNewestCall(context, widgetPreferences);
			Sms sms = null;
			if (MainApplication.SMS_SUPPORT_ENABLED && widgetPreferences.isSmsIncoming()) {
				sms = getNewestSms(context);
			}

			final RemoteViews views;
			if (sms != null && (call == null || sms.getDate() > call.getCallStartDate())) {
				views = SmsItem.getRemoteView(context, widgetPreferences, cache, logSummary, large, sms);
			} else if (call != null) {
				views = CallItem.getRemoteView(context, widgetPreferences, cache, logSummary, large, call, checkAd);
			} else {
				views = EmptyItem.getRemoteView(context, widgetPreferences, large);
			}
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	/**
	 * @return the newest call of a type that the widget's filters allow, or null.
	 */
	static Call getNewestCall(final Context context, final WidgetPreferences widgetPreferences) {
		final List<String> types = new ArrayList<String>();
		if (widgetPreferences.isCallIncoming()) {
			types.add(String.valueOf(Calls.INCOMING_TYPE));
		}
		if (widgetPreferences.isCallOutgoing()) {
			types.add(String.valueOf(Calls.OUTGOING_TYPE));
		}
		if (widgetPreferences.isCallMissed()) {
			types.add(String.valueOf(Calls.MISSED_TYPE));
		}
		if (types.isEmpty()) {
			return null;
		}

		final StringBuilder selection = new StringBuilder(Calls.TYPE).append(" IN (?");
		for (int i = 1; i < types.size(); i++) {
			selection.append(", ?");
		}
		selection.append(")");

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Calls.CONTENT_URI, null, selection.toString(),
					types.toArray(new String[types.size()]), Calls.DATE + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				return new Call(context, cursor);
			}
		} finally {
			CloseUtils.close(cursor);
		}
		return null;
	}

	/**
	 * @return the newest unread SMS in the inbox, or null.
	 */
	static Sms getNewestSms(final Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SmsUtils.INBOX_URI, null, Telephony.Sms.READ + " = ?",
					new String[] { "0" }, Telephony.Sms.DATE + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				return new Sms(context, cursor);
			}
		} finally {
			CloseUtils.close(cursor);
		}
		return null;
	}
}
