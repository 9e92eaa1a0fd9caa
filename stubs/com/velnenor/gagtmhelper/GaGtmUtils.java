/*
 * Stand-in for the analytics helper (Google Analytics through Tag Manager), which no registry
 * serves: only the members that the app calls. There is no analytics server here, so each event
 * is written to the log under the tag GaGtmUtils.
 */
package com.velnenor.gagtmhelper;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.tagmanager.ContainerHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads the Tag Manager container and sends events.
 */
public final class GaGtmUtils {

    /** Log tag that events are written under. */
    private static final String TAG = "GaGtmUtils";

    /** The one instance. */
    private static final GaGtmUtils INSTANCE = new GaGtmUtils();

    /** Set by GaGtmSystemSetting.readAndSetSomcGa: no event is sent while true. */
    volatile boolean mOptedOut = false;

    /** Holder of the loaded container; null before init. */
    private ContainerHolder mContainerHolder = null;

    /**
     * Told whether the container loaded.
     */
    public interface OnContainerLoadedListener {
        /**
         * @param loaded true when the container loaded
         */
        void onContainerLoaded(boolean loaded);
    }

    private GaGtmUtils() {
    }

    /**
     * @return the one instance
     */
    public static GaGtmUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Load the default container and tell the listener whether it loaded.
     * @param context context
     * @param containerId Tag Manager container id
     * @param defaultContainerResId raw resource holding the default container
     * @param verbose unused here
     * @param awaitIntervalSeconds unused here: nothing is fetched from a server
     * @param listener told whether the container loaded
     */
    public synchronized void init(final Context context, final String containerId,
            final int defaultContainerResId, final boolean verbose,
            final int awaitIntervalSeconds, final OnContainerLoadedListener listener) {
        final Resources resources = context.getResources();
        mContainerHolder = new ContainerHolder() {
            @Override
            public void refresh() {
                Log.i(TAG, "container " + containerId + " refreshed: "
                        + loadContainer(resources, defaultContainerResId));
            }
        };
        listener.onContainerLoaded(loadContainer(resources, defaultContainerResId));
    }

    /**
     * @return holder of the loaded container, or null before init
     */
    public synchronized ContainerHolder getContainerHolder() {
        return mContainerHolder;
    }

    /**
     * Send an event: here, write it to the log.
     * @param category event category
     * @param action event action
     * @param label event label, may be null
     * @param value event value
     */
    public void pushEvent(final String category, final String action, final String label,
            final long value) {
        if (!mOptedOut) {
            Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
        }
    }

    /**
     * @param resources resources holding the container
     * @param resId raw resource of the container
     * @return true when the container was read and is valid JSON
     */
    private static boolean loadContainer(final Resources resources, final int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException | Resources.NotFoundException e) {
            return false;
        }
    }
}
