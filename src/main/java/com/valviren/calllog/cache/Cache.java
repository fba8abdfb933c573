/*
 * Keeps the app's ad-scheduling state and widget settings in the private "calllog"
 * SharedPreferences file. The constructor loads the ad timer, last call time, version, version
 * date and click limit into fields. setWidgetValues writes those five fields back in one commit,
 * and showAd, resetAd and reduceAdConterLimit change them and then call it. Widget settings are
 * not held in fields: getWidgetPreferences and saveWidget read and write the file each time,
 * converting through WidgetPreferences.
 */
package com.valviren.calllog.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.valviren.calllog.utils.LifecycleUtils;
import com.valviren.calllog.utils.LogUtils;

/**
 * This class store preference information in Android's SharedPreferences.
 */
public final class Cache {

    public static final int TEXT_COLOUR_DEFAULT = -1;

    /**
     * Negative sentinels that no real timestamp can equal: DEFAULT means no timer has been stored
     * yet, and DISABLED means the ad is off for good.
     */
    private static final long AD_TIMER_DISABLED = -2L;
    private static final long AD_TIMER_DEFAULT = -1L;

    // time after date of install that the add should not be shown for
    // 604800000L = 7 days
    private static final int AD_BLACKOUT_DAYS = 7;
    // length of time to wait before showing ad
    // 2592000000L = 30 days
    private static final long AD_LENGTH_MS = 2592000000L;

    // number of times the ad can be clicked before no longer being used
    private static final int AD_LIMIT = 3;

    private static final String AD_LIMIT_KEY = "LIMIT_KEY";

    private static final String AD_TIMER_KEY = "AD_TIMER_KEY3";

    private static final String LAST_CALL_TIME_KEY = "LAST_CALL_TIME_KEY";

    private static final String CURRENT_VERSION_DATE_KEY = "CURRENT_VERSION_DATE";
    private static final String CURRENT_VERSION_KEY = "CURRENT_VERSION";

    private static final String PREFS_FILE = "calllog";

    private static final String WIDGET_PREFERENCES_KEY = "WIDGET_PREFERENCES_KEY";

    private static final String STYLE_KEY = "STYLE_KEY";

    private static final String TEXT_COLOUR_KEY = "TEXT_COLOUR_KEY";

    private static final String QUICKDIAL_ENABLED_KEY = "QUICKDIAL_ENABLED_KEY";

    private static final String RELATIVE_TIME_KEY = "RELATIVE_TIME_KEY";

    private static final String CALL_MISSED_KEY = "CALL_MISSED_KEY";

    private static final String CALL_INCOMING_KEY = "CALL_INCOMING_KEY";

    private static final String CALL_OUTGOING_KEY = "CALL_OUTGOING_KEY";

    private static final String SMS_INCOMING_KEY = "SMS_INCOMING_KEY";

    private static final String POPUP_KEY = "POPUP_KEY";

    private final SharedPreferences mSharedPreferences;

    /**
     * setLastCallTime changes this only in memory; the value reaches storage on the next
     * setWidgetValues call.
     */
    private long mLastCallTime;

    /**
     * Start of the ad blackout window in epoch ms; it is reset to now when a different version is
     * detected.
     */
    private long mCurrentVersionDate;

    private long mCurrentVersion;

    private long mAdTimer;

    /**
     * showAd returns false once this falls below 1, and it can go negative because
     * reduceAdConterLimit subtracts without a floor.
     */
    private int mLimit;

    /**
     * Creates a new Preferences object and populates variables with stored values.
     * 
     * @param context context to create preference from, typically an activity
     */
    public Cache(final Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

        mLastCallTime = mSharedPreferences.getLong(LAST_CALL_TIME_KEY, AD_TIMER_DEFAULT);

        mAdTimer = mSharedPreferences.getLong(AD_TIMER_KEY, AD_TIMER_DEFAULT);

        // Defaulting to the running version means a file with no stored version takes the
        // same-version branch below.
        mCurrentVersion = mSharedPreferences.getLong(CURRENT_VERSION_KEY,
                LifecycleUtils.getCurrentVersion(context));
        // A different stored version restarts the blackout window at now, restores the limit to
        // AD_LIMIT (3) and saves at once, so the next Cache takes the first branch. The ad timer
        // and last call time carry over unchanged.
        if (mCurrentVersion == LifecycleUtils.getCurrentVersion(context)) {

            mCurrentVersionDate = mSharedPreferences.getLong(CURRENT_VERSION_DATE_KEY,
                    System.currentTimeMillis());

            mLimit = mSharedPreferences.getInt(AD_LIMIT_KEY, AD_LIMIT);

            LogUtils.v("Cache() Version[" + mCurrentVersion + "] installed[" + mCurrentVersionDate
                    + "] mLimit[" + mLimit + "]");
        } else {
            //was a new version installed?
            mCurrentVersionDate = System.currentTimeMillis();
            mCurrentVersion = LifecycleUtils.getCurrentVersion(context);
            mLimit = AD_LIMIT;
            LogUtils.v("Cache() New version[" + mCurrentVersion + "] installed[" + mCurrentVersionDate
                    + "] mLimit[" + mLimit + "]");
            setWidgetValues();
        }

    }

    /**
     * Writes only the five ad and version fields, not any widget settings, with a synchronous
     * commit. It returns false if the write fails, and resetAd passes that result on to its
     * caller.
     */
    public boolean setWidgetValues() {

        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putLong(LAST_CALL_TIME_KEY, mLastCallTime);

        editor.putLong(AD_TIMER_KEY, mAdTimer);

        editor.putLong(CURRENT_VERSION_KEY, mCurrentVersion);
        editor.putLong(CURRENT_VERSION_DATE_KEY, mCurrentVersionDate);

        editor.putInt(AD_LIMIT_KEY, mLimit);

        if (!editor.commit()) {

            LogUtils.w("Cache.setAllValues() Failed (do not show ad)");
            return false;
        }

        return true;
    }

    public WidgetPreferences getWidgetPreferences(final int appWidgetId) {

        // Each widget has its own key; for example, appWidgetId 42 reads WIDGET_PREFERENCES_KEY42.
        String v1WidgetString = mSharedPreferences.getString(WIDGET_PREFERENCES_KEY + appWidgetId,
                null);

        // With no string for this widget yet, settings are built from the shared keys that
        // saveWidget last wrote for any widget. A new widget therefore starts with the most recent
        // choices, or, if none exist, with these defaults: BLUE, missed, incoming and outgoing
        // calls on, and popup on.
        if (v1WidgetString == null) {

            final WidgetPreferences.Style style = WidgetPreferences.Style.getStyle(mSharedPreferences
                    .getInt(STYLE_KEY, WidgetPreferences.Style.BLUE.ordinal()));

            final int widgetTextColour = mSharedPreferences.getInt(TEXT_COLOUR_KEY, TEXT_COLOUR_DEFAULT);

            final boolean quickdialEnabled = mSharedPreferences
                    .getBoolean(QUICKDIAL_ENABLED_KEY, false);

            final boolean relativeTime = mSharedPreferences.getBoolean(RELATIVE_TIME_KEY, false);

            final boolean callMissed = mSharedPreferences.getBoolean(CALL_MISSED_KEY, true);

            final boolean callIncoming = mSharedPreferences.getBoolean(CALL_INCOMING_KEY, true);

            final boolean callOutgoing = mSharedPreferences.getBoolean(CALL_OUTGOING_KEY, true);

            final boolean smsIncoming = mSharedPreferences.getBoolean(SMS_INCOMING_KEY, false);

            final boolean popup = mSharedPreferences.getBoolean(POPUP_KEY, true);

            return new WidgetPreferences(style, widgetTextColour, quickdialEnabled, relativeTime,
                    appWidgetId, callMissed, callIncoming, callOutgoing, smsIncoming, popup);
        }

        return new WidgetPreferences(v1WidgetString, appWidgetId);

    }

    /**
     * Besides the widget's own string, this overwrites the shared keys that serve as starting
     * settings for widgets without a string.
     */
    public void saveWidget(final WidgetPreferences widgetPreferences) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putString(WIDGET_PREFERENCES_KEY + widgetPreferences.getAppWidgetId(),
                widgetPreferences.getPreferenceString());

        editor.putInt(STYLE_KEY, widgetPreferences.getStyle().ordinal());

        editor.putInt(TEXT_COLOUR_KEY, widgetPreferences.getWidgetTextColour());

        editor.putBoolean(QUICKDIAL_ENABLED_KEY, widgetPreferences.isQuickdialEnabled());

        editor.putBoolean(RELATIVE_TIME_KEY, widgetPreferences.isRelativeTime());

        editor.putBoolean(CALL_MISSED_KEY, widgetPreferences.isCallMissed());

        editor.putBoolean(CALL_INCOMING_KEY, widgetPreferences.isCallIncoming());

        editor.putBoolean(CALL_OUTGOING_KEY, widgetPreferences.isCallOutgoing());

        editor.putBoolean(SMS_INCOMING_KEY, widgetPreferences.isSmsIncoming());

        editor.putBoolean(POPUP_KEY, widgetPreferences.isPopup());

        // A failed commit is only logged; the caller isn't told.
        if (!editor.commit()) {
            LogUtils.w("Cache.saveWidget() Failed");

        }
    }

    public long getLastCallTime() {
        return mLastCallTime;
    }

    public void setLastCallTime(final long lastCallTime) {
        mLastCallTime = lastCallTime;
    }

    /**
     * Checks run in order and the first match wins. On the first call the timer is -1, so resetAd
     * sets it to now + 2592000000 ms (30 days) and false is returned. True comes only after that
     * deadline passes, provided the limit is at least 1, 604800000 ms (7 days) have passed since
     * mCurrentVersionDate and the package check finds nothing.
     */
    public boolean showAd(final Context context) {

        if (mAdTimer == AD_TIMER_DEFAULT) {
            //initial install
            resetAd(context);

            return false;
        } else if (mAdTimer == AD_TIMER_DISABLED) {
            // The add has already been turned off
            return false;

        } else if (mLimit < 1) {
            return false;
        } else if (mCurrentVersionDate
                + (1000L * 60L * 60L * 24L * (long)AD_BLACKOUT_DAYS) > System.currentTimeMillis()) {
            
            return false;
        } else if (mAdTimer > System.currentTimeMillis()) {
            // The add timer has not yet expired
            return false;

        } else if (isPremiumAppInstalled(context)) {
            /*
             * The timer has expired, but the Pro version is already installed
             * disable the timer
             */
            mAdTimer = AD_TIMER_DISABLED;
            // Saving the disabled sentinel lets later calls stop at the DISABLED check without
            // scanning packages.
            setWidgetValues();
            return false;
        }

        return true;
    }

    /**
     * Starts a 30-day countdown from now unless the premium package is installed, in which case
     * the ad is disabled. It returns true only if the countdown was set and saved.
     */
    public boolean resetAd(final Context context) {

        if (!isPremiumAppInstalled(context)) {

            mAdTimer = System.currentTimeMillis() + AD_LENGTH_MS;

            LogUtils.v("Cache.resetAd() Setting AdTimer to go off in ["
                    + (mAdTimer - System.currentTimeMillis()) + "ms] mLimit[" + mLimit + "]");

            return setWidgetValues();

        } else {
            mAdTimer = AD_TIMER_DISABLED;
            setWidgetValues();
        }
        return false;

    }

    /**
     * Scans every installed package for an exact package-name match; showAd reaches this only
     * after the cheaper checks pass.
     */
    private boolean isPremiumAppInstalled(final Context context) {
        for (final PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {

            if (packageInfo.packageName.equals("com.valviren.calllogpro")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A market click costs 2 of the allowance and any other call costs 1. Starting from 3, one
     * click leaves 1 and a second leaves -1, after which showAd returns false. Each change is
     * saved immediately.
     */
    public void reduceAdConterLimit(final boolean marketClick) {
        if (marketClick) {
            /*
             * ALl ads may be skipped if the user has clicked the ad and is in
             * the market
             */
            mLimit -= 2;
        } else {
            mLimit -= 1;
        }
        LogUtils.v("Cache.reduceAdConterLimit() mLimit[" + mLimit + "]");
        setWidgetValues();
    }
    
}
