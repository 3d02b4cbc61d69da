/*
 * Adapts the Mimo ad SDK to the InterMobAdInf interface and adds feed and float ads alongside
 * interstitials. All state is static and shared through one singleton. init must run first,
 * because every show method reads the stored activity. Each show call builds an ad worker with a
 * listener that reports ready, show and click events to MobAd.log under the caller's ad name.
 * onExit and the close methods recycle those workers.
 */
package com.vellalia.ad.mi;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellalia.ad.InterMobAd;
import com.vellalia.ad.InterMobAdInf;
import com.vellalia.ad.MobAd;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class MiMobAd implements InterMobAdInf {
	public static String SDK = "mi";

	private static Activity mActivity;

	private static MiMobAd instance;

	private static String mAdId;

	/**
	 * There is one worker per ad kind. Each show call replaces its field, so onExit and the close
	 * methods recycle only the latest worker.
	 */
	private static IAdWorker mAdWorker;
	private static IAdWorker mFeedAdWorker;
	private static IAdWorker mFloatAdWorker;

	private static String TAG = "MiMobAd";

	private static ViewGroup container;
	
	private static View view;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static MiMobAd getInstance() {
		if (instance == null) {
			synchronized (MiMobAd.class) {
				instance = new MiMobAd();
			}
		}
		return instance;
	}

	@Override
	public void init(Activity activity, String appId) {
		mActivity = activity;

		// 初始化SDK，请从官网获取你的appId, appKey, appToken，不要使用fake_app_id,
		// fake_app_key, fake_app_token
		MimoSdk.init(mActivity, appId, "fake_app_key", "fake_app_token");
		MimoSdk.setEnableUpdate(false);
		// 打开debug日志，正式环境请不要开启
		MimoSdk.setDebugOn();
		// 开启联调环境
		MimoSdk.setStageOn();

		// Runtime permissions exist from API 23. If any of the three is missing, all three are
		// requested together with request code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 读取存储卡 申请授权
			// READ_PHONE_STATE 手机状态 申请授权
			String[] permission;
			if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(mActivity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
					) {
				permission = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.INTERNET };
				ActivityCompat
						.requestPermissions(mActivity, permission, 0);

			}
		}

	}

	@Override
	public void showInterstitialAd(String posId, final String adId) {
		// Stored statically rather than captured, so the listener logs the name of the most recent
		// request, even when the callback comes from an earlier load.
		mAdId = adId;
		try {
			mAdWorker = AdWorkerFactory.getAdWorker(mActivity, (ViewGroup) mActivity
					.getWindow().getDecorView(), new MimoAdListener() {
				@Override
				public void onAdLoaded() {
					Log.e(TAG, "ad loaded");
					MobAd.log(SDK, mAdId, MobAd.AD_LOG_STATUS_READY);
					// The interstitial is shown as soon as it loads. READY is logged before show,
					// so a failing show still leaves the READY entry, and the mask is raised only
					// after show and the SHOW log return.
					try {
						mAdWorker.show();
						MobAd.log(SDK, mAdId, MobAd.AD_LOG_STATUS_SHOW);
						InterMobAd.showAdMask();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdFailed(String msg) {
					Log.e(TAG, "onAdFailed：" + msg );
				}

				@Override
				public void onAdPresent() {
					Log.e(TAG, "onAdPresent");
				}

				@Override
				public void onAdClick() {
					Log.e(TAG, "onAdClick");
					MobAd.log(SDK, mAdId, MobAd.AD_LOG_STATUS_CLICK);
				}

				@Override
				public void onAdDismissed() {
					Log.e(TAG, "onAdDismissed");
				}
			}, AdType.AD_INTERSTITIAL);
			mAdWorker.load(posId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onExit()  {
		// A single try covers all three recycles, so an exception from one skips the ones after
		// it.
		try { 
			if (mAdWorker != null) {
				mAdWorker.recycle();
			}
			
			if (mFeedAdWorker != null) {
				mFeedAdWorker.recycle();
			}
			
			if (mFloatAdWorker != null) {
				mFloatAdWorker.recycle();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getSDK() {
		return SDK;
	}

	@Override
	public boolean canShow() {
		// There is no frequency or state check, so this SDK always reports that it can show.
		return true;
	}
	
	public void showFeedAd(String posId, final String adId, final int x, final int y, final int width, final int height) {
		// Only the exact name FEED_AD_1 picks the feed1 layout; any other name, including null,
		// falls through to feed2.
		int rid =  "FEED_AD_1".equals(adId) ? mActivity.getResources().getIdentifier("feed1",
				"layout", mActivity.getPackageName()) : mActivity.getResources().getIdentifier("feed2",
				"layout", mActivity.getPackageName());
		
		int cid = mActivity.getResources().getIdentifier("feedAd",
				"id", mActivity.getPackageName());

		// The inflated layout is laid over the activity content and fills the screen. Its child
		// with id feedAd becomes the container the SDK renders into.
		view = mActivity.getLayoutInflater().inflate(rid, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);  
		params.topMargin = 0; 
		params.gravity = Gravity.CENTER;
		mActivity.addContentView(view, params);

		// kept hidden until the ad has been scaled and positioned
		container = view.findViewById(cid); 
		container.setVisibility(View.INVISIBLE);

		try {
			
			mFeedAdWorker = AdWorkerFactory.getAdWorker(mActivity, container, new MimoAdListener() {
				@Override
				public void onAdLoaded() {
					MobAd.log(SDK, adId, MobAd.AD_LOG_STATUS_READY);
				}

				@Override
				public void onAdFailed(String msg) {
					Log.e(TAG, "onAdFailed");
				}

				@Override
				public void onAdPresent() {
					Log.e(TAG, "onAdPresent");
					
					DisplayMetrics dm = mActivity.getApplicationContext().getResources().getDisplayMetrics(); 
					int screenWidth = dm.widthPixels; 
					int screenHeight = dm.heightPixels;
					System.out.println(screenWidth + "," + screenHeight);
					
					// The scale maps the container's laid-out size to the requested size, and the
					// position puts its center at (x, y). Scaling pivots on the view center by
					// default, so the center stays in place. Example: FEED_AD_1 asks for 200x100
					// at (300, 300). A 400x200 container gives a scale of 0.5 and 0.5 and is moved
					// to (100, 200), so its scaled 200x100 box spans 200..400 horizontally and
					// 250..350 vertically.
					int w = container.getWidth();
					int h = container.getHeight();
					int halfW = w / 2;
					int halfH = h / 2;
					float scaleX = (float) width / w;
					float scaleY = (float) height / h;
					
					System.out.println(w + "," + h);
					System.out.println(scaleX + "," + scaleY);
					System.out.println(container.getX() + "," + container.getY());
					
					container.setScaleX(scaleX);
					container.setScaleY(scaleY);
					container.setX(x - halfW);
					container.setY(y - halfH);
					container.setVisibility(View.VISIBLE);
					
					System.out.println(container.getX() + "," + container.getY());
					
					MobAd.log(SDK, adId, MobAd.AD_LOG_STATUS_SHOW);
				}

				@Override
				public void onAdClick() {
					Log.e(TAG, "onAdClick");
					MobAd.log(SDK, adId, MobAd.AD_LOG_STATUS_CLICK);
				}

				@Override
				public void onAdDismissed() {
					Log.e(TAG, "onAdDismissed");

				}
			}, AdType.AD_STANDARD_NEWSFEED);
			
			// Unlike the interstitial path, loading and showing are one call here. REQ is logged
			// after that call returns, and the listener's onAdPresent logs SHOW.
			mFeedAdWorker.loadAndShow(posId);
			MobAd.log(getSDK(), adId, MobAd.AD_LOG_STATUS_REQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void closeFeedAd() {
		try { 
			if (mFeedAdWorker != null) {
				mFeedAdWorker.recycle();
			}
			
			// The inflated overlay is removed from its parent and cleared, so a repeated call
			// recycles again but skips the removal.
			if (view != null) {
				ViewGroup vg = (ViewGroup) view.getParent();
				vg.removeView(view);
				view = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void showFloatAd(String posId, final String adId) {
		try {
			mFloatAdWorker = AdWorkerFactory.getAdWorker(mActivity, (ViewGroup) mActivity
					.getWindow().getDecorView(), new MimoAdListener() {
				@Override
				public void onAdLoaded() {
					MobAd.log(SDK, adId, MobAd.AD_LOG_STATUS_READY);
				}

				// Failures are not logged, so a failed float ad leaves only the REQ entry.
				@Override
				public void onAdFailed(String msg) {
					
				}

				@Override
				public void onAdPresent() {
					Log.e(TAG, "onAdPresent");
					MobAd.log(SDK, adId, MobAd.AD_LOG_STATUS_SHOW);
				}

				@Override
				public void onAdClick() {
					Log.e(TAG, "onAdClick");
					MobAd.log(SDK, adId, MobAd.AD_LOG_STATUS_CLICK);
				}

				@Override
				public void onAdDismissed() {
					Log.e(TAG, "onAdDismissed");
				}
			}, AdType.AD_FLOAT_AD);
			
			// Gravity is set on FloatAd before loading, which pins the float ad to the left edge,
			// vertically centered.
			FloatAd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mFloatAdWorker.loadAndShow(posId);
			MobAd.log(getSDK(), adId, MobAd.AD_LOG_STATUS_REQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void closeFloatAd() {
		try { 
			// Recycles the float worker but leaves its field set, so a later onExit recycles it
			// again.
			if (mFloatAdWorker != null) {
				mFloatAdWorker.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
