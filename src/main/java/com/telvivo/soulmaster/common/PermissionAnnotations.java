/*
 * Marker annotations for permission-related methods. With SOURCE retention they are dropped at
 * compile time, so nothing can read them at runtime.
 */
package com.telvivo.soulmaster.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PermissionAnnotations {
    @Retention(RetentionPolicy.SOURCE)
    public @interface NeedsPermission {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Rationale {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Denied {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Granted {
    }
}
