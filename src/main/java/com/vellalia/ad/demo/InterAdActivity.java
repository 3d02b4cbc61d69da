/*
 * Demo screen that wires buttons to ad calls. It sets up the shared MobAd, passes the MiMobAd
 * singleton to it through setMobAdSdk, and then hooks each button. Interstitial buttons go through
 * MobAd by name. Feed and float buttons first turn a name into a position id through MobAd and
 * then call MiMobAd directly. Layout and view ids are looked up by name at runtime, so the layout
 * must define every id used here.
 */
package com.vellalia.ad.demo;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.vellalia.ad.MobAd;
import com.vellalia.ad.mi.MiMobAd;

public class InterAdActivity extends Activity {
	/**
	 * Static, so the current instance can be reached from anywhere; it is overwritten each time
	 * onCreate runs.
	 */
	static InterAdActivity activity;

	static MobAd ad;
	Button inter_ad_1;
	Button inter_ad_2;
	Button feed_ad_1;
	Button feed_ad_2;
	Button float_ad;
	Button close_feed;
	Button close_float;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// getIdentifier returns 0 when no resource has that name, so the activity_inter layout
		// must exist.
		int rid = getResources().getIdentifier("activity_inter",
				"layout", getPackageName());
		setContentView(rid);

		ad = MobAd.getInstance();

		ad.init(activity, "http://adserver.example:81", "mi", "1.4");
		ad.setDups(1001);

		MiMobAd inter = MiMobAd.getInstance();
		ad.setMobAdSdk(inter, null);

		int ad1 = getResources().getIdentifier("inter_ad_1", "id",
				getPackageName());
		int ad2 = getResources().getIdentifier("inter_ad_2", "id",
				getPackageName());

		inter_ad_1 = findViewById(ad1);
		inter_ad_2 = findViewById(ad2);

		inter_ad_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.showInterstitialAd("INTER_AD_1");
			}
		});

		inter_ad_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.showInterstitialAd("INTER_AD_4");
			}
		});

		int feed1 = getResources().getIdentifier("feed_ad_1", "id",
				getPackageName());
		int feed2 = getResources().getIdentifier("feed_ad_2", "id",
				getPackageName());
		int floatad = getResources().getIdentifier("float_ad", "id",
				getPackageName());

		int close_feed_id = getResources().getIdentifier("close_feed", "id",
				getPackageName());
		int close_float_id = getResources().getIdentifier("close_float", "id",
				getPackageName());
		
		feed_ad_1 = findViewById(feed1);
		feed_ad_2 = findViewById(feed2);
		float_ad = findViewById(floatad);
		close_feed = findViewById(close_feed_id);
		close_float = findViewById(close_float_id);

		feed_ad_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String posId = ad.getInterAdPosId("FEED_AD_1");
				// The arguments after the name are the ad's center x and y and its target width
				// and height in pixels, as MiMobAd.showFeedAd uses them.
				inter.showFeedAd(posId, "FEED_AD_1", 300, 300, 200, 100);
			}
		});
		
		feed_ad_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String posId = ad.getInterAdPosId("FEED_AD_2");
				inter.showFeedAd(posId, "FEED_AD_2", 600, 300, 400, 300);
			}
		});
		
		float_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String posId = ad.getInterAdPosId("FLOAT_AD_1");
				inter.showFloatAd(posId, "FLOAT_AD_1");
			}
		});
		
		close_feed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inter.closeFeedAd();
			}
		});
		
		close_float.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inter.closeFloatAd();
			}
		});
		
		String deviceId = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
		System.out.println(deviceId);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and still hands the event on to the superclass; any other key
		// returns false, which marks it as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return super.onKeyDown(keyCode, event);
		}

		return false;

	}

}
