/*
 * Asks the stock messaging app to refresh its new-message notification by loading its notification
 * class from the system APK and calling a static method on it through reflection.
 * updateMessageIndicator builds the MMS package context and class loader, then picks an invoke
 * helper by SDK level. Each helper looks up a method by name and parameter types and calls it with
 * the package context. Any Exception thrown along the way is caught and logged, so callers never
 * see it.
 */
package com.valviren.calllog.utils;

import android.content.Context;
import android.os.Build;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;

/**
 * This is a helper class used to update the new message notification
 * status of the MMS application through reflection, using the method
 * that matches the running platform version.
 */
public final class NotificationHelper {

    /**
     * Method names looked up on the messaging class; the ECLAIR and FROYO names take one Context,
     * and the GINGERBREAD name takes a Context and two booleans.
     */
    private static final String METHOD_ECLAIR = "updateNewMessageIndicator";
    private static final String METHOD_FROYO = "blockingUpdateAllNotifications";
    private static final String METHOD_GINGERBREAD = "blockingUpdateNewMessageIndicator";

    private NotificationHelper() {
    }

    public static void updateMessageIndicator(Context context) {
        LogUtils.v("NotificationHelper.updateMessageIndicator()");

        try {
            // Flags of 0 do not include the package's code, so the class is loaded through a
            // separate PathClassLoader below; this context is what the reflected method receives.
            Context mmsPackageContext = context.createPackageContext("com.android.mms", 0);
            PathClassLoader mmsClassLoader = new PathClassLoader("/system/app/Mms.apk", context.getClassLoader());
            // Passing true runs the class's static initializers before any method is invoked.
            Class<?> messagingClass = Class.forName("com.android.mms.transaction.MessagingNotification", true, mmsClassLoader);

            // The three ECLAIR levels share one helper and both GINGERBREAD levels share another;
            // any other SDK level, older or newer, only logs.
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.ECLAIR:
                    invokeEclair(mmsPackageContext, messagingClass);
                    break;
                case Build.VERSION_CODES.ECLAIR_0_1:
                    invokeEclair(mmsPackageContext, messagingClass);
                    break;
                case Build.VERSION_CODES.ECLAIR_MR1:
                    invokeEclair(mmsPackageContext, messagingClass);
                    break;
                case Build.VERSION_CODES.FROYO:
                    invokeFroyo(mmsPackageContext, messagingClass);
                    break;
                case Build.VERSION_CODES.GINGERBREAD:
                    invokeGingerbread(mmsPackageContext, messagingClass);
                    break;
                case Build.VERSION_CODES.GINGERBREAD_MR1:
                    invokeGingerbread(mmsPackageContext, messagingClass);
                    break;
                default:
                    LogUtils.v("NotificationHelper.updateMessageIndicator() Unsupported platform[" + Build.VERSION.SDK_INT + "]");
                    break;
            }

            LogUtils.v("NotificationHelper.updateMessageIndicator() Invoked");
        } catch (Exception e) {
            LogUtils.e("NotificationHelper.updateMessageIndicator() Error while trying to update the new message notification", e);
        }
    }

    private static void invokeEclair(Context mmsPackageContext, Class<?> messagingClass) throws Exception {
        LogUtils.v("NotificationHelper.invokeEclair()");
        Method targetMethod = messagingClass.getDeclaredMethod(METHOD_ECLAIR, Context.class);
        // A null receiver calls the method as static; a missing method or mismatched signature
        // throws, and the exception reaches the catch in updateMessageIndicator.
        targetMethod.invoke(null, mmsPackageContext);
    }

    private static void invokeFroyo(Context mmsPackageContext, Class<?> messagingClass) throws Exception {
        LogUtils.v("NotificationHelper.invokeFroyo()");
        Method targetMethod = messagingClass.getDeclaredMethod(METHOD_FROYO, Context.class);
        targetMethod.invoke(null, mmsPackageContext);
    }

    private static void invokeGingerbread(Context mmsPackageContext, Class<?> messagingClass) throws Exception {
        LogUtils.v("NotificationHelper.invokeGingerbread()");
        Method targetMethod = messagingClass.getDeclaredMethod(METHOD_GINGERBREAD, Context.class, boolean.class, boolean.class);
        // Both flags are passed as false and autoboxed to match the boolean.class parameters.
        targetMethod.invoke(null, mmsPackageContext, false, false);
    }
}
