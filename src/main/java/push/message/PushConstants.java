/*
 * Declares the PushSource annotation, whose SOURCE retention keeps it out of compiled classes.
 */
package push.message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PushSource {
    }
}
