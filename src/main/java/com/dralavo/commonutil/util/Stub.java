/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralavo.commonutil.util;

public class Stub {
}
