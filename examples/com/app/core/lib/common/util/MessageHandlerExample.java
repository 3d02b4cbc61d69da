/*
 * Sends a message with what 1 and obj "hello" through a WeakMessageHandler bound to an anonymous
 * MessageTarget, which prints what it receives.
 */
package com.app.core.lib.common.util;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/*
 * WeakMessageHandler 的示例：经它发出的消息到达目标对象。
 * mvn -q test -Dtest=MessageHandlerExample
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerExample {

	@Test
	public void send() {
		MessageTarget target = new MessageTarget() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("target got message what=" + msg.what + " obj=" + msg.obj);
			}
		};
		WeakMessageHandler handler = new WeakMessageHandler(target);
		handler.sendMessage(handler.obtainMessage(1, "hello"));
		// The message is handed to the target only once the main looper is run here.
		ShadowLooper.idleMainLooper();
	}
}
