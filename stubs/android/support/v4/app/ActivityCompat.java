package android.support.v4.app;

import android.app.Activity;

/*
 * 替身：support-v4 的 ActivityCompat（没有仓库提供含此方法的 support 库），只含被调用的方法。
 * Stand-in for the support library's ActivityCompat: asks through the framework.
 */
public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Unlike support-v4, always uses the framework call, which exists only from API 23.
		activity.requestPermissions(permissions, requestCode);
	}
}
