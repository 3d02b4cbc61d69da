/*
 * Runs the demo InterAdActivity against an AdServer on port 81, serving a copy of the shared
 * params file that a test may edit before opening the activity. Each test opens the activity,
 * waits for the parameters and taps buttons found by resource name. It then waits for the server
 * to receive the expected log statuses, or checks the placeholder views and the stored counts.
 */
package com.vellalia.ad.demo;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vellalia.ad.MainLoop;
import com.vellalia.ad.server.AdServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterAdActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	AdServer server;
	File params;
	Activity activity;

	@Before
	public void startServer() throws Exception {
		params = tmp.newFile("params.json");
		// The shared file is parsed and written back into a temporary copy, so a test's edits
		// never touch the shared file.
		writeParams(new JSONObject(MainLoop.params()));
		server = new AdServer(81, params);
		MainLoop.reset();
	}

	@After
	public void stopServer() throws Exception {
		server.server.stop(0);
	}

	void writeParams(JSONObject json) throws Exception {
		FileOutputStream out = new FileOutputStream(params);
		out.write(json.toString().getBytes("UTF-8"));
		out.close();
	}

	void open() throws Exception {
		activity = Robolectric.buildActivity(InterAdActivity.class).setup().get();
		assertTrue("parameters loaded", MainLoop.idleUntilParams());
	}

	void tap(String id) {
		activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))
				.performClick();
	}

	/**
	 * Waits up to five seconds until every listed status has been logged for adId; the adId serves
	 * as the failure message.
	 */
	void awaitLogs(String adId, int... statuses) throws Exception {
		assertTrue(adId, MainLoop.idleUntil(() -> {
			for (int status : statuses) {
				if (!MainLoop.logged(server, adId, status)) {
					return false;
				}
			}
			return true;
		}, 5000));
	}

	View adView(String text) {
		return MainLoop.adView(activity, text);
	}

	@Test
	public void opensCountsTheLaunchAndLoadsTheParameters() throws Exception {
		open();
		// The parent of the inter_ad_1 button holds seven views.
		assertEquals(7, ((ViewGroup) activity.findViewById(
				activity.getResources().getIdentifier("inter_ad_1", "id", activity.getPackageName())).getParent())
						.getChildCount());
		// Opening counts one launch, and dups reads 1001 afterwards.
		assertEquals(1, activity.getSharedPreferences("gameData", Context.MODE_PRIVATE).getInt("playTimes", 0));
		assertEquals(1001, activity.getSharedPreferences("gameData", Context.MODE_PRIVATE).getInt("dups", 0));
	}

	@Test
	public void interButtonsShowTheInterstitialAndLogIt() throws Exception {
		open();
		tap("inter_ad_1");
		awaitLogs("INTER_AD_1", 1, 2, 3);
		tap("inter_ad_2");
		// The inter_ad_2 button shows and logs INTER_AD_4, whose placeholder shows the text
		// mi_inter_4.
		awaitLogs("INTER_AD_4", 1, 2, 3);
		assertTrue(adView("mi_inter_4").isShown());
		android.content.SharedPreferences counts = activity.getSharedPreferences("adCount", Context.MODE_PRIVATE);
		// Counts are kept in the adCount preferences under keys built from the ad id, such as
		// INTER_AD_1_Show and INTER_AD_4_LastShowTime.
		assertEquals(1, counts.getInt("INTER_AD_1_Show", 0));
		assertTrue(counts.getLong("INTER_AD_4_LastShowTime", 0) > 0);
	}

	@Test
	public void feedButtonsPlaceAndScaleTheFeedAdAndCloseFeedRemovesIt() throws Exception {
		open();
		tap("feed_ad_1");
		awaitLogs("FEED_AD_1", 3);
		View container = (View) adView("mi_feed_1").getParent();
		// The container is 320 by 160 and is scaled about its centre to 200 by 100; x 140 and y
		// 220 put that centre at (300, 300).
		assertEquals(200f / 320, container.getScaleX(), 0.001);
		assertEquals(100f / 160, container.getScaleY(), 0.001);
		assertEquals(300 - 160, container.getX(), 0.001);
		assertEquals(300 - 80, container.getY(), 0.001);
		assertEquals(View.VISIBLE, container.getVisibility());

		tap("feed_ad_2");
		awaitLogs("FEED_AD_2", 3);
		container = (View) adView("mi_feed_2").getParent();
		// The second feed container is 480 wide, scaled to 400, with its centre at x 600 (360 +
		// 240).
		assertEquals(400f / 480, container.getScaleX(), 0.001);
		assertEquals(600 - 240, container.getX(), 0.001);
		tap("close_feed");
		assertNull(adView("mi_feed_2"));
	}

	@Test
	public void floatShowsTheFloatAdAndCloseFloatRecyclesIt() throws Exception {
		open();
		tap("float_ad");
		// The float ad logs statuses 1 and 3.
		awaitLogs("FLOAT_AD_1", 1, 3);
		assertTrue(adView("mi_float_1").isShown());
		tap("close_float");
		assertNull(adView("mi_float_1"));
	}

	@Test
	public void backFinishesTheActivity() throws Exception {
		open();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aClosedOrMissingAdShowsNothing() throws Exception {
		JSONObject json = new JSONObject(MainLoop.params());
		// INTER_AD_4 is closed and INTER_AD_1 is removed from the copy, so neither button may show
		// or log anything.
		json.getJSONObject("interstitias").getJSONObject("INTER_AD_4").put("open", 0);
		json.getJSONObject("interstitias").remove("INTER_AD_1");
		writeParams(json);
		open();
		tap("inter_ad_1");
		tap("inter_ad_2");
		MainLoop.idleUntil(() -> false, 500);
		assertTrue(server.logs.isEmpty());
		// adView matches any text containing AD_INTERSTITIAL, so any interstitial placeholder
		// would be found here.
		assertNull(adView("AD_INTERSTITIAL"));
		// A refused ad must not end the activity either.
		assertFalse(activity.isFinishing());
	}
}
