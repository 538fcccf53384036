package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Plain stand-in for Google Play services' ConnectionResult (sign-in), which can't be had here;
 * only the members the activity calls. The game offers no sign-in, so nothing creates one.
 */
public abstract class ConnectionResult {
	public abstract boolean hasResolution();

	public abstract void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException;
}
