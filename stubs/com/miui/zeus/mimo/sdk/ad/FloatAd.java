package com.miui.zeus.mimo.sdk.ad;

import android.view.Gravity;

/* 替身：MiMo 的悬浮广告位置。Stand-in for the Xiaomi MiMo float ad's placement. */
public class FloatAd {

	static int gravity = Gravity.CENTER;

	public static void setGravity(int g) {
		gravity = g;
	}
}
