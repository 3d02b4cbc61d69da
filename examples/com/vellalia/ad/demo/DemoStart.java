/*
 * Opens InterAdActivity under Robolectric, waits for the ad parameters, then taps each view named
 * in the comma-separated clicks property, running the main looper for a second after every tap.
 */
package com.vellalia.ad.demo;

import android.app.Activity;

import com.vellalia.ad.MainLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*
 * 演示程序的启动：在 Robolectric 里打开 InterAdActivity，等参数到达，再依次点 -Dclicks 列出的按钮。
 * mvn -q test -Dtest=DemoStart -Dclicks=inter_ad_1,feed_ad_1,close_feed
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

	@Test
	public void start() throws Exception {
		final Activity activity = Robolectric.buildActivity(InterAdActivity.class).setup().get();
		System.out.println("parameters loaded: " + MainLoop.idleUntilParams());
		// The default empty string splits into one empty name, which is skipped, as are empty
		// entries such as those from a doubled comma.
		for (String id : System.getProperty("clicks", "").split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			System.out.println("tap " + id);
			activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))
					.performClick();
			MainLoop.idleUntil(() -> false, 1000);
		}
	}
}
