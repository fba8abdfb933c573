/*
 * Stand-in for Android's home screen, run on demand (not in the plain test run):
 *   mvn -q test -Dtest=HomeScreen -Dphone=stubs/phone.sql
 * It loads the phone's data store stand-in from the SQL file, places one large and one mini widget,
 * runs the service that their providers started, prints every text each widget shows and what its
 * two buttons start, then opens the help screen as the launcher icon does and prints its texts.
 */
package com.valviren.calllog.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valviren.calllog.R;
import com.valviren.calllog.receiver.CallLogWidgetProvider;
import com.valviren.calllog.receiver.MiniCallLogWidgetProvider;
import com.valviren.calllog.service.WidgetUpdateService;
import com.valviren.calllog.ui.ConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		// The framework reads Robolectric's clock, the app the real one: one time for both.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		PhoneStore.install().load(new String(Files.readAllBytes(Paths.get(System.getProperty("phone"))),
				StandardCharsets.UTF_8));

		final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(mApp));
		final int large = place(home, CallLogWidgetProvider.class);
		final int mini = place(home, MiniCallLogWidgetProvider.class);
		show("Large widget", home.getViewFor(large));
		show("Mini widget", home.getViewFor(mini));

		System.out.println("== Help screen (launcher icon) ==");
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		printTexts(Robolectric.buildActivity(ConfigActivity.class, launcher).setup().get().getWindow().getDecorView());
	}

	private int place(final ShadowAppWidgetManager home, final Class<? extends AppWidgetProvider> provider) {
		final int appWidgetId = home.createWidget(provider, R.layout.widget_blue);
		final Intent service = shadowOf(mApp).getNextStartedService();
		Robolectric.buildService(WidgetUpdateService.class, service).create().startCommand(0, 1);
		return appWidgetId;
	}

	private void show(final String title, final View widget) {
		System.out.println("== " + title + " ==");
		printTexts(widget);
		System.out.println("button_info starts: " + tap(widget.findViewById(R.id.button_info)));
		System.out.println("button_action starts: " + tap(widget.findViewById(R.id.button_action)));
	}

	private void printTexts(final View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			final String name = view.getId() == View.NO_ID ? "text" : mApp.getResources().getResourceEntryName(view.getId());
			System.out.println(name + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private String tap(final View button) {
		if (button.getVisibility() != View.VISIBLE) {
			return "nothing (hidden)";
		}
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent started = shadowOf(mApp).getNextStartedActivity();
		if (started == null) {
			return "nothing";
		} else if (started.getComponent() != null) {
			return started.getComponent().getShortClassName();
		}
		return started.getAction() + " " + (started.getData() != null ? started.getData() : started.getType());
	}
}
