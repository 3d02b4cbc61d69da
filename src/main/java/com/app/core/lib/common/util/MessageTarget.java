package com.app.core.lib.common.util;

/**
 * Интерфейс целевого объекта для Message.
 *
 */
public interface MessageTarget {

}
