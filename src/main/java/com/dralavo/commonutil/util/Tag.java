/*
 * Declares an empty public interface with no methods.
 */
package com.dralavo.commonutil.util;

public interface Tag {
}
