package com.appnext.core.callbacks;

/**
 * Stands in for the Appnext SDK's OnAdClicked callback.
 */
public interface OnAdClicked {

    void adClicked();
}
