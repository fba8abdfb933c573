/*
 * Checks the ad dialog and the rules for when the ad is shown. Each test uses a fresh Phone and
 * reads the app's "calllog" preferences directly to see what Cache stored. The dialog tests open
 * AdActivity after phone.adDue(), then click a button and check the started intent and the
 * remaining LIMIT_KEY. adRules drives Cache.showAd through the first-run timer, the install
 * blackout, an upgrade, the click limit and the pro package, calling adDue before each check that
 * expects a changed answer.
 */
package com.valviren.calllog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.CallLog.Calls;

import com.valviren.calllog.Phone;
import com.valviren.calllog.application.MainApplication;
import com.valviren.calllog.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	/**
	 * One day built from Phone.MINUTE, so the ages below can be written in days and years without
	 * knowing the unit.
	 */
	private static final long DAY = 24 * 60 * Phone.MINUTE;

	private final Phone phone = new Phone();

	/**
	 * The assertions read LIMIT_KEY, AD_TIMER_KEY3, CURRENT_VERSION_DATE and CURRENT_VERSION from
	 * this file, so the Cache under test must store them here.
	 */
	private final SharedPreferences preferences = phone.app.getSharedPreferences("calllog", 0);

	/**
	 * adDue comes before setup so the activity has an ad to show; the latest AlertDialog is then
	 * taken to be that ad.
	 */
	private AlertDialog open() {
		phone.adDue();
		Robolectric.buildActivity(AdActivity.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void dialogTellsTheAppsAge() {
		String message = shadowOf(open()).getMessage().toString();
		// The dialog shown right after setup matches an age of 0.
		assertEquals(AdActivity.getMessage(phone.app, 0), message);
		assertTrue(message.startsWith("Call Log has served you for 0 minutes"));

		// Each age sits one unit below 2 hours, 2 days and 2 years and still prints in the smaller
		// unit; 4 * 365 days is the only case here that prints years.
		assertTrue(AdActivity.getMessage(phone.app, 119 * Phone.MINUTE).contains(" 119 minutes"));
		assertTrue(AdActivity.getMessage(phone.app, 47 * 60 * Phone.MINUTE).contains(" 47 hours"));
		assertTrue(AdActivity.getMessage(phone.app, 729 * DAY).contains(" 729 days"));
		assertTrue(AdActivity.getMessage(phone.app, 4 * 365 * DAY).contains(" 4 years"));
	}

	@Test
	public void marketButtonOpensTheLinkAndLowersTheLimitByTwo() {
		Phone.click(open().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MainApplication.NOTIFICATION_TRACKING_URI, shadowOf(phone.app).getNextStartedActivity().getData());
		// With a starting limit of 3, which this test and the next imply together, the market
		// button leaves 3 - 2 = 1.
		assertEquals(1, preferences.getInt("LIMIT_KEY", 0));
	}

	@Test
	public void otherButtonOpensTheCallLogAndLowersTheLimitByOne() {
		Phone.click(open().getButton(DialogInterface.BUTTON_NEGATIVE));
		Intent callLog = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Calls.CONTENT_TYPE, callLog.getType());
		// The other button leaves 3 - 1 = 2.
		assertEquals(2, preferences.getInt("LIMIT_KEY", 0));
	}

	@Test
	public void adRules() {
		// First run only sets the 30-day timer.
		assertFalse(new Cache(phone.app).showAd(phone.app));
		// The bound is 29 days rather than 30, which leaves room for the time that passes during
		// the test.
		assertTrue(preferences.getLong("AD_TIMER_KEY3", 0) > System.currentTimeMillis() + 29 * DAY);

		phone.adDue();
		assertTrue(new Cache(phone.app).showAd(phone.app));

		// Blackout for a week after install.
		preferences.edit().putLong("CURRENT_VERSION_DATE", System.currentTimeMillis() - 6 * DAY).commit();
		// Six days after install still falls inside the seven-day blackout.
		assertFalse(new Cache(phone.app).showAd(phone.app));

		// An upgrade restarts the blackout.
		phone.adDue();
		preferences.edit().putLong("CURRENT_VERSION", 0).commit();
		// adDue was called just before, so only the changed CURRENT_VERSION can account for false
		// here.
		assertFalse(new Cache(phone.app).showAd(phone.app));

		// Three clicks use the limit up.
		phone.adDue();
		// A single Cache is reused so both reductions count against the same limit: 3 - 2 = 1
		// still shows the ad, and 1 - 1 = 0 does not.
		final Cache cache = new Cache(phone.app);
		cache.reduceAdConterLimit(true);
		assertTrue(cache.showAd(phone.app));
		cache.reduceAdConterLimit(false);
		assertFalse(cache.showAd(phone.app));

		// The pro package switches the ad off for good.
		phone.adDue();
		PackageInfo pro = new PackageInfo();
		pro.packageName = MainApplication.TARGET_NAMESPACE;
		shadowOf(phone.app.getPackageManager()).installPackage(pro);
		assertFalse(new Cache(phone.app).showAd(phone.app));
		// -2 in the timer key marks the ad as off for good.
		assertEquals(-2L, preferences.getLong("AD_TIMER_KEY3", 0));
	}
}
