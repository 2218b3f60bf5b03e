/*
 * Holds a source-retention marker annotation with no members, so nothing of it remains at runtime.
 */
package com.dralavo.imageselector.filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class FilterAnnotations {
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterTag {
    }
}
