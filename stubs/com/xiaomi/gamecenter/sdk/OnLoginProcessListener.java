package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/* 替身：小米游戏中心的登录回调。Stand-in for the Xiaomi game center's login listener. */
public interface OnLoginProcessListener {

	void finishLoginProcess(int code, MiAccountInfo account);
}
