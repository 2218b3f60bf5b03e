/*
 * Declares an empty public class with no fields or methods.
 */
package com.dralavo.imageselector.util;

public class Placeholder {
}
