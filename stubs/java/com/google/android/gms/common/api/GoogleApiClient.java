package com.google.android.gms.common.api;

import android.os.Bundle;
import com.google.android.gms.common.ConnectionResult;

/**
 * Plain stand-in for Google Play services' GoogleApiClient (sign-in), which can't be had here;
 * only the members the activity calls. The game offers no sign-in, so nothing creates one.
 */
public abstract class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public abstract void connect();

	public abstract void disconnect();

	public abstract boolean isConnected();
}
