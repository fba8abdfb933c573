/*
 * Tests the help screen, ConfigActivity, opened as the launcher opens it. The first test checks
 * that the "$$$" marker in the intro text becomes a single image span and that the feedback button
 * sends an email through a chooser. The second installs MainApplication's crash handler and sends
 * it one exception. It then checks that the trace is written to stack.trace and the exception is
 * passed on, and that the next launch offers the trace by email and deletes the file.
 */
package com.valviren.calllog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.valviren.calllog.Phone;
import com.valviren.calllog.R;
import com.valviren.calllog.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	private final Phone phone = new Phone();

	/** Opened as the launcher icon opens it. */
	private ConfigActivity launch() {
		return Robolectric.buildActivity(ConfigActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	@Test
	public void helpShowsHomeIconAndSendsFeedback() {
		ConfigActivity activity = launch();
		Spanned intro = (Spanned) ((TextView) activity.findViewById(R.id.widget_textView_intro4)).getText();
		// The marker position comes from the raw string resource. The span must cover exactly its
		// three characters: a marker at index k gives the span k to k + 3.
		int marker = phone.app.getString(R.string.noWidget_intro4).indexOf("$$$");
		ImageSpan[] icons = intro.getSpans(0, intro.length(), ImageSpan.class);
		assertEquals(1, icons.length);
		assertEquals(marker, intro.getSpanStart(icons[0]));
		assertEquals(marker + 3, intro.getSpanEnd(icons[0]));

		Phone.click(activity.findViewById(R.id.withWidget_button_email));
		Intent chooser = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The subject carries the version as "v1.0[1]".
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("Feedback on v1.0[1]"));
	}

	@Test
	public void crashIsWrittenAndOfferedByEmailOnNextStart() {
		List<Throwable> passedOn = new ArrayList<>();
		// The recording handler is set before onCreate, so the app's handler is installed over it
		// and must pass each error on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
		((MainApplication) phone.app).onCreate();
		IllegalStateException crash = new IllegalStateException("widget broke");

		// Calling the handler directly, rather than throwing, keeps the test thread alive while
		// the handler runs.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		File trace = new File(phone.app.getFilesDir(), "stack.trace");
		assertTrue(trace.exists());
		// The same exception object reaching the earlier handler shows that the chain was kept.
		assertSame(crash, passedOn.get(0));

		// A fresh launch finds the trace and starts the email chooser before anything else.
		launch();
		Intent chooser = shadowOf(phone.app).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.IllegalStateException: widget broke"));
		assertEquals(phone.app.getString(R.string.app_crash_report_title) + "1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The file is deleted once it is offered, so one crash is reported on one start only.
		assertFalse(trace.exists());
	}
}
