/*
 * Sends analytics events through the Tag Manager helper library, but only while the system setting
 * checked by isSomcGaEnabled is on. The constructor attempts setup, and pushEvent repeats it if
 * the setting was off at construction, so events then reach the shared GaGtmUtils instance.
 */
package com.velnenor.fontselector.analytics;

import android.content.Context;

import com.google.android.gms.tagmanager.ContainerHolder;
import com.velnenor.fontselector.R;
import com.velnenor.gagtmhelper.GaGtmExceptionParser;
import com.velnenor.gagtmhelper.GaGtmSystemSetting;
import com.velnenor.gagtmhelper.GaGtmUtils;

public class GaTracker {
    private static final String CONTAINER_ID = "GTM-XXXXXXX";
    private static final int GTM_CONTAINER_AWAIT_INTERVAL = 2;
    private boolean mIsInitialized = false;

    public GaTracker(Context context) {
        initializeGaGtmUtils(context.getApplicationContext());
    }

    /**
     * Synchronized on this tracker, so the constructor's setup and a later one from pushEvent run
     * one at a time.
     */
    private synchronized void initializeGaGtmUtils(Context context) {
        if (GaGtmSystemSetting.isSomcGaEnabled(context)) {
            mIsInitialized = true;
            GaGtmSystemSetting.readAndSetSomcGa(context);
            GaGtmExceptionParser.enableExceptionParsing(context);

            GaGtmUtils.getInstance().init(
                    context, CONTAINER_ID,
                    R.raw.gtm_empty_container,
                    true, GTM_CONTAINER_AWAIT_INTERVAL,
                    new GaGtmUtils.OnContainerLoadedListener() {
                        @Override
                        public void onContainerLoaded(boolean loaded) {
                            // The loaded flag is ignored, so a refresh is requested whether or not
                            // the container loaded.
                            refreshContainer();
                        }
                    });
        }
    }

    public void pushEvent(String category, String action, String label, long value, Context context) {
        if (GaGtmSystemSetting.isSomcGaEnabled(context.getApplicationContext())) {

            // Covers a setting switched on after construction, when the constructor skipped setup.
            if (!mIsInitialized) {
                initializeGaGtmUtils(context.getApplicationContext());
            }
            GaGtmUtils.getInstance().pushEvent(category, action, label, value);
        }
    }

    /**
     * Refresh the GTM container to cache the latest setting
     */
    public void refreshContainer() {
        ContainerHolder containerHolder = GaGtmUtils.getInstance().getContainerHolder();

        // With no holder from the helper, nothing is refreshed.
        if (containerHolder != null) {
            containerHolder.refresh();
        }
    }
}
