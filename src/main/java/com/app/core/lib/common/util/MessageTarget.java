package com.app.core.lib.common.util;

import android.os.Message;

/**
 * Интерфейс целевого объекта для Message.
 *
 */
public interface MessageTarget {

    /**
     * WeakMessageHandler calls this on its looper thread, and only while the target is still
     * reachable.
     */
    void handleMessage(Message msg);
}
