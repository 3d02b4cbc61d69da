package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/*
 * 替身：support-v4 的 ContextCompat（没有仓库提供含此方法的 support 库），只含被调用的方法。
 * Stand-in for the support library's ContextCompat: does the check through the framework.
 */
public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// No null check here; support-v4 throws IllegalArgumentException for a null permission.
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
