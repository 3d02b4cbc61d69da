package com.miui.zeus.mimo.sdk.listener;

/* 替身：MiMo 广告的回调。Stand-in for the Xiaomi MiMo ad listener. */
public interface MimoAdListener {

	void onAdLoaded();

	void onAdFailed(String msg);

	void onAdPresent();

	void onAdClick();

	void onAdDismissed();
}
