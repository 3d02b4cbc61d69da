package com.xiaomi.ad.common.pojo;

/* 替身：MiMo 的广告类型。Stand-in for the Xiaomi MiMo ad types. */
public enum AdType {
	AD_INTERSTITIAL, AD_STANDARD_NEWSFEED, AD_FLOAT_AD
}
