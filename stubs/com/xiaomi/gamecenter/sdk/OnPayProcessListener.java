package com.xiaomi.gamecenter.sdk;

/* 替身：小米游戏中心的支付回调。Stand-in for the Xiaomi game center's pay listener. */
public interface OnPayProcessListener {

	void finishPayProcess(int code);
}
