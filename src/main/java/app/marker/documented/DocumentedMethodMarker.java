/*
 * Method-only marker with source retention; @Documented makes javadoc list it on annotated
 * methods, though the compiler drops it afterwards.
 */
package app.marker.documented;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface DocumentedMethodMarker {
}
