package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/*
 * 替身：小米游戏中心（登录与计费服务，无法在此取得）。登录总是成功；支付回答未支付 -18003，
 * 只有测试自己调用 setNextPayResult 才能让下一次支付得到别的结果。
 * Plain stand-in for the Xiaomi game center sign-in and billing service.
 */
public class MiCommplatform {

	private static final String TAG = "MiCommplatform";

	private static MiCommplatform instance;

	private static int nextPayResult = -18003;

	public static void Init(Context context, MiAppInfo appInfo) {
		Log.i(TAG, "Init appId=" + appInfo.appId + " appKey=" + appInfo.appKey);
		instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	/* 仅供测试：下一次支付的结果 */
	public static void setNextPayResult(int code) {
		nextPayResult = code;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		MiAccountInfo account = new MiAccountInfo(Math.abs((long) activity.getPackageName().hashCode()));
		Log.i(TAG, "miLogin uid=" + account.getUid());
		listener.finishLoginProcess(0, account);
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		int code = nextPayResult;
		nextPayResult = -18003;
		Log.i(TAG, "miUniPay productCode=" + buyInfo.productCode + " count=" + buyInfo.count + " code=" + code);
		listener.finishPayProcess(code);
	}
}
