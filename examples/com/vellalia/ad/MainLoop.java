/*
 * Holds helpers shared by the demo, the examples and the tests. reset clears SDK statics that
 * survive between Robolectric tests in one JVM. The idle methods run the paused main looper while
 * worker threads post HTTP answers to it. adView and logged inspect the placeholder views and the
 * logs the AdServer received.
 */
package com.vellalia.ad;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.vellalia.ad.server.AdServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/*
 * 启动、示例与测试共用：清掉 SDK 的静态状态（Robolectric 在同一个 JVM 里不清它们），
 * 并运行 Robolectric 暂停着的主线程消息循环。
 */
public final class MainLoop {

	/* 广告服务器替身附带的参数文件 */
	public static final String PARAMS = "stubs/com/vellalia/ad/server/params.json";

	public static String params() throws IOException {
		// The path is relative, so it resolves against the process's working directory.
		return new String(Files.readAllBytes(Paths.get(PARAMS)), "UTF-8");
	}

	public static void reset() throws ReflectiveOperationException {
		// mai is private, so it is cleared through reflection; call reset before building the
		// activity, as the tests' setup methods do.
		Field mai = MobAd.class.getDeclaredField("mai");
		mai.setAccessible(true);
		mai.set(null, null);
		InterMobAd.canShow = false;
		InterMobAd.interstitias = null;
		VideoMobAd.canShow = false;
		VideoMobAd.videos = null;
	}

	/* 时钟走过 InterMobAd 的 2 秒延时，再运行消息循环直到参数到达 */
	public static boolean idleUntilParams() throws InterruptedException {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return idleUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return InterMobAd.canShow;
			}
		}, 5000);
	}

	/* HTTP 的回答从工作线程投到主线程：运行消息循环直到 done，最多 millis 毫秒 */
	public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// A do-while is used so that the looper runs and done is checked at least once, even when
		// millis is 0.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/* 替身广告的占位视图，文字是广告类型与 posId */
	public static View adView(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the given string, ignoring case, so
		// "AD_INTERSTITIAL" finds "AD_INTERSTITIAL a".
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	/* 广告服务器替身是否收到了这条日志 */
	public static boolean logged(AdServer server, String adId, int status) {
		for (String log : server.logs.toArray(new String[0])) {
			// The appended space and the spaces around each field make this match whole fields
			// only: adId=INTER_AD_1 does not match a log holding adId=INTER_AD_10.
			if ((log + " ").contains(" adId=" + adId + " ") && (log + " ").contains(" status=" + status + " ")) {
				return true;
			}
		}
		return false;
	}
}
