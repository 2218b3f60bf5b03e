/*
 * Holds two nested marker annotations. Both are kept in class files but are not visible through
 * runtime reflection; MethodTypeMarker fits types and methods, TypeOnlyMarker types only.
 */
package app.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClassMarkers {
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface MethodTypeMarker {

    }

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.TYPE)
    public @interface TypeOnlyMarker {

    }
}
