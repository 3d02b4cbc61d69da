/*
 * A final class with only a private constructor, so it cannot be instantiated or subclassed.
 */
package com.app.core.lib.common.util;

public final class ColorHelper
{
    private ColorHelper()
    {
    }
}
