/*
 * Declares an empty final class with only a public no-argument constructor.
 */
package com.dralavo.web;

public final class WebUtils {

    public WebUtils() {
    }

}
