/*
 * Acts as the host game: builds an Activity, initialises OtherClass first with channel settings
 * and then with the Activity, and waits for the ad parameters. It then makes one payment, asks to
 * exit and taps the dialog's positive button, and finally checks and shows an interstitial ad,
 * printing every callback and result.
 */
package com.renronex.othersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lcao.sdk.callback.LcaoExitCallback;
import com.lcao.sdk.callback.LcaoPayCallback;
import com.vellalia.ad.MainLoop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/*
 * 渠道插件的示例：只做宿主（com.lcao.sdk）的那部分。先按 README 启动广告服务器替身。
 * mvn -q test -Dtest=OtherClassExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class OtherClassExample {

	@Test
	public void host() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// MI_Paycode pairs a code with each product name, so OtherClassTest expects coins to pay
		// with 1001 and gems with 1002; GM_AD_URL must reach a running ad server for the
		// parameters to load.
		JSONObject channel = new JSONObject().put("MI_AppId", "2882303761517").put("MI_AppKey", "5601751")
				.put("MI_Paycode", "1001,coins,1002,gems").put("GM_AD_URL", "http://adserver.example:81");
		OtherClass.getInstance().init(game.getApplication(), channel);
		OtherClass.getInstance().init(game);
		System.out.println("parameters loaded: " + MainLoop.idleUntilParams());

		OtherClass.getInstance().pay("1", "coins", "6", new LcaoPayCallback() {
			public void paySusses() {
				System.out.println("paySusses");
			}

			public void payCancel() {
				System.out.println("payCancel");
			}

			public void payFaild(String msg) {
				System.out.println("payFaild " + msg);
			}
		});

		OtherClass.getInstance().otherExit(new LcaoExitCallback() {
			public void Exit() {
				System.out.println("Exit");
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("exit dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText()
				+ ", the player taps " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// According to OtherClassTest, checkShowAd returns 0 when the ad may be shown and 1 when
		// it may not.
		System.out.println("checkShowAd INTER_AD_1: " + OtherClass.checkShowAd("INTER_AD_1"));
		OtherClass.showInterstitialAd("INTER_AD_1");
		// The condition never holds, so this just runs the main looper for a full second to let
		// the ad's posted answers arrive.
		MainLoop.idleUntil(() -> false, 1000);
	}
}
