package com.xiaomi.gamecenter.sdk.entry;

/* 替身：小米游戏中心的应用信息。Stand-in for the Xiaomi game center's app info. */
public class MiAppInfo {

	public String appId, appKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
