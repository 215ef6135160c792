package com.facebook.ads;

/**
 * Stands in for the Audience Network SDK's Ad: the type every ad object shares, handed back to
 * the listeners so they can tell which ad called.
 */
public interface Ad {
}
