package com.appnext.core.callbacks;

/**
 * Stands in for the Appnext SDK's OnAdClosed callback.
 */
public interface OnAdClosed {

    void onAdClosed();
}
