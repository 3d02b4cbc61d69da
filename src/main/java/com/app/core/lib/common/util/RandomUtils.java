/*
 * A non-instantiable final class that holds one static Random instance shared through the class.
 */
package com.app.core.lib.common.util;

import java.util.Random;

public final class RandomUtils {

    private static Random random = new Random();

    private RandomUtils(){
    }
}
