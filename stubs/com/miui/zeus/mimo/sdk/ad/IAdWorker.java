package com.miui.zeus.mimo.sdk.ad;

/* 替身：MiMo 的广告加载与展示者。Stand-in for the Xiaomi MiMo ad worker. */
public interface IAdWorker {

	void load(String posId);

	void show();

	void loadAndShow(String posId);

	void recycle();
}
