/*
 * Gates video plays per slot and forwards them to a pluggable video SDK adapter. After init, a
 * params request sent 12 seconds later fills the per-slot rule map; only then is the adapter
 * initialised and canShow opened. showVideoAd checks a slot's daily show limit, hour window and
 * launch or level condition against MobAd's counters, then asks the adapter to play and logs the
 * request.
 */
package com.vellalia.ad;

import android.app.Activity;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMobAd {

	private static String TAG = "VideoMobAd";

	private static Activity mActivity;
	private static MobAd mobad;
	private static String gmUrl;
	static String mQd, mVer;
	private static VideoMobAd instance;
	static JSONObject respObj;
	static JSONObject global;
	static JSONObject videos;
	static String appId;
	static boolean canShow = false;
	private static VideoMobAdInf mai;

	public static VideoMobAd getInstance() {
		if (instance == null) {
			synchronized (VideoMobAd.class) {
				instance = new VideoMobAd();
			}
		}
		return instance;
	}

	public void init(MobAd mob, Activity activity, String url, String qd,
			String ver, VideoMobAdInf _mai) {
		mobad = mob;
		mActivity = activity;
		gmUrl = url;
		mQd = qd;
		mVer = ver;
		mai = _mai;

		// Like InterMobAd.init, this needs a Looper on the calling thread; the 12000 ms delay
		// sends this request well after the interstitial one.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				getAdParams();
			}
		}, 12000);
	}

	/**
	 * Returns silently when any check fails; the callback goes only to the adapter, so it is not
	 * called for a rejected play. A missing posId throws before the open test and is swallowed.
	 */
	public void showVideoAd(String adId, VideoAdCallback adCallback) {
		if (canShow) {
			if (mai.canPlay()) {
				try {
					JSONObject obj = videos.getJSONObject(adId);
					int open = obj.getInt("open");
					String posId = obj.getString("posId");
					if (open == 1) {
						int mPlayTimes = mobad.getPlayTimes();
						int mDups = mobad.getDups();
						int count = mobad.getShowCount(adId);
						int timesLim = obj.getInt("timesLim");
						// The show count is MobAd's daily count, which grows when a show event is
						// logged and is reset each new day.
						if (count >= timesLim) {
							System.out.println("已达每日次数限制！！！");
							return;
						}
						
						if (obj.has("period")) {
							int hour = Calendar.getInstance().get(
									Calendar.HOUR_OF_DAY);
							String hourStr = "," + hour + ",";
							String period = "," + obj.getString("period") + ",";
							if (!period.contains(hourStr)) {
								System.out.println("未在可播放时段！！！");
								return;
							}
						}

						// The adapter is asked to play before the request is logged; type values
						// other than 1 and 2 do nothing.
						int conType = obj.getInt("conType");
						if (conType == 1) {
							int atimes = obj.getInt("atimes");
							if (mPlayTimes >= atimes) {
								mai.showVideoAd(posId, adId, adCallback);
								MobAd.log(mai.getSDK(), adId,
										MobAd.AD_LOG_STATUS_REQ);
							} else {
								System.out.println("未达到启动次数！");
							}
						} else if (conType == 2) {
							int dup = obj.getInt("dup");
							if (mDups >= dup) {
								mai.showVideoAd(posId, adId, adCallback);
								MobAd.log(mai.getSDK(), adId,
										MobAd.AD_LOG_STATUS_REQ);
							} else {
								System.out.println("未达到关卡设定！");
							}
						}
					} else {
						System.out.println("posId:" + posId
								+ " is not opened!!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			System.out.println("can not show yet!");
		}
	}

	public void onPause() {
		if (mai != null) {
			mai.onPause();
		}
	}

	public void onResume() {
		if (mai != null) {
			mai.onResume();
		}
	}

	public void onExit() {
		if (mai != null) {
			mai.onExit();
		}
	}

	/**
	 * Same flow as the interstitial request but against the video endpoint, reading the videos
	 * block and initialising the adapter without an app id.
	 */
	public void getAdParams() {

		System.out.println(TAG + "," + mQd + ",,," + mVer);

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String resp) {
				System.out.println("send successBBBBBB:" + resp);
				if (!"".equals(resp)) {
					try {
						respObj = new JSONObject(resp);
						global = respObj.getJSONObject("global");
						int open = global.getInt("open");
						if (open == 1) {
							videos = respObj.getJSONObject("videos");
							mai.init(mActivity);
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
		client.post(gmUrl + "/gm/ad/getParams_v_v2.php", params,
				_responseHandler);
	}

	/**
	 * Returns plays left today for a slot: timesLim minus today's show count, or 0 when rules are
	 * not loaded, the slot is closed or missing, the limit is reached, or the hour is outside the
	 * period; e.g. limit 5 with 2 shows gives 3. Launch and level conditions are not checked here.
	 */
	public int getRemainShowTimes(String adId) {
		int times = 0;
		if (canShow) {
			try {
				JSONObject obj = videos.getJSONObject(adId);
				int open = obj.getInt("open");
				obj.getString("posId");
				if (open == 1) {
					int count = mobad.getShowCount(adId);
					int timesLim = obj.getInt("timesLim");
					
					int hour = Calendar.getInstance().get(
							Calendar.HOUR_OF_DAY);
					String hourStr = "," + hour + ",";
					// Without a period the hour string itself is used, so the contains test always
					// passes.
					String period = obj.has("period") ? "," + obj.getString("period") + "," : hourStr;
					
					if (count < timesLim && period.contains(hourStr)) {
						times = (timesLim - count);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return times;
	}
}
