/*
 * Before each test, an AdServer starts with the shared params file, SDK statics are cleared, and
 * OtherClass is initialised with channel settings pointing at that server, then waits for the
 * parameters. The tests check the init log lines, the payment flow from product name to pay code
 * and result, the exit dialog, and the checking, display and closing of ad views. Pay callbacks
 * are recorded into got in call order.
 */
package com.renronex.othersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lcao.sdk.callback.LcaoPayCallback;
import com.vellalia.ad.MainLoop;
import com.vellalia.ad.server.AdServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtherClassTest {

	AdServer server;
	Activity game;
	final List<String> got = new ArrayList<String>();

	@Before
	public void hostStarts() throws Exception {
		// Port 0 leaves the choice of port open; the port actually bound is read back when the URL
		// is built.
		server = new AdServer(0, new File(MainLoop.PARAMS));
		// This has to run before the Activity and the OtherClass init, or MobAd statics left by an
		// earlier test would carry over.
		MainLoop.reset();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		JSONObject channel = new JSONObject().put("MI_AppId", "2882303761517").put("MI_AppKey", "5601751").put(
				"MI_Paycode", "1001,coins,1002,gems").put("GM_AD_URL",
						"http://localhost:" + server.server.getAddress().getPort());
		OtherClass.getInstance().init(game.getApplication(), channel);
		OtherClass.getInstance().init(game);
		assertTrue(MainLoop.idleUntilParams());
	}

	@After
	public void stopServer() {
		server.server.stop(0);
	}

	String log(String tag) {
		return ShadowLog.getLogsForTag(tag).toString();
	}

	void pay(String product) {
		OtherClass.getInstance().pay("1", product, "6", new LcaoPayCallback() {
			public void paySusses() {
				got.add("paySusses");
			}

			public void payCancel() {
				got.add("payCancel");
			}

			public void payFaild(String msg) {
				got.add("payFaild " + msg);
			}
		});
	}

	@Test
	public void initStartsTheGameCenterTheWechatPayAndTheAds() throws Exception {
		assertTrue(log("MiCommplatform").contains("Init appId=2882303761517 appKey=5601751"));
		assertTrue(log("HyWxWapPay").contains("init appId=2882303761517 appKey=5601751"));
		OtherClass.showInterstitialAd("INTER_AD_1");
		assertTrue(MainLoop.idleUntil(() -> MainLoop.logged(server, "INTER_AD_1", 3), 5000));
		// Each lookahead requires its token, followed by a space, somewhere in the first log, in
		// any order; the message argument shows all logs on failure.
		assertTrue(server.logs.toString(), server.logs.get(0).matches("(?=.*qd=mi )(?=.*ver=1\\.4 ).*"));
	}

	@Test
	public void payLogsInFirstThenPaysWithTheProductsCode() {
		// Before any pay result is set, paying shows a login toast, still passes the code 1002 for
		// gems to miUniPay, and reports failure.
		pay("gems");
		assertEquals("请先登录账号！", ShadowToast.getTextOfLatestToast());
		assertTrue(log("MiCommplatform").contains("miUniPay productCode=1002 count=1"));
		assertEquals("[payFaild 购买失败!]", got.toString());

		ShadowToast.reset();
		// setNextPayResult sets how the next payment ends: 0 gives paySusses and -18004 gives
		// payCancel, and neither payment shows a toast.
		MiCommplatform.setNextPayResult(0);
		pay("coins");
		MiCommplatform.setNextPayResult(-18004);
		pay("coins");
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(log("MiCommplatform").contains("miUniPay productCode=1001"));
		assertEquals("[payFaild 购买失败!, paySusses, payCancel]", got.toString());
	}

	@Test
	public void exitAsksFirstAndOnlyOkExits() {
		// Cancel is tapped first, then OK; a single Exit in got shows that only the positive
		// button exits.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			OtherClass.getInstance().otherExit(() -> got.add("Exit"));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否确定退出游戏", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals("[Exit]", got.toString());
	}

	@Test
	public void adCallsReachMobAdAndMiMobAd() throws Exception {
		assertEquals(0, OtherClass.checkShowAd("FEED_AD_1"));
		assertEquals(1, OtherClass.checkShowAd("NO_SUCH_AD"));
		// With the shared params file, INTER_AD_4 becomes showable between 999 and 1000 dups.
		OtherClass.setDups(999);
		assertEquals(1, OtherClass.checkShowAd("INTER_AD_4"));
		OtherClass.setDups(1000);
		assertEquals(0, OtherClass.checkShowAd("INTER_AD_4"));

		OtherClass.showFeedAd("FEED_AD_1", 300, 300, 200, 100);
		OtherClass.showFloatAd("FLOAT_AD_1");
		assertTrue(MainLoop.idleUntil(() -> MainLoop.logged(server, "FEED_AD_1", 3)
				&& MainLoop.logged(server, "FLOAT_AD_1", 3), 5000));
		View feed = MainLoop.adView(game, "mi_feed_1");
		// The placeholder's parent is the feed container, which must be visible after showFeedAd.
		assertEquals(View.VISIBLE, ((View) feed.getParent()).getVisibility());
		assertTrue(MainLoop.adView(game, "mi_float_1").isShown());
		OtherClass.closeFeedAd();
		OtherClass.closeFloatAd();
		assertNull(MainLoop.adView(game, "mi_feed_1"));
		assertNull(MainLoop.adView(game, "mi_float_1"));
	}
}
