package com.appnext.core.callbacks;

/**
 * Stands in for the Appnext SDK's OnAdOpened callback.
 */
public interface OnAdOpened {

    void adOpened();
}
