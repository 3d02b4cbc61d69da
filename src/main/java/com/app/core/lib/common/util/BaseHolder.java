/*
 * An empty concrete class with no fields or methods; it can be instantiated or subclassed.
 */
package com.app.core.lib.common.util;

public class BaseHolder {
}
