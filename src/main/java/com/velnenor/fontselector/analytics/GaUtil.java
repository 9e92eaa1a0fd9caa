package com.velnenor.fontselector.analytics;

import android.content.Context;
import android.os.UserManager;

/**
 * Clas providing GA and GTM operations and sending
 */
public class GaUtil {
    private static final String CATEGORY_FONT_SELECTOR = "font_selector";
    private static final String ACTION_FONT_CHANGED = "font_changed";
    private static final String ACTION_FONT_SELECTOR_OPENED = "font_selector_opened";
    private boolean mIsAnalyticsEnabled = false;
    private GaTracker mGaTracker = null;

    /**
     * Function to initialize Google Analytics object
     * @param context Acitivity context
     */
    public GaUtil(Context context) {
        mIsAnalyticsEnabled = false;
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        // Analytics runs only for the system user. For other users mGaTracker stays null, and the
        // mIsAnalyticsEnabled checks keep it from ever being called.
        if (userManager.isSystemUser()) {
            mIsAnalyticsEnabled = true;
            mGaTracker = new GaTracker(context);
        }
    }

    /**
     * Function to send the font selector opened pastime data to google anlaytics
     */
    public void sendFontSelectorSelectedEvent(Context context) {
        if (mIsAnalyticsEnabled) {
            // This event carries no value, so it sends null and 0.
            mGaTracker.pushEvent(CATEGORY_FONT_SELECTOR, ACTION_FONT_SELECTOR_OPENED, null, 0, context);
        }
    }

    /**
     * Function to send the font changed data to google anlaytics
     * @param context Activity context
     * @param fontFileName font file name to be sent to google analytics
     */
    public void sendFontChangedEvent(Context context, String fontFileName) {
        if (mIsAnalyticsEnabled) {
            // A container refresh is requested before the font change is pushed, so later pushes
            // can use the latest cached settings.
            mGaTracker.refreshContainer();
            mGaTracker.pushEvent(CATEGORY_FONT_SELECTOR, ACTION_FONT_CHANGED, fontFileName, 0, context);
        }
    }
}
