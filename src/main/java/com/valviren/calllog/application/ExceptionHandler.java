/*
 * Turns an uncaught throwable into a plain-text report (its message, stack trace, direct cause,
 * package and device details, and data-partition space), writes it to the private file
 * "stack.trace", then passes the throwable on to the handler that was the default when this object
 * was built. On a later run, checkForErrorsAndEmail reads that file on an AsyncTask background
 * thread, offers it through a chooser for an email-style send intent with the app version in the
 * subject, and deletes the file. The file name is the only link between the crash path and the
 * send path.
 */
package com.valviren.calllog.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.valviren.calllog.R;
import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context mContext;
	/**
	 * Read once, at construction; MainApplication builds this object before installing it, so this
	 * holds the earlier default handler and not this one.
	 */
	private final Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

	protected ExceptionHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		StackTraceElement[] arr = e.getStackTrace();
		StringBuilder report = new StringBuilder();
		report.append(e.toString()).append("\n\n");
		report.append("--------- Stack trace ---------\n\n");
		// One frame per line, each indented four spaces.
		for (int i = 0; i < arr.length; i++) {
			report.append("    ").append(arr[i].toString()).append("\n");
		}
		report.append("\n--------- Cause ---------\n\n");
		// Only the direct cause is written; causes nested deeper than one level are not followed.
		Throwable cause = e.getCause();
		if (cause != null) {
			report.append(cause.toString()).append("\n\n");
			arr = cause.getStackTrace();
			for (int i = 0; i < arr.length; i++) {
				report.append("    ").append(arr[i].toString()).append("\n");
			}
		}
		report.append("\n--------- System Info ---------\n\n");
		report.append(getOtherInfo(this.mContext.getApplicationContext()));
		try {
			// MODE_PRIVATE replaces any earlier file, so only the most recent crash is kept until
			// it is sent.
			FileOutputStream trace = this.mContext.openFileOutput("stack.trace", Context.MODE_PRIVATE);
			// getBytes uses the platform default charset, the same one the InputStreamReader in
			// blockingCheckForErrorsAndEmail uses to read it back.
			trace.write(report.toString().getBytes());
			trace.close();
		} catch (IOException e1) {
			LogUtils.e("ExceptionHandler.uncaughtException() Problem writing Error File", e1);
		}
		// Runs even when writing the file failed, so the default crash handling still goes ahead.
		mDefaultUncaughtExceptionHandler.uncaughtException(t, e);		// Call Default Handler
	}

	public static void checkForErrorsAndEmail(Activity activity) {
		new ErrorCheckTask().execute(activity);
	}
	
	private static class ErrorCheckTask extends AsyncTask<Activity, Void, Void> {
		@Override
		protected Void doInBackground(Activity... activity) {
			// Guards against a call with no activity argument.
			if(activity != null && activity.length > 0) {
				blockingCheckForErrorsAndEmail(activity[0]);
			}
			return null;
		}
	}
	
	private static void blockingCheckForErrorsAndEmail(Activity activity) {
		StringBuilder report = new StringBuilder();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(activity.openFileInput("stack.trace")));
			String line;
			// readLine drops line endings, so each line gets "\n" added back.
			while ((line = in.readLine()) != null) {
				report.append(line).append("\n");
			}
		} catch (FileNotFoundException e) {
			// A missing file just means no crash has been recorded since the last report was sent,
			// so nothing is shown.
			LogUtils.d("ExceptionHandler.checkForErrorsAndEmail() No error file found");
			return;
		} catch (IOException e1) {
			LogUtils.e("ExceptionHandler.checkForErrorsAndEmail() Problem checking for Error File", e1);
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) { }
			}
		}
		
		// With the message/rfc822 type set below, the chooser is narrowed to apps that handle
		// email-style content.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@crashreports.example" });	// Recipients
		intent.putExtra(Intent.EXTRA_TEXT, activity.getText(R.string.app_crash_report_body) + report.toString() + "\n\n");	// Stacktrace details
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.app_crash_report_title) + getVersion(activity));
		intent.setType("message/rfc822");
		activity.startActivity(Intent.createChooser(intent, "Title:"));
		
		// The file is deleted once the chooser has started, whether or not the user goes on to
		// send it, so a report is offered only once.
		activity.deleteFile("stack.trace");	// Clear Stacktrace file
	}
	
	private static String getVersion(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		// "?" stays in the subject when the package lookup fails.
		String versionName = "?";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) { }
		return versionName;
	}

	private static StringBuffer getOtherInfo(Context ctx) {
		final StringBuffer sb = new StringBuffer();
		final PackageManager pm = ctx.getPackageManager();
		try {
			final PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			sb.append("VersionName: " + packageInfo.versionName + "\n");
			sb.append("VersionCode: " + packageInfo.versionCode + "\n");
			sb.append("PackageName: " + packageInfo.packageName + "\n");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("ExceptionHandler.getOtherInfo() NameNotFoundException", e);
		}
		sb.append("PhoneModel: " + android.os.Build.MODEL + "\n");
		sb.append("AndroidVersion: " + android.os.Build.VERSION.RELEASE + "\n");
		sb.append("Board: " + android.os.Build.BOARD + "\n");
		sb.append("Brand: " + android.os.Build.BRAND + "\n");
		sb.append("Device: " + android.os.Build.DEVICE + "\n");
		sb.append("Display: " + android.os.Build.DISPLAY + "\n");
		sb.append("Fingerprint: " + android.os.Build.FINGERPRINT + "\n");
		sb.append("Host: " + android.os.Build.HOST + "\n");
		sb.append("ID: " + android.os.Build.ID + "\n");
		sb.append("Display: " + android.os.Build.DISPLAY + "\n");
		sb.append("Model: " + android.os.Build.MODEL + "\n");
		sb.append("Product: " + android.os.Build.PRODUCT + "\n");
		sb.append("Tags: " + android.os.Build.TAGS + "\n");
		sb.append("Time: " + android.os.Build.TIME + "\n");
		sb.append("Type: " + android.os.Build.TYPE + "\n");
		sb.append("User: " + android.os.Build.USER + "\n");
		sb.append("Usage: " + LifecycleUtils.getAppAge(ctx) + "\n");
		
		// Space is measured on the data partition; the int block counts are multiplied by the long
		// block size, so the product is computed as a long, e.g. 100000 blocks × 4096 bytes =
		// 409600000.
		final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		final long blockSize = stat.getBlockSize();
		sb.append("AvailableMemory: " + (stat.getAvailableBlocks() * blockSize) + "\n");
		sb.append("TotalMemory: " + (stat.getBlockCount() * blockSize) + "\n");
		
		return sb;
	}
}
