/*
 * Adapter an interstitial ad SDK implements for InterMobAd to drive.
 */
package com.vellalia.ad;

import android.app.Activity;

public interface InterMobAdInf {

	String getSDK();

	void init(Activity activity, String appId);

	void showInterstitialAd(String posId, String adId);

	void onExit();
	
	boolean canShow();
}
