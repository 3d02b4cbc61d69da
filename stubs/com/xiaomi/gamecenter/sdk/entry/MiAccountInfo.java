package com.xiaomi.gamecenter.sdk.entry;

/* 替身：小米游戏中心的账号信息。Stand-in for the Xiaomi game center's account info. */
public class MiAccountInfo {

	private final long uid;

	public MiAccountInfo(long uid) {
		this.uid = uid;
	}

	public long getUid() {
		return uid;
	}
}
