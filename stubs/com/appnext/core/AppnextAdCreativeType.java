package com.appnext.core;

/**
 * Stands in for the Appnext SDK's AppnextAdCreativeType: the kind of creative that loaded.
 */
public enum AppnextAdCreativeType {
    STATIC
}
