/*
 * Decides whether an interstitial ad slot may be shown and hands the show request to a pluggable
 * SDK adapter. After init, a delayed HTTP request fetches per-slot rules from the server. On
 * success the rules are kept in static fields, splash settings are stored through MobAd, the
 * adapter is initialised and canShow opens. checkShowAd tests a slot's rules against MobAd's
 * launch count, level count, daily click rate and last show time, and against the hour of day;
 * showInterstitialAd runs that check and forwards to the adapter. All state is static, so every
 * instance shares it.
 */
package com.vellalia.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class InterMobAd {

	private static String TAG = "InterMobAd";

	private static Activity mActivity;
	private static MobAd mobad;
	private static String gmUrl;
	static String mQd, mVer;
	private static InterMobAd instance;
	static JSONObject respObj;
	static JSONObject global;
	static JSONObject interstitias;
	static String appId;
	/**
	 * Opens only after a params response with global open equal to 1 and after the adapter's init
	 * was called; until then checkShowAd returns false.
	 */
	static boolean canShow = false;
	static InterMobAdInf mai;
	static boolean needShowMask = false;
	static Dialog dia;

	public static InterMobAd getInstance() {
		if (instance == null) {
			synchronized (InterMobAd.class) {
				instance = new InterMobAd();
			}
		}
		return instance;
	}

	/**
	 * Must run on a thread with a Looper, since the no-argument Handler binds to the current
	 * thread's Looper; the params request is sent 2000 ms later.
	 */
	public void init(MobAd mob, Activity activity, String url, String qd,
			String ver, InterMobAdInf _mai) {
		mobad = mob;
		mActivity = activity;
		gmUrl = url;
		mQd = qd;
		mVer = ver;
		mai = _mai;

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				getAdParams();
			}
		}, 2000);
	}

	/**
	 * Returns true only when rules are loaded, the adapter reports it can show, and the slot
	 * exists with open equal to 1 and passes every check; a missing slot or field throws inside
	 * the try and yields false.
	 */
	public boolean checkShowAd(String adId) {
		boolean res = false;
		if (canShow) {
			if (mai.canShow()) {
				try {
					JSONObject obj = interstitias.getJSONObject(adId);
					int open = obj.getInt("open");
					if (open == 1) {
						int mPlayTimes = mobad.getPlayTimes();
						int mDups = mobad.getDups();
						if (obj.has("interval")) {
							int interval = obj.getInt("interval");
							// Too soon if fewer than interval seconds have passed since the last
							// recorded show; e.g. interval 60, last show at second 1000 and now
							// 1030 gives 970 < 1000, so false. A slot not shown today reads 0 and
							// passes.
							long now = System.currentTimeMillis() / 1000
									- interval;
							long lastShowTime = mobad.getLastShowTime(adId);
							if (now < lastShowTime) {
								System.out.println("展示太频繁！！！");
								return false;
							}
						}

						// "period" is a comma-separated list of allowed hours of the day
						if (obj.has("period")) {
							int hour = Calendar.getInstance().get(
									Calendar.HOUR_OF_DAY);
							// Wrapping both sides in commas makes the match whole-number: hour 1
							// against period "10,11" tests ",10,11," for ",1," and fails, where a
							// bare contains would succeed.
							String hourStr = "," + hour + ",";
							String period = "," + obj.getString("period") + ",";
							if (!period.contains(hourStr)) {
								System.out.println("未在可播放时段！！！");
								return false;
							}
						}

						int clickRateLim = 0;
						if (obj.has("clickRateLim")) {
							clickRateLim = obj.getInt("clickRateLim");
						}

						// The rate is an integer percent from MobAd; e.g. 3 clicks over 20 shows
						// gives 15, which with a limit of 10 sets the mask flag. The flag is
						// updated even if the slot then fails its launch or level test, but not
						// when the interval or period check returned early.
						if (clickRateLim > 0
								&& clickRateLim < mobad.getPosClickRate(adId)) {
							needShowMask = true;
						} else {
							needShowMask = false;
						}

						// Type 1 gates on the launch count, type 2 on the stored level count; any
						// other type leaves the result false.
						int conType = obj.getInt("conType");
						if (conType == 1) {
							int atimes = obj.getInt("atimes");
							if (mPlayTimes >= atimes) {
								res = true;
								System.out.println("should show ad here!!!!!!!!!!!!!");
							} else {
								System.out.println("未达到启动次数！");
							}
						} else if (conType == 2) {
							int dup = obj.getInt("dup");
							if (mDups >= dup) {
								res = true;
							} else {
								System.out.println("未达到关卡设定！");
							}
						}
					} else {
						System.out.println("adId:" + adId + " is not opened!!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			System.out.println("can not show yet!");
		}

		return res;
	}

	public String getAdPosId(String adId) {
		String posId = null;
		try {
			JSONObject obj = interstitias.getJSONObject(adId);
			posId = obj.getString("posId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return posId;
	}

	public void showInterstitialAd(final String adId) {
		if (checkShowAd(adId)) {
			try {
				// The adapter call is queued on the UI thread, while the request log below is sent
				// at once without waiting for it.
				final String posId = interstitias.getJSONObject(adId).getString(
						"posId");
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						System.out.println("in UI Thread!!!!!!!!!!!!!!!!!");
						mai.showInterstitialAd(posId, adId);
					}
				});

				MobAd.log(mai.getSDK(), adId, MobAd.AD_LOG_STATUS_REQ);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 插屏广告不需要
	 */
	public void onPause() {

	}

	public void onResume() {

	}

	public void onExit() {
		mai.onExit();
	}

	public void getAdParams() {

		System.out.println(mQd + ",,," + mVer);

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String resp) {
				System.out.println("send successAAAAAAAAAAAA:" + resp);
				if (!"".equals(resp)) {
					try {
						respObj = new JSONObject(resp);
						global = respObj.getJSONObject("global");
						int open = global.getInt("open");
						if (open == 1) {
							interstitias = respObj
									.getJSONObject("interstitias");
							appId = global.getString("appId");

							// canShow is set last so no check can pass before the rules, splash
							// settings and adapter init are in place.
							setSplash();
							
							mai.init(mActivity, appId);
							canShow = true;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {

				System.out.println("send failed");
			}
		};

		RequestParams params = new RequestParams();
		params.put("qd", mQd);
		params.put("clientVer", mVer);
		params.put("sdk", mai.getSDK());

		client.setTimeout(10000);
		client.post(gmUrl + "/gm/ad/getParams_v2.php", params,
				_responseHandler);
	}
	
	/**
	 * Stores or clears the splash slot through MobAd using the same open, conType, atimes and dup
	 * rules as checkShowAd, without interval, period or click checks. A missing posId or period
	 * throws before the decision, so stored splash settings stay unchanged.
	 */
	private void setSplash() {
		boolean showSplash = false;
		if (interstitias.has("SPLASH_AD")) {
			try {
				JSONObject obj = interstitias.getJSONObject("SPLASH_AD");
				int open = obj.getInt("open");
				String posId = obj.getString("posId");
				String period = obj.getString("period");
				if (open == 1) {
					
					int mPlayTimes = mobad.getPlayTimes();
					int mDups = mobad.getDups();
					
					int conType = obj.getInt("conType");
					if (conType == 1) {
						int atimes = obj.getInt("atimes");
						if (mPlayTimes >= atimes) {
							showSplash = true;
						}
					} else if (conType == 2) {
						int dup = obj.getInt("dup");
						if (mDups >= dup) {
							showSplash = true;
						}
					}
				}
				
				if (!showSplash) {
					mobad.clearSplash();
				} else {
					mobad.setSplash(posId, mai.getSDK(), gmUrl, mQd, period, mVer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a dialog when the last checkShowAd found the click rate above its limit; style and
	 * layout are looked up by name in the app's resources, and dismissing the dialog calls the
	 * adapter's onExit. Needs init to have set the activity.
	 */
	public static void showAdMask() {
		if (needShowMask) {
			int style_id = mActivity.getResources().getIdentifier(
					"edit_AlertDialog_style", "style",
					mActivity.getPackageName());
			dia = new Dialog(mActivity, style_id);
			int layout_id = mActivity.getResources().getIdentifier("ad_mask",
					"layout", mActivity.getPackageName());
			dia.setContentView(layout_id);
			dia.setCanceledOnTouchOutside(true);
			dia.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mai.onExit();
				}
			});

			dia.show();
		}
	}
}
