package com.valviren.calllog.service;

import com.valviren.calllog.cache.WidgetPreferences;
import com.valviren.calllog.utils.LifecycleUtils;

/**
 * Collects what one update run rendered, to know when the widgets must be refreshed next.
 */
public final class LogSummary {

	private long mNextUpdateTime = LifecycleUtils.UPDATE_MUCH_LATER;

	/**
	 * Keeps the shortest interval: a relative time ages with the call, a clock time does not.
	 */
	public void setNextUpdateTime(final WidgetPreferences widgetPreferences, final long date) {
		final long interval;
		if (widgetPreferences.isRelativeTime()) {
			interval = LifecycleUtils.getNextUpdateTime(date);
		} else {
			interval = LifecycleUtils.UPDATE_MUCH_LATER;
		}
		mNextUpdateTime = Math.min(mNextUpdateTime, interval);
	}

	public long getNextUpdateTime() {
		return mNextUpdateTime;
	}
}
