/*
 * Forwards each message this Android Handler receives to a MessageTarget that it reaches only
 * through a weak reference. The handler itself therefore does not keep the target alive.
 */
package com.app.core.lib.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler, хранящий слабую ссылку на целевой объект.
 *
 */
public class WeakMessageHandler extends Handler{

    private WeakReference<MessageTarget> target;

    public WeakMessageHandler(MessageTarget target){
        this.target = new WeakReference<MessageTarget>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageTarget messageTarget = target.get();
        // Once the target has been garbage-collected, the message is silently dropped.
        if (messageTarget == null) return;
        messageTarget.handleMessage(msg);

    }
}
