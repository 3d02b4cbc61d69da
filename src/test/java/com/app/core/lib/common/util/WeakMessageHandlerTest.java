/*
 * Checks that an empty message with what 7, sent through WeakMessageHandler, reaches its
 * MessageTarget once the main looper is run.
 */
package com.app.core.lib.common.util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeakMessageHandlerTest {

	@Test
	public void aMessageReachesItsTarget() {
		final List<Integer> got = new ArrayList<Integer>();
		MessageTarget target = msg -> got.add(msg.what);
		new WeakMessageHandler(target).sendEmptyMessage(7);
		ShadowLooper.idleMainLooper();
		// The target records each what it receives, so [7] means exactly one delivery.
		assertEquals("[7]", got.toString());
	}
}
