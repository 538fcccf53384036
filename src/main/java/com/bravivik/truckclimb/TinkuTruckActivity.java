/*
 * Hosts the libGDX game on Android and serves as its Tracker, so the game sends integer codes to
 * sendMessage. Those codes lead to opening a web page, showing an AdBuddiz ad or connecting the
 * Google API client. Ads are cached at startup and cached again after one is hidden or clicked. A
 * connection failure that has a resolution starts a resolution screen, whose outcome comes back
 * through onActivityResult under CLIENT_RESOLUTION, and onStop disconnects a connected client.
 */
package com.bravivik.truckclimb;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.bravivik.tinkutruck.TinkuTruck;
import com.bravivik.tinkutruck.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class TinkuTruckActivity extends AndroidApplication implements Tracker{
    
	private final static String ADBUDDIZ = "YOUR_ADBUDDIZ_PUBLISHER_KEY";
	/**
	 * Request code shared by startResolutionForResult and onActivityResult; the two must match for
	 * the result to be handled.
	 */
	private static final int CLIENT_RESOLUTION = 0;
	private GoogleApiClient client ;
	
	private AdBuddizDelegate adBuddizDelegate = new AdBuddizDelegate() {
		@Override
		public void didShowAd () {
		}
		@Override
		public void didHideAd () { 
			// Caches a new ad once the shown one is dismissed, so a later showAds call can find
			// one ready.
			AdBuddiz.cacheAds(TinkuTruckActivity.this);
		}
		@Override
		public void didFailToShowAd (AdBuddizError adBuddizError) {
		}
		@Override
		public void didClick() {
			AdBuddiz.cacheAds(TinkuTruckActivity.this);
		}
		@Override
		public void didCacheAd() { 
		}
	};
	
	private GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnectionSuspended(int cause) {
			Gdx.app.log("TinkuTruckActivity","onConnectionSuspended "+cause);
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			Gdx.app.log("TinkuTruckActivity","onConnected "+connectionHint);
		}
	};
	
	private GoogleApiClient.OnConnectionFailedListener onConnectionFailed = new GoogleApiClient.OnConnectionFailedListener() {
		
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			Gdx.app.log("TinkuTruckActivity","onConnectionFailed "+connectionResult);
			
			if(connectionResult.hasResolution()){
				Gdx.app.log("TinkuTruckActivity","onConnectionFailed hasResolution");
				try {
					// Opens the resolution screen; its outcome arrives in onActivityResult with
					// CLIENT_RESOLUTION.
					connectionResult.startResolutionForResult(TinkuTruckActivity.this, CLIENT_RESOLUTION);
				} catch (IntentSender.SendIntentException e) {
				}
			}else{
				Gdx.app.log("TinkuTruckActivity","onConnectionFailed has no idea");
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The game gets this activity as its Tracker, which is how its codes reach sendMessage.
		TinkuTruck game = new TinkuTruck(this);
		
		initialize(game);
		
		// adbuddiz intialize
		AdBuddiz.setPublisherKey(ADBUDDIZ);
		// Starts caching early so an ad may be ready by the first showAds call.
		AdBuddiz.cacheAds(this);
		AdBuddiz.setDelegate(adBuddizDelegate);
	}

	protected void openFB() {
		Uri uri = Uri.parse("http://www.facebook.com/sampledevpage"); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	protected void onStop (){
		// The check also skips a client that was never created.
		if(client != null && client.isConnected()){
			client.disconnect();
		}
		super.onStop();
	}
	
	@Override
	public void sendMessage(int message) {
		Gdx.app.log("Android", "sendMessage :"+message);
		
		// Codes that match no branch are only logged.
		if(message == TinkuTruck.ON_OPEN_FB){
			openFB();
		}else if(message == TinkuTruck.ON_GAME_OVER){
			// Game over and ON_SHOW_ADS take the same path.
			showAds();
		}else if(message == TinkuTruck.ON_GOOGLE_SIGN_IN){
			Gdx.app.log("TinkuTruckActivity", "connectClient");
			if(client != null){
				client.connect();
			}
		}else if(message == TinkuTruck.ON_SHOW_ADS){
			showAds();
		}
		
	}
	
	private void showAds() {
		Gdx.app.log("TinkuTruckActivity", "showAds");
		if(AdBuddiz.isReadyToShowAd(this)){
			// libGDX runs game code on its render thread, so showing the ad is posted to the
			// Android UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdBuddiz.showAd(TinkuTruckActivity.this);
					// Set only when an ad was ready and shown; when none is ready the flag stays
					// unchanged.
					TinkuTruck.isAdsShowed = true;
				}
			});
		}else{
			Gdx.app.log("TinkuTruckActivity", "not ready");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only results for the resolution request are handled here; every result still goes on to
		// super.
		if(requestCode == CLIENT_RESOLUTION){
			if(resultCode == RESULT_OK){
				Gdx.app.log("TinkuTruckActivity","result ok, reconnect");
				client.connect();
			}else if(resultCode == RESULT_CANCELED){
				Gdx.app.log("TinkuTruckActivity","canceled, user deny to login");
			}else{
				Gdx.app.log("TinkuTruckActivity","result not ok ="+resultCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
