package com.xiaomi.gamecenter.wxwap;

/* 替身：小米微信支付的结果回调。Stand-in for Xiaomi WeChat pay's result callback. */
public interface PayResultCallback {

	void onSuccess(String cpOrderId);

	void onError(int code, String msg);
}
