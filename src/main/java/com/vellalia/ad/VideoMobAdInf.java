/*
 * Adapter contract each video ad SDK implements so VideoMobAd can initialise, query, play and
 * pause it.
 */
package com.vellalia.ad;

import android.app.Activity;

/*
 * 各个视频广告统一接口
 */
public interface VideoMobAdInf {

	String getSDK();

	void init(Activity activity);

	void showVideoAd(String posId, String adId, VideoAdCallback adCallback);

	void onExit();
	
	void onPause();
	
	void onResume();
	
	boolean canPlay();
}
