package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.Log;

/*
 * 替身：小米 MiMo 广告 SDK（广告服务，无法在此取得），只让 MiMobAd 能运行。
 * Plain stand-in for the Xiaomi MiMo ad SDK.
 */
public class MimoSdk {

	private static final String TAG = "MimoSdk";

	public static void init(Context context, String appId, String appKey, String appToken) {
		// Only logs the appId; appKey and appToken are ignored, while the real SDK initialises
		// here.
		Log.i(TAG, "init appId=" + appId);
	}

	public static void setEnableUpdate(boolean enable) {
	}

	public static void setDebugOn() {
	}

	public static void setStageOn() {
	}
}
