package com.purplebrain.adbuddiz.sdk;

/** Plain stand-in for the AdBuddiz SDK's error type; the stand-in never fails, so it has no values. */
public enum AdBuddizError {
}
