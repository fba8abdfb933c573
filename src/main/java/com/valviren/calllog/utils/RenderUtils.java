package com.valviren.calllog.utils;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;

import com.valviren.calllog.R;
import com.valviren.calllog.cache.Cache;
import com.valviren.calllog.cache.WidgetPreferences;

/**
 * This is a helper class used for drawing on a {@link RemoteViews}
 */
public final class RenderUtils {

    private RenderUtils() {
    }

    /**
     * Set the click intent for the view
     *
     * @param context       Used to create the {@link android.app.PendingIntent} for the actual intent
     * @param remoteViews   The widget remote views that will be modified
     * @param cache         The cache
     * @param preferences   The widget preferences
     * @param number        The number
     * @param numberAllowed Flag set if the number is allowed
     * @param isLarge       Flag set if this is a large render
     * @param isCall        Flag set if action is a call or false for SMS
     */
    public static void setActionIntent(Context context, RemoteViews remoteViews, Cache cache, WidgetPreferences preferences, 
                                       String number, boolean numberAllowed, boolean isLarge, boolean isCall) {
        LogUtils.v("RenderUtils.setCallIntent() number[" + number + "]");

        // A disallowed number only hides the icon. No click intent is set on the action button.
        if (!numberAllowed) {
            LogUtils.w("RenderUtils.setCallIntent() Number not callable");
            remoteViews.setViewVisibility(R.id.call_icon, View.INVISIBLE);
        } else {
            Cursor cursor = null;
            try {
                // Contacts are queried only when the popup preference is on. Otherwise the cursor
                // stays null and the click goes straight to the call or SMS action.
                if (preferences.isPopup()) {
                    cursor = CursorUtils.getContactDetailsCursor(context, number);
                }

                // The popup is used only when the contact lookup returns at least one row. A null
                // or empty cursor falls back to a direct call or SMS, depending on isCall.
                if (cursor != null && cursor.getCount() >= 1) {
                    LogUtils.i("RenderUtils.setCallIntent() Call popup");
                    remoteViews.setOnClickPendingIntent(R.id.button_action, IntentUtils.getPopupPendingIntent(context, cursor, number, preferences, isLarge, isCall));
                } else if (isCall) {
                    LogUtils.i("RenderUtils.setCallIntent() Call the dialler directly");
                    remoteViews.setOnClickPendingIntent(R.id.button_action, IntentUtils.getCallPendingIntent(context, number, preferences.isQuickdialEnabled(), isLarge));
                } else {
                    LogUtils.i("RenderUtils.setCallIntent() Call the SMS interface directly");
                    remoteViews.setOnClickPendingIntent(R.id.button_action, IntentUtils.getShowSmsPendingIntent(context, number));
                }
            } finally {
                // The cursor is closed as soon as getPopupPendingIntent returns, so that call must read
                // everything it needs from the rows.
                CloseUtils.close(cursor);
            }
        }
    }
}
