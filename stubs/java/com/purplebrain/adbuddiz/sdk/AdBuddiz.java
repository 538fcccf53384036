package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the AdBuddiz ad SDK, which can't be had here: no network and no real ads.
 * cacheAds makes one ad ready at once; showAd "shows" it (didShowAd) and the ad closes on the main
 * thread's next turn (didHideAd), as a player closing it would.
 */
public final class AdBuddiz {
	private static AdBuddizDelegate delegate;
	private static boolean cached;

	private AdBuddiz() {
	}

	public static void setPublisherKey(String publisherKey) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void cacheAds(Activity activity) {
		cached = true;
		if (delegate != null) delegate.didCacheAd();
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	public static void showAd(Activity activity) {
		if (!cached) return;
		cached = false;
		if (delegate == null) return;
		delegate.didShowAd();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				delegate.didHideAd();
			}
		});
	}
}
