package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/*
 * 替身：MiMo 的广告工厂（广告服务，无法在此取得）。load 在主线程回调 onAdLoaded；show 把一个
 * 占位视图放进给定的 ViewGroup 并回调 onAdPresent，点击它回调 onAdClick；recycle 移除它并回调 onAdDismissed。
 * Plain stand-in for the Xiaomi MiMo ad worker factory: a placeholder view stands for the ad.
 */
public class AdWorkerFactory {

	public static IAdWorker getAdWorker(final Context context, final ViewGroup container,
			final MimoAdListener listener, final AdType type) {
		final Handler main = new Handler(Looper.getMainLooper());
		return new IAdWorker() {
			TextView view;
			String posId;

			@Override
			public void load(String posId) {
				this.posId = posId;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onAdLoaded();
					}
				});
			}

			@Override
			public void show() {
				view = new TextView(context);
				view.setText(type + " " + posId);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClick();
					}
				});
				if (type == AdType.AD_FLOAT_AD) {
					container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, FloatAd.gravity));
				} else {
					container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				container.post(new Runnable() {
					@Override
					public void run() {
						listener.onAdPresent();
					}
				});
			}

			@Override
			public void loadAndShow(String posId) {
				load(posId);
				show();
			}

			@Override
			public void recycle() {
				if (view != null) {
					container.removeView(view);
					view = null;
					listener.onAdDismissed();
				}
			}
		};
	}
}
