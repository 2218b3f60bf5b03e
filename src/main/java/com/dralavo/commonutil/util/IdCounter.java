/*
 * Holds a static AtomicInteger starting at 1, with no accessors.
 */
package com.dralavo.commonutil.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdCounter {

    private static final AtomicInteger callbackID = new AtomicInteger(1);


}
