/*
 * Stand-in for Google Tag Manager's ContainerHolder, which the registries here don't serve:
 * only the member that the app calls.
 */
package com.google.android.gms.tagmanager;

/**
 * Holds a loaded Tag Manager container.
 */
public interface ContainerHolder {

    /**
     * Load the container again.
     */
    void refresh();
}
