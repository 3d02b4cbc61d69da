/*
 * Facade the game calls for ads: it keeps launch and level counts in the gameData preferences and
 * daily per-slot show and click counts in the adCount preferences, and forwards calls to the
 * interstitial and video controllers it creates. init must run first, since it sets the activity,
 * server URL, channel and version those controllers copy, and the preference editors every counter
 * uses. log both reports an ad event to the server and updates the local counters the controllers'
 * checks read.
 */
package com.vellalia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

public class MobAd {

	private static Activity mActivity;
	private static String gmUrl;
	private static String deviceId;
	static String mQd, mVer;

	private static InterMobAd mai;
	private static VideoMobAd vmai;
	private static MobAd instance;
	
	private static SharedPreferences adCountData, gameData;
	private static SharedPreferences.Editor editor, adCountEditor;
	
	public static int AD_LOG_STATUS_REQ = 1;
	public static int AD_LOG_STATUS_READY = 2;
	public static int AD_LOG_STATUS_SHOW = 3;
	public static int AD_LOG_STATUS_CLICK = 4;
	
	static int mPlayTimes = 0, mDups = 1;
	
	public static MobAd getInstance() {
		if (instance == null) {
			synchronized (MobAd.class) {
				instance = new MobAd();
			}
		}
		return instance;
	}
	
	public void init(Application app) {
	}
	
	/**
	 * Each call counts as one launch: the daily counters are reset first if the day changed, then
	 * the stored playTimes is incremented and saved. The level count defaults to 1.
	 */
	public void init(Activity activity, String url, String qd, String ver) {
		mActivity = activity;
		gmUrl = url;
		mQd = qd;
		mVer = ver;
		
		gameData = mActivity.getSharedPreferences("gameData", Activity.MODE_PRIVATE);
		editor = gameData.edit();
		
		adCountData = mActivity.getSharedPreferences("adCount", Activity.MODE_PRIVATE);
		adCountEditor = adCountData.edit();
		
		resetAdCount();
		
		mPlayTimes = gameData.getInt("playTimes", 0);
		mPlayTimes ++;
		mDups = gameData.getInt("dups", 1);
		System.out.println("playTimes:" + mPlayTimes + ",dups:" + mDups + ", gmUrl" + gmUrl);
		editor.putInt("playTimes", mPlayTimes).commit();
		
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Activity.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// A null device id is replaced so the log request always carries a value.
		if (deviceId == null) {
			deviceId = "unknown";
		}
	}

	/**
	 * A null adapter skips that controller, leaving its MobAd calls as no-ops.
	 */
	public void setMobAdSdk(InterMobAdInf inter, VideoMobAdInf video) {
		if (inter != null) {
			mai = InterMobAd.getInstance();
			mai.init(this, mActivity, gmUrl, mQd, mVer, inter);
		}
		
		if (video != null) {
			vmai = VideoMobAd.getInstance();
			vmai.init(this, mActivity, gmUrl, mQd, mVer, video);
		}
	}

	public void setDups(int dups) {
		System.out.println("setDups:" + dups);
		editor.putInt("dups", dups).commit();	
		mDups = dups;
	}
	
	public int getDups() {
		return mDups;
	}
	
	public int getPlayTimes() {
		return mPlayTimes;
	}

	public void showInterstitialAd(String adId) {
		if (mai != null) {
			mai.showInterstitialAd(adId);
		}
	}
	
	public boolean canShowInterstitialAd(String adId) {
		return mai != null && mai.checkShowAd(adId);
	}
	
	/**
	 * Requires an interstitial adapter to have been set.
	 */
	public String getInterAdPosId(String adId) {
		return mai.getAdPosId(adId);
	}
	
	public void showVideoAd(String adId, VideoAdCallback adCallback) {
		if (vmai != null) {
			vmai.showVideoAd(adId, adCallback);
		}
	}

	public int getVideoRemainShowTimes(String adId) {
		int remainTimes = 0;
		if (vmai != null) {
			remainTimes = vmai.getRemainShowTimes(adId);
		}
		
		return remainTimes;
	}
	
	public void onExit() {
		if (mai != null) {		
			mai.onExit();
		}

		if (vmai != null) {
			vmai.onExit();
		}
	}

	public void onPause() {
		if (mai != null) {
			mai.onPause();
		}

		if (vmai != null) {
			vmai.onPause();
		}
	}

	public void onResume() {
		if (mai != null) {
			mai.onResume();
		}

		if (vmai != null) {
			vmai.onResume();
		}
	}

	/**
	 * Only show and click events change the local counters, right after the request is queued and
	 * whatever the server replies; request and ready events are only reported.
	 */
	public static void log(String sdk, String adId, int status) {

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String resp) {
				System.out.println("send log success");
			}

			@Override
			public void onFailure(Throwable error) {

				System.out.println("send log failed");
			}
		};

		RequestParams params = new RequestParams();
		params.put("qd", mQd);
		params.put("ver", mVer);
		params.put("sdk", sdk);
		params.put("adId", adId);
		params.put("status", String.valueOf(status));
		params.put("deviceId", deviceId);

		client.setTimeout(10000);

		client.post(gmUrl + "/gm/ad/logger.php", params,
				_responseHandler);
		
		if (status == AD_LOG_STATUS_SHOW) {
			MobAd.getInstance().addAdPosShowCount(adId);
		} else if (status == AD_LOG_STATUS_CLICK) {
			MobAd.getInstance().addAdPosClickCount(adId);
		}
	}
	
	private void resetAdCount() {
		int date = adCountData.getInt("date", 0);
		Calendar ca = Calendar.getInstance();
		// A per-day key built as year*10000 + month*100 + day with Calendar's zero-based month; it
		// is only compared for inequality.
		int now = ca.get(Calendar.YEAR) *10000 + ca.get(Calendar.MONTH) * 100 +  ca.get(Calendar.DAY_OF_MONTH);
		System.out.println(date + "," + now);
		if (date != now) {
			// Clearing wipes every show count, click count and last show time, so daily limits and
			// interval checks start fresh each day.
			adCountEditor.clear().commit();
			adCountEditor.putInt("date", now).commit();
		}
	}
	
	public void addAdPosShowCount(String adId) {
		int count = adCountData.getInt(adId + "_Show", 0);
		count ++;
		adCountEditor.putInt(adId + "_Show", count).commit();
		// Seconds since the epoch, compared with the slot interval in InterMobAd.checkShowAd.
		adCountEditor.putLong(adId + "_LastShowTime", System.currentTimeMillis() / 1000).commit();
	}
	
	public void addAdPosClickCount(String adId) {
		int count = adCountData.getInt(adId + "_Click", 0);
		count ++;
		adCountEditor.putInt(adId + "_Click", count).commit();
	}
	
	public int getPosClickRate(String adId) {
		int rate = 0;
		int count_S = adCountData.getInt(adId + "_Show", 0);
		int count_C = adCountData.getInt(adId + "_Click", 0);
		System.out.println("Show:" + count_S + ",Click:" + count_C);
		if (count_S != 0 && count_C != 0) {
			// Integer percent rounded down, e.g. 3 clicks over 20 shows gives 15; zero when either
			// count is zero.
			rate = count_C * 100 / count_S;
		}
		
		return rate;
	}
	
	public long getLastShowTime(String adId) {
		return adCountData.getLong(adId + "_LastShowTime", 0);
	}
	
	public int getShowCount(String adId) {
		return adCountData.getInt(adId + "_Show", 0);
	}

	public void setSplash(String id, String sdk, String gmUrl, String qd, String period, String ver) {
		editor.putString("splash_id", id).commit();
		editor.putString("splash_gmUrl", gmUrl).commit();
		editor.putString("splash_qd", qd).commit();
		editor.putString("splash_ver", ver).commit();
		editor.putString("splash_period", period).commit();
		editor.putString("splash_sdk", sdk).commit();
	}
	
	/**
	 * Removes only the id; the other splash keys stay stored.
	 */
	public void clearSplash() {
		editor.remove("splash_id").commit();
	}
}
