/*
 * Groups marker annotations with SOURCE retention and no elements. The compiler drops them, so
 * they label code for readers and source tools but cannot be seen through reflection at run time.
 * None of them restricts where it may be placed with @Target.
 */
package app.display.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Annotations {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Display2 {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Phase {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Kind {}
    /**
     * Level nests its own Values annotation. The nested type has no access modifier, but member
     * types of an annotation type are implicitly public and static.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
        @Retention(RetentionPolicy.SOURCE)
        @interface Values {}
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {}
    /**
     * Severity follows the same nesting pattern, and its Values is a separate type from
     * Level.Values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Severity {
        @Retention(RetentionPolicy.SOURCE)
        @interface Values {}
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface Target2 {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scope {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeUnit {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeMode {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderMode {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority2 {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserRole {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageState {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType2 {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkState {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionKind {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutMode {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastType {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface RouteTarget {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnalyticsKey {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportSource {}
}
