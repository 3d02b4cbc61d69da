package com.xiaomi.gamecenter.wxwap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.wxwap.model.WxRepeatPurchase;

/*
 * 替身：小米的微信支付（计费服务，无法在此取得）。支付总是回答未支付（onError）。
 * Plain stand-in for Xiaomi's WeChat pay billing service: every pay is answered unpaid.
 */
public class HyWxWapPay {

	private static final String TAG = "HyWxWapPay";

	private static HyWxWapPay instance;

	public static void init(Context context, String appId, String appKey) {
		Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
		instance = new HyWxWapPay();
	}

	public static HyWxWapPay getInstance() {
		return instance;
	}

	public void pay(Activity activity, WxRepeatPurchase purchase, PayResultCallback callback) {
		Log.i(TAG, "pay chargeCode=" + purchase.chargeCode);
		callback.onError(-1, "unpaid");
	}
}
