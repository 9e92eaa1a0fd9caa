/*
 * Stand-in for the analytics helper's system setting reader, which no registry serves: only the
 * members that the app calls.
 */
package com.velnenor.gagtmhelper;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's analytics switch.
 */
public final class GaGtmSystemSetting {

    /** System setting holding the device's analytics switch: non-zero is on. */
    private static final String SOMC_GA_SETTING = "somc_ga_enabled";

    private GaGtmSystemSetting() {
    }

    /**
     * @param context context
     * @return true when the device's analytics switch is on; off when unset
     */
    public static boolean isSomcGaEnabled(final Context context) {
        return Settings.System.getInt(context.getContentResolver(), SOMC_GA_SETTING, 0) != 0;
    }

    /**
     * Read the switch and hand it to the analytics helper, which sends nothing while it is off.
     * @param context context
     */
    public static void readAndSetSomcGa(final Context context) {
        GaGtmUtils.getInstance().mOptedOut = !isSomcGaEnabled(context);
    }
}
