/*
 * Holds one widget's display and filter settings and converts them to and from the
 * semicolon-separated string that Cache stores for each widget. Fields are positional: the *_INDEX
 * constants give each field's slot, and getPreferenceString must write them in that order for the
 * string constructor to read them back. Strings with fewer than nine fields use an older layout,
 * where slot 3 holds one missed-calls-only flag that the constructor expands into the four call
 * and SMS flags. Style maps between stored ordinals and its string and layout resource ids.
 */
package com.valviren.calllog.cache;

import com.valviren.calllog.R;

public class WidgetPreferences {
    
    private static final int STYLE_INDEX = 0;

    private static final int WIDGET_TEXT_COLOUR_INDEX = 1;
    
    private static final int QUICKDIAL_ENABLED_INDEX = 2;
    
    /**
     * This slot is read only for older-layout strings; getPreferenceString leaves it empty.
     */
    private static final int MISSED_CALLS_ONLY_ENABLED_INDEX = 3;
    
    private static final int RELATIVE_TIME_INDEX = 4;
    
    private static final int CALL_MISSED_INDEX = 5;
    
    private static final int CALL_INCOMING_INDEX = 6;
    
    private static final int CALL_OUTGOING_INDEX = 7;
    
    private static final int SMS_INCOMING_INDEX = 8;
    
    private static final int POPUP_INDEX = 9;

    private final int mAppWidgetId;

    private Style mStyle;

    private int mWidgetTextColour;

    private boolean mQuickdialEnabled;

    private boolean mRelativeTime;

    private boolean mCallMissed;

    private boolean mCallIncoming;

    private boolean mCallOutgoing;

    private boolean mSmsIncoming;

    /**
     * Stays false when a parsed string has fewer than ten fields.
     */
    private boolean mPopup = false;

    /**
     * Cache uses this when building settings from its shared keys; values are taken as given,
     * without checks.
     */
    protected WidgetPreferences(final Style style, final int widgetTextColour,
            final boolean quickdialEnabled, final boolean relativeTime, final int appWidgetId,
            final boolean callMissed, final boolean callIncoming, final boolean callOutgoing,
            final boolean smsIncoming, final boolean popup) {

        mStyle = style;
        mWidgetTextColour = widgetTextColour;
        mQuickdialEnabled = quickdialEnabled;
        mRelativeTime = relativeTime;
        mAppWidgetId = appWidgetId;
        mCallMissed = callMissed;
        mCallIncoming = callIncoming;
        mCallOutgoing = callOutgoing;
        mSmsIncoming = smsIncoming;
        mPopup = popup;
    }

    /**
     * Parses the format written by getPreferenceString. For example,
     * "2;-1;false;;true;true;true;true;false;true;" splits into ten entries, giving BLUE, colour
     * -1, relative time on, all three call types on, SMS off and popup on. The first five slots
     * must exist and slot 0 and slot 1 must be integers, or the array index or Integer.parseInt
     * throws. Boolean.parseBoolean yields false for anything other than "true".
     */
    protected WidgetPreferences(final String preferences, final int appWidgetId) {

        final String[] preferencesArray = preferences.split(";");

        mStyle = Style.getStyle(Integer.parseInt(preferencesArray[STYLE_INDEX]));
        mWidgetTextColour = Integer.parseInt(preferencesArray[WIDGET_TEXT_COLOUR_INDEX]);
        mQuickdialEnabled = Boolean.parseBoolean(preferencesArray[QUICKDIAL_ENABLED_INDEX]);
        mRelativeTime = Boolean.parseBoolean(preferencesArray[RELATIVE_TIME_INDEX]);

        // With nine or more fields the four flags are stored separately; with exactly nine, popup
        // stays false.
        if (preferencesArray.length >= 9) {
            mCallMissed = Boolean.parseBoolean(preferencesArray[CALL_MISSED_INDEX]);
            mCallIncoming = Boolean.parseBoolean(preferencesArray[CALL_INCOMING_INDEX]);
            mCallOutgoing = Boolean.parseBoolean(preferencesArray[CALL_OUTGOING_INDEX]);
            mSmsIncoming = Boolean.parseBoolean(preferencesArray[SMS_INCOMING_INDEX]);
            if (preferencesArray.length >= 10) {
                mPopup = Boolean.parseBoolean(preferencesArray[POPUP_INDEX]);
            }
        } else {
            // In older strings, a true flag at slot 3 limits the widget to missed calls; otherwise
            // all three call types are shown. SMS is off either way.
            if (Boolean.parseBoolean(preferencesArray[MISSED_CALLS_ONLY_ENABLED_INDEX])) {
                mCallMissed = true;
                mCallIncoming = false;
                mCallOutgoing = false;
                mSmsIncoming = false;
            } else {
                mCallMissed = true;
                mCallIncoming = true;
                mCallOutgoing = true;
                mSmsIncoming = false;
            }
        }

        mAppWidgetId = appWidgetId;
    }

    public final String getPreferenceString() {
        // The doubled separator leaves slot 3 empty, so relative time lands at slot 4 and popup at
        // slot 9. String.split drops the trailing empty entry, so the result parses back as ten
        // fields.
        return mStyle.ordinal() + ";" + mWidgetTextColour + ";" + mQuickdialEnabled + ";" + ";"
                + mRelativeTime + ";" + mCallMissed  + ";" + mCallIncoming + ";" + mCallOutgoing
                + ";" + mSmsIncoming + ";" + mPopup + ";";
    }

    public final int getAppWidgetId() {
        return mAppWidgetId;
    }

    public final Style getStyle() {
        return mStyle;
    }

    public final void setStyle(final Style style) {
        mStyle = style;
    }

    public final int getWidgetTextColour() {
        return mWidgetTextColour;
    }

    public final void setWidgetTextColour(final int widgetTextColour) {
        mWidgetTextColour = widgetTextColour;
    }

    public final boolean isQuickdialEnabled() {
        return mQuickdialEnabled;
    }

    public final void setQuickdialEnabled(final boolean quickdialEnabled) {
        mQuickdialEnabled = quickdialEnabled;
    }

    public final boolean isRelativeTime() {
        return mRelativeTime;
    }

    public final void setRelativeTime(final boolean relativeTime) {
        mRelativeTime = relativeTime;
    }

    public final boolean isCallMissed() {

        return mCallMissed;
    }

    public final boolean isCallIncoming() {

        return mCallIncoming;
    }

    public final boolean isCallOutgoing() {
       
        return mCallOutgoing;
    }
    
    /**
     * True if any call type is enabled, regardless of SMS.
     */
    public final boolean isCall() {
        return mCallMissed || mCallIncoming || mCallOutgoing;
    }

    public final boolean isSmsIncoming() {


        return mSmsIncoming;
    }

    public final boolean isPopup() {

        return mPopup;
    }
    
    public final void setCallMissedEnabled(final boolean missed) {
        mCallMissed = missed;
    }

    public final void setCallIncomingEnabled(final boolean incoming) {
        mCallIncoming = incoming;
    }

    public final void setCallOutgoingEnabled(final boolean outgoing) {
        mCallOutgoing = outgoing;
    }
    
    public final void setSmsIncoming(final boolean incoming) {
        mSmsIncoming = incoming;
        mSmsIncoming = false;
    }
    
    public final void setPopup(final boolean popup) {
        mPopup = popup;
    }

    /**
     * Styles are stored by ordinal, both under the shared STYLE_KEY and in each widget string, so
     * reordering or inserting constants changes which style saved data selects.
     */
    public enum Style {
        // THIS IS INDEX SENSITIVE
        NEXUS(R.string.withWidget_style_nexus, R.layout.widget_nexus),
        SENSE(R.string.withWidget_style_sense, R.layout.widget_sense),
        BLUE(R.string.withWidget_style_blue, R.layout.widget_blue),
        INVISIBLE(R.string.withWidget_style_invisible, R.layout.widget_invisible),
        RED(R.string.withWidget_style_red, R.layout.widget_red),
        GREEN(R.string.withWidget_style_green, R.layout.widget_green),
        WHITE(R.string.withWidget_style_white, R.layout.widget_white);

        private final int mTextId;

        private final int mLayoutId;

        Style(final int textId, final int layoutId) {
            mTextId = textId;
            mLayoutId = layoutId;
        }

        public int getTextId() {
            return mTextId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }

        /**
         * Returns the highest valid ordinal, not the count: 6 for these seven styles.
         */
        public static int getSize() {
            return values().length-1;
        }

        /**
         * Negative ordinals fall back to NEXUS, ordinals past the last style to WHITE.
         */
        public static Style getStyle(final int ordinal) {

            // For example, 2 gives BLUE, 7 gives WHITE and -1 gives NEXUS.
            if(ordinal < 0) {
                return Style.NEXUS;
            } else if(ordinal > getSize()) {
                return Style.WHITE;
            } else {
                return values()[ordinal];
            }

        }

    }

}
