/*
 * Stand-in for the analytics helper's crash reporting, which no registry serves. Crash reports
 * go to an analytics service that is not rebuilt here, so enabling them does nothing.
 */
package com.velnenor.gagtmhelper;

import android.content.Context;

/**
 * Crash reporting of the analytics helper.
 */
public final class GaGtmExceptionParser {

    private GaGtmExceptionParser() {
    }

    /**
     * Turn on crash reporting; a no-op in this stand-in.
     * @param context context
     */
    public static void enableExceptionParsing(final Context context) {
    }
}
