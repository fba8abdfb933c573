/*
 * Installs ExceptionHandler as the process-wide default when the application starts, and holds a
 * single lazily built Cache for the whole process.
 */
package com.valviren.calllog.application;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.valviren.calllog.cache.Cache;

public class MainApplication extends Application {
	public static final String TARGET_NAMESPACE = "com.valviren.calllogpro";
	
	public static final boolean SMS_SUPPORT_ENABLED = false;
	
	public static final boolean DEVELOPER_MODE = false;
	
	private static Cache mCache;
	private static ExceptionHandler mExceptionHandler;
	
	@Override
	public final void onCreate() {
		// Setup Global Exception Handler
		mExceptionHandler = new ExceptionHandler(this);
		// From here on, an uncaught exception on any thread reaches ExceptionHandler first.
		Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
	}
	
	public static final Uri CONFIGURATION_AD_TRACKING_URI = Uri.parse("http://bit.ly/ls2SfE");
	public static final Uri NOTIFICATION_TRACKING_URI = Uri.parse("http://bit.ly/l6J0lm");

	/**
	 * Synchronized so that two threads calling at once cannot each build a Cache.
	 */
	public final static synchronized Cache getCache(Context applicationContext) {
		if (mCache == null) {
			mCache = new Cache(applicationContext);
		}
		// The singleton can be initialized with a different Context than the given
		return mCache;
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static ExceptionHandler getExceptionHandler() {
		return mExceptionHandler;
	}
}
