/*
 * Tests MobAd against an AdServer that serves a params file each test writes. It covers refusal
 * before the parameters arrive or for closed and absent ads, interval and period limits,
 * launch-count and dups conditions, logging and daily counts, the click-rate mask, splash
 * settings, video ads through the app's own adapter, and lifecycle calls. setUp gives every test
 * an empty params file, clears the SDK statics and builds a plain Activity. start writes the
 * interstitial settings, initialises MobAd, sets MiMobAd as the ad SDK and waits for the
 * parameters.
 */
package com.vellalia.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.vellalia.ad.mi.MiMobAd;
import com.vellalia.ad.server.AdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MobAdTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	final MobAd ad = MobAd.getInstance();
	/**
	 * The hour is read once when the test object is built; the period tests build their hour lists
	 * from it.
	 */
	final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	AdServer server;
	File params;
	Activity activity;
	String url;

	/* 调用方自己的视频广告适配器 */
	static class Video implements VideoMobAdInf {
		/**
		 * Records each call, and for showVideoAd the posId and adId, so the calls reaching the
		 * adapter can be compared in order; canPlay always returns true.
		 */
		final List<String> calls = new ArrayList<String>();

		public String getSDK() {
			return "video";
		}

		public void init(Activity activity) {
			calls.add("init");
		}

		public void showVideoAd(String posId, String adId, VideoAdCallback adCallback) {
			calls.add(posId + " " + adId);
		}

		public void onExit() {
			calls.add("onExit");
		}

		public void onPause() {
			calls.add("onPause");
		}

		public void onResume() {
			calls.add("onResume");
		}

		public boolean canPlay() {
			return true;
		}
	}

	@Before
	public void setUp() throws Exception {
		params = tmp.newFile();
		server = new AdServer(0, params);
		url = "http://localhost:" + server.server.getAddress().getPort();
		MainLoop.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.server.stop(0);
	}

	/* 参数文件，org.json 接受单引号与不加引号的名字 */
	void write(String interstitias, String videos) throws Exception {
		FileOutputStream out = new FileOutputStream(params);
		// For example, write("{}", "{}") produces
		// {global:{open:1,appId:'1'},interstitias:{},videos:{}}.
		out.write(("{global:{open:1,appId:'1'},interstitias:" + interstitias + ",videos:" + videos + "}")
				.getBytes("UTF-8"));
		out.close();
	}

	void start(String interstitias) throws Exception {
		write(interstitias, "{}");
		// Channel "mi" and version "1.4" come back as the qd and ver fields of every log and in
		// the splash settings.
		ad.init(activity, url, "mi", "1.4");
		ad.setMobAdSdk(MiMobAd.getInstance(), null);
		assertTrue(MainLoop.idleUntilParams());
	}

	SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	View adView(String text) {
		return MainLoop.adView(activity, text);
	}

	boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		return MainLoop.idleUntil(done, 5000);
	}

	@Test
	public void refusesBeforeTheParametersAndForMissingOrClosedAds() throws Exception {
		write("{A:{open:1,posId:'a',conType:1,atimes:1},B:{open:0,posId:'b',conType:1,atimes:1}}", "{}");
		ad.init(activity, url, "mi", "1.4");
		ad.setMobAdSdk(MiMobAd.getInstance(), null);
		// Before the parameters arrive, even an open ad is refused.
		assertFalse(ad.canShowInterstitialAd("A"));
		assertTrue(MainLoop.idleUntilParams());
		assertTrue(ad.canShowInterstitialAd("A"));
		assertFalse(ad.canShowInterstitialAd("B"));
		assertFalse(ad.canShowInterstitialAd("C"));
	}

	@Test
	public void intervalWaitsItsSecondsAfterTheLastShow() throws Exception {
		start("{A:{open:1,posId:'a',conType:1,atimes:1,interval:30}}");
		ad.addAdPosShowCount("A");
		assertFalse(ad.canShowInterstitialAd("A"));
		// The last show time is kept in seconds; moving it 31 seconds back passes the 30-second
		// interval.
		prefs("adCount").edit().putLong("A_LastShowTime", System.currentTimeMillis() / 1000 - 31).commit();
		assertTrue(ad.canShowInterstitialAd("A"));
	}

	@Test
	public void periodListsTheHoursOfTheDayItMayShowIn() throws Exception {
		// For hour 0, A's period is "23,0" (the +23 modulo 24 avoids -1) and B's is "10". B is
		// refused even though "10" contains "0", so hours are compared whole.
		start("{A:{open:1,posId:'a',conType:1,atimes:1,period:'" + (hour + 23) % 24 + "," + hour + "'},"
				+ "B:{open:1,posId:'b',conType:1,atimes:1,period:'1" + hour + "'}}");
		assertTrue(ad.canShowInterstitialAd("A"));
		assertFalse(ad.canShowInterstitialAd("B"));
	}

	@Test
	public void conditionsStandAgainstTheLaunchCountAndTheDupsKeptAcrossInits() throws Exception {
		// A is refused at one launch, and D is refused at 9 dups but allowed at 10.
		start("{A:{open:1,posId:'a',conType:1,atimes:2},D:{open:1,posId:'d',conType:2,dup:10}}");
		assertFalse(ad.canShowInterstitialAd("A"));
		ad.setDups(9);
		assertFalse(ad.canShowInterstitialAd("D"));
		ad.setDups(10);
		assertTrue(ad.canShowInterstitialAd("D"));

		// Each init counts one more launch, and the dups set earlier are still there afterwards.
		ad.init(activity, url, "mi", "1.4");
		assertEquals(2, ad.getPlayTimes());
		assertEquals(10, ad.getDups());
		assertTrue(ad.canShowInterstitialAd("A"));
	}

	@Test
	public void logPostsAndCountsShowsAndClicksUntilTheDayChanges() throws Exception {
		ad.init(activity, url, "mi", "1.4");
		MobAd.log("mi", "A", MobAd.AD_LOG_STATUS_SHOW);
		MobAd.log("mi", "A", MobAd.AD_LOG_STATUS_SHOW);
		MobAd.log("mi", "A", MobAd.AD_LOG_STATUS_CLICK);
		assertTrue(idleUntil(() -> server.logs.size() == 3));
		assertTrue(server.logs.get(0), server.logs.get(0).matches(
				"log: (?=.*qd=mi )(?=.*ver=1\\.4 )(?=.*sdk=mi )(?=.*adId=A )(?=.*status=[34]).*deviceId=.*"));
		assertEquals(2, ad.getShowCount("A"));
		// The click rate is a whole percentage of clicks over shows: 1 click over 2 shows gives
		// 50.
		assertEquals(50, ad.getPosClickRate("A"));

		// A stored date of 1 no longer matches today, so the next init clears the show and click
		// counts.
		prefs("adCount").edit().putInt("date", 1).commit();
		ad.init(activity, url, "mi", "1.4");
		assertEquals(0, ad.getShowCount("A"));
		assertEquals(0, ad.getPosClickRate("A"));
	}

	@Test
	public void aClickRateAboveTheLimitMasksTheAdAndDismissingTheMaskRecyclesIt() throws Exception {
		// One show and one click make a click rate of 100, above the limit of 50, so a mask dialog
		// appears.
		start("{A:{open:1,posId:'a',conType:1,atimes:1,clickRateLim:50}}");
		ad.addAdPosShowCount("A");
		ad.addAdPosClickCount("A");
		ad.showInterstitialAd("A");
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog mask = ShadowDialog.getLatestDialog();
		assertTrue(mask.isShowing());
		// Dismissing the mask and running the looper leaves no placeholder for posId a.
		mask.dismiss();
		ShadowLooper.idleMainLooper();
		assertNull(adView("AD_INTERSTITIAL a"));
	}

	@Test
	public void splashSettingsAreStoredWhenItsConditionIsMetAndClearedWhenNot() throws Exception {
		prefs("gameData").edit().putString("splash_id", "old").commit();
		// Dups have not been set to 5 yet, so the SPLASH_AD condition fails and the stored
		// splash_id is removed.
		start("{SPLASH_AD:{open:1,posId:'s',conType:2,dup:5,period:'8,9'}}");
		assertNull(prefs("gameData").getString("splash_id", null));

		ad.setDups(5);
		// reset clears the loaded state so the parameters load again after setMobAdSdk, this time
		// with the dup condition met.
		MainLoop.reset();
		ad.setMobAdSdk(MiMobAd.getInstance(), null);
		assertTrue(MainLoop.idleUntilParams());
		SharedPreferences game = prefs("gameData");
		assertEquals("s", game.getString("splash_id", null));
		assertEquals(url, game.getString("splash_gmUrl", null));
		assertEquals("mi", game.getString("splash_qd", null));
		assertEquals("1.4", game.getString("splash_ver", null));
		assertEquals("8,9", game.getString("splash_period", null));
		assertEquals("mi", game.getString("splash_sdk", null));
	}

	@Test
	public void videoAdsFollowTheirLimitsAndReachTheAppsAdapter() throws Exception {
		// V is limited to this hour, W needs 5 dups that are never set, X's period "1"+hour never
		// equals this hour, and Y has no period; each allows 2 shows.
		write("{}", "{V:{open:1,posId:'v',conType:1,atimes:1,timesLim:2,period:'" + hour + "'},"
				+ "W:{open:1,posId:'w',conType:2,dup:5,timesLim:2,period:'" + hour + "'},"
				+ "X:{open:1,posId:'x',conType:1,atimes:1,timesLim:2,period:'1" + hour + "'},"
				+ "Y:{open:1,posId:'y',conType:1,atimes:1,timesLim:2}}");
		final Video video = new Video();
		ad.init(activity, url, "mi", "1.4");
		ad.setMobAdSdk(null, video);
		assertFalse(ad.canShowInterstitialAd("V"));
		// The adapter's init waits on the main-looper clock: it has not been called after 11
		// seconds and is called once a twelfth second passes.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertFalse(MainLoop.idleUntil(() -> video.calls.contains("init"), 500));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(idleUntil(() -> video.calls.contains("init")));
		assertEquals(2, ad.getVideoRemainShowTimes("V"));
		// X is outside its period, so no shows remain; Y, with no period, keeps both.
		assertEquals(0, ad.getVideoRemainShowTimes("X"));
		assertEquals(2, ad.getVideoRemainShowTimes("Y"));

		ad.showVideoAd("V", null);
		ad.showVideoAd("W", null);
		ad.showVideoAd("X", null);
		// Only V reaches the adapter, as posId v with adId V; W fails its dups condition and X
		// fails its period.
		assertEquals("[init, v V]", video.calls.toString());
		assertTrue(idleUntil(() -> MainLoop.logged(server, "V", 1)));

		ad.addAdPosShowCount("V");
		ad.addAdPosShowCount("V");
		// Two shows use up timesLim 2, so the next showVideoAd does not reach the adapter.
		assertEquals(0, ad.getVideoRemainShowTimes("V"));
		ad.showVideoAd("V", null);
		assertEquals(2, video.calls.size());
	}

	@Test
	public void pauseResumeAndExitReachTheAdapters() throws Exception {
		start("{A:{open:1,posId:'a',conType:1,atimes:1}}");
		Video video = new Video();
		ad.setMobAdSdk(null, video);
		ad.showInterstitialAd("A");
		assertTrue(idleUntil(() -> adView("AD_INTERSTITIAL a") != null));
		// With no clicks recorded, no mask dialog appears before the interstitial.
		assertNull(ShadowDialog.getLatestDialog());
		ad.onPause();
		ad.onResume();
		ad.onExit();
		// The lifecycle calls reach the video adapter in order, and onExit also removes the
		// interstitial placeholder.
		assertEquals("[onPause, onResume, onExit]", video.calls.toString());
		assertNull(adView("AD_INTERSTITIAL a"));
	}
}
